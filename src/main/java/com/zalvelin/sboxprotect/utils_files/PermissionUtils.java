package com.zalvelin.sboxprotect.utils_files;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

import com.zalvelin.sboxprotect.objects_files.PrefreneApplication;

/**
 * Remembers refused permissions, so a screen can tell "never ask again" from a first request.
 */
public class PermissionUtils {

    public static void setShouldShowStatus(Activity activity, String permission) {
        PrefreneApplication.setBooleanPref(permission, activity, true);
    }

    /**
     * True when the permission was refused before and the system shows no rationale any more.
     */
    public static boolean neverAskAgainSelected(Activity activity, String permission) {
        boolean prevShouldShowStatus = PrefreneApplication.getPrefs(activity).getBoolean(permission, false);
        boolean showRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        return prevShouldShowStatus && !showRequestPermissionRationale;
    }
}
