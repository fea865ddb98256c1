/*
 * Each method adds msg to "", so a null message is logged as the text "null" instead of reaching
 * Log as null.
 */
package com.zalvelin.sboxprotect.utils_files;

import android.util.Log;

/**
 * The app's log calls, all through android.util.Log.
 */
public class AppLogs {

    public static void e(String tag, String msg) {
        Log.e(tag, "" + msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, "" + msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, "" + msg);
    }
}
