/*
 * Runs a web-based subscription lookup and uses the answer it sends back to decide where the app
 * goes next. onCreate builds a callback link from stored account values, wraps it into the lookup
 * URL and loads it in a WebView. The page answers by opening the app's own scheme, which
 * shouldOverrideUrlLoading intercepts: it copies phone, password, display flags and ids back into
 * UtilsFun storage, and sets the premium and active flags from lookupStatus. Any other link is
 * handed to an external viewer. navigateNext then prepares folders and crypto, may run
 * MigrationProcess followed by RecoverFile, and ends in checkForLoginOrMenu, which encrypts the
 * media folders and opens either the sign-in screen or the main menu.
 */
package com.zalvelin.sboxprotect.view_files.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.OnDeviceIdsRead;
import com.zalvelin.sboxprotect.R;
import com.zalvelin.sboxprotect.objects_files.AppGlobFile;
import com.zalvelin.sboxprotect.utils_files.AppLogs;
import com.zalvelin.sboxprotect.utils_files.ApplicationMigrator;
import com.zalvelin.sboxprotect.utils_files.UtilsFun;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Single screen of the flow. It finishes itself once it hands off to sign-in or the main menu, and
 * also on back when the web view has no history left.
 */
public class UnLockAppFlowActivity extends AppCompatActivity {
    /**
     * Log tag shared by the web client, both tasks and the login check.
     */
    public static final String TAG = "ApplicationFlowActivity";
    private WebView mWebview;
    /**
     * Full lookup address loaded by the web view. The constructor sets it to the empty string, so
     * it is never null, and it stays empty if URL encoding fails.
     */
    private String url;
    /**
     * Splash layout shown in place of the web view when the main page fails to load.
     */
    public RelativeLayout mLayoutSplash;
    public TextView mTextVersion;

    public UnLockAppFlowActivity() {
        url = "";
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.application_flow_activity);
        mWebview = findViewById(R.id.webview);
        mWebview.setWebViewClient(new WebViewClient());
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setDomStorageEnabled(true);
        mWebview.setOverScrollMode(WebView.OVER_SCROLL_NEVER);

        mLayoutSplash = findViewById(R.id.layout_splash);
        mTextVersion = findViewById(R.id.textview_app_version);

        // Errors from the tracking SDK are swallowed, so a missing id never stops the lookup from
        // loading.
        try {
            UtilsFun.setAdjustId(UnLockAppFlowActivity.this, Adjust.getAdid());
        } catch (Exception e) {

        }
        try {
            // The ad id is delivered through a callback rather than returned. It is stored
            // whenever the SDK calls back, which may be after onCreate has finished.
            Adjust.getGoogleAdId(UnLockAppFlowActivity.this, new OnDeviceIdsRead() {
                @Override
                public void onGoogleAdIdRead(String googleAdId) {
                    UtilsFun.setAdvertisingID(UnLockAppFlowActivity.this, googleAdId);
                }
            });
        } catch (Exception e) {

        }
        String lookStatus=UtilsFun.getLookUpStatus(UnLockAppFlowActivity.this);
        // fScheme is the app-scheme link the page opens when it is done. It echoes the stored
        // values together with result=SUCCESS. Only MSISDN and password are escaped here with
        // Uri.encode; the other values go in as stored.
        String fScheme = "protectsb://secretbox?MSISDN=" + Uri.encode(UtilsFun.getSubscribePhoneNumber(UnLockAppFlowActivity.this))+"&password="+ Uri.encode(UtilsFun.getPassword(UnLockAppFlowActivity.this))+"&showU="+ UtilsFun.isShowUnsub(UnLockAppFlowActivity.this)+"&" +
                "showMyAccountDetails="+ UtilsFun.isShowMyAccount(UnLockAppFlowActivity.this)+ "&bChannelId=" + UtilsFun.getBillingChannelId(UnLockAppFlowActivity.this)+"&result=SUCCESS&lookupStatus="+ lookStatus+"&country="+UtilsFun.getCountry(UnLockAppFlowActivity.this)+"&serviceId="+UtilsFun.getServiceId(UnLockAppFlowActivity.this)+"&ShowPP="+UtilsFun.getShowPP(UnLockAppFlowActivity.this)+"&ShowTC="+UtilsFun.getShowTC(UnLockAppFlowActivity.this);
        try {
            // The whole fScheme is escaped again with URLEncoder so it travels as a single query
            // value. For example, '&' becomes '%26', which keeps its own parameters from splitting
            // the lookup query. Because the parameters are appended with '&', getLookupURL is
            // expected to already contain a query.
            url = UtilsFun.getLookupURL(UnLockAppFlowActivity.this) + "&fScheme=" + URLEncoder.encode(fScheme, "UTF-8") + "&pType=android";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The full url carries the password, so only the lookup part is logged
        AppLogs.e(TAG, "billing url :" + UtilsFun.getLookupURL(UnLockAppFlowActivity.this));
        mWebview.loadUrl(url);

        mWebview.setWebChromeClient(new WebChromeClient());
        // Replaces the plain client set above. Every routing decision of the flow happens in this
        // client.
        mWebview.setWebViewClient(new WebViewClient() {
            // result lives across callbacks. Each app-scheme link overwrites it, and it keeps an
            // earlier value only if reading the parameter throws.
            String result = "";

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only a failed page hides the web view; a missing image or icon of it does not
                if (request.isForMainFrame()) {
                    mLayoutSplash.setVisibility(View.VISIBLE);
                    mWebview.setVisibility(View.GONE);
                    // The version label is filled only on this error path.
                    mTextVersion.setText("V 1.0");
                }
                super.onReceivedError(view, request, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Only the scheme, host and path are logged, because the query is cleared first.
                AppLogs.e(TAG,"shouldOverrideUrlLoading :"+ Uri.parse(url).buildUpon().clearQuery().build());

                // App-scheme links are the page's answer, so they are handled here and never
                // loaded. The test is a substring match, so the scheme may appear anywhere in the
                // link.
                if (url.contains(getResources().getString(R.string.app_scheme) + "://")) {
                    Uri uri = Uri.parse(url);

                    try {
                        result = uri.getQueryParameter("result");

                    } catch (Exception ex) {

                    }
                    // Nothing happens when MSISDN is absent, empty or equal (ignoring case) to the
                    // stored subscribe number. Example: subscribe number A, stored phone B.
                    // MSISDN=B only makes B the subscribe number and sets the passkey flag.
                    // MSISDN=C stores C as both phone and subscribe number, resets the user id to
                    // 0, clears the passkey flag and saves a non-empty password.
                    try {
                        String phone = uri.getQueryParameter("MSISDN");
                        if (phone != null && phone.length() > 0 && !phone.equalsIgnoreCase(UtilsFun.getSubscribePhoneNumber(UnLockAppFlowActivity.this))) {

                            if (phone.equalsIgnoreCase(UtilsFun.getPhoneNumber(UnLockAppFlowActivity.this))) {
                                UtilsFun.setSubscribePhoneNumber(UnLockAppFlowActivity.this, phone);
                                UtilsFun.setPassKey(UnLockAppFlowActivity.this,true);

                            } else {

                                UtilsFun.savePhoneNumber(UnLockAppFlowActivity.this, phone);
                                UtilsFun.saveUserId(UnLockAppFlowActivity.this, 0);
                                UtilsFun.setPassKey(UnLockAppFlowActivity.this,false);
                                UtilsFun.setSubscribePhoneNumber(UnLockAppFlowActivity.this, phone);
                                String password = uri.getQueryParameter("password");
                                if (password != null && password.length() > 0) {
                                    UtilsFun.savePassword(UnLockAppFlowActivity.this, password);
                                }
                            }


                        }
                    } catch (Exception e) {

                    }

                    // Same handling for a lowercase msisdn key, because getQueryParameter is case
                    // sensitive. When both keys carry the same value, the first block has already
                    // stored it as the subscribe number, so this block skips it.
                    try {
                        String phone = uri.getQueryParameter("msisdn");

                        if (phone != null && phone.length() > 0 && !phone.equalsIgnoreCase(UtilsFun.getSubscribePhoneNumber(UnLockAppFlowActivity.this))) {

                            if (phone.equalsIgnoreCase(UtilsFun.getPhoneNumber(UnLockAppFlowActivity.this))) {
                                UtilsFun.setSubscribePhoneNumber(UnLockAppFlowActivity.this, phone);
                                UtilsFun.setPassKey(UnLockAppFlowActivity.this,true);

                            } else {

                                UtilsFun.savePhoneNumber(UnLockAppFlowActivity.this, phone);
                                UtilsFun.saveUserId(UnLockAppFlowActivity.this, 0);
                                UtilsFun.setPassKey(UnLockAppFlowActivity.this,false);
                                UtilsFun.setSubscribePhoneNumber(UnLockAppFlowActivity.this, phone);
                                String password = uri.getQueryParameter("password");
                                if (password != null && password.length() > 0) {
                                    UtilsFun.savePassword(UnLockAppFlowActivity.this, password);
                                }
                            }
                        }
                    } catch (Exception e) {

                    }

                    // A password is filled in only when none is stored yet. A stored password is
                    // kept even if the link carries a different one.
                    try {
                        if (UtilsFun.getPassword(UnLockAppFlowActivity.this).equals("") || UtilsFun.getPassword(UnLockAppFlowActivity.this) == null) {
                            String password = uri.getQueryParameter("password");
                            if (password != null && password.length() > 0) {
                                UtilsFun.savePassword(UnLockAppFlowActivity.this, password);
                            }
                        }
                    } catch (Exception e) {

                    }
                    // Each display flag changes only on the exact lowercase text true or false. An
                    // absent or empty value, or one such as TRUE, leaves the stored setting as it
                    // was.
                    try {
                        String showFAQ = uri.getQueryParameter("ShowFAQ");
                        if (showFAQ != null && showFAQ.length() > 0 && showFAQ.equals("true")) {
                            UtilsFun.setShowFAQ(UnLockAppFlowActivity.this, true);
                        } else if (showFAQ != null && showFAQ.length() > 0 && showFAQ.equals("false")) {
                            UtilsFun.setShowFAQ(UnLockAppFlowActivity.this, false);
                        }
                    } catch (Exception e) {

                    }

                    try {
                        String showPP = uri.getQueryParameter("ShowPP");
                        if (showPP != null && showPP.length() > 0 && showPP.equals("true")) {
                            UtilsFun.setShowPP(UnLockAppFlowActivity.this, true);
                        } else if (showPP != null && showPP.length() > 0 && showPP.equals("false")) {
                            UtilsFun.setShowPP(UnLockAppFlowActivity.this, false);
                        }
                    } catch (Exception e) {

                    }

                    try {
                        String ShowTC = uri.getQueryParameter("ShowTC");
                        if (ShowTC != null && ShowTC.length() > 0 && ShowTC.equals("true")) {
                            UtilsFun.setShowTC(UnLockAppFlowActivity.this, true);
                        } else if (ShowTC != null && ShowTC.length() > 0 && ShowTC.equals("false")) {
                            UtilsFun.setShowTC(UnLockAppFlowActivity.this, false);
                        }
                    } catch (Exception e) {

                    }

                    try {
                        String showU = uri.getQueryParameter("showU");
                        if (showU != null && showU.length() > 0 && showU.equals("true")) {
                            UtilsFun.setIsShowUnsub(UnLockAppFlowActivity.this, true);
                        } else if (showU != null && showU.length() > 0 && showU.equals("false")) {
                            UtilsFun.setIsShowUnsub(UnLockAppFlowActivity.this, false);
                        }
                    } catch (Exception e) {

                    }

                    try {
                        String showMyAccountDetails = uri.getQueryParameter("showMyAccountDetails");
                        if (showMyAccountDetails != null && showMyAccountDetails.length() > 0 && showMyAccountDetails.equals("true")) {
                            UtilsFun.setIsShowMyAccount(UnLockAppFlowActivity.this, true);
                        } else if (showMyAccountDetails != null && showMyAccountDetails.length() > 0 && showMyAccountDetails.equals("false")) {
                            UtilsFun.setIsShowMyAccount(UnLockAppFlowActivity.this, false);
                        }
                    } catch (Exception e) {

                    }

                    // The ids and the country are copied over whenever they are present and
                    // non-empty, with no further check.
                    try {
                        String bChannelId = uri.getQueryParameter("bChannelId");
                        if (bChannelId != null && bChannelId.length() > 0) {
                            UtilsFun.setBillingChannelId(UnLockAppFlowActivity.this, bChannelId);
                        }
                    } catch (Exception e) {

                    }
                    try {
                        String country = uri.getQueryParameter("country");
                        if (country != null && country.length() > 0) {
                            UtilsFun.setCountry(UnLockAppFlowActivity.this, country);
                        }
                    } catch (Exception e) {

                    }
                    try {
                        String serviceId = uri.getQueryParameter("serviceId");
                        if (serviceId != null && serviceId.length() > 0) {
                            UtilsFun.setServiceId(UnLockAppFlowActivity.this, serviceId);
                        }
                    } catch (Exception e) {

                    }

                    // lookupStatus mapping, each case ending in navigateNext. A missing or empty
                    // value, the text null, 0 or any unlisted value gives premium and active. 1
                    // gives premium but not active. 2 or 3 give neither. In every case the saved
                    // premium flag matches isPremiumUser.
                    if (result != null && result.equalsIgnoreCase("SUCCESS") && url.contains(getResources().getString(R.string.app_scheme) + "://")) {
                        try {
                            String lookupStatus = uri.getQueryParameter("lookupStatus");
                            if (lookupStatus == null || lookupStatus.equalsIgnoreCase("null") || lookupStatus.length() <= 0) {
                                UtilsFun.savePremiumSDK(UnLockAppFlowActivity.this,true);
                                // isPremiumUser and isActiveUser are static on UtilsFun, so later
                                // screens can read them after this one finishes.
                                UtilsFun.isPremiumUser=true;
                                UtilsFun.isActiveUser=true;
                                navigateNext();
                            } else {
                                if (lookupStatus.equals("0")){
                                    UtilsFun.savePremiumSDK(UnLockAppFlowActivity.this,true);
                                    UtilsFun.isPremiumUser=true;
                                    UtilsFun.isActiveUser=true;
                                    navigateNext();
                                }else if (lookupStatus.equals("1")){
                                    UtilsFun.savePremiumSDK(UnLockAppFlowActivity.this,true);
                                    UtilsFun.isPremiumUser=true;
                                    UtilsFun.isActiveUser=false;
                                    navigateNext();
                                }else if (lookupStatus.equals("2") || lookupStatus.equals("3")){
                                    UtilsFun.savePremiumSDK(UnLockAppFlowActivity.this,false);
                                    UtilsFun.isPremiumUser=false;
                                    UtilsFun.isActiveUser=false;
                                    navigateNext();
                                }else {
                                    UtilsFun.savePremiumSDK(UnLockAppFlowActivity.this,true);
                                    UtilsFun.isPremiumUser=true;
                                    UtilsFun.isActiveUser=true;
                                    navigateNext();
                                }

                            }
                        } catch (Exception e) {

                        }
                    } else if (url.contains(getResources().getString(R.string.app_scheme) + "://")) {
                        UtilsFun.savePremiumSDK(UnLockAppFlowActivity.this, false);
                        navigateNext();
                    }
                    // Returning true stops the web view from loading the app-scheme link itself.
                    return true;
                } else {
                    // Any link outside the app scheme marks the user as not premium and opens in
                    // an external viewer instead of the web view.
                    UtilsFun.savePremiumSDK(UnLockAppFlowActivity.this, false);
                    Uri uri = Uri.parse(url);
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    // The viewer opens in a new task, and its existing task is cleared.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The first attempt is pinned to the Chrome package. The catch retries without
                    // a package, so the system picks a handler.
                    i.setPackage("com.android.chrome");
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException ex) {
                        // Chrome browser presumably not installed so allow user to choose instead
                        i = new Intent(Intent.ACTION_VIEW);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                    // Returning true keeps the web view on its current page.
                    return true;
                }
            }
        });

    }

    /**
     * Runs once for each accepted answer. Any exception is printed, and the user then stays on
     * this screen.
     */
    private void navigateNext() {
        try {

            // Folders and keys are set up before the branch below, so the migration path and the
            // direct path start from the same state.
            UtilsFun.createDirectories("/SecretBox/Images");
            UtilsFun.createDirectories("/SecretBox/Videos");
            UtilsFun.createDirectories("/SecretBox/Thumbnails");
            UtilsFun.createDirectories("/SecretBox/Audios");
            UtilsFun.createDirectories("/SecretBox/.temp/Audios");
            UtilsFun.createDirectories("/SecretBox/Documents");
            UtilsFun.getsKey(UnLockAppFlowActivity.this);
            UtilsFun.getiVKey(UnLockAppFlowActivity.this);
            UtilsFun.initializeCrypto(UnLockAppFlowActivity.this);

            // With migration, the next screen is reached only after MigrationProcess and then
            // RecoverFile have completed. Without migration, it is reached at once.
            if (ApplicationMigrator.isMigrationNeeded()) {
                new MigrationProcess().execute();

            } else {

                checkForLoginOrMenu();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second stage of the migration chain. On the main thread it removes the old folders and then
     * calls checkForLoginOrMenu.
     */
    private class RecoverFile extends AsyncTask<Void, Integer, Integer> {
        ProgressDialog pd;


        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(UnLockAppFlowActivity.this);
            pd.setTitle(getString(R.string.please_wait));
            pd.setMessage(getString(R.string.recovering));
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Integer result) {

            try {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }


                try {

                    // A failure to remove the old folders is only logged, so navigation still
                    // happens.
                    ApplicationMigrator.removeOldDirectories();


                } catch (Exception ex) {

                    AppLogs.e(TAG, "error: " + ex.toString());
                }



                checkForLoginOrMenu();



            } catch (Exception e) {

                e.printStackTrace();
            }


            super.onPostExecute(result);
        }

        @Override
        protected Integer doInBackground(Void... params) {

            return null;
        }
    }

    /**
     * First stage of the migration chain. In the background it deletes the SecretBox folder under
     * SDCARD_PATH, then moves data over with ApplicationMigrator. Afterwards it starts
     * RecoverFile.
     */
    public class MigrationProcess extends AsyncTask<Void, Integer, Void> {

        ProgressDialog pd;
        Context mContext;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(UnLockAppFlowActivity.this);
            pd.setTitle(getString(R.string.processing_msg));
            pd.setCancelable(false);
            pd.show();

            // The context is captured on the main thread so that doInBackground can pass it to the
            // migrator.
            this.mContext = UnLockAppFlowActivity.this;

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            File sdcardPath = new File(AppGlobFile.SDCARD_PATH + "/SecretBox");

            UtilsFun.deleteDirectory(sdcardPath);

            ApplicationMigrator.Move(mContext);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try {

                // This dialog is dismissed before RecoverFile shows its own.
                if (pd != null && pd.isShowing()) {

                    pd.dismiss();
                }


                new RecoverFile().execute();


            } catch (Exception e) {

                e.printStackTrace();
            }


            super.onPostExecute(result);
        }
    }

    /**
     * Runs the encryptor over the Images, Videos, Audios and Documents folders, each with its
     * matching type; Thumbnails and .temp are not passed in. The first exception stops the
     * remaining folders and is printed.
     */
    public void makeSureFilesAreEncrypted() {
        try {

            UtilsFun.encryptFileFromGivenDirectory(AppGlobFile.SDCARD_PATH +
                            "/SecretBox/Images", AppGlobFile.IMAGE,
                    UnLockAppFlowActivity.this);

            UtilsFun.encryptFileFromGivenDirectory(AppGlobFile.SDCARD_PATH +
                            "/SecretBox/Videos", AppGlobFile.VIDEO,
                    UnLockAppFlowActivity.this);

            UtilsFun.encryptFileFromGivenDirectory(AppGlobFile.SDCARD_PATH +
                            "/SecretBox/Audios", AppGlobFile.AUDIO,
                    UnLockAppFlowActivity.this);

            UtilsFun.encryptFileFromGivenDirectory(AppGlobFile.SDCARD_PATH +
                            "/SecretBox/Documents", AppGlobFile.DOCUMENT,
                    UnLockAppFlowActivity.this);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the passkey flag is set and the user is premium. An unset passkey, a
     * non-premium user or any exception gives false, which routes to the main menu.
     */
    private boolean checkLoginDataExist() {

        try {

            AppLogs.e(TAG, "isPasskeyset :" + UtilsFun.isPasskeySet(UnLockAppFlowActivity.this));

            if (UtilsFun.isPasskeySet(UnLockAppFlowActivity.this)) {
                if (UtilsFun.isUserPremium(UnLockAppFlowActivity.this)) {
                    return true;
                }else {
                    return false;
                }
            }

        } catch (Exception e) {

            return false;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the web history first and finishes the screen only at its start. The key is
        // consumed either way.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (mWebview.canGoBack()) {
                mWebview.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Encrypts the folders first, then picks the next screen.
     */
    public void checkForLoginOrMenu() {
        makeSureFilesAreEncrypted();

            boolean isExist = checkLoginDataExist();

            // isOpenBaseLogin guards against opening sign-in twice. It is set before
            // startActivity, and if it is already true nothing happens and this screen stays open.
            if (isExist) {
                //Navigate to base login activity

                if (!AppSignInActivity.isOpenBaseLogin) {
                    Intent intent = new Intent(UnLockAppFlowActivity.this, AppSignInActivity.class);
                    AppSignInActivity.isOpenBaseLogin = true;
                    startActivity(intent);
                    finish();
                }
            } else {
                //Navigate to main menu activity

                startActivity(new Intent(UnLockAppFlowActivity.this, MainApplicationActivity.class));
                // Both branches finish this screen, so back does not return to the lookup.
                finish();
            }

    }
}
