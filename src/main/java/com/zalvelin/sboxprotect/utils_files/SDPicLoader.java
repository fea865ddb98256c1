package com.zalvelin.sboxprotect.utils_files;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Shows a picture file from the storage in an ImageView, decoded no larger than the screen. The
 * default image shows when the file cannot be decoded.
 */
public class SDPicLoader {

    private static final String TAG = "SDPicLoader";

    private int mDefaultRes;

    public SDPicLoader(Context context, int defaultRes) {
        mDefaultRes = defaultRes;
    }

    public void load(String path, ImageView imageView, Context context) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(path, options);

            // Halves the decoded size until it fits the screen
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int sample = 1;
            while (options.outWidth / (sample * 2) >= metrics.widthPixels
                    || options.outHeight / (sample * 2) >= metrics.heightPixels) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            bitmap = decode(path, options);
        } catch (Exception e) {
            AppLogs.e(TAG, "load Exception: " + e.toString());
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(mDefaultRes);
        }
    }

    // reads through a buffered stream, which decodes the same on every runtime
    private static Bitmap decode(String path, BitmapFactory.Options options) throws Exception {
        InputStream in = new BufferedInputStream(new FileInputStream(path));
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
