/*
 * Loads a typed address into this screen's web view, with JavaScript on and
 * VidEnabledWebChromeClient as its chrome client.
 */
package com.zalvelin.sboxprotect.view_files.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvelin.sboxprotect.R;
import com.zalvelin.sboxprotect.utils_files.VidEnabledWebChromeClient;

/**
 * Private browsing: the typed address opens in the screen's own web view.
 */
public class HiddenBrowsingActivity extends AppCompatActivity {
    private EditText mEditTextUrl;
    private WebView mWebview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hidden_browsing_activity);
        mEditTextUrl = findViewById(R.id.edittext_url);
        mWebview = findViewById(R.id.webview);
        mWebview.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps clicked links inside this web view instead of handing them
        // to another app.
        mWebview.setWebViewClient(new WebViewClient());
        mWebview.setWebChromeClient(new VidEnabledWebChromeClient());
        findViewById(R.id.button_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = mEditTextUrl.getText().toString().trim();
                if (url.length() == 0) {
                    mEditTextUrl.setError(getString(R.string.url_empty));
                } else {
                    mWebview.loadUrl(url.contains("://") ? url : "https://" + url);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back steps through the web view's history first and leaves the screen only when there is
        // none left.
        if (mWebview.canGoBack()) {
            mWebview.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
