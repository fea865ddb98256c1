/*
 * Describes one contact group by id, name, block type id and template id. Its contacts are not
 * stored on the object; getmContactsList queries DatabaseFun on every call with the current group
 * id. Changing mGroupId therefore changes which contacts come back.
 */
package com.zalvelin.sboxprotect.objects_files;

import com.zalvelin.sboxprotect.db_files.DatabaseFun;

import java.util.ArrayList;

public class Group {
	private int mGroupId;
	private String mGroupName;
	private int mBlockTypeId;
	private int mTempletId;

	/**
	 * Shared static list that stays null until assigned elsewhere; this class never fills it.
	 */
	public static ArrayList<Group> mGroupList;

	public Group() {
	}

	public Group(int id, String name, int blockTypeId, int templetId) {
		this.mGroupId = id;
		this.mGroupName = name;
		this.mBlockTypeId = blockTypeId;
		this.mTempletId = templetId;
	}

	/**
	 * Each call runs a fresh database query, so cache the result if it is needed repeatedly.
	 */
	public ArrayList<PrivateContacts> getmContactsList() {
		return DatabaseFun.getContactsByGroupId(mGroupId);
	}

	public int getmGroupId() {
		return mGroupId;
	}

	public void setmGroupId(int mGroupId) {
		this.mGroupId = mGroupId;
	}

	public String getmGroupName() {
		return mGroupName;
	}

	public void setmGroupName(String mGroupName) {
		this.mGroupName = mGroupName;
	}

	public int getmBlockTypeId() {
		return mBlockTypeId;
	}

	public void setmBlockTypeId(int mBlockTypeId) {
		this.mBlockTypeId = mBlockTypeId;
	}

	public int getmTempletId() {
		return mTempletId;
	}

	public void setmTempletId(int mTempletId) {
		this.mTempletId = mTempletId;
	}
}
