/*
 * Represents one phone entry from the device contacts and builds a list of them from the system
 * contacts provider. getContacts reads every phone row with its contact id, number, display name
 * and account type. It marks rows whose account type is com.google with isGoogle 1 and starts each
 * entry unchecked. Failures are logged and swallowed, so the caller gets whatever rows were read
 * before the error, possibly an empty list.
 */
package com.zalvelin.sboxprotect.objects_files;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.zalvelin.sboxprotect.utils_files.AppLogs;

import java.util.ArrayList;

public class ContactPicker
{
	private String id;
	private String number;
	private String name;
	private boolean checked;
	/**
	 * Holds 1 for a contact whose account type is com.google and 0 otherwise; it is an int, not a
	 * boolean, despite the getter's name.
	 */
	private int isGoogle;
	
	public ContactPicker(){}
	
	public ContactPicker(String id, String number, String name, boolean checked, int isGoogle)
	{
		this.id = id;
		this.number = number;
		this.name = name;
		this.checked = checked;
		this.isGoogle = isGoogle;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	
	public int isGoogle() {
		return isGoogle;
	}

	public void setIsGoogle(int isGoogle) {
		this.isGoogle = isGoogle;
	}
	
	/**
	 * Without the contacts-read permission the query throws a SecurityException, which the catch
	 * below absorbs, so the method returns an empty list.
	 */
	public static ArrayList<ContactPicker> getContacts(Context mActivity) 
	{
		ContentResolver cr;
		Cursor pCur = null;
		
		ArrayList<ContactPicker> arrayList = new ArrayList<ContactPicker>();
		
		try
		{
			cr = mActivity.getContentResolver();
			// Returns one row per phone number, so a contact with two numbers yields two entries
			// sharing the same id; no filter or sort order is given.
			pCur = cr.query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] {
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
							ContactsContract.CommonDataKinds.Phone.NUMBER,
							ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.RawContacts.ACCOUNT_TYPE_AND_DATA_SET },
					null,
					null, null);
			String contactId;
			String contactName;
			String contactPhone;
			String accountType;
			while (pCur.moveToNext())
			{
				// Column indexes 0 to 3 follow the projection order above.
				contactId = pCur.getString(0);
				contactPhone = pCur.getString(1);
				contactName = pCur.getString(2);
				accountType = pCur.getString(3);
				int isGoogleType = 0 ;
				// Calling equalsIgnoreCase on the literal tolerates a null account type, which
				// yields 0.
				if("com.google".equalsIgnoreCase(accountType))
				{
					isGoogleType = 1 ;
					AppLogs.e("Contact Picker",accountType+"");
				}else{
					isGoogleType = 0 ;
				}
				arrayList.add(new ContactPicker(contactId,contactPhone,contactName,false,isGoogleType));
			}
			
			AppLogs.e("Contact Picker List Size",""+arrayList.size());
		}
		catch (Exception e)
		{
			AppLogs.e("Get Contacts Error", e.toString()+"");
		}finally{
			
			// Closing in finally releases the cursor even when reading fails partway through.
			if (pCur != null) {
				pCur.close();
			}
		}
		

		return arrayList;
	}
}
