/*
 * Robolectric tests of TranslationActivity that check translation, language swap, saved state,
 * clipboard, text-to-speech, speech input, camera capture and the overlay permission. Each start()
 * builds a new activity and runs the main looper for a second, so posted and delayed work finishes
 * before the asserts. The helpers act on that latest activity: they pick spinner positions, type
 * and translate, read text and error labels, and search the started intents for one action. The
 * tests expect a translation to appear as "[code] text" for the target language. Overlay drawing
 * is allowed in setUp unless a test turns it off.
 */
package com.zalvelin.sboxprotect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.zalvelin.sboxprotect.view_files.activities.TranslationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TranslationTest {
    // Positions in Languages: English 0, French 3, German 4.
    private static final int EN = 0, FR = 3, DE = 4;
    private Application app;
    /**
     * Replaced by every start(), so view, click, text and started always act on the most recently
     * built screen.
     */
    private TranslationActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // FileProvider keeps an authority's roots in a static cache, but each test has new app dirs.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // With overlays allowed, start() does not send the user to the overlay settings; one test
        // turns this off to check that path.
        ShadowSettings.setCanDrawOverlays(true);
    }

    private void idle() {
        // Runs every main-looper task due within the next second, including delayed posts that a
        // click or a start schedules.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    private void start() {
        activity = Robolectric.buildActivity(TranslationActivity.class).setup().get();
        idle();
    }

    private <T> T view(int id) {
        // The cast is unchecked: the caller's expected type decides, and a wrong one fails with
        // ClassCastException where the value is used.
        return (T) activity.findViewById(id);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void pick(int from, int to) {
        ((Spinner) view(R.id.spinner_language_from)).setSelection(from);
        ((Spinner) view(R.id.spinner_language_to)).setSelection(to);
        // The spinners' selection listeners run here; the target position is saved under
        // "secondspinnerpos", as the first test checks.
        idle();
    }

    /** Picks the two languages and translates the typed text. */
    private void translate(int from, int to, String text) {
        pick(from, to);
        ((EditText) view(R.id.text_input)).setText(text);
        click(R.id.button_translate);
    }

    /** The activity this screen asked for with the given action, null if none. */
    private Intent started(String action) {
        Intent i;
        while ((i = shadowOf(activity).getNextStartedActivity()) != null && !action.equals(i.getAction())) ;
        return i;
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private String error(int id) {
        CharSequence e = ((TextView) view(id)).getError();
        // Null when no error is set, so the asserts can compare directly against string resources.
        return e == null ? null : e.toString();
    }

    @Test
    public void typedTextIsTranslatedAndKept() {
        start();
        translate(EN, FR, "good morning");
        assertEquals("[fr] good morning", text(R.id.text_translated));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The target spinner position, the input and the translation are all stored in the default
        // shared preferences.
        assertEquals(FR, prefs.getInt("secondspinnerpos", -1));
        assertEquals("good morning", prefs.getString("firsttxt", null));
        assertEquals("[fr] good morning", prefs.getString("secondtxt", null));

        // opened again, the screen shows what was left and still translates into French
        start();
        assertEquals(FR, ((Spinner) view(R.id.spinner_language_to)).getSelectedItemPosition());
        assertEquals("good morning", text(R.id.text_input));
        assertEquals("[fr] good morning", text(R.id.text_translated));
        ((EditText) view(R.id.text_input)).setText("good evening");
        click(R.id.button_translate);
        assertEquals("[fr] good evening", text(R.id.text_translated));
    }

    @Test
    public void emptyOrBlankInputGivesNoTranslation() {
        start();
        translate(EN, FR, "");
        // Empty input is refused with a toast before any translation is attempted.
        assertEquals("no input found", ShadowToast.getTextOfLatestToast());
        // Blank input passes the length check, but the service refuses the trimmed empty text.
        translate(EN, FR, "   ");
        assertEquals("", text(R.id.text_translated));
    }

    @Test
    public void swapExchangesLanguagesAndTranslatesAgain() {
        start();
        translate(EN, FR, "good morning");
        // Swapping exchanges the two spinners, moves the translation into the input and translates
        // it into the new target, English.
        click(R.id.image_swap);
        assertEquals(FR, ((Spinner) view(R.id.spinner_language_from)).getSelectedItemPosition());
        assertEquals(EN, ((Spinner) view(R.id.spinner_language_to)).getSelectedItemPosition());
        assertEquals("[fr] good morning", text(R.id.text_input));
        // Translated into the new target at once, not the old one.
        assertEquals("[en] good morning", text(R.id.text_translated));
    }

    @Test
    public void clearAndCopy() {
        start();
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        click(R.id.clearbtn);
        // With both fields empty, clear and copy set errors on their fields instead of acting, and
        // the clipboard gets nothing.
        assertEquals(app.getString(R.string.nothing_clear), error(R.id.text_input));
        click(R.id.copyBtn);
        assertEquals(app.getString(R.string.nothing_copy), error(R.id.text_translated));
        assertFalse(clipboard.hasPrimaryClip());

        translate(EN, DE, "thank you");
        click(R.id.copyBtn);
        assertEquals("[de] thank you", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(R.id.clearbtn);
        // Clearing empties only the input and keeps the last translation shown.
        assertEquals("", text(R.id.text_input));
        assertEquals("[de] thank you", text(R.id.text_translated));
    }

    @Test
    public void speakInputAndTranslationInTheirLanguages() {
        start();
        translate(EN, FR, "good night");
        // The screen's speech engine is the last TextToSpeech created, so its shadow records what
        // is spoken.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        click(R.id.speakInputBtn);
        assertEquals("good night", tts.getLastSpokenText());
        // Each field is spoken in its own language: input in en-US, translation in fr-FR, the
        // locale being set before each speak.
        assertEquals(new Locale("en", "US"), tts.getCurrentLanguage());
        click(R.id.speakTranslatedBtn);
        assertEquals("[fr] good night", tts.getLastSpokenText());
        assertEquals(new Locale("fr", "FR"), tts.getCurrentLanguage());

        tts.clearLastSpokenText();
        ((EditText) view(R.id.text_input)).setText("");
        click(R.id.speakInputBtn);
        assertEquals(app.getString(R.string.nothing_speak), error(R.id.text_input));
        // Empty input sets an error and nothing is spoken.
        assertNull(tts.getLastSpokenText());
    }

    @Test
    public void pickedSpeechMatchFillsInputAndIsTranslated() {
        start();
        pick(DE, EN);
        ShadowActivity shadow = shadowOf(activity);
        // The microphone is enabled once the speech engine is ready.
        assertTrue(activity.findViewById(R.id.mImageSpeak).isEnabled());
        click(R.id.mImageSpeak);
        Intent ask = started(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // The recognizer is asked for the source language's tag, de-DE for German at position 4.
        assertEquals("de-DE", ask.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("guten tag", "guten tach")));
        // Two matches come back, so a dialog lists them; clicking the first fills the input and
        // translates it into English.
        shadow.receiveResult(ask, Activity.RESULT_OK, heard);
        idle();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        list.performItemClick(null, 0, 0);
        idle();
        assertEquals("guten tag", text(R.id.text_input));
        assertEquals("[en] guten tag", text(R.id.text_translated));
        // A speech result is not taken for a camera one.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void cameraPhotoIsShownAndRead() throws Exception {
        // With the camera permission already granted, start() launches the capture intent at once.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        start();
        Intent ask = started(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the photo where it was asked to.
        Uri out = ask.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The FileProvider output URI's last segment names the file under files/pics, where the
        // photo is written in the camera's place.
        File photo = new File(activity.getFilesDir(), "pics/" + out.getLastPathSegment());
        try (FileOutputStream os = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 2000, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, null);
        idle();
        Bitmap shown = ((BitmapDrawable) ((ImageView) view(R.id.picture)).getDrawable()).getBitmap();
        // The 400 x 2000 photo is shown at half size, 200 x 1000, keeping its 1:5 ratio.
        assertEquals(1000, shown.getHeight());
        assertEquals(200, shown.getWidth());
        // Mobile Vision has no text engine here: recognition is skipped, the input stays as it was.
        assertEquals("", text(R.id.text_input));
    }

    @Test
    public void cameraPermissionAndMissingPhoto() {
        start();
        ShadowActivity shadow = shadowOf(activity);
        // Without the permission, start() asks for CAMERA; the same request code is reused for
        // both replies below.
        assertEquals(Manifest.permission.CAMERA, shadow.getLastRequestedPermission().requestedPermissions[0]);
        int code = shadow.getLastRequestedPermission().requestCode;
        String[] perms = {Manifest.permission.CAMERA};
        // A denial shows a toast and starts no camera intent.
        activity.onRequestPermissionsResult(code, perms, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.camera_permission_denied), ShadowToast.getTextOfLatestToast());
        assertNull(started(MediaStore.ACTION_IMAGE_CAPTURE));

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Granting in the reply starts the capture intent.
        activity.onRequestPermissionsResult(code, perms, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent ask = started(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app came back without writing a photo.
        shadow.receiveResult(ask, Activity.RESULT_OK, null);
        // No photo file was written, so a toast is shown and the image view stays empty.
        assertEquals(app.getString(R.string.picture_not_taken), ShadowToast.getTextOfLatestToast());
        assertNull(((ImageView) view(R.id.picture)).getDrawable());
    }

    @Test
    public void overlayPermissionIsAskedAndRefusalCloses() {
        start();
        // While overlays are allowed, no settings screen is started.
        assertNull(started(Settings.ACTION_MANAGE_OVERLAY_PERMISSION));
        activity.finish();

        ShadowSettings.setCanDrawOverlays(false);
        start();
        Intent ask = started(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        // The settings screen is opened for this app through a package: URI.
        assertEquals("package:" + app.getPackageName(), ask.getDataString());
        shadowOf(activity).receiveResult(ask, Activity.RESULT_CANCELED, null);
        // Coming back cancelled while overlays are still not allowed closes the screen.
        assertTrue(activity.isFinishing());

        start();
        ask = started(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, null);
        // When overlays were allowed by the time the result arrives, the screen stays open.
        assertFalse(activity.isFinishing());
    }
}
