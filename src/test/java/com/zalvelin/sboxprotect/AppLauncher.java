package com.zalvelin.sboxprotect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.zalvelin.sboxprotect.view_files.activities.StartUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric, its host here: launches StartUpActivity, follows each screen
 * the app starts, prints it and saves a picture of it in target/screens. When the billing page
 * loads, it gives that page's unpaid answer (a protectsb callback whose result is not SUCCESS).
 * Run: mvn -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h760dp")
public class AppLauncher {
    private int screen = 0;

    @Test
    public void launch() throws Exception {
        Intent start = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = show(Robolectric.buildActivity(StartUpActivity.class, start).setup().get());
        Thread.sleep(1600); // the start-up screen polls three times for the advertising id
        ShadowLooper.idleMainLooper();
        while (activity != null) {
            WebView billing = activity.findViewById(R.id.webview);
            if (billing != null) {
                System.out.println("  billing page: " + shadowOf(billing).getLastLoadedUrl().split("\\?")[0]);
                System.out.println("  unpaid answer: protectsb://secretbox?result=FAILED");
                shadowOf(billing).getWebViewClient().shouldOverrideUrlLoading(billing, "protectsb://secretbox?result=FAILED");
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            activity = next == null || next.getComponent() == null ? null
                    : show(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
        }
    }

    private Activity show(Activity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        String name = String.format("%02d-%s", ++screen, activity.getClass().getSimpleName());
        System.out.println("Screen " + name + ": " + activity.getTitle());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return activity;
    }
}
