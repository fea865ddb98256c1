/*
 * Reads and writes four tables through static methods that share one connection. Contact reads all
 * go through getContacts, which maps each row to a PrivateContacts by column name; the
 * single-contact lookups pass its list to getFirst. Groups and templates are read by column
 * position, and logs are only written and checked. Each write builds ContentValues keyed by column
 * names, so those names and the SELECT lists must match the tables AppDBHelper creates. No method
 * here closes db, so the handle openDB makes stays in use for the life of the process.
 */
package com.zalvelin.sboxprotect.db_files;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvelin.sboxprotect.objects_files.AppGlobFile;
import com.zalvelin.sboxprotect.objects_files.Group;
import com.zalvelin.sboxprotect.objects_files.PrivateContacts;
import com.zalvelin.sboxprotect.objects_files.Template;
import com.zalvelin.sboxprotect.utils_files.AppLogs;

import java.util.ArrayList;

/**
 * Static access to the app database. Every method reads or writes through the shared db handle,
 * so openDB must have run first; a failure is logged and answered with an empty list, null or
 * false.
 */
public class DatabaseFun {
    /**
     * Tag shared by every AppLogs.e call here, so this class's errors can be filtered together.
     */
    private static final String TAG = "DatabaseFun";

    /**
     * Public and static, so every caller uses this one connection; it stays null until openDB
     * succeeds.
     */
    public static SQLiteDatabase db;

    /**
     * Opens the database through AppDBHelper only when no open handle exists yet, so repeated
     * calls share one handle.
     */
    public static synchronized void openDB(Context context) {
        try {
            // isOpen is checked as well, so a handle closed elsewhere is replaced instead of
            // reused.
            if (db == null || !db.isOpen()) {
                // Passing the application context keeps the helper from referencing the caller's
                // activity.
                db = new AppDBHelper(context.getApplicationContext()).getWritableDatabase();
            }
        } catch (Exception e) {
            // On failure db keeps its old value (null on first use), and each later call then
            // fails inside its own try and gives its empty answer.
            AppLogs.e(TAG, "openDB error : " + e.toString());
        }
    }

    /* ---------------- Contacts ---------------- */

    public static ArrayList<PrivateContacts> getContactsInfo() {
        // COLLATE NOCASE ignores case, so "alice" sorts before "Bob" instead of after every
        // capitalised name.
        return getContacts("SELECT * FROM " + AppDBHelper.TABLE_CONTACTS + " ORDER BY name COLLATE NOCASE", null);
    }

    public static ArrayList<PrivateContacts> getContactsByGroupId(int groupId) {
        // The id is bound as an argument, so the query text is the same for every group.
        return getContacts("SELECT * FROM " + AppDBHelper.TABLE_CONTACTS + " WHERE group_id = ?",
                new String[]{String.valueOf(groupId)});
    }

    /**
     * Null when no contact has this number.
     */
    public static PrivateContacts getContactByNumber(String number) {
        // If several contacts share the number, only the first row SQLite returns is used; the
        // query has no ORDER BY, so which row comes first is not fixed.
        return getFirst(getContacts("SELECT * FROM " + AppDBHelper.TABLE_CONTACTS + " WHERE number = ?",
                new String[]{number}));
    }

    /**
     * Null when no contact came from this phone contact id.
     */
    public static PrivateContacts getContactByPhoneId(String phoneContactId) {
        // Contacts entered by hand all carry "0" here, so a lookup with "0" can match many rows
        // and returns just one of them.
        return getFirst(getContacts("SELECT * FROM " + AppDBHelper.TABLE_CONTACTS + " WHERE phone_contact_id = ?",
                new String[]{phoneContactId}));
    }

    public static PrivateContacts getContactById(int id) {
        return getFirst(getContacts("SELECT * FROM " + AppDBHelper.TABLE_CONTACTS + " WHERE id = ?",
                new String[]{String.valueOf(id)}));
    }

    /**
     * Inserts the contact as not uploaded. True when the row was written.
     */
    public static boolean saveContactInfo(PrivateContacts contact) {
        try {
            ContentValues values = new ContentValues();
            values.put("number", contact.getNumber());
            values.put("name", contact.getUserName());
            values.put("image", contact.getImage());
            values.put("block_type", contact.getBlockTypeId());
            values.put("group_id", contact.getGroupId());
            // Stored as 1 or 0, the form getContacts reads back with == 1.
            values.put("is_private", contact.getIsPrivate() ? 1 : 0);
            values.put("template_id", contact.getTempletId());
            values.put("phone_contact_id", contact.getPhoneContactId());
            values.put("is_google", contact.getIsGoogle());
            // Every new row starts as not uploaded; of the shown methods, only updateContact can
            // mark a contact as uploaded.
            values.put("Uploaded", AppGlobFile.NOT_UPLOADED);
            // insert answers -1 when SQLite refuses the row, for example on a constraint, and that
            // becomes false.
            return db.insert(AppDBHelper.TABLE_CONTACTS, null, values) != -1;
        } catch (Exception e) {
            AppLogs.e(TAG, "saveContactInfo error : " + e.toString());
            return false;
        }
    }

    /**
     * True when a row with this id was changed.
     */
    public static boolean updateContact(int id, String name, int groupId, int blockTypeId, int templateId,
                                        boolean uploaded) {
        try {
            ContentValues values = new ContentValues();
            // Only these five columns change; number, image, is_private, phone_contact_id and
            // is_google keep their stored values.
            values.put("name", name);
            values.put("group_id", groupId);
            values.put("block_type", blockTypeId);
            values.put("template_id", templateId);
            values.put("Uploaded", uploaded ? AppGlobFile.UPLOADED : AppGlobFile.NOT_UPLOADED);
            // update returns the number of changed rows, so an id with no row gives 0 and false.
            return db.update(AppDBHelper.TABLE_CONTACTS, values, "id = ?",
                    new String[]{String.valueOf(id)}) > 0;
        } catch (Exception e) {
            AppLogs.e(TAG, "updateContact error : " + e.toString());
            return false;
        }
    }

    /**
     * Callers pass a full SELECT * over the Contacts table. Columns are found by name, so their
     * order in the table does not matter. A missing column throws, and the method returns the rows
     * mapped before it.
     */
    private static ArrayList<PrivateContacts> getContacts(String sql, String[] args) {
        ArrayList<PrivateContacts> list = new ArrayList<>();
        Cursor c = null;
        try {
            c = db.rawQuery(sql, args);
            while (c.moveToNext()) {
                PrivateContacts contact = new PrivateContacts();
                contact.setId(c.getInt(c.getColumnIndexOrThrow("id")));
                contact.setNumber(c.getString(c.getColumnIndexOrThrow("number")));
                contact.setUserName(c.getString(c.getColumnIndexOrThrow("name")));
                contact.setImage(c.getString(c.getColumnIndexOrThrow("image")));
                contact.setBlockTypeId(c.getInt(c.getColumnIndexOrThrow("block_type")));
                contact.setGroupId(c.getInt(c.getColumnIndexOrThrow("group_id")));
                // Any stored value other than 1 reads as not private.
                contact.setIsPrivate(c.getInt(c.getColumnIndexOrThrow("is_private")) == 1);
                contact.setTempletId(c.getInt(c.getColumnIndexOrThrow("template_id")));
                contact.setPhoneContactId(c.getString(c.getColumnIndexOrThrow("phone_contact_id")));
                contact.setIsGoogle(c.getInt(c.getColumnIndexOrThrow("is_google")));
                list.add(contact);
            }
        } catch (Exception e) {
            AppLogs.e(TAG, "Contacts SELECT error : " + e.toString());
        } finally {
            // The finally block closes the cursor even when mapping a row threw.
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return list;
    }

    private static PrivateContacts getFirst(ArrayList<PrivateContacts> list) {
        // Null on an empty list, which the lookups above pass on to their callers.
        return list.size() > 0 ? list.get(0) : null;
    }

    /* ---------------- Logs ---------------- */

    public static void saveLog(int contactId, int logType, String dateTime, String message, int status,
                               int uploaded) {
        try {
            ContentValues values = new ContentValues();
            values.put("contact_id", contactId);
            values.put("log_type", logType);
            values.put("date_time", dateTime);
            values.put("message", message);
            values.put("log_status", status);
            values.put("Uploaded", uploaded);
            // Returns nothing, so the caller cannot tell whether the row was written;
            // isLogAlreadySaved lets a caller skip a date the contact already has.
            db.insert(AppDBHelper.TABLE_LOGS, null, values);
        } catch (Exception e) {
            AppLogs.e(TAG, "saveLog error : " + e.toString());
        }
    }

    /**
     * True when the contact already has a log with this date.
     */
    public static boolean isLogAlreadySaved(String dateTime, int contactId) {
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT id FROM " + AppDBHelper.TABLE_LOGS + " WHERE date_time = ? AND contact_id = ?",
                    new String[]{dateTime, String.valueOf(contactId)});
            // moveToFirst is true only when at least one row matched; an error also gives false,
            // the same answer as not saved.
            return c.moveToFirst();
        } catch (Exception e) {
            AppLogs.e(TAG, "isLogAlreadySaved error : " + e.toString());
            return false;
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
    }

    /* ---------------- Groups ---------------- */

    public static ArrayList<Group> getGroups() {
        ArrayList<Group> list = new ArrayList<>();
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT id, group_name, block_type, template_id FROM " + AppDBHelper.TABLE_GROUP
                    + " ORDER BY id", null);
            while (c.moveToNext()) {
                // Columns are read by position, so the SELECT list must keep the order of the
                // Group constructor's arguments: id, name, block type, template id.
                list.add(new Group(c.getInt(0), c.getString(1), c.getInt(2), c.getInt(3)));
            }
        } catch (Exception e) {
            AppLogs.e(TAG, "Groups SELECT error : " + e.toString());
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return list;
    }

    public static boolean saveGroup(String name, int blockTypeId, int templateId) {
        try {
            ContentValues values = new ContentValues();
            values.put("group_name", name);
            values.put("block_type", blockTypeId);
            values.put("template_id", templateId);
            return db.insert(AppDBHelper.TABLE_GROUP, null, values) != -1;
        } catch (Exception e) {
            AppLogs.e(TAG, "saveGroup error : " + e.toString());
            return false;
        }
    }

    /* ---------------- Templates ---------------- */

    public static ArrayList<Template> getTemplates() {
        ArrayList<Template> list = new ArrayList<>();
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT id, message FROM " + AppDBHelper.TABLE_TEMPLATES + " ORDER BY id", null);
            while (c.moveToNext()) {
                // Position 1 is the message column, which becomes the template's text.
                list.add(new Template(c.getInt(0), c.getString(1)));
            }
        } catch (Exception e) {
            AppLogs.e(TAG, "Templates SELECT error : " + e.toString());
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return list;
    }
}
