/*
 * Holds app-wide constants and a few mutable static values shared across the program: storage
 * folder names under a common root, integer codes for call direction, upload state, file type and
 * contact handling, server endpoint URLs, and locale codes. The folder constants are relative
 * paths, and SDCARD_PATH supplies the external storage root they can be joined to. The mutable
 * fields (the IS_HIDE_* flags, isWaiting, IMAGE_CURRENT_POSITION and imageTypes) are plain statics
 * with no synchronization. Every thread in the process therefore reads and writes one shared copy.
 */
package com.zalvelin.sboxprotect.objects_files;

import android.os.Environment;

public class AppGlobFile
{
	public static final String STATUS_LOGIN = "0";
	public static final String STATUS_SIGNUP = "1";
	public static final String APISOURCE = "0";
	public static final String PLATFORMID = "1";
	public static final String ENDP_URL = "https://web.host.example";

	public static final String version = "2";
	/**
	 * These flags are false when the class loads; any code may set them, and nothing in this class
	 * resets them.
	 */
	public static boolean IS_HIDE_IMAGE_EDITING = false;
	public static boolean IS_HIDE_VIDEO_EDITING = false;
	public static boolean IS_HIDE_AUDIO_EDITING = false;
	public static boolean IS_HIDE_DOCUMENT_EDITING = false;
	public static boolean isWaiting = false;
	/**
	 * Shared index that starts at 0; its meaning comes from the code that writes it.
	 */
	public static int IMAGE_CURRENT_POSITION = 0;
	/**
	 * Evaluated once when the class first loads, so it keeps the storage root reported at that
	 * moment. The trailing toString is a no-op on a String.
	 */
	public final static String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath().toString();

	public static final String KEY_PATH = "/SecretBox/";
	public static final String SBE_FILE_NAME = "SBE_";

	/**
	 * Each folder path begins with KEY_PATH's leading slash, so it can be appended directly to
	 * SDCARD_PATH; for example, HIDE_IMAGE_PATH is /SecretBox/Images.
	 */
	public static final String HIDE_VIDEO_THUMBNAIL_PATH = KEY_PATH + "Thumbnails";
	public static final String HIDE_IMAGE_PATH = KEY_PATH + "Images";
	public static final String HIDE_VIDEO_PATH = KEY_PATH + "Videos";
	public static final String HIDE_AUDIO_PATH = KEY_PATH + "Audios";
	public static final String HIDE_DOCUMENT_PATH = KEY_PATH + "Documents";
	/**
	 * The temp variants sit under a dot-prefixed .temp folder, for example
	 * /SecretBox/.temp/Images, and file browsers commonly hide dot-prefixed folders.
	 */
	public static final String HIDE_TEMP_VIDEO_THUMBNAIL_PATH = KEY_PATH + ".temp/" + "Thumbnails";
	public static final String HIDE_TEMP_IMAGE_PATH = KEY_PATH + ".temp/" + "Images";
	public static final String HIDE_TEMP_VIDEO_PATH = KEY_PATH + ".temp/" + "Videos";
	public static final String HIDE_TEMP_AUDIO_PATH = KEY_PATH + ".temp/" + "Audios";
	public static final String HIDE_TEMP_DOCUMENT_PATH = KEY_PATH + ".temp/" + "Documents";

	
	/*******Direction of Call**********/
	public static final int INCOMMING = 0;
	public static final int OUTGOING = 1;
	/**
	 * Value 2 is skipped, so code that tests direction must compare against these constants rather
	 * than assume a contiguous range.
	 */
	public static final int HUNG_UP = 3;

	/*******Upload Status**********/
	public static final int NOT_UPLOADED = 0;
	public static final int UPLOADED = 1;

	/*******File Type**********/
	public static final int THUMBNAIL = 0;
	public static final int IMAGE = 1;
	public static final int VIDEO = 2;
	public static final int AUDIO = 3;
	public static final int DOCUMENT = 4;
	public static final int CONTACTS = 5;

	/**************Log Data Type*************/
	public static final int SMS = 1;

	/************Contacts Type*************/
	public static final int ALLOW = 0;
	/**
	 * Only ALLOW (0) and this value (2) are defined for contact handling, with 1 left unused.
	 */
	public static final int AUTO_REPLAY_WITH_MESSAGE = 2;

	/**************Other************/
	public static final String PASSWORD = "password";
	/**
	 * Integer encodings of booleans, where 1 means true and 0 means false. MUTE shares the value
	 * 1.
	 */
	public static final int TRUE = 1;
	public static final int FALSE = 0;
	public static final int MUTE = 1;

	/**
	 * Base for the endpoint constants below; each one is Main_URL followed by an endpoint name.
	 */
	public static final String Main_URL = "https://api.host.example/SecretBox/Apis/";
	/**
	 * Both paths end in '?', so callers append query parameters straight after them.
	 */
	public static final String SHOW_TERMS = "/TermsAndConditions/Default.aspx?";
	public static final String SHOW_PRIVACY_POLICY = "/PrivacyPolicy/Default.aspx?";
	/**
	 * Each query-style endpoint embeds apisource, packageid and platformId and ends with '&', so
	 * callers append further key=value pairs directly. For example, SIGNIN_SIGNUP_API + "x=1" is
	 * already a well-formed query.
	 */
	public static final String SIGNIN_SIGNUP_API = Main_URL + "Login?apisource=" + APISOURCE + "&packageid=com.zalvelin.sboxprotect&platformId=" + PLATFORMID + "&";
	public static final String GET_CONTACTS_API = Main_URL + "GetContacts?apisource=" + APISOURCE + "&packageid=com.zalvelin.sboxprotect&platformId=" + PLATFORMID + "&";
	/**
	 * Unlike its neighbours, this endpoint carries no query string, so none of the shared
	 * parameters are pre-filled.
	 */
	public static final String ACCEPT_CONTACTS_API = Main_URL + "AcceptContacts";
	public static final String RESTORE_PIN_CODE_API = Main_URL + "restorepincode?apisource=" + APISOURCE + "&packageid=com.zalvelin.sboxprotect&platformId=" + PLATFORMID + "&";
	public static final String CHECK_USER_API = Main_URL + "CheckUser?apisource=" + APISOURCE + "&packageid=com.zalvelin.sboxprotect&platformId=" + PLATFORMID + "&";
	public static final String UPDATE_USER_API = Main_URL + "UpdateUser?apisource=" + APISOURCE + "&packageid=com.zalvelin.sboxprotect&platformId=" + PLATFORMID + "&";
	public static final String UPDATE_SIGNIN_API = Main_URL + "UpdateSignin?apisource=" + APISOURCE + "&packageid=com.zalvelin.sboxprotect&platformId=" + PLATFORMID + "&";
	public static final String GET_S3_SIZE_API = Main_URL + "gets3size?apisource=" + APISOURCE + "&packageid=com.zalvelin.sboxprotect&platformId=" + PLATFORMID + "&";
	public static final String GET_FAQ = Main_URL + "FAQ?apisource=" + APISOURCE + "&packageid=com.zalvelin.sboxprotect&platformId=" + PLATFORMID + "&";
	public static final String PHONE_VERIFICATION = Main_URL + "InAppPhoneNumberVerification?apisource=" + APISOURCE + "&packageid=com.zalvelin.sboxprotect&platformId=" + PLATFORMID + "&";
	
	/**
	 * ************Storage size limit in bytes*************
	 */
	public static final long TEN_TERABYTE_IN_BYTES = 1000000000000L;
	/**
	 * Null until some code assigns it, so readers must handle null.
	 */
	public static String[] imageTypes;
	
	/**
	 * Two-letter ISO 639-1 language codes, usable with java.util.Locale.
	 */
	public static final String LOCALE_ARABIC = "ar";
	public static final String LOCALE_BULGARIAN = "bg";
	public static final String LOCALE_DANISH = "da";
	public static final String LOCALE_DUTCH = "nl";
	public static final String LOCALE_GREEK = "el";
	public static final String LOCALE_ENGLISH = "en";
	public static final String LOCALE_FINNISH = "fi";
	public static final String LOCALE_FRENCH = "fr";
	public static final String LOCALE_NOWEGIAN = "no";
	public static final String LOCALE_PERSIAN = "fa";
	public static final String LOCALE_POLISH = "pl";
	public static final String LOCALE_PORTUGUESE = "pt";
	public static final String LOCALE_RUSSIAN = "ru";
	public static final String LOCALE_SPANISH = "es";
	public static final String LOCALE_SWEDISH = "sv";
	public static final String LOCALE_TURKISH = "tr";
	public static final String LOCALE_ITALIAN = "it";
	public static final String LOCALE_IRISH = "ga";


}
