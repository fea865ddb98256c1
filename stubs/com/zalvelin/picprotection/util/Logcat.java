// Stand-in for the shared logging helper of a sibling module (not part of this source).
package com.zalvelin.picprotection.util;

import android.util.Log;

public class Logcat {
    public static void e(String tag, String msg) {
        Log.e(tag, "" + msg);
    }
}
