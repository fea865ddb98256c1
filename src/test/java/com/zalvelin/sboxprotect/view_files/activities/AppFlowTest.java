package com.zalvelin.sboxprotect.view_files.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.zalvelin.protectaws.AmazonSyncService;
import com.zalvelin.sboxprotect.R;
import com.zalvelin.sboxprotect.objects_files.AppGlobFile;
import com.zalvelin.sboxprotect.objects_files.PrefreneApplication;
import com.zalvelin.sboxprotect.utils_files.ApplicationMigrator;
import com.zalvelin.sboxprotect.utils_files.UtilsFun;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Start-up, billing, sign-in and dashboard, each run from its screen. */
@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {
    /**
     * The Robolectric application. Preferences written through it are the same ones the activities
     * under test read.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        // These statics are read or set by the tests, so they are cleared before each one to stop
        // a value set in one test from reaching the next.
        AppSignInActivity.logintry = 0;
        AppSignInActivity.isOpenBaseLogin = false;
        AmazonSyncService.setRunningSync(0);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // and its resume code has run before the test looks.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static List<Intent> started(Activity activity) {
        List<Intent> intents = new ArrayList<>();
        // getNextStartedActivity removes each intent it returns, so this loop empties the queue. A
        // later call then sees only intents started after this one.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            intents.add(i);
        }
        return intents;
    }

    private static String target(Intent intent) {
        // An explicit intent gives its short class name, such as
        // ".view_files.activities.MainApplicationActivity". An intent without a component gives
        // its action, such as ACTION_VIEW.
        return intent.getComponent() == null ? intent.getAction() : intent.getComponent().getShortClassName();
    }

    private static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 50 ms, about five seconds. Each round runs the main looper so that
        // posted work and background results are delivered. On timeout it returns quietly, and the
        // assertion that follows fails instead.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    private static WebViewClient billingClient(Activity activity) {
        // The client the screen set on its web view. Tests call its methods directly to act as the
        // page navigating.
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getWebViewClient();
    }

    /** Launch, three polls, billing page, unpaid answer, dashboard with its eight buttons. */
    @Test
    public void launchGoesThroughBillingToDashboard() throws Exception {
        StartUpActivity startUp = start(StartUpActivity.class, new Intent(Intent.ACTION_MAIN));
        // The start-up screen shows the version before it moves on.
        assertEquals("V 1.0", ((TextView) startUp.findViewById(R.id.textview_app_version)).getText().toString());
        // Start-up finishes itself once it has started the next screen, so finishing marks the
        // point where that intent is ready.
        waitUntil(startUp::isFinishing);
        Intent billing = shadowOf(startUp).getNextStartedActivity();
        assertEquals(UnLockAppFlowActivity.class.getName(), billing.getComponent().getClassName());

        UnLockAppFlowActivity flow = start(UnLockAppFlowActivity.class, billing);
        WebView webView = flow.findViewById(R.id.webview);
        String url = shadowOf(webView).getLastLoadedUrl();
        // The billing URL starts from ENDP_URL and carries the app's scheme and platform as query
        // parameters.
        assertTrue(url.startsWith(AppGlobFile.ENDP_URL) && url.contains("&fScheme=protectsb") && url.endsWith("&pType=android"));
        assertTrue(billingClient(flow).shouldOverrideUrlLoading(webView, "protectsb://secretbox?result=FAILED"));
        assertFalse(UtilsFun.isUserPremium(flow));

        Intent dashboard = shadowOf(flow).getNextStartedActivity();
        MainApplicationActivity main = start(MainApplicationActivity.class, dashboard);
        List<String> labels = new ArrayList<>();
        collectClickable(main.getWindow().getDecorView(), labels);
        // Seven buttons plus the premium image, counted by collectClickable.
        assertEquals(8, labels.size());
    }

    private static void collectClickable(View view, List<String> labels) {
        // Buttons are recorded by their text, and the premium image view by the fixed label
        // "premium".
        if (view instanceof Button || view.getId() == R.id.imageview_premier) {
            labels.add(view instanceof Button ? ((Button) view).getText().toString() : "premium");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectClickable(((ViewGroup) view).getChildAt(i), labels);
            }
        }
    }

    @Test
    public void offlineStartShowsAlertWhoseOkClosesTheApp() {
        // With no active network the device looks offline to the start-up screen.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        UtilsFun.setAdvertisingID(context, "ad-id");
        StartUpActivity startUp = start(StartUpActivity.class, new Intent(Intent.ACTION_MAIN));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.no_internet_cnx_found), shadowOf(alert).getMessage().toString());
        // While offline no screen is started; only the alert is shown.
        assertTrue(started(startUp).isEmpty());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the OK click posted, so the finish has taken effect before the check.
        ShadowLooper.idleMainLooper();
        assertTrue(startUp.isFinishing());
    }

    /** A deep-link unlock user goes straight on once (folders, keys), through billing after that. */
    @Test
    public void deepLinkUnlockUserAndNotificationLink() {
        UtilsFun.setAdvertisingID(context, "ad-id");
        // The lookup URL is encoded so its own "?c=1" stays the value of a single lookupUrl
        // parameter.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("protectsb://secretbox?unlock=true&flowName=promo"
                + "&lookupUrl=" + Uri.encode("https://billing.test/?c=1") + "&lookupStatus=0"));
        // action_id is given as text together with a link, and the start-up screen then also opens
        // that link.
        link.putExtra("action_id", "1").putExtra("link", "https://news.test/a");
        List<String> first = new ArrayList<>();
        for (Intent i : started(start(StartUpActivity.class, link))) {
            // Intents that carry a URI are recorded by that URI, so the opened link can be found
            // by its address. Others are recorded by target().
            first.add(i.getData() != null ? i.getData().toString() : target(i));
        }
        assertTrue(first.toString(), first.contains(".view_files.activities.MainApplicationActivity"));
        assertTrue(first.contains("https://news.test/a"));
        assertEquals("promo", UtilsFun.getFlowName());
        assertFalse(UtilsFun.isOrganic());
        // The first pass through start-up creates the folders under SDCARD_PATH.
        assertTrue(new File(AppGlobFile.SDCARD_PATH + "/SecretBox/Documents").isDirectory());
        String key = UtilsFun.getsKey(context);
        // The key is created on that first pass and is 24 characters long.
        assertEquals(24, key.length());

        // A plain launch, without the link, now goes to billing first.
        Intent again = started(start(StartUpActivity.class, new Intent(Intent.ACTION_MAIN))).get(0);
        assertEquals(".view_files.activities.UnLockAppFlowActivity", target(again));
        UnLockAppFlowActivity flow = start(UnLockAppFlowActivity.class, again);
        // The billing page now starts from the lookupUrl stored from the link, with the scheme
        // appended after it.
        assertTrue(shadowOf((WebView) flow.findViewById(R.id.webview)).getLastLoadedUrl().startsWith("https://billing.test/?c=1&fScheme="));
        // Later launches reuse the stored key and do not make a new one.
        assertEquals(key, UtilsFun.getsKey(context));

        // a notification whose action id is no text still leads on once
        assertEquals(1, started(start(StartUpActivity.class, new Intent(Intent.ACTION_MAIN).putExtra("action_id", 1))).size());
    }

    /** The callback's values are kept; premium state follows result and lookupStatus. */
    @Test
    public void billingCallbackStoresValuesAndRoutes() {
        UtilsFun.setSubscribePhoneNumber(context, "+201001");
        UtilsFun.savePassword(context, "p&w 1");
        UnLockAppFlowActivity flow = start(UnLockAppFlowActivity.class, new Intent());
        WebView webView = flow.findViewById(R.id.webview);
        // the page is given the number and password whole, to hand them back
        Uri back = Uri.parse(Uri.parse(shadowOf(webView).getLastLoadedUrl()).getQueryParameter("fScheme"));
        // The fScheme value is itself a URI. Parsing it back yields "+201001" and "p&w 1"
        // unchanged, so '+', '&' and the space were encoded in the loaded URL.
        assertEquals("+201001", back.getQueryParameter("MSISDN"));
        assertEquals("p&w 1", back.getQueryParameter("password"));
        // A callback that fills every field the client stores.
        billingClient(flow).shouldOverrideUrlLoading(webView, "protectsb://secretbox?MSISDN=201001&password=pw1"
                + "&showU=true&showMyAccountDetails=true&bChannelId=7&result=SUCCESS&lookupStatus=1&country=EG"
                + "&serviceId=9&ShowPP=true&ShowTC=true");
        assertEquals("201001", UtilsFun.getPhoneNumber(flow));
        assertEquals("pw1", UtilsFun.getPassword(flow));
        assertEquals("7", UtilsFun.getBillingChannelId(flow));
        assertEquals("EG", UtilsFun.getCountry(flow));
        assertEquals("9", UtilsFun.getServiceId(flow));
        assertTrue(UtilsFun.isShowUnsub(flow) && UtilsFun.isShowMyAccount(flow) && UtilsFun.getShowPP(flow) && UtilsFun.getShowTC(flow));
        // SUCCESS with lookupStatus=1 marks the user premium but not active, and the flow goes on
        // to the dashboard.
        assertTrue(UtilsFun.isUserPremium(flow) && UtilsFun.isPremiumUser && !UtilsFun.isActiveUser);
        assertEquals(".view_files.activities.MainApplicationActivity", target(started(flow).get(0)));

        // the same number again as subscriber of a stored account: pass key set, premium -> sign-in
        UtilsFun.setSubscribePhoneNumber(context, "");
        flow = start(UnLockAppFlowActivity.class, new Intent());
        // The number arrives in lowercase msisdn. With lookupStatus=0 this makes the user active
        // with a pass key set, and the flow goes to sign-in.
        billingClient(flow).shouldOverrideUrlLoading(webView, "protectsb://secretbox?msisdn=201001&result=SUCCESS&lookupStatus=0");
        assertTrue(UtilsFun.isPasskeySet(flow) && UtilsFun.isActiveUser);
        assertEquals(".view_files.activities.AppSignInActivity", target(started(flow).get(0)));

        flow = start(UnLockAppFlowActivity.class, new Intent());
        billingClient(flow).shouldOverrideUrlLoading(webView, "protectsb://secretbox?result=SUCCESS&lookupStatus=3");
        // With lookupStatus=3, SUCCESS does not make the user premium.
        assertFalse(UtilsFun.isUserPremium(flow) || UtilsFun.isPremiumUser);

        flow = start(UnLockAppFlowActivity.class, new Intent());
        // an outside link opens in the browser only
        assertTrue(billingClient(flow).shouldOverrideUrlLoading(webView, "https://pay.test/help"));
        Intent outside = started(flow).get(0);
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://pay.test/help", outside.getData().toString());

        // A main-frame host-lookup error makes the screen show its splash layout with the version
        // text.
        billingClient(flow).onReceivedError(webView, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://pay.test/"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        }, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "no host"; }
        });
        assertEquals(View.VISIBLE, flow.mLayoutSplash.getVisibility());
        assertEquals("V 1.0", flow.mTextVersion.getText().toString());
        // The back key finishes the billing screen.
        flow.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(flow.isFinishing());
    }

    /** A screen that finds no language stored keeps the device's language code, which later launches apply. */
    @Test
    public void firstLaunchStoresTheLanguageCode() {
        // Each of these screens is checked alone with the language cleared before it.
        Class<?>[] screens = {MainApplicationActivity.class, TabContactsGroupActivity.class,
                SelectPhoneContactsActivity.class, ScannedSoundActivity.class, SlideShowOfImagesActivity.class};
        for (Class<?> screen : screens) {
            PrefreneApplication.setStringPref("language", context, "");
            // Only create() is run, so the language is decided in onCreate.
            Robolectric.buildActivity(screen.asSubclass(Activity.class), new Intent()).create();
            // The test device's language is English, so its code "en" is what gets stored.
            assertEquals(screen.getSimpleName(), "en", PrefreneApplication.getStringPref("language", context));
        }
    }

    @Test
    public void migrationMovesOldFilesIntoSecretBox() throws Exception {
        // A file is placed in the old root's Images folder so that migration has something to
        // move.
        File old = new File(AppGlobFile.SDCARD_PATH + ApplicationMigrator.OLD_ROOT + "/Images");
        assertTrue(old.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(old, "cat.jpg"))) {
            out.write("old picture".getBytes());
        }
        UnLockAppFlowActivity flow = start(UnLockAppFlowActivity.class, new Intent());
        // The client is given a null view here; a SUCCESS result goes on to the migration.
        billingClient(flow).shouldOverrideUrlLoading(null, "protectsb://secretbox?result=SUCCESS");
        // The migration does not finish within this call, so the test waits until the flow
        // finishes itself.
        waitUntil(flow::isFinishing);
        assertFalse(ApplicationMigrator.isMigrationNeeded());
        // The moved file is renamed with an SBE_ prefix, and no copy remains under its old name.
        assertTrue(new File(AppGlobFile.SDCARD_PATH + "/SecretBox/Images/SBE_cat.jpg").isFile());
        assertFalse(new File(AppGlobFile.SDCARD_PATH + "/SecretBox/Images/cat.jpg").exists());
        assertEquals(".view_files.activities.MainApplicationActivity", target(started(flow).get(0)));
    }

    /** The stored password opens the dashboard; wrong ones count into its one alert; empty is refused. */
    @Test
    public void storedPasswordOpensDashboard() {
        UtilsFun.savePassword(context, "1234");
        AppSignInActivity signIn = start(AppSignInActivity.class, new Intent());
        EditText password = signIn.findViewById(R.id.edittext_password);
        View login = signIn.findViewById(R.id.button_login);
        // An empty password only sets an error on the field. It is not counted, since the counter
        // is 1 after the one wrong try below.
        login.performClick();
        assertNotNull(password.getError());
        password.setText("0000");
        login.performClick();
        assertEquals(1, AppSignInActivity.logintry);
        // A wrong password starts no screen.
        assertTrue(started(signIn).isEmpty());
        password.setText("1234");
        login.performClick();
        Intent dashboard = started(signIn).get(0);
        assertEquals(".view_files.activities.MainApplicationActivity", target(dashboard));

        start(MainApplicationActivity.class, dashboard);
        assertEquals(context.getString(R.string.alert_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Opening the dashboard shows the alert and sets the counter back to 0.
        assertEquals(0, AppSignInActivity.logintry);
    }

    @Test
    public void dashboardButtonsAndPremiumState() {
        MainApplicationActivity main = start(MainApplicationActivity.class, new Intent());
        // This order must match the depth-first order in which collectButtons finds the buttons.
        String[] screens = {"PicturesTabActivity", "GetHiddenDocumentActivity", "TabContactsGroupActivity",
                "ApplicationSettingsActivity", "HiddenBrowsingActivity", "CloudStoreActivity", "TranslationActivity"};
        List<View> views = new ArrayList<>();
        collectButtons(main.getWindow().getDecorView(), views);
        for (int i = 0; i < screens.length; i++) {
            views.get(i).performClick();
            // started() empties the queue on each round, so get(0) is always the intent from this
            // click.
            assertEquals(".view_files.activities." + screens[i], target(started(main).get(0)));
        }
        View premium = main.findViewById(R.id.imageview_premier);
        // The premium image is shown while the user is not premium, and tapping it goes to
        // billing.
        assertEquals(View.VISIBLE, premium.getVisibility());
        premium.performClick();
        assertEquals(".view_files.activities.UnLockAppFlowActivity", target(started(main).get(0)));

        // With premium saved, the next dashboard hides both the premium image and the ad layout.
        UtilsFun.savePremiumSDK(context, true);
        // a stored link that nothing opens leaves the dashboard working
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        UtilsFun.DMS_content = "nolink:x";
        main = start(MainApplicationActivity.class, new Intent());
        assertEquals(View.GONE, main.findViewById(R.id.imageview_premier).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layout_ad).getVisibility());
    }

    private static void collectButtons(View view, List<View> views) {
        if (view instanceof Button) {
            views.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectButtons(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    /** An answer with error 0 keeps the account and offers the password change; none changes nothing. */
    @Test
    public void signInAnswerIsKept() throws Exception {
        MainApplicationActivity main = start(MainApplicationActivity.class, new Intent());
        UtilsFun.savePhoneNumber(context, "201001");
        // signInTask is an inner class, so it is created from the activity. Its callbacks are
        // called directly, without running the task.
        MainApplicationActivity.signInTask task = main.new signInTask();
        task.onPreExecute();
        // A null answer stores nothing: the user id stays 0 and no pass key is set.
        task.onPostExecute(null);
        assertEquals(0, UtilsFun.getUserId(context));
        assertFalse(UtilsFun.isPasskeySet(context));

        task = main.new signInTask();
        task.onPreExecute();
        // An answer with error 0 stores the user id, marks the pass key set and keeps the folder
        // size under "uploaded_files_size".
        task.onPostExecute(new JSONObject("{\"error\":0,\"userId\":42,\"foldersize\":\"12 MB\"}"));
        assertEquals(42, UtilsFun.getUserId(context));
        assertTrue(UtilsFun.isPasskeySet(context));
        assertEquals("12 MB", PrefreneApplication.getStringPref("uploaded_files_size", context));
        // The OK button of the dialog shown after that answer leads to the password change screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(".view_files.activities.UpdateAppPasswordActivity", target(started(main).get(0)));
    }

    @Test
    public void passwordChangeFromSettings() {
        ApplicationSettingsActivity settings = start(ApplicationSettingsActivity.class, new Intent());
        settings.findViewById(R.id.button_change_password).performClick();
        UpdateAppPasswordActivity update = start(UpdateAppPasswordActivity.class, started(settings).get(0));
        EditText first = update.findViewById(R.id.edittext_password);
        EditText second = update.findViewById(R.id.edittext_confirm_password);
        View save = update.findViewById(R.id.button_save);
        // Saving with both fields empty sets an error on the first field.
        save.performClick();
        assertNotNull(first.getError());
        first.setText("9876");
        second.setText("9875");
        // Two different values set an error on the confirm field and leave the stored password
        // empty.
        save.performClick();
        assertNotNull(second.getError());
        assertEquals("", UtilsFun.getPassword(context));
        second.setText("9876");
        // Matching values are saved, and the screen finishes.
        save.performClick();
        assertEquals("9876", UtilsFun.getPassword(context));
        assertTrue(update.isFinishing());
    }

    @Test
    public void cloudStoreAndHiddenBrowsing() {
        PrefreneApplication.setStringPref("uploaded_files_size", context, "12 MB");
        // Sync type 2 is a running sync, so the screen shows sync_running.
        AmazonSyncService.setRunningSync(2);
        CloudStoreActivity cloud = start(CloudStoreActivity.class, new Intent());
        assertEquals(context.getString(R.string.uploaded_size, "12 MB"), ((TextView) cloud.findViewById(R.id.textview_uploaded_size)).getText().toString());
        assertEquals(context.getString(R.string.sync_running), ((TextView) cloud.findViewById(R.id.textview_sync_status)).getText().toString());

        HiddenBrowsingActivity browsing = start(HiddenBrowsingActivity.class, new Intent());
        EditText address = browsing.findViewById(R.id.edittext_url);
        WebView webView = browsing.findViewById(R.id.webview);
        browsing.findViewById(R.id.button_go).performClick();
        assertNotNull(address.getError());
        // An empty address sets an error and loads nothing.
        assertNull(shadowOf(webView).getLastLoadedUrl());
        address.setText("example.org/page");
        browsing.findViewById(R.id.button_go).performClick();
        assertEquals("https://example.org/page", shadowOf(webView).getLastLoadedUrl());
    }
}
