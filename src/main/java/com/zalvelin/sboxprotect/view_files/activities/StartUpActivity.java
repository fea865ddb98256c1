/*
 * Launch screen that settles attribution and advertising ids, then routes the user into the app.
 * onCreate applies the language, stores ids, passes any launch data to processAdjustParams, and
 * then navigates either at once or through performApp, which polls in the background until the
 * advertising id is saved. navigateToHome requires a connection, and the unlock flags then decide
 * between UnLockAppFlowActivity and navigateNext. navigateNext prepares folders and keys,
 * optionally runs the MigrationProcess and RecoverFile tasks in sequence, and ends in
 * checkForLoginOrMenu. That method encrypts the storage folders and opens either the sign-in
 * screen or the main screen. setNotification separately opens a link carried in notification
 * extras.
 */
package com.zalvelin.sboxprotect.view_files.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.OnDeviceIdsRead;
import com.zalvelin.picprotection.util.Logcat;
import com.zalvelin.sboxprotect.R;
import com.zalvelin.sboxprotect.interfaces_files.UserVerificationLogin;
import com.zalvelin.sboxprotect.objects_files.AppGlobFile;
import com.zalvelin.sboxprotect.objects_files.PrefreneApplication;
import com.zalvelin.sboxprotect.utils_files.AppLogs;
import com.zalvelin.sboxprotect.utils_files.ApplicationMigrator;
import com.zalvelin.sboxprotect.utils_files.UtilsFun;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class StartUpActivity extends AppCompatActivity implements UserVerificationLogin {
    private static final String TAG = "StartUpActivity";
    /**
     * Static handle on the latest instance, returned by getInstance; it is set to null only just
     * before the sign-in screen opens.
     */
    public static StartUpActivity startUpScreen;
    private TextView mTextViewVersion;
    ScheduledExecutorService scheduleTaskExecutor;

    /**
     * Count of polling ticks run by performApp's task.
     */
    int second = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setLocale();
            setContentView(R.layout.startup_activity);

            startUpScreen = this;
            // Resets the static flags so that the guard in checkForLoginOrMenu allows the sign-in
            // screen to open from this launch.
            MainApplicationActivity.isOpen = false;
            AppSignInActivity.isOpenBaseLogin = false;
            try {
                mTextViewVersion = findViewById(R.id.textview_app_version);
                String version = "V 1.0";
                mTextViewVersion.setText(version);
            } catch (Exception e) {
            }
            try {
                // An Adjust id is stored only when none has been saved yet.
                if (UtilsFun.getAdjustId(this).equals("")) {
                    UtilsFun.setAdjustId(this, Adjust.getAdid());
                }
            } catch (Exception e) {

            }
            try {
                // The Google ad id arrives later through this callback; performApp polls for the
                // value that the callback saves.
                Adjust.getGoogleAdId(this, new OnDeviceIdsRead() {
                    @Override
                    public void onGoogleAdIdRead(String googleAdId) {
                        UtilsFun.setAdvertisingID(StartUpActivity.this, googleAdId);
                    }
                });
            } catch (Exception e) {
            }


            try {

                Uri data = this.getIntent().getData();
                if (data != null) {
                    AppLogs.e(TAG, "data :" + data.toString());
                    try {
                        UtilsFun.processAdjustParams(StartUpActivity.this, data);
                        // An unsaved advertising id means polling, while a saved one navigates at
                        // once. The same choice is repeated in each catch, so a failure while
                        // processing the launch data still leads on.
                        if (UtilsFun.getAdvertisingID(StartUpActivity.this).equals("")) {
                            performApp();
                        } else {
                            navigateToHome();
                        }
                        setNotification();
                    } catch (Exception eq) {
                        AppLogs.e(TAG, "data exception:" + eq.toString());
                        if (UtilsFun.getAdvertisingID(StartUpActivity.this).equals("")) {
                            performApp();
                        } else {
                            navigateToHome();
                        }
                        setNotification();
                    }

                } else {

                    if (UtilsFun.getAdvertisingID(StartUpActivity.this).equals("")) {
                        performApp();
                    } else {
                        navigateToHome();
                    }
                    setNotification();
                }

            } catch (Exception ex) {
                try {
                    if (UtilsFun.getAdvertisingID(StartUpActivity.this).equals("")) {
                        performApp();
                    } else {
                        navigateToHome();
                    }
                    setNotification();
                } catch (Exception e) {
                    AppLogs.e(TAG, "onCreate Exception: " + e.toString());
                }
            }
        } catch (Exception e) {
            AppLogs.e(TAG, "onCreate Exception: " + e.toString());
        }
    }

    public void navigateToHome() {
        if (UtilsFun.isOnline(StartUpActivity.this)) {
            if (UtilsFun.isDeeplinkUser(StartUpActivity.this)) {
                // Trace: an online, deeplinked, unlocked user continues into the app on the first
                // launch after unlocking, and the flag set here sends every later launch to
                // UnLockAppFlowActivity.
                if (UtilsFun.isUnlockUser(StartUpActivity.this)) {
                    if (!UtilsFun.isUnlockSecondTime(StartUpActivity.this)) {
                        UtilsFun.setUnlockSecondTime(StartUpActivity.this, true);
                        navigateNext();
                    } else {
                        startActivity(new Intent(StartUpActivity.this, UnLockAppFlowActivity.class));
                        finish();
                    }
                } else {
                    startActivity(new Intent(StartUpActivity.this, UnLockAppFlowActivity.class));
                    finish();
                }
            } else {
                startActivity(new Intent(StartUpActivity.this, UnLockAppFlowActivity.class));
                finish();
            }
        } else {
            // Offline launches stop here with an alert and never reach navigateNext.
            UtilsFun.alertForFinish(StartUpActivity.this, getString(R.string.app_name), getString(R.string.no_internet_cnx_found));
        }
    }

    /**
     * Encrypts files found in the four media folders, on whichever thread calls
     * checkForLoginOrMenu. The Thumbnails and .temp folders are not included.
     */
    public void makeSureFilesAreEncrypted() {
        try {
            UtilsFun.encryptFileFromGivenDirectory(AppGlobFile.SDCARD_PATH + "/SecretBox/Images", AppGlobFile.IMAGE, this);
            UtilsFun.encryptFileFromGivenDirectory(AppGlobFile.SDCARD_PATH + "/SecretBox/Videos", AppGlobFile.VIDEO, this);
            UtilsFun.encryptFileFromGivenDirectory(AppGlobFile.SDCARD_PATH + "/SecretBox/Audios", AppGlobFile.AUDIO, this);
            UtilsFun.encryptFileFromGivenDirectory(AppGlobFile.SDCARD_PATH + "/SecretBox/Documents", AppGlobFile.DOCUMENT, this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * True only when a passkey is set and the user is also premium; any exception counts as false.
     */
    private boolean checkLoginDataExist() {
        boolean isLoginDataExist = false;
        try {
            if (UtilsFun.isPasskeySet(StartUpActivity.this) && UtilsFun.isUserPremium(StartUpActivity.this)) {
                isLoginDataExist = true;
            }
        } catch (Exception e) {

        }
        return isLoginDataExist;

    }

    private void setLocale() {

        try {
            String language = PrefreneApplication.getStringPref("language", StartUpActivity.this);

            if (language != null && language.length() > 0) {
                Locale locale = new Locale(language);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext()
                        .getResources()
                        .updateConfiguration(
                                config,
                                getBaseContext().getResources()
                                        .getDisplayMetrics());
            } else {
                PrefreneApplication.setStringPref("language", this,
                        Locale.getDefault().toString().substring(0, 2));
            }


        } catch (Exception e) {
            PrefreneApplication.setStringPref("language", this,
                    Locale.getDefault().toString());
        }

    }

    public void checkForLoginOrMenu() {
        makeSureFilesAreEncrypted();
        if (checkLoginDataExist()) {
            // When a sign-in screen is already marked open, nothing happens and this screen stays.
            if (!AppSignInActivity.isOpenBaseLogin) {
                startUpScreen = null;
                Intent aIntent = new Intent(StartUpActivity.this, AppSignInActivity.class);
                AppSignInActivity.isOpenBaseLogin = true;
                startActivity(aIntent);
                finish();
            }
        } else {
            startActivity(new Intent(StartUpActivity.this, MainApplicationActivity.class));
            finish();
        }
    }

    /**
     * May return null after the hand-off to sign-in, or before any instance is created.
     */
    public static StartUpActivity getInstance() {
        return startUpScreen;
    }

    @Override
    public void isVerificationSuccess(boolean isSuccess) {
        if (isSuccess) {
            checkForLoginOrMenu();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls see the newest intent, but onCreate does not run again, so its
        // data and extras are not routed here.
        setIntent(intent);
    }

    public void performApp() {
        // Ticks run at 0, 500 and 1000 ms on a pool thread. Without an id, the third tick (second
        // = 3) stops polling, so the wait is about one second.
        scheduleTaskExecutor = Executors.newScheduledThreadPool(5);

        // Polls for the advertising id and moves on once it is known or after the third attempt
        scheduleTaskExecutor.scheduleAtFixedRate(new Runnable() {
            public void run() {
                second++;
                Logcat.e("time : ", String.valueOf(second) + " " + UtilsFun.getAdvertisingID(StartUpActivity.this));

                if (!UtilsFun.getAdvertisingID(StartUpActivity.this).equals("")) {
                    try {

                        Logcat.e("inner method : ", String.valueOf(second) + " " + UtilsFun.getAdvertisingID(StartUpActivity.this));
                        // shutdown keeps the periodic task from running again, so navigation is
                        // posted just once.
                        scheduleTaskExecutor.shutdown();

                    } catch (Exception e) {
                    }
                    // navigateToHome starts activities or shows an alert, so it is sent to the
                    // main thread.
                    runOnUiThread(StartUpActivity.this::navigateToHome);
                } else {
                    if (second >= 3) {
                        try {

                            scheduleTaskExecutor.shutdown();

                        } catch (Exception e) {
                        }
                        runOnUiThread(StartUpActivity.this::navigateToHome);
                    }
                }

            }
        }, 0, 500, TimeUnit.MILLISECONDS);
    }

    protected void onDestroy() {
        super.onDestroy();
        try {
            // Stops any polling that is still going when the screen closes before an id arrives or
            // the timeout passes.
            if (scheduleTaskExecutor != null) {
                scheduleTaskExecutor.shutdown();
            }
        } catch (Exception e) {
        }
    }

    private void navigateNext() {
        try {
            // The folders and crypto keys are prepared before migration or routing, so the later
            // encryption and sign-in steps find them.
            UtilsFun.createDirectories("/SecretBox/Images");
            UtilsFun.createDirectories("/SecretBox/Videos");
            UtilsFun.createDirectories("/SecretBox/Thumbnails");
            UtilsFun.createDirectories("/SecretBox/Audios");
            UtilsFun.createDirectories("/SecretBox/.temp/Audios");
            UtilsFun.createDirectories("/SecretBox/Documents");

            UtilsFun.getsKey(StartUpActivity.this);
            UtilsFun.getiVKey(StartUpActivity.this);
            UtilsFun.initializeCrypto(StartUpActivity.this);

            if (ApplicationMigrator.isMigrationNeeded()) {
                // With migration, routing continues only when MigrationProcess and then
                // RecoverFile have both finished.
                new MigrationProcess().execute();
            } else {
                checkForLoginOrMenu();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void setNotification(){
        // A malformed notification intent is only logged, so onCreate does not navigate again
        try {
            Bundle extras = getIntent().getExtras();
            // Only action_id "1", compared case-insensitively, opens a link. A non-empty "link"
            // takes priority; an empty "link" falls back to "deeplink".
            if (extras != null && extras.containsKey("action_id") && extras.getString("action_id").equalsIgnoreCase("1")) {
                if (extras.containsKey("link")) {
                    if (!extras.getString("link").isEmpty()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(extras.getString("link")));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // Chrome is tried first. If it is not installed, ActivityNotFoundException
                        // leads to an unrestricted VIEW intent for the same address.
                        intent.setPackage("com.android.chrome");
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            Intent fallbackIntent = new Intent(Intent.ACTION_VIEW);
                            fallbackIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            fallbackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            fallbackIntent.setData(Uri.parse(extras.getString("link")));
                            startActivity(fallbackIntent);
                        }
                    } else {
                        if (!extras.getString("deeplink", "").isEmpty()) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(extras.getString("deeplink")));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.setPackage("com.android.chrome");
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException ex) {
                                Intent fallbackIntent = new Intent(Intent.ACTION_VIEW);
                                fallbackIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                fallbackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                fallbackIntent.setData(Uri.parse(extras.getString("deeplink")));
                                startActivity(fallbackIntent);
                            }
                        }
                    }
                } else if (extras.containsKey("deeplink")) {
                    if (!extras.getString("deeplink").isEmpty()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(extras.getString("deeplink")));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setPackage("com.android.chrome");
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            Intent fallbackIntent = new Intent(Intent.ACTION_VIEW);
                            fallbackIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            fallbackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            fallbackIntent.setData(Uri.parse(extras.getString("deeplink")));
                            startActivity(fallbackIntent);
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppLogs.e(TAG, "setNotification Exception: " + e.toString());
        }
    }

    /**
     * Shows a non-cancelable dialog, moves data on a background thread, then hands off to
     * RecoverFile.
     */
    public class MigrationProcess extends AsyncTask<Void, Integer, Void> {
        ProgressDialog pd;
        Context mContext;

        protected void onPreExecute() {

            pd = new ProgressDialog(StartUpActivity.this);
            pd.setTitle(getString(R.string.processing_msg));
            pd.setCancelable(false);
            pd.show();
            // Set on the UI thread before doInBackground runs, because the background step reads
            // it.
            mContext = StartUpActivity.this;
            super.onPreExecute();
        }

        protected Void doInBackground(Void... unused) {

            // The SecretBox tree, including the folders navigateNext just created, is deleted
            // before ApplicationMigrator.Move runs.
            UtilsFun.deleteDirectory(new File(AppGlobFile.SDCARD_PATH + "/SecretBox"));
            ApplicationMigrator.Move(mContext);

            return null;
        }

        protected void onPostExecute(Void unused) {


            try {
                if (pd != null) {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                }

                // Started from onPostExecute so that it begins only after the move has finished
                // and its dialog has been dismissed.
                new RecoverFile().execute();

            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(unused);
        }
    }

    /**
     * Shows a "recovering" dialog, then removes the old folders on the UI thread and continues to
     * routing.
     */
    private class RecoverFile extends AsyncTask<Void, Integer, Integer> {
        ProgressDialog pd;

        protected void onPreExecute() {
            pd = new ProgressDialog(StartUpActivity.this);
            pd.setTitle(getString(R.string.please_wait));
            pd.setMessage(getString(R.string.recovering));
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... unused) {
            return null;
        }

        protected void onPostExecute(Integer result) {

            try {
                if (pd != null) {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                }
                try {
                    // A failure while removing the old folders is only logged, so routing still
                    // goes ahead.
                    ApplicationMigrator.removeOldDirectories();
                } catch (Exception e) {
                    AppLogs.e("StartUpActivity", "error: " + e.toString());
                }
                checkForLoginOrMenu();
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }
}
