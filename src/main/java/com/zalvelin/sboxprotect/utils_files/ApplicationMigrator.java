package com.zalvelin.sboxprotect.utils_files;

import android.content.Context;

import com.zalvelin.sboxprotect.objects_files.AppGlobFile;

import java.io.File;

/**
 * Moves the hidden files of the older folder layout (one root folder, OLD_ROOT, under the
 * external storage) into the /SecretBox folders.
 */
public class ApplicationMigrator {
    private static final String TAG = "ApplicationMigrator";
    public static final String OLD_ROOT = "/.SecretBoxData";
    private static final String[] KINDS = {"Images", "Videos", "Thumbnails", "Audios", "Documents"};

    /**
     * Migration is needed only while the old root folder exists.
     */
    public static boolean isMigrationNeeded() {
        return new File(AppGlobFile.SDCARD_PATH + OLD_ROOT).isDirectory();
    }

    public static void Move(Context context) {
        for (String kind : KINDS) {
            File[] files = new File(AppGlobFile.SDCARD_PATH + OLD_ROOT + "/" + kind).listFiles();
            if (files == null) {
                continue;
            }
            UtilsFun.createDirectories(AppGlobFile.KEY_PATH + kind);
            for (File file : files) {
                File target = new File(AppGlobFile.SDCARD_PATH + AppGlobFile.KEY_PATH + kind, file.getName());
                if (!file.renameTo(target)) {
                    AppLogs.e(TAG, "Move failed: " + file.getName());
                }
            }
        }
    }

    public static void removeOldDirectories() {
        UtilsFun.deleteDirectory(new File(AppGlobFile.SDCARD_PATH + OLD_ROOT));
    }
}
