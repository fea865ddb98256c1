/*
 * Describes one media file for the hiding screens: its media store id, plain and prefixed names,
 * path, size text and duration, plus selection and thumbnail state set later. getGalleryAudios
 * builds these objects from the media store's audio rows. It formats each duration as minutes and
 * seconds, and the constructor turns the byte count into size text and a unit.
 */
package com.zalvelin.sboxprotect.objects_files;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.zalvelin.sboxprotect.utils_files.AppLogs;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * One file the app can hide or has hidden. The filename is the plain name, newFilename the
 * "SBE_" name it has in the SecretBox; size is shown with its memoryType ("KB", "MB").
 */
public class SecretFile {

    private static final String TAG = "SecretFile";

    private int id;
    private String filename;
    private String newFilename;
    private String fullUrl;
    private String size;
    private String memoryType;
    private String duration;
    private boolean checked = false;
    private String thumbnail;

    /**
     * Picks the largest unit the size reaches: 3,670,016 bytes gives "3.50" MB, 2048 gives "2.00"
     * KB and 512 stays "512" B.
     */
    public SecretFile(int id, String filename, String fullUrl, long bytes, String duration) {
        this.id = id;
        this.filename = filename;
        this.newFilename = AppGlobFile.SBE_FILE_NAME + filename;
        this.fullUrl = fullUrl;
        this.duration = duration;
        if (bytes >= 1024 * 1024) {
            // Locale.US fixes the decimal point, so the text reads "3.50" and not "3,50" on
            // devices set to a comma locale.
            this.size = String.format(Locale.US, "%.2f", bytes / (1024f * 1024f));
            this.memoryType = "MB";
        } else if (bytes >= 1024) {
            this.size = String.format(Locale.US, "%.2f", bytes / 1024f);
            this.memoryType = "KB";
        } else {
            this.size = String.valueOf(bytes);
            this.memoryType = "B";
        }
    }

    // the device's audio files as the media store lists them
    public static ArrayList<SecretFile> getGalleryAudios(Context context) {
        ArrayList<SecretFile> audios = new ArrayList<>();
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION};
        Cursor cursor = null;
        try {
            // Rows come sorted by path; query can return null, which the loop condition handles.
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, MediaStore.Audio.Media.DATA + " ASC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(1);
                // Rows without a path are skipped, since both the name and fullUrl come from it.
                if (path == null) {
                    continue;
                }
                // The media store gives milliseconds: 125000 becomes 125 seconds and then "02:05";
                // minutes are not capped, so an hour-long file shows "60:00".
                long seconds = cursor.getLong(3) / 1000;
                String duration = String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
                // The name is the last part of the path, while fullUrl keeps the whole path.
                audios.add(new SecretFile(cursor.getInt(0), new File(path).getName(), path,
                        cursor.getLong(2), duration));
            }
        } catch (Exception e) {
            AppLogs.e(TAG, "getGalleryAudios Exception: " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return audios;
    }

    public int getId() {
        return id;
    }

    public String getFilename() {
        return filename;
    }

    public String getNewFilename() {
        return newFilename;
    }

    public String getFullUrl() {
        return fullUrl;
    }

    public String getSize() {
        return size;
    }

    public String getMemoryType() {
        return memoryType;
    }

    public String getDuration() {
        return duration;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
