/*
 * Runs the app's main dashboard. onCreate applies the saved language and opens any pending link
 * held in UtilsFun.DMS_content. For premium users it hides the ad strip; otherwise it registers
 * for Unity Ads callbacks, and onUnityAdsReady shows the banner through setUnityAds. Each click
 * handler starts one feature screen, but only while isApiCall is true. onResume refreshes ad and
 * premium-icon visibility, and when stored credentials exist with a user id of 0 it runs
 * signInTask, which clears isApiCall until its reply is handled. The static isOpen flag decides
 * whether onResume keeps the screen or finishes it; it is set on create and on premium click and
 * cleared by back press.
 */
package com.zalvelin.sboxprotect.view_files.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvelin.picprotection.util.Logcat;
import com.zalvelin.sboxprotect.R;
import com.zalvelin.sboxprotect.objects_files.PrefreneApplication;
import com.zalvelin.sboxprotect.utils_files.AppLogs;
import com.zalvelin.sboxprotect.utils_files.HttpPostClient;
import com.zalvelin.sboxprotect.utils_files.UnityAdsUtils;
import com.zalvelin.sboxprotect.utils_files.UtilsFun;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MainApplicationActivity extends AppCompatActivity implements IUnityAdsListener {
    public static final String TAG = "MainApplicationActivity";
    private MainApplicationActivity mainActivity;
    /**
     * Gates every click handler; it is false only from the start of a background sign-in until
     * onPostExecute handles the reply.
     */
    private boolean isApiCall = true;
    /**
     * Written by readJSONDataSignIn; onPostExecute treats 0 as a successful sign-in.
     */
    private int mErrorCode;
    private ImageView imageViewPremium;
    boolean isLoginOpen = false;
    /**
     * Static, so it is shared by every instance; onResume finishes the activity when it is false.
     */
    public static boolean isOpen = false;
    LinearLayout layoutads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Runs before setContentView so the layout is inflated with resources in the chosen
            // language.
            setLocale();
            setContentView(R.layout.main_application_activity);
            mainActivity = this;
            MSGPremium();
            imageViewPremium = findViewById(R.id.imageview_premier);
            isOpen = true;
            // Any positive count from the sign-in screen shows the alert once; resetting it to 0
            // keeps a recreated dashboard from showing it again.
            if (AppSignInActivity.logintry > 0) {
                UtilsFun.alert(this, getString(R.string.app_name), getString(R.string.alert_message));
                AppSignInActivity.logintry = 0;
            }
            layoutads = findViewById(R.id.layout_ad);
            if (UtilsFun.isUserPremium(this)) {
                layoutads.setVisibility(View.GONE);
            } else {
                Logcat.e("Ads", "Started");
                // The listener is added before initializing so that onUnityAdsReady can reach this
                // activity; when the SDK is already initialized, the banner is set up straight
                // away instead of waiting for a callback.
                UnityAds.addListener(this);
                if (!UnityAds.isInitialized()) {
                    UnityAds.initialize(MainApplicationActivity.this, UnityAdsUtils.gameId, false);
                } else {
                    setUnityAds();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void MSGPremium() {
        // Runs only when DMS_content is non-empty; the link is handed to any activity that accepts
        // ACTION_VIEW.
        if (!UtilsFun.DMS_content.equals("")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(UtilsFun.DMS_content));
                startActivity(intent);
            } catch (Exception e) {
                // The link's query is tried as a link of its own; when that fails too the
                // dashboard still opens
                try {
                    Uri uri = Uri.parse(UtilsFun.DMS_content);
                    String query = uri.getQuery();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(query));
                    startActivity(intent);
                } catch (Exception ex) {
                    AppLogs.e(TAG, "MSGPremium: " + ex.toString());
                }
            }
            // Opened once: a recreated dashboard does not open it again
            UtilsFun.DMS_content = "";
        }
    }

    /**
     * Premium users always get a hidden strip; otherwise the banner is shown only when the
     * bannerId placement reports ready. Called from onCreate and from onUnityAdsReady.
     */
    public void setUnityAds() {
        if (UtilsFun.isUserPremium(this)) {
            layoutads.setVisibility(View.GONE);
        } else {
            if (UnityAds.isReady(UnityAdsUtils.bannerId)) {
                layoutads.setVisibility(View.VISIBLE);
                UnityAdsUtils.showBannerAd(layoutads, this);
            } else {
                layoutads.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A non-empty saved language becomes the default Locale and the resource configuration, so
     * "fr" gives new Locale("fr"). A missing or empty value stores the device language instead, so
     * the next call takes the first branch. Any exception is ignored.
     */
    private void setLocale() {
        try {
            String language = PrefreneApplication.getStringPref("language", this);
            AppLogs.e(TAG, "Language :" + language);
            if (language != null && language.length() > 0) {
                Locale locale = new Locale(language);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            } else {
                PrefreneApplication.setStringPref("language", this, Locale.getDefault().getLanguage());
            }
        } catch (Exception e) {
        }
    }

    /*Check Premium is Pressed*/
    public void onPremiumClick(View view) {
        try {
            // While a sign-in runs, the tap is dropped rather than queued; isOpen is set so that
            // the resume after the upgrade screen keeps the dashboard.
            if (isApiCall) {
                isOpen = true;
                UtilsFun.openForUpgrade(MainApplicationActivity.this);
            }
        } catch (Exception e) {

        }
    }

    /*Shows pictures screen*/
    public void onMultimediaClick(View view) {
        try {
            if (isApiCall)
                startActivity(new Intent(MainApplicationActivity.this, PicturesTabActivity.class));
        } catch (Exception e) {

        }
    }

    /*Shows hidden documents screen*/
    public void onFilesClick(View view) {
        try {
            if (isApiCall)
                startActivity(new Intent(MainApplicationActivity.this, GetHiddenDocumentActivity.class));
        } catch (Exception e) {

        }
    }

    /*Contacts DashBoard*/
    public void onContactGroupsClick(View view) {
        try {
            if (isApiCall)
                startActivity(new Intent(MainApplicationActivity.this, TabContactsGroupActivity.class));
        } catch (Exception e) {

        }
    }

    /*Shows Settings dashboard*/
    public void onSettingsClick(View view) {
        try {
            if (isApiCall)
                startActivity(new Intent(MainApplicationActivity.this, ApplicationSettingsActivity.class));
        } catch (Exception e) {
        }
    }

    /*Shows hidden browsing screen*/
    public void onBrowsingClick(View view) {
        try {
            if (isApiCall)
                startActivity(new Intent(MainApplicationActivity.this, HiddenBrowsingActivity.class));
        } catch (Exception e) {
        }
    }

    /*Shows Cloud Backup Dashboard*/
    public void onCloudBackupClick(View view) {
        try {
            if (isApiCall)
                startActivity(new Intent(MainApplicationActivity.this, CloudStoreActivity.class));
        } catch (Exception e) {
        }
    }

    /*Shows translation screen*/
    public void onTranslationClick(View view) {
        try {
            if (isApiCall)
                startActivity(new Intent(this, TranslationActivity.class));
        } catch (Exception e) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pairs with addListener in onCreate so the SDK stops calling back into a destroyed
        // activity.
        UnityAds.removeListener(this);
        try {
            // A failure here is only printed, so super.onDestroy still runs.
            UtilsFun.deleteTempDirectory("/SecretBox/.temp");
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        AppLogs.e(TAG, "onResume");
        try {
            // This local shadows the field. For non-premium users it shows the strip even when no
            // banner is ready, whereas setUnityAds hides it in that case.
            LinearLayout layoutads = findViewById(R.id.layout_ad);
            if (UtilsFun.isUserPremium(this)) {
                layoutads.setVisibility(View.GONE);
            } else {
                layoutads.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

        }
        try {
            if (UtilsFun.isUserPremium(this)) {
                AppLogs.e(TAG, "isPremium");
                imageViewPremium.setVisibility(View.GONE);
            } else {
                AppLogs.e(TAG, "isPremium not");
                imageViewPremium.setVisibility(View.VISIBLE);
            }
            // Sign-in needs the premium SDK flag plus a non-empty stored phone number and
            // password. It runs only while the saved user id is 0, so every resume starts a new
            // task until an id is saved.
            if (UtilsFun.getPremiumSDK(this) && UtilsFun.getPhoneNumber(this) != null && !UtilsFun.getPhoneNumber(this).isEmpty() && UtilsFun.getPassword(this) != null && !UtilsFun.getPassword(this).isEmpty()) {
                if (UtilsFun.getUserId(this) == 0) {
                    AppLogs.e(TAG, "phone number :" + UtilsFun.getPhoneNumber(this));
                    // Cleared before the task starts so that taps during the request are ignored.
                    isApiCall = false;
                    signInTask task = new signInTask();
                    // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead
                    // of waiting on the serial executor.
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                }
            }
            setLocale();
            // isOpen is false after a back press, so a resumed instance closes itself instead of
            // showing the dashboard again.
            if (isOpen) {
                AppLogs.e(TAG, "onResume : " + UtilsFun.isUserPremium(this));
                if (UtilsFun.isUserPremium(this)) {
                    imageViewPremium.setVisibility(View.GONE);
                } else {
                    imageViewPremium.setVisibility(View.VISIBLE);
                }
            } else {
                finish();
            }

        } catch (Exception e) {
            AppLogs.e(TAG, "omMain Reume :" + e.toString());
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        isLoginOpen = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clearing the static flag after the back press makes any other resumed instance finish in
        // onResume.
        isOpen = false;
    }

    /*Background login request with the stored credentials*/
    public class signInTask extends AsyncTask<String, Integer, JSONObject> {
        /**
         * Not cancelable, so it blocks the screen until onPostExecute dismisses it.
         */
        ProgressDialog progressDialog;
        String type = "";

        @Override
        protected void onPreExecute() {
            AppLogs.e(TAG, "signInTask onPreExecute");
            super.onPreExecute();
            progressDialog = new ProgressDialog(MainApplicationActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            AppLogs.d(TAG, "signUpTask doInBackground");
            // The request's type parameter is always signup, whatever the task's name.
            type = "signup";
            // Only the phone numbers and the password pass through Uri.encode; the stored phone
            // number is sent as the email parameter, and every other value is appended as it
            // stands.
            String url = "https://api.backend-service.example/SecretBox/Apis/Login?apisource=0&packageid=com.zalvelin.sboxprotect&platformId=1&type="
                    + type + "&email=" + Uri.encode(UtilsFun.getPhoneNumber(MainApplicationActivity.this)) + "&password="
                    + Uri.encode(UtilsFun.getPassword(MainApplicationActivity.this)) + "&flowName=" + UtilsFun.getFlowName()
                    + "&language=" + PrefreneApplication.getStringPref("language", MainApplicationActivity.this)
                    + "&isPremium=" + UtilsFun.isUserPremium(MainApplicationActivity.this) + "&isOrganic="
                    + UtilsFun.isOrganic() + "&status=1&version=2&gpsAdid="
                    + UtilsFun.getAdvertisingID(MainApplicationActivity.this) + "&model=" + UtilsFun.getModel()
                    + "&deviceId=" + UtilsFun.getDeviceIdFromDevice(MainApplicationActivity.this) + "&subPhoneNumber="
                    + Uri.encode(UtilsFun.getSubscribePhoneNumber(MainApplicationActivity.this)) + "&loginPhoneNumber="
                    + Uri.encode(UtilsFun.getPhoneNumber(MainApplicationActivity.this)) + "&isUnlocked="
                    + UtilsFun.getPremiumSDK(MainApplicationActivity.this) + "&isMobSDKPremium="
                    + UtilsFun.isMobSDKPremium(MainApplicationActivity.this);
            // The url carries the password, so it is not logged
            AppLogs.e(TAG, "signInTask url built, type: " + type);
            return HttpPostClient.getJsonFromUrl(url);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            try {
                progressDialog.dismiss();
                AppLogs.e(TAG, "signInTask: onPostExecute, result: " + result);
                // A null reply only re-enables the click handlers; no preference changes.
                if (result != null) {
                    isApiCall = true;
                    try {
                        readJSONDataSignIn(result);
                        // A reply without an error key sets mErrorCode to 1, so it counts as a
                        // failure and nothing is saved.
                        if (mErrorCode == 0) {
                            UtilsFun.setPassKey(MainApplicationActivity.this, true);
                            // If getInt fails, 0 is still saved as the user id, so the next
                            // qualifying resume signs in again.
                            int user_id = 0;
                            String folderSize = null;
                            PrefreneApplication.setBooleanPref("sign_out", MainApplicationActivity.this, false);
                            if (result.has("userId")) {
                                try {
                                    user_id = result.getInt("userId");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                AppLogs.e(TAG, "user Id: " + user_id);
                                UtilsFun.saveUserId(MainApplicationActivity.this, user_id);
                                UtilsFun.savePhoneNumber(MainApplicationActivity.this, UtilsFun.getPhoneNumber(MainApplicationActivity.this));
                                UtilsFun.setSubscribePhoneNumber(MainApplicationActivity.this, UtilsFun.getPhoneNumber(MainApplicationActivity.this));
                                // The folder preference stores the user id as text, so an id of 42
                                // becomes "42".
                                PrefreneApplication.setStringPref("amazon_folder", MainApplicationActivity.this, "" + user_id);
                            }
                            if (result.has("foldersize")) {
                                try {
                                    // If getString fails, folderSize stays null and null is what
                                    // gets stored.
                                    folderSize = result.getString("foldersize");
                                } catch (JSONException e) {

                                }
                                AppLogs.d(TAG, "folderSize: " + folderSize);
                                PrefreneApplication.setStringPref("uploaded_files_size", MainApplicationActivity.this, folderSize);
                            }
                            // Shown after any reply with error code 0, even one without a userId.
                            alertForChangePassword();
                        }
                    } catch (Exception e) {
                        AppLogs.d(TAG, e.getLocalizedMessage());
                    }
                } else {
                    isApiCall = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    @Override
    public void onUnityAdsReady(String placementId) {
        // Every placement triggers setUnityAds, which then checks only the banner placement.
        Logcat.e("Ads Value : ", placementId);
        setUnityAds();
    }

    @Override
    public void onUnityAdsStart(String placementId) {

    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {

    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

    }

    private void alertForChangePassword() {
        // Parts are joined with HTML line breaks and rendered by Html.fromHtml; the stored phone
        // number and password appear in the dialog.
        String message = getString(R.string.account_created_successfuly) + "<br>" + getString(R.string.username) + UtilsFun.getPhoneNumber(this) + "<br>" + getString(R.string.u_password) + UtilsFun.getPassword(this) + "<br>" + getString(R.string.reset_password_from_setting);
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle(this.getString(R.string.app_name));
        ad.setMessage(Html.fromHtml(message));
        ad.setCancelable(false);
        // The dialog is not cancelable, so one of the two buttons must close it; the negative
        // button has no listener and only dismisses.
        ad.setPositiveButton(R.string.change_password, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(MainApplicationActivity.this, UpdateAppPasswordActivity.class);
                startActivity(intent);
            }
        });
        ad.setNegativeButton(getString(R.string.done), null);
        AlertDialog alertDialog = ad.create();
        alertDialog.show();


    }

    /*Reads the error code of the sign-in response*/
    public void readJSONDataSignIn(JSONObject jsObject) {

        try {
            // If the error value is not an int, the exception leaves mErrorCode at its earlier
            // value, which can be 0 from a previous success.
            if (jsObject.has("error")) {
                this.mErrorCode = jsObject.getInt("error");
            } else {
                this.mErrorCode = 1;
            }
        } catch (Exception ex) {
            AppLogs.e(TAG, "Exception: " + ex.getMessage());

        }
    }
}
