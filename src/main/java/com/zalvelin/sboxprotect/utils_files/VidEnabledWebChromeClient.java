package com.zalvelin.sboxprotect.utils_files;

import android.webkit.WebChromeClient;

/**
 * The chrome client of the app's web views.
 */
public class VidEnabledWebChromeClient extends WebChromeClient {
}
