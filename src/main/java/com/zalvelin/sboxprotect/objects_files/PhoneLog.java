/*
 * Models one logged event tied to a local contact: type, message, timestamp, status and upload
 * state. An instance is built either field by field or from a JSON object, and the JSON route
 * marks it as uploaded. getContactName looks up the contact's name in the local Contacts table
 * through DatabaseFun.db. deleteSMS scans the system SMS store, deletes the messages whose address
 * matches a given number, and records each one locally through DatabaseFun.
 */
package com.zalvelin.sboxprotect.objects_files;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

import com.zalvelin.sboxprotect.db_files.DatabaseFun;
import com.zalvelin.sboxprotect.utils_files.AppLogs;
import com.zalvelin.sboxprotect.utils_files.UtilsFun;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneLog {
	private int mLogId;
	private int mContactId;
	private int mLogType;
	private String mMessage;
	private String mDateTime;
	private int mLogStatus;
	
	private static final String TAG = "PhoneLog";

	/**
	 * Defaults to NOT_UPLOADED. The JSON constructor sets UPLOADED.
	 */
	private int isUploaded = AppGlobFile.NOT_UPLOADED ;
	
	public PhoneLog() {
	}

	public PhoneLog(int logId, int contactId, int logType, String msg, String dateTime, int logStatus,int isUploaded){
		this.mLogId = logId ;
		this.mContactId = contactId;
		this.mLogType = logType ;
		this.mMessage = msg ;
		this.mDateTime = dateTime ;
		this.mLogStatus = logStatus ;
		this.isUploaded = isUploaded ;
	}
	
	/**
	 * A missing or mistyped key throws JSONException, which is caught. Fields read before the
	 * failing key keep their values, later ones stay at their defaults, and isUploaded stays
	 * NOT_UPLOADED because its assignment comes last.
	 */
	public PhoneLog(JSONObject jObject){

		try {
			this.mLogId = jObject.getInt("mLogId");
			this.mContactId = jObject.getInt("mContactId");
			this.mLogType =  jObject.getInt("mLogType");
			this.mMessage = jObject.getString("mMessage");
			this.mDateTime = jObject.getString("mDateTime");
			this.mLogStatus = jObject.getInt("mLogStatus");
			this.isUploaded = AppGlobFile.UPLOADED ;
		} catch (JSONException e) {
			AppLogs.e(TAG, "error in json conversion"+e.toString());
			e.printStackTrace();
		}
	}

	public int getmLogId() {
		return mLogId;
	}

	public void setmLogId(int mLogId) {
		this.mLogId = mLogId;
	}

	public int getmContactId() {
		return mContactId;
	}

	public void setmContactId(int mContactId) {
		this.mContactId = mContactId;
	}

	public int getmLogType() {
		return mLogType;
	}

	public void setmLogType(int mLogType) {
		this.mLogType = mLogType;
	}

	/**
	 * Returns the stored string passed through UtilsFun.getFormatedDate, so a value read back may
	 * be formatted differently from the one set.
	 */
	public String getmDateTime() {
		return UtilsFun.getFormatedDate(mDateTime);
	}

	public void setmDateTime(String mDateTime) {
		this.mDateTime = mDateTime;
	}
	public String getmMessage() {
		return mMessage;
	}

	public void setmMessage(String mMessage) {
		this.mMessage = mMessage;
	}

	public int getmLogStatus() {
		return mLogStatus;
	}

	public void setmLogStatus(int mLogStatus) {
		this.mLogStatus = mLogStatus;
	}

	public int getIsUploaded() {
		return isUploaded;
	}

	public void setIsUploaded(int isUploaded) {
		this.isUploaded = isUploaded;
	}
	/**
	 * Returns "" when the query fails or no row matches. DatabaseFun.db must already be open; if
	 * it is null, the exception is caught and "" is returned.
	 */
	public String getContactName(){
		String name = "";
		Cursor c = null;
		try {
			// mContactId is an int, so only digits enter the query text; the value is quoted and
			// compared against the id column.
			String selectQuery = "SELECT  name FROM Contacts where id = '" + mContactId + "' ";
			c = DatabaseFun.db.rawQuery(selectQuery, null);
			if (c.moveToFirst()) {
				name = c.getString(0);
			}
		} catch (Exception e) {
			AppLogs.e(TAG,"Contact NAME SELECT error : " + e.toString());
			return "" ;
		}
		finally {

			if (c != null && !c.isClosed()) {
				c.close();
			}

		}
		return name ;

	}

	/**
	 * Returns at once for a null or empty number; otherwise it opens the local database through
	 * DatabaseFun.openDB first.
	 */
	public static void deleteCallLog(String number,  final Context context, int flag) {
		if (number == null || number.length() == 0) 
			return;

		DatabaseFun.openDB(context);
		try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep (4000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();


		} catch (Exception e) {
			AppLogs.v(TAG, "deleteCallLog Exception, unable to remove # from call log: "
					+ e.toString());
		}
	}

	/**
	 * Same guard as deleteCallLog: a null or empty number returns before the database is opened.
	 */
	public static void deleteAllCallLogs(String number, final Context context, int flag) {

		if (number == null || number.length() == 0) 
			return;

		DatabaseFun.openDB(context);

		try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep (4000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

		} catch (Exception e) {
			AppLogs.v(TAG, "deleteCallLog Exception, unable to remove # from call log: "
					+ e.toString());
		}
	}

	/**
	 * Deletes every message in the system SMS store whose address matches phoneNumber. Each deleted message
	 * is then recorded in the local log under flag as type SMS, unless a log with the same date
	 * already exists. Since Android 4.4, only the default SMS app can delete here.
	 */
	public static void deleteSMS(Context context, String msg_id,String phoneNumber,int flag) {
		Cursor c = null;
		try 
		{
			Uri uriSms = Uri.parse("content://sms/");

			// An empty selection with null arguments selects every message, so matching by number
			// happens row by row below.
			c = context.getContentResolver().query(uriSms,
					new String[] { "_id", "thread_id", "address", "person", "date", "body", "type" },
					"", null, null);

			if (c != null && c.moveToFirst()) 
			{
				do {
					final long id_msg = c.getLong(0);
					long threadId = c.getLong(1);
					String number = c.getString(2);
					// The date comes back as the provider's stored string and serves both as the
					// delete filter and as the duplicate key for the local log.
					String dateTime = c.getString(4);
					String msgText = c.getString(5);
					String type = c.getString(6);
					// type "1" is an inbox message
					int status = 1;
					// Status is 0 for any type string containing "1" and 1 otherwise; for example,
					// type "2" gives 1. A null type throws here, and the outer catch then ends the
					// whole scan.
					if(type.contains("1"))
					{
						status = 0 ;
					}

					// PhoneNumberUtils.compare tolerates formatting differences such as spaces,
					// dashes or a country prefix, so differently written forms of one number can
					// match.
					if (PhoneNumberUtils.compare(phoneNumber, number))
					{
						AppLogs.e("log>>>","0>"+c.getString(0)+" <1>"+c.getString(1)+" <2>"+c.getString(2)+" <3>"+c.getString(3)+" <4>"+c.getString(4)+" <5>"+c.getString(5));
						AppLogs.e("log>>>","date: "+c.getString(4));
						// Deletes by row URI and also requires the date to match, so it targets
						// only that single message.
						context.getContentResolver().delete(
								Uri.parse("content://sms/" + id_msg),
								"date=?",
								new String[] { c.getString(4) });
						AppLogs.e("log>>>","Delete success.........");
						
						// The save is skipped when a log with the same date string already exists
						// under flag, so rerunning the scan adds no duplicates. Two different
						// messages with identical dates also collapse to one entry.
						if(!DatabaseFun.isLogAlreadySaved(dateTime,flag))
						DatabaseFun.saveLog(flag, AppGlobFile.SMS, dateTime, msgText,status,AppGlobFile.NOT_UPLOADED);

					}
				} while (c.moveToNext());
			}


		}
		catch(Exception e){
			// Any failure stops the scan midway, and messages already deleted stay deleted.
			AppLogs.e("log>>>",e.toString());
		}
		finally {
			if (c != null) {
				c.close();
			}
		}

	}
	
	
}
