package com.zalvelin.sboxprotect.utils_files;

import android.app.Activity;
import android.widget.LinearLayout;

import com.unity3d.ads.UnityAds;

/**
 * The ad placements of the app and the calls that show them.
 */
public class UnityAdsUtils {
    public static final String gameId = "3456789";
    public static final String bannerId = "banner";
    public static final String videoId = "video";

    /**
     * Callers show the layout once the banner placement is ready.
     */
    public static void showBannerAd(LinearLayout layout, Activity activity) {
        UnityAds.show(activity, bannerId);
    }

    public static void showVideoAd(Activity activity) {
        if (UnityAds.isReady(videoId)) {
            UnityAds.show(activity, videoId);
        } else {
            AppLogs.e("UnityAdsUtils", "video ad not ready");
        }
    }
}
