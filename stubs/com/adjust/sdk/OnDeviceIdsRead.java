// Stand-in for the Adjust SDK callback (attribution/ad service, not rebuilt here).
package com.adjust.sdk;

public interface OnDeviceIdsRead {
    void onGoogleAdIdRead(String googleAdId);
}
