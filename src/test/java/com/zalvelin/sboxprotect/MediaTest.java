package com.zalvelin.sboxprotect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvelin.sboxprotect.objects_files.AppGlobFile;
import com.zalvelin.sboxprotect.utils_files.UtilsFun;
import com.zalvelin.sboxprotect.view_files.activities.GetHiddenDocumentActivity;
import com.zalvelin.sboxprotect.view_files.activities.MainApplicationActivity;
import com.zalvelin.sboxprotect.view_files.activities.PicturesTabActivity;
import com.zalvelin.sboxprotect.view_files.activities.ScannedSoundActivity;
import com.zalvelin.sboxprotect.view_files.activities.SlideShowOfImagesActivity;
import com.zalvelin.sboxprotect.view_files.activities.StartUpActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    /** The device's media store: audio rows in an in-memory table, under MediaStore's authority. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Set in onCreate and closed in shutdown, so every query, insert, update and delete needs
         * the provider to have been created first.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, so its rows are gone once shutdown closes
            // it and no test sees another test's audio.
            db = SQLiteDatabase.create(null);
            // The columns match the MediaStore.Audio.Media DATA, SIZE and DURATION keys that
            // audio() puts, and _id numbers the rows from 1.
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _size INTEGER, duration INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The URI is ignored: every URI under the authority reads the one audio table, with
            // the caller's selection, arguments and sort passed through.
            return db.query("audio", projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The row id is appended to the caller's URI, so the first insert into
            // EXTERNAL_CONTENT_URI returns that URI ending in /1; a failed insert returns an id of
            // -1.
            return ContentUris.withAppendedId(uri, db.insert("audio", null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete("audio", selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update("audio", values, selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public void shutdown() {
            db.close();
        }
    }

    /**
     * Root that every relative path in the helpers is appended to, such as SD +
     * "/SecretBox/Images".
     */
    private static final String SD = AppGlobFile.SDCARD_PATH;
    private Context ctx;
    private ContentProviderController<MediaStoreProvider> mediaStore;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // Files on this path outlive a test, so these two folders are cleared first and earlier
        // runs leave nothing in them.
        UtilsFun.deleteDirectory(new File(SD + "/SecretBox"));
        UtilsFun.deleteDirectory(new File(SD + "/Music"));
        // Registering under MediaStore.AUTHORITY makes the app's content-resolver audio queries
        // reach MediaStoreProvider instead of a real media store.
        mediaStore = Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        mediaStore.shutdown();
    }

    private static File write(String rel, String text) throws Exception {
        File file = new File(SD + rel);
        // Creating the parent folders lets a test write a nested path such as
        // /SecretBox/Images/a.jpg before any folder exists.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    private static String read(String rel) throws Exception {
        return new String(Files.readAllBytes(new File(SD + rel).toPath()));
    }

    private String decrypt(String rel) throws Exception {
        // The decrypted bytes go to a fresh temp file, whose text is returned so it can be
        // compared with the content first written.
        File plain = File.createTempFile("plain", null);
        UtilsFun.cryptoDecryption(SD + rel, plain.getAbsolutePath(), ctx);
        return new String(Files.readAllBytes(plain.toPath()));
    }

    /** An audio file on the device and its media store row. */
    private File audio(String path, String content, long durationMs) throws Exception {
        File file = write(path, content);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
        // SIZE is the byte length just written, for example 3000 for the 3000-character song in
        // the first test.
        values.put(MediaStore.Audio.Media.SIZE, file.length());
        values.put(MediaStore.Audio.Media.DURATION, durationMs);
        ctx.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    private int audioRows() {
        // The query counts every audio row, and try-with-resources closes the cursor even if
        // getCount throws.
        try (Cursor c = ctx.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            return c.getCount();
        }
    }

    private static Intent startedFrom(Activity from, Class<?> expected) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each launch can be
        // read only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search that returns the first TextView whose text matches exactly, or null when
     * no view in the tree matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void hidePictures(String... names) throws Exception {
        for (String name : names) {
            write("/SecretBox/Images/" + name, "picture " + name);
        }
        // Encrypts the files in the folder, giving hidden copies with an SBE_ prefix, such as
        // SBE_a.jpg.
        UtilsFun.encryptFileFromGivenDirectory(SD + "/SecretBox/Images", AppGlobFile.IMAGE, ctx);
    }

    @Test
    public void hidesTickedAudioOpenedFromPictures() throws Exception {
        File other = audio("/Music/other.mp3", "other sound", 1000);
        // 3000 's' characters make a 3000-byte file: 3000 / 1024 = 2.93 KB, and 125000 ms is 125
        // s, shown as "02:05".
        String songText = new String(new char[3000]).replace('\0', 's');
        File song = audio("/Music/song.mp3", songText, 125000);
        PicturesTabActivity pictures = Robolectric.buildActivity(PicturesTabActivity.class).setup().get();
        pictures.findViewById(R.id.button_hide_audios).performClick();
        ScannedSoundActivity sounds = Robolectric.buildActivity(ScannedSoundActivity.class,
                startedFrom(pictures, ScannedSoundActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();

        ListView list = sounds.findViewById(R.id.listview_audio_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Position 1 is expected to hold song.mp3, the second row inserted after other.mp3.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("song.mp3", text(row, R.id.textview_title));
        assertEquals("2.93 KB", text(row, R.id.textview_size));
        assertEquals("02:05", text(row, R.id.textview_duration));
        row.performClick();
        // ScannedSoundActivity.tv is a static field, so the label of the latest activity built is
        // read; it counts the ticked rows.
        assertEquals("Hide (1)", ScannedSoundActivity.tv.getText().toString());

        ScannedSoundActivity.tv.performClick();
        // Hiding moves the song out of Music into an encrypted SBE_ copy, removes its media store
        // row (2 rows down to 1), leaves the unticked file alone and finishes the screen.
        assertFalse(song.exists());
        assertEquals(songText, decrypt("/SecretBox/Audios/SBE_song.mp3"));
        assertTrue(other.exists());
        assertEquals(1, audioRows());
        assertTrue(sounds.isFinishing());

        // a song of the same name from another folder is hidden beside the first, not over it
        audio("/Download/song.mp3", "another song", 1000);
        // A new screen built without an intent scans again; the first song.mp3 and its row are
        // gone, so the only title matching song.mp3 is the copy under /Download.
        sounds = Robolectric.buildActivity(ScannedSoundActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        list = sounds.findViewById(R.id.listview_audio_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            row = list.getAdapter().getView(i, null, list);
            if (text(row, R.id.textview_title).equals("song.mp3")) {
                row.performClick();
            }
        }
        ScannedSoundActivity.tv.performClick();
        assertEquals(songText, decrypt("/SecretBox/Audios/SBE_song.mp3"));
        // The name SBE_song.mp3 is already taken, so the second file gets SBE_1_song.mp3 and the
        // first stays readable.
        assertEquals("another song", decrypt("/SecretBox/Audios/SBE_1_song.mp3"));
    }

    @Test
    public void audioListRefusesHideWithoutTickAndUntickResetsLabel() throws Exception {
        ScannedSoundActivity empty = Robolectric.buildActivity(ScannedSoundActivity.class).setup().get();
        // With no audio rows at all, the empty-state text is shown in place of the list.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.textview_no_group).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.listview_audio_list).getVisibility());

        File song = audio("/Music/song.mp3", "sound", 5000);
        ScannedSoundActivity sounds = Robolectric.buildActivity(ScannedSoundActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Tapping Hide with nothing ticked only shows a toast; the screen stays open and nothing
        // is moved.
        ScannedSoundActivity.tv.performClick();
        assertEquals(ctx.getString(R.string.please_select_audio_to_hide), ShadowToast.getTextOfLatestToast());
        assertFalse(sounds.isFinishing());

        ListView list = sounds.findViewById(R.id.listview_audio_list);
        View row = list.getAdapter().getView(0, null, list);
        // The checkbox ticks the row and the row click then unticks it, so the label goes from
        // "Hide (1)" back to "Hide" and the file and its row stay.
        row.findViewById(R.id.checkbox_select).performClick();
        assertEquals("Hide (1)", ScannedSoundActivity.tv.getText().toString());
        row.performClick();
        assertEquals("Hide", ScannedSoundActivity.tv.getText().toString());
        assertTrue(song.exists());
        assertEquals(1, audioRows());
    }

    @Test
    public void startEncryptsPlainHiddenFilesAndLeavesEncryptedOnes() throws Exception {
        // One plain file and one already carrying the SBE_ prefix, to show that start-up encrypts
        // only the first.
        write("/SecretBox/Documents/notes.txt", "my notes");
        write("/SecretBox/Documents/SBE_old.txt", "already hidden");
        UtilsFun.setAdvertisingID(ctx, "ad-id");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("protectsb://secretbox?unlock=true"))
                .setClass(ctx, StartUpActivity.class);
        Robolectric.buildActivity(StartUpActivity.class, link).setup();

        assertFalse(new File(SD + "/SecretBox/Documents/notes.txt").exists());
        assertEquals("my notes", decrypt("/SecretBox/Documents/SBE_notes.txt"));
        assertEquals("already hidden", read("/SecretBox/Documents/SBE_old.txt"));
        // Exactly two entries remain, SBE_notes.txt and SBE_old.txt: no plain copy is left and
        // SBE_old.txt is not encrypted a second time.
        assertEquals(2, new File(SD + "/SecretBox/Documents").list().length);
    }

    @Test
    public void picturesShowDecryptedCopiesAndSlideShowPlays() throws Exception {
        hidePictures("a.jpg", "b.png", "c.jpg", "d.jpg");
        PicturesTabActivity pictures = Robolectric.buildActivity(PicturesTabActivity.class).setup().get();
        GridView grid = pictures.findViewById(R.id.gridview_pictures);
        assertEquals(4, grid.getAdapter().getCount());
        for (String name : new String[]{"a.jpg", "b.png", "c.jpg", "d.jpg"}) {
            // Opening the grid writes decrypted copies under .temp/Images that keep the SBE_ name
            // and hold the original text.
            assertEquals("picture " + name, read("/SecretBox/.temp/Images/SBE_" + name));
        }

        // Position 1 is shown as "2 of 4", because the counter starts from 1.
        grid.performItemClick(null, 1, 1);
        Intent open = startedFrom(pictures, SlideShowOfImagesActivity.class);
        assertEquals(1, open.getIntExtra("position", -1));
        SlideShowOfImagesActivity show = Robolectric.buildActivity(SlideShowOfImagesActivity.class, open).setup().get();
        assertEquals("2 of 4", text(show.getWindow().getDecorView(), R.id.textview_number));

        View play = show.findViewById(R.id.imageview_play);
        play.performClick();
        // While playing, 4 seconds of main-looper time move the show on by one picture.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals("3 of 4", text(show.getWindow().getDecorView(), R.id.textview_number));
        play.performClick();
        // The second click stops the show, so 8 more seconds leave it on "3 of 4".
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        assertEquals("3 of 4", text(show.getWindow().getDecorView(), R.id.textview_number));
        // stopped, no timer is left waiting
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        // playing again moves one picture every 4 seconds, not two
        play.performClick();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals("4 of 4", text(show.getWindow().getDecorView(), R.id.textview_number));
        // after the last picture comes the first
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals("1 of 4", text(show.getWindow().getDecorView(), R.id.textview_number));

        show.findViewById(R.id.imageview_back).performClick();
        assertTrue(show.isFinishing());
    }

    @Test
    public void picturesScreenListsOnlyHiddenPictures() throws Exception {
        write("/SecretBox/Images/plain.jpg", "not hidden yet");
        write("/SecretBox/Images/SBE_notes.txt", "not a picture");
        PicturesTabActivity pictures = Robolectric.buildActivity(PicturesTabActivity.class).setup().get();
        // mHideImageArray is static; plain.jpg has no SBE_ prefix and SBE_notes.txt is not a
        // picture, so neither counts and the empty text shows.
        assertEquals(0, PicturesTabActivity.mHideImageArray.size());
        assertEquals(View.VISIBLE, pictures.findViewById(R.id.textview_no_pictures).getVisibility());
        assertEquals(View.GONE, pictures.findViewById(R.id.gridview_pictures).getVisibility());
    }

    @Test
    public void documentsListedByNameOrSaidNone() throws Exception {
        GetHiddenDocumentActivity none = Robolectric.buildActivity(GetHiddenDocumentActivity.class).setup().get();
        assertEquals(View.VISIBLE, none.findViewById(R.id.textview_no_documents).getVisibility());

        write("/SecretBox/Documents/report.pdf", "report");
        UtilsFun.encryptFileFromGivenDirectory(SD + "/SecretBox/Documents", AppGlobFile.DOCUMENT, ctx);
        GetHiddenDocumentActivity docs = Robolectric.buildActivity(GetHiddenDocumentActivity.class).setup().get();
        ListView list = docs.findViewById(R.id.listview_documents);
        assertEquals(1, list.getAdapter().getCount());
        // The list shows the hidden file's name without its SBE_ prefix.
        assertEquals("report.pdf", list.getAdapter().getItem(0));
        assertEquals(View.GONE, docs.findViewById(R.id.textview_no_documents).getVisibility());
    }

    @Test
    public void dashboardDestroyRemovesDecryptedCopies() throws Exception {
        hidePictures("a.jpg");
        ActivityController<MainApplicationActivity> dashboard = Robolectric.buildActivity(MainApplicationActivity.class).setup();
        // The dashboard tile is found by its label text and clicked, which starts the pictures
        // screen.
        withText(dashboard.get().getWindow().getDecorView(), ctx.getString(R.string.pictures_audios)).performClick();
        Robolectric.buildActivity(PicturesTabActivity.class, startedFrom(dashboard.get(), PicturesTabActivity.class)).setup();
        assertTrue(new File(SD + "/SecretBox/.temp/Images/SBE_a.jpg").exists());

        // Taking the dashboard down to destroy deletes the whole .temp tree of decrypted copies
        // but keeps the encrypted originals in Images.
        dashboard.pause().stop().destroy();
        assertFalse(new File(SD + "/SecretBox/.temp").exists());
        assertTrue(new File(SD + "/SecretBox/Images/SBE_a.jpg").exists());
    }
}
