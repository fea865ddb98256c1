// Stand-in for the Adjust SDK (attribution/ad service, not rebuilt here): there are no ids to
// give, so getAdid() is null and the Google ad id callback is never called.
package com.adjust.sdk;

import android.content.Context;

public class Adjust {
    public static String getAdid() {
        return null;
    }

    public static void getGoogleAdId(Context context, OnDeviceIdsRead onDeviceIdsRead) {
    }
}
