/*
 * Static helpers grouped by topic. Most account, billing and deep-link values live in the shared
 * preferences file, where a string never set reads as "", a boolean as false and the user id as 0.
 * flowName and organic are kept only in static fields, so they return to their start values when
 * the process restarts. Hidden files are encrypted with AES in CBC mode, using a key and IV made
 * once and stored in those same preferences. cryptoEncryption and cryptoDecryption therefore rely
 * on those two values staying unchanged.
 */
package com.zalvelin.sboxprotect.utils_files;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;

import com.zalvelin.sboxprotect.objects_files.AppGlobFile;
import com.zalvelin.sboxprotect.objects_files.PrefreneApplication;
import com.zalvelin.sboxprotect.view_files.activities.UnLockAppFlowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Shared helpers: the stored account and billing values (in PrefreneApplication's preferences
 * file), dialogs, folders and the encryption of hidden files.
 */
public class UtilsFun {
    private static final String TAG = "UtilsFun";
    /**
     * Public flags for other classes to set and read; no method here writes them.
     */
    public static boolean isPremiumUser = false;
    public static boolean isActiveUser = false;
    public static String DMS_content = "";
    /**
     * Set from a deep link by processAdjustParams and read through getFlowName; it is not stored,
     * so it is empty again after a restart.
     */
    private static String flowName = "";
    /**
     * True until processAdjustParams handles a deep link; like flowName, it is kept only in
     * memory.
     */
    private static boolean organic = true;

    private static SharedPreferences prefs(Context context) {
        return PrefreneApplication.getPrefs(context);
    }

    private static String getString(Context context, String key) {
        return PrefreneApplication.getStringPref(key, context);
    }

    private static void putString(Context context, String key, String value) {
        PrefreneApplication.setStringPref(key, context, value);
    }

    /**
     * A missing boolean key reads as false, the default every boolean getter here relies on.
     */
    private static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        PrefreneApplication.setBooleanPref(key, context, value);
    }

    /*******Account**********/
    public static String getPhoneNumber(Context context) { return getString(context, "phone_number"); }

    public static void savePhoneNumber(Context context, String value) { putString(context, "phone_number", value); }

    public static String getPassword(Context context) { return getString(context, AppGlobFile.PASSWORD); }

    public static void savePassword(Context context, String value) { putString(context, AppGlobFile.PASSWORD, value); }

    public static String getSubscribePhoneNumber(Context context) { return getString(context, "subscribe_phone_number"); }

    public static void setSubscribePhoneNumber(Context context, String value) { putString(context, "subscribe_phone_number", value); }

    /**
     * 0 when no user id was saved.
     */
    public static int getUserId(Context context) { return prefs(context).getInt("user_id", 0); }

    public static void saveUserId(Context context, int value) { prefs(context).edit().putInt("user_id", value).apply(); }

    public static boolean isPasskeySet(Context context) { return getBoolean(context, "pass_key"); }

    public static void setPassKey(Context context, boolean value) { putBoolean(context, "pass_key", value); }

    /*******Billing**********/
    public static boolean getPremiumSDK(Context context) { return getBoolean(context, "premium_sdk"); }

    public static void savePremiumSDK(Context context, boolean value) { putBoolean(context, "premium_sdk", value); }

    /**
     * Premium status reads the same "premium_sdk" key that savePremiumSDK writes.
     */
    public static boolean isUserPremium(Context context) { return getPremiumSDK(context); }

    /**
     * Reads a key that no method of this class writes.
     */
    public static boolean isMobSDKPremium(Context context) { return getBoolean(context, "mob_sdk_premium"); }

    public static String getAdvertisingID(Context context) { return getString(context, "advertising_id"); }

    public static void setAdvertisingID(Context context, String value) { putString(context, "advertising_id", value); }

    public static String getAdjustId(Context context) { return getString(context, "adjust_id"); }

    public static void setAdjustId(Context context, String value) { putString(context, "adjust_id", value); }

    public static boolean isShowUnsub(Context context) { return getBoolean(context, "show_unsub"); }

    public static void setIsShowUnsub(Context context, boolean value) { putBoolean(context, "show_unsub", value); }

    public static boolean isShowMyAccount(Context context) { return getBoolean(context, "show_my_account"); }

    public static void setIsShowMyAccount(Context context, boolean value) { putBoolean(context, "show_my_account", value); }

    public static String getBillingChannelId(Context context) { return getString(context, "billing_channel_id"); }

    public static void setBillingChannelId(Context context, String value) { putString(context, "billing_channel_id", value); }

    public static String getCountry(Context context) { return getString(context, "country"); }

    public static void setCountry(Context context, String value) { putString(context, "country", value); }

    public static String getServiceId(Context context) { return getString(context, "service_id"); }

    public static void setServiceId(Context context, String value) { putString(context, "service_id", value); }

    public static boolean getShowPP(Context context) { return getBoolean(context, "show_pp"); }

    public static void setShowPP(Context context, boolean value) { putBoolean(context, "show_pp", value); }

    public static boolean getShowTC(Context context) { return getBoolean(context, "show_tc"); }

    public static void setShowTC(Context context, boolean value) { putBoolean(context, "show_tc", value); }

    public static void setShowFAQ(Context context, boolean value) { putBoolean(context, "show_faq", value); }

    public static String getLookUpStatus(Context context) { return getString(context, "lookup_status"); }

    /**
     * Callers append "&key=value" pairs, so the default ends with an empty query.
     */
    public static String getLookupURL(Context context) {
        // Once processAdjustParams stores a non-empty lookupUrl, that value replaces this default.
        return prefs(context).getString("lookup_url", AppGlobFile.ENDP_URL + "/?");
    }

    /*******Deep link**********/
    public static boolean isDeeplinkUser(Context context) { return getBoolean(context, "deeplink_user"); }

    public static boolean isUnlockUser(Context context) { return getBoolean(context, "unlock_user"); }

    public static boolean isUnlockSecondTime(Context context) { return getBoolean(context, "unlock_second_time"); }

    public static void setUnlockSecondTime(Context context, boolean value) { putBoolean(context, "unlock_second_time", value); }

    public static String getFlowName() { return flowName; }

    public static boolean isOrganic() { return organic; }

    /**
     * Keeps the values a deep link carries (protectsb://secretbox?flowName=..&unlock=true&
     * lookupUrl=..&lookupStatus=..) and marks the user as one who came through a link.
     */
    public static void processAdjustParams(Context context, Uri data) {
        // Cleared for the rest of the process as soon as any deep link arrives, even one without
        // parameters.
        organic = false;
        putBoolean(context, "deeplink_user", true);
        String value = data.getQueryParameter("flowName");
        // A link without flowName keeps the earlier value instead of clearing it.
        if (value != null) {
            flowName = value;
        }
        // Unlike the other parameters, this one is always written: a missing value or anything but
        // "true" stores false, while "TRUE" in any case counts as true.
        putBoolean(context, "unlock_user", "true".equalsIgnoreCase(data.getQueryParameter("unlock")));
        value = data.getQueryParameter("lookupUrl");
        // An empty lookupUrl is ignored, so the URL in use stays the same.
        if (value != null && value.length() > 0) {
            putString(context, "lookup_url", value);
        }
        value = data.getQueryParameter("lookupStatus");
        // lookupStatus is stored even when empty, unlike lookupUrl.
        if (value != null) {
            putString(context, "lookup_status", value);
        }
    }

    /*******Device**********/
    public static String getModel() { return Build.MODEL; }

    public static String getDeviceIdFromDevice(Context context) {
        // Returns the system's ANDROID_ID string from Settings.Secure.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as offline instead of throwing.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // With no active network, info is null and the answer is false; a network that exists but
        // is not connected also gives false.
        return info != null && info.isConnected();
    }

    public static void openForUpgrade(Activity activity) {
        activity.startActivity(new Intent(activity, UnLockAppFlowActivity.class));
    }

    /*******Dialogs**********/
    public static void alert(Context context, String title, String msg) {
        // The OK button has no listener and just closes the dialog.
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * OK finishes the activity.
     */
    public static void alertForFinish(final Activity activity, String title, String msg) {
        // setCancelable(false) blocks the back key and outside taps, so OK is the only way out and
        // closing the dialog always finishes the activity.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(msg).setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.finish();
                    }
                }).show();
    }

    public static String[] arrayListToStringArray(List<String> list) {
        if (list == null) {
            // A null list stays null instead of becoming an empty array.
            return null;
        }
        // Passing new String[0] lets toArray allocate an array of the list's exact size.
        return list.toArray(new String[0]);
    }

    /*******Folders**********/
    public static boolean createDirectories(String relativePath) {
        // relativePath is appended to SDCARD_PATH as given, with no separator added.
        File dir = new File(AppGlobFile.SDCARD_PATH + relativePath);
        // True when the folder already exists or mkdirs made it along with any missing parents;
        // false when a file sits at that path or creation failed.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean deleteDirectory(File dir) {
        // Children are deleted first, because File.delete removes only an empty folder; for a
        // plain file listFiles is null, so it is deleted directly.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectory(child);
            }
        }
        // The result covers only dir itself, so a child that could not be deleted makes this false
        // because the folder is still not empty.
        return dir.delete();
    }

    public static void deleteTempDirectory(String relativePath) {
        deleteDirectory(new File(AppGlobFile.SDCARD_PATH + relativePath));
    }

    /*******Encryption**********/
    /**
     * The AES key, made once and kept (Base64) in the preferences.
     */
    public static String getsKey(Context context) {
        return getOrMakeSecret(context, "s_key");
    }

    public static String getiVKey(Context context) {
        // The CBC initialisation vector, made and kept the same way as the key, under "iv_key".
        return getOrMakeSecret(context, "iv_key");
    }

    public static void initializeCrypto(Context context) {
        // Creates both values ahead of the first encryption; the returned strings are not needed
        // here.
        getsKey(context);
        getiVKey(context);
    }

    /**
     * synchronized so two threads cannot each make a different value for the same key and
     * overwrite each other.
     */
    private static synchronized String getOrMakeSecret(Context context, String key) {
        String value = getString(context, key);
        if (value.length() == 0) {
            // 16 random bytes give a 128-bit AES key and the 16-byte IV that CBC needs.
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            value = Base64.encodeToString(bytes, Base64.NO_WRAP);
            // commit writes before it returns, so a value about to encrypt a file is already saved
            // if the process then dies.
            prefs(context).edit().putString(key, value).commit();
        }
        return value;
    }

    private static Cipher getCipher(int mode, Context context) throws Exception {
        // PKCS5Padding fills out the 16-byte block, so an encrypted file is 1 to 16 bytes longer:
        // 100 bytes become 112, and 32 become 48.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Both directions use the same stored key and IV, so a file decrypts correctly only while
        // those preference values stay as they were when it was encrypted.
        cipher.init(mode, new SecretKeySpec(Base64.decode(getsKey(context), Base64.NO_WRAP), "AES"),
                new IvParameterSpec(Base64.decode(getiVKey(context), Base64.NO_WRAP)));
        return cipher;
    }

    private static void copy(InputStream in, OutputStream out) throws Exception {
        try {
            byte[] buffer = new byte[8192];
            int read;
            // read returns how many bytes it filled, which can be fewer than 8192, so only that
            // many are written.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            // Both streams close even on failure; closing the CipherOutputStream is what writes
            // the final padded block, so a file is complete only after this line.
            out.close();
        }
    }

    /**
     * Writes src encrypted to dst and removes src, so only the hidden copy stays.
     */
    public static void cryptoEncryption(String src, String dst, Context context) throws Exception {
        // The cipher stream wraps the file output, so bytes are encrypted on their way into dst.
        copy(new FileInputStream(src), new CipherOutputStream(new FileOutputStream(dst), getCipher(Cipher.ENCRYPT_MODE, context)));
        // src is deleted only after copy returned; if encryption throws, this line is skipped and
        // src stays.
        if (!new File(src).delete()) {
            AppLogs.e(TAG, "could not remove " + src);
        }
    }

    /**
     * Writes the plain copy of the hidden file src to dst; src stays.
     */
    public static void cryptoDecryption(String src, String dst, Context context) throws Exception {
        // Bytes are decrypted as they are read from src; if copy throws, a partly written dst is
        // left behind.
        copy(new CipherInputStream(new FileInputStream(src), getCipher(Cipher.DECRYPT_MODE, context)), new FileOutputStream(dst));
    }

    /**
     * Encrypts each file of dir not yet named "SBE_..." into "SBE_" + its name.
     */
    public static void encryptFileFromGivenDirectory(String dir, int type, Context context) {
        File[] files = new File(dir).listFiles();
        // listFiles gives null when dir is missing or cannot be read, and then nothing happens.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // The prefix check keeps encrypted files from being encrypted again, and subfolders
            // are skipped.
            if (file.isFile() && !file.getName().startsWith(AppGlobFile.SBE_FILE_NAME)) {
                try {
                    // The encrypted copy goes into the same folder, so "a.jpg" becomes "SBE_a.jpg"
                    // and cryptoEncryption removes the plain file.
                    cryptoEncryption(file.getAbsolutePath(), dir + "/" + AppGlobFile.SBE_FILE_NAME + file.getName(), context);
                } catch (Exception e) {
                    // A failing file is logged with the type number, and the loop goes on with the
                    // rest.
                    AppLogs.e(TAG, "encrypt " + type + " error: " + e.toString());
                }
            }
        }
    }

    /*******Media**********/
    public static void removeAudioFromMediaScanner(Context context, String path) {
        // Removes the media store rows whose DATA column equals path, so getGalleryAudios no
        // longer lists that file.
        context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.Media.DATA + "=?", new String[]{path});
    }

    public static void GalleryRefresh(Context context) {
        // Asks the media scanner to scan the folder at SDCARD_PATH.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(new File(AppGlobFile.SDCARD_PATH))));
    }

    public static String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 is ignored and the pixels are kept exactly.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // Base64.DEFAULT inserts line breaks, unlike the NO_WRAP used for the keys.
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /**
     * A stored time in milliseconds becomes a readable date; any other text is returned as given.
     */
    public static String getFormatedDate(String dateTime) {
        try {
            // dateTime must be epoch milliseconds as text, shown as a 12-hour time with AM or PM;
            // text such as "abc", or null, fails to parse and is returned unchanged.
            return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(new Date(Long.parseLong(dateTime)));
        } catch (Exception e) {
            return dateTime;
        }
    }
}
