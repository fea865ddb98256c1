package com.zalvelin.sboxprotect.objects_files;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the app's one preferences file, which UtilsFun shares.
 */
public class PrefreneApplication {
    public static final String PREFS_NAME = "SecretBoxPrefs";

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns "" when the key was never set.
     */
    public static String getStringPref(String key, Context context) {
        return getPrefs(context).getString(key, "");
    }

    public static void setStringPref(String key, Context context, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static void setBooleanPref(String key, Context context, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }
}
