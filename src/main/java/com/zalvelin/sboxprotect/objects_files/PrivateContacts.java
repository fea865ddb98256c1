/*
 * Holds one contact's values as DatabaseFun's getContacts reads them and saveContactInfo writes
 * them, with a getter and setter for each field.
 */
package com.zalvelin.sboxprotect.objects_files;

/**
 * One row of the Contacts table, plus isMarked for the picker's selection (not stored).
 */
public class PrivateContacts {
	private int id;
	private String number;
	private String userName;
	private String image;
	private int blockTypeId;
	private int groupId;
	/**
	 * Stored as 1 or 0 in the is_private column; DatabaseFun converts it in both directions.
	 */
	private boolean isPrivate;
	/**
	 * Read from and written to the template_id column.
	 */
	private int templetId;
	/**
	 * The phone's contact id, or "0" for a contact entered by hand.
	 */
	private String phoneContactId;
	/**
	 * Kept as the raw int of the is_google column, not converted to a boolean.
	 */
	private int isGoogle;
	/**
	 * Starts false on every new object, so a contact read again from the database comes back
	 * unmarked.
	 */
	private boolean isMarked = false;

	public PrivateContacts() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getBlockTypeId() {
		return blockTypeId;
	}

	public void setBlockTypeId(int blockTypeId) {
		this.blockTypeId = blockTypeId;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public boolean getIsPrivate() {
		return isPrivate;
	}

	public void setIsPrivate(boolean isPrivate) {
		this.isPrivate = isPrivate;
	}

	public int getTempletId() {
		return templetId;
	}

	public void setTempletId(int templetId) {
		this.templetId = templetId;
	}

	public String getPhoneContactId() {
		return phoneContactId;
	}

	public void setPhoneContactId(String phoneContactId) {
		this.phoneContactId = phoneContactId;
	}

	public int getIsGoogle() {
		return isGoogle;
	}

	public void setIsGoogle(int isGoogle) {
		this.isGoogle = isGoogle;
	}

	public boolean getIsMarked() {
		return isMarked;
	}

	public void setIsMarked(boolean isMarked) {
		this.isMarked = isMarked;
	}
}
