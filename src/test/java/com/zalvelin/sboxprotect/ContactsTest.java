/*
 * Robolectric tests for the contact and group screens and the app database behind them. Two
 * instances of the nested PhoneProvider are registered, one under the contacts authority and one
 * under "sms", each with its own in-memory SQLite tables. This lets the tests seed phone contacts
 * and messages and then count what the app reads and deletes. setUp opens the app database through
 * DatabaseFun and tearDown closes it with both provider databases. The sync service's running
 * state is reset to 0 around every test. Helpers start activities, run the main looper, tick
 * picker rows and read toasts. Each test drives views and checks the screens started, toasts shown
 * and rows stored.
 */
package com.zalvelin.sboxprotect;

import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_CONTACTS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zalvelin.protectaws.AmazonSyncService;
import com.zalvelin.sboxprotect.db_files.AppDBHelper;
import com.zalvelin.sboxprotect.db_files.DatabaseFun;
import com.zalvelin.sboxprotect.objects_files.PrivateContacts;
import com.zalvelin.sboxprotect.objects_files.Template;
import com.zalvelin.sboxprotect.view_files.activities.GetGroupsTabActivity;
import com.zalvelin.sboxprotect.view_files.activities.ManuallyAddContactActivity;
import com.zalvelin.sboxprotect.view_files.activities.SelectPhoneContactsActivity;
import com.zalvelin.sboxprotect.view_files.activities.TabContactsGroupActivity;
import com.zalvelin.sboxprotect.view_files.activities.UpdateSelectedContactActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /** The phone's contacts ("phone" table) or SMS store ("sms" table), in an in-memory database. */
    public static class PhoneProvider extends ContentProvider {
        /**
         * Set in onCreate. The test class reads and writes it directly to seed rows and to count
         * those left after the app acts.
         */
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path makes an in-memory database, so every provider instance starts empty and
            // loses its rows when closed.
            db = SQLiteDatabase.create(null);
            // Queries go to SQLite unchanged, so these column names must be the ones the code
            // under test selects and filters on.
            db.execSQL("CREATE TABLE phone (contact_id TEXT, data1 TEXT, display_name TEXT, account_type_and_data_set TEXT)");
            db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, thread_id INTEGER, address TEXT, person TEXT, date INTEGER, body TEXT, type INTEGER)");
            return true;
        }

        private boolean isSms(Uri uri) {
            // The two instances are registered under different authorities, so the authority alone
            // picks the table.
            return "sms".equals(uri.getAuthority());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // A photo lookup gets an empty cursor with the requested columns, so no contact ever
            // has a picture.
            if (uri.getPath().endsWith("/photo")) return new MatrixCursor(projection); // no photos
            // Any other URI, whatever its path, reads the whole table for its authority with the
            // caller's selection and sort; grouping is not used.
            return db.query(isSms(uri) ? "sms" : "phone", projection, selection, args, null, null, sort);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // A contacts delete ignores the URI path and applies the caller's selection and
            // arguments to the phone table.
            if (!isSms(uri)) return db.delete("phone", selection, args); // raw contacts by contact_id
            // An SMS delete takes the message id from the last path segment and ANDs it with the
            // caller's selection. A segment that is not a number throws NumberFormatException.
            return db.delete("sms", "_id = " + Long.parseLong(uri.getLastPathSegment()) + " AND " + selection, args);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts and updates change nothing here, so the tests can only observe reads and
            // deletes on these tables.
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private Application app;
    private PhoneProvider phone, sms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The setter is static, so resetting it keeps a state set by one test, such as the
        // blocking values used below, from reaching the next.
        AmazonSyncService.setRunningSync(0);
        // setupContentProvider registers each instance under its authority, so the app's resolver
        // calls reach these in-memory tables.
        phone = Robolectric.setupContentProvider(PhoneProvider.class, ContactsContract.AUTHORITY);
        sms = Robolectric.setupContentProvider(PhoneProvider.class, "sms");
        // Opened after the providers exist and before any helper saves a contact through
        // DatabaseFun.
        DatabaseFun.openDB(app);
    }

    @After
    public void tearDown() {
        AmazonSyncService.setRunningSync(0);
        // statics outlive a test: closed, the app's database is opened anew by the next one
        DatabaseFun.db.close();
        // Closing each provider database discards its seeded rows.
        phone.db.close();
        sms.db.close();
    }

    private void grant() {
        // These are the four permissions the contact screens ask for; a test that skips this call
        // gets the permission request instead.
        shadowOf(app).grantPermissions(READ_CONTACTS, WRITE_CONTACTS, READ_PHONE_STATE, CALL_PHONE);
    }

    private void addPhone(String id, String number, String name) {
        // Every seeded contact gets the same account type. Rows sharing an id form one phone
        // contact with several numbers.
        phone.db.execSQL("INSERT INTO phone VALUES (?, ?, ?, 'com.google')", new Object[]{id, number, name});
    }

    private void addSms(int id, String address, long date, String body, int type) {
        // Every message goes into thread 1 with no person. Type follows the SMS store's
        // convention: 1 is inbox, 2 is sent.
        sms.db.execSQL("INSERT INTO sms VALUES (?, 1, ?, NULL, ?, ?, ?)", new Object[]{id, address, date, body, type});
    }

    /**
     * Saves through the app's own DatabaseFun, then reads the row back by number so the result
     * carries the id the database assigned.
     */
    private PrivateContacts save(String name, String number, String phoneId, int groupId) {
        PrivateContacts c = new PrivateContacts();
        c.setUserName(name);
        c.setNumber(number);
        c.setPhoneContactId(phoneId);
        c.setGroupId(groupId);
        assertTrue(DatabaseFun.saveContactInfo(c));
        return DatabaseFun.getContactByNumber(number);
    }

    private int count(SQLiteDatabase db, String sql) {
        // The cursor is closed by try-with-resources. The query must return at least one row, as a
        // COUNT does.
        try (Cursor c = db.rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setClass aims the intent at the activity under test and keeps its extras. setup runs
        // create, start and resume, and idle then runs anything those posted.
        T activity = Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
        idle();
        return activity;
    }

    private static ListView list(Activity a, int id) {
        return a.findViewById(id);
    }

    /** Clicks the check box of a picker row, as a tap on it would. */
    private static void tick(Activity a, int position) {
        ListView lv = list(a, R.id.listview_contact_info);
        // A fresh row view is built with no convertView, so the click goes through whatever
        // listener getView put on the check box, not through the on-screen row.
        lv.getAdapter().getView(position, null, lv).findViewById(R.id.checkbox_check_mark).performClick();
    }

    private static Intent next(Activity a) {
        // Each call removes the intent it returns, so the next call sees a later start, or null.
        return shadowOf(a).getNextStartedActivity();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void databaseTablesAndTemplatesMadeOnce() {
        // A second openDB must keep the same SQLiteDatabase object, so screens that each call it
        // share one handle.
        SQLiteDatabase first = DatabaseFun.db;
        DatabaseFun.openDB(app);
        assertSame(first, DatabaseFun.db);
        assertEquals(4, count(first, "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table'"
                + " AND name IN ('Contacts', 'Groups', 'Logcat', 'Templates')"));
        int templates = DatabaseFun.getTemplates().size();
        assertTrue(templates > 0);
        // Opens the same file through a second helper; if that recreated the tables or added the
        // default templates again, the count below would change.
        new AppDBHelper(app).getWritableDatabase().close(); // another open finds the file made
        assertEquals(templates, DatabaseFun.getTemplates().size());
    }

    @Test
    public void contactsTabListsFiltersAndOpens() {
        grant();
        // Both contacts are in group 0 with phone id "0".
        save("Anna", "5550101", "0", 0);
        int bobId = save("Bob", "5550102", "0", 0).getId();
        TabContactsGroupActivity a = start(TabContactsGroupActivity.class, new Intent());
        ListView lv = list(a, R.id.listview_contact_info);
        assertEquals(2, lv.getAdapter().getCount());
        // Search ignores case on names and also matches part of a number: "aNN" keeps only Anna,
        // "0102" keeps only Bob.
        type(a, R.id.edittext_search, "aNN");
        assertEquals(1, lv.getAdapter().getCount());
        type(a, R.id.edittext_search, "0102");
        assertEquals(1, lv.getAdapter().getCount());

        // After the "0102" filter, row 0 is Bob, so the update screen must receive Bob's database
        // id.
        lv.performItemClick(null, 0, 0);
        Intent update = next(a);
        assertEquals(UpdateSelectedContactActivity.class.getName(), update.getComponent().getClassName());
        assertEquals(bobId, update.getIntExtra("id", -1));
        a.findViewById(R.id.floating_add_from_contacts).performClick();
        Intent picker = next(a);
        assertEquals(SelectPhoneContactsActivity.class.getName(), picker.getComponent().getClassName());
        // The contacts tab opens the picker with from 1; the group tests below use 2 and 3.
        assertEquals(1, picker.getIntExtra("from", 0));
        a.findViewById(R.id.floating_input_manually_contact).performClick();
        assertEquals(ManuallyAddContactActivity.class.getName(), next(a).getComponent().getClassName());
        a.findViewById(R.id.relative_layout_tab_groups).performClick();
        assertEquals(GetGroupsTabActivity.class.getName(), next(a).getComponent().getClassName());
        // Switching to the groups tab finishes this screen instead of stacking it.
        assertTrue(a.isFinishing());
    }

    @Test
    public void contactsTabAsksPermissionsAndWaitsForBackup() {
        // Without grant(), setup makes the screen request permissions with request code 1,
        // READ_CONTACTS first.
        ActivityController<TabContactsGroupActivity> tab = Robolectric.buildActivity(TabContactsGroupActivity.class).setup();
        TabContactsGroupActivity a = tab.get();
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        String[] asked = request.requestedPermissions;
        assertEquals(READ_CONTACTS, asked[0]);
        // Every requested permission is answered as denied.
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        a.onRequestPermissionsResult(1, asked, denied);
        // the resume that follows the refusal neither asks again nor explains
        tab.pause().resume();
        // assertSame shows no new request was made after the refusal.
        assertSame(request, shadowOf(a).getLastRequestedPermission());
        assertNull(ShadowDialog.getLatestDialog());
        // refused for good: the next visit explains instead of asking
        start(TabContactsGroupActivity.class, new Intent());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.read_contact_log_permission),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        grant();
        a = start(TabContactsGroupActivity.class, new Intent());
        shadowOf(app).clearNextStartedActivities(); // the permission requests above
        // Sync states 2, 3 and 4 each block both add buttons: a wait toast appears and nothing
        // starts. ShadowToast.reset makes each check see only that click's toast.
        for (int sync : new int[]{2, 3, 4}) {
            AmazonSyncService.setRunningSync(sync);
            for (int button : new int[]{R.id.floating_add_from_contacts, R.id.floating_input_manually_contact}) {
                ShadowToast.reset();
                a.findViewById(button).performClick();
                assertEquals(app.getString(R.string.backup_wait_msg), toast());
                assertNull(next(a));
            }
        }
        // State 1 does not block, so the manual entry screen starts.
        AmazonSyncService.setRunningSync(1);
        a.findViewById(R.id.floating_input_manually_contact).performClick();
        assertEquals(ManuallyAddContactActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void pickFromPhoneHidesContactsAndMovesSms() {
        grant();
        addPhone("1", "5550101", "Anna");
        // Anna has two numbers under phone id 1, yet the picker shows one row per contact: two
        // rows in all.
        addPhone("1", "5550199", "Anna");
        addPhone("2", "5550102", "Bob");
        // Two messages on Anna's first number, one received and one sent, plus one from a number
        // no contact has.
        addSms(1, "5550101", 1000, "hi", 1);
        addSms(2, "5550101", 2000, "see you", 2);
        addSms(3, "5550177", 3000, "other", 1);
        SelectPhoneContactsActivity a = start(SelectPhoneContactsActivity.class, new Intent().putExtra("from", 1));
        ListView lv = list(a, R.id.listview_contact_info);
        assertEquals(2, lv.getAdapter().getCount());
        type(a, R.id.edittext_search, "BO");
        assertEquals(1, lv.getAdapter().getCount());
        type(a, R.id.edittext_search, "");
        tick(a, 0);
        tick(a, 1);
        // The static tv field is the picker's action button; its label counts the ticked rows.
        assertEquals(app.getString(R.string.hide) + " (2)", SelectPhoneContactsActivity.tv.getText().toString());

        SelectPhoneContactsActivity.tv.performClick();
        // A positive answer saves both contacts as private and removes their phone rows. It also
        // turns Anna's two messages into Logcat rows and deletes them from the SMS store.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Of Anna's two numbers, only the first, 5550101, is kept for phone id 1.
        PrivateContacts anna = DatabaseFun.getContactByPhoneId("1");
        assertEquals("5550101", anna.getNumber());
        assertTrue(anna.getIsPrivate());
        assertTrue(DatabaseFun.getContactByPhoneId("2").getIsPrivate());
        assertEquals(0, count(phone.db, "SELECT COUNT(*) FROM phone"));
        // Only the message from the unknown number 5550177 is left.
        assertEquals(1, count(sms.db, "SELECT COUNT(*) FROM sms"));
        assertEquals(2, count(DatabaseFun.db, "SELECT COUNT(*) FROM Logcat WHERE contact_id = " + anna.getId()));
        assertTrue(a.isFinishing());
    }

    @Test
    public void pickFromPhoneRefusesSavedAndKeepsPhoneOnNo() {
        grant();
        addPhone("1", "5550101", "Anna");
        addPhone("2", "5550102", "Bob");
        save("Bob", "5550102", "2", 0);
        addSms(1, "5550101", 1000, "one", 1);
        addSms(2, "5550101", 1000, "same date", 1);
        SelectPhoneContactsActivity a = start(SelectPhoneContactsActivity.class, new Intent().putExtra("from", 1));
        // Bob's phone id is already saved, so ticking his row gives a toast and leaves the button
        // label empty.
        tick(a, 1);
        assertEquals(app.getString(R.string.Sorry_this_Contact_is_already_added), toast());
        assertEquals("", SelectPhoneContactsActivity.tv.getText().toString());
        tick(a, 0);
        // a question dismissed without an answer, then Save again: Anna is saved once
        SelectPhoneContactsActivity.tv.performClick();
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        SelectPhoneContactsActivity.tv.performClick();
        // A negative answer still saves Anna, but not as private. The phone rows stay, while her
        // messages still leave the SMS store.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        // Bob from save() plus a single Anna, despite the cancelled first question.
        assertEquals(2, DatabaseFun.getContactsInfo().size());
        PrivateContacts anna = DatabaseFun.getContactByPhoneId("1");
        assertFalse(anna.getIsPrivate());
        assertEquals(2, count(phone.db, "SELECT COUNT(*) FROM phone"));
        assertEquals(0, count(sms.db, "SELECT COUNT(*) FROM sms"));
        // one log per date; an inbox message has status 0
        assertEquals(1, count(DatabaseFun.db, "SELECT COUNT(*) FROM Logcat WHERE log_status = 0 AND contact_id = " + anna.getId()));
        assertEquals(1, count(DatabaseFun.db, "SELECT COUNT(*) FROM Logcat"));
    }

    @Test
    public void pickersFillAGroup() {
        grant();
        // AsyncTask work now runs on the calling thread, so the saves below finish inside
        // performClick.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        DatabaseFun.saveGroup("Family", 1, 0);
        int groupId = DatabaseFun.getGroups().get(0).getmGroupId();
        // The extras a group picker reads: the group's id, name, block type and template.
        Intent group = new Intent().putExtra("groupId", groupId).putExtra("groupName", "Family")
                .putExtra("groupBlockTypeId", 1).putExtra("groupTemplateId", 0);
        save("Anna", "5550101", "0", 0);
        // Bob already belongs to group 99.
        save("Bob", "5550102", "0", 99);

        // With from 2 and an empty phone table, both saved contacts are listed.
        SelectPhoneContactsActivity a = start(SelectPhoneContactsActivity.class, new Intent(group).putExtra("from", 2));
        assertEquals(2, list(a, R.id.listview_contact_info).getAdapter().getCount());
        // Bob, who is in another group, is refused with the already-in-group toast and keeps group
        // 99.
        tick(a, 1);
        assertEquals(app.getString(R.string.Sorry_this_Contact_is_already_in_group), toast());
        tick(a, 0);
        SelectPhoneContactsActivity.tv.performClick();
        assertTrue(a.isFinishing());
        assertEquals(1, DatabaseFun.getContactsByGroupId(groupId).size());
        // Anna joins the group and takes its block type 1.
        assertEquals(1, DatabaseFun.getContactByNumber("5550101").getBlockTypeId());
        assertEquals(99, DatabaseFun.getContactByNumber("5550102").getGroupId());

        addPhone("7", "5550107", "Dan");
        // With from 3, the phone contact Dan is listed. Saving him puts him in the group with its
        // block type, not marked private.
        a = start(SelectPhoneContactsActivity.class, new Intent(group).putExtra("from", 3));
        tick(a, 0);
        SelectPhoneContactsActivity.tv.performClick();
        PrivateContacts dan = DatabaseFun.getContactByPhoneId("7");
        assertEquals(groupId, dan.getGroupId());
        assertEquals(1, dan.getBlockTypeId());
        assertFalse(dan.getIsPrivate());
        assertTrue(a.isFinishing());
    }

    @Test
    public void manualEntrySavesPrivateContact() {
        ManuallyAddContactActivity a = start(ManuallyAddContactActivity.class, new Intent());
        type(a, R.id.edittext_contact_name, "Eve");
        type(a, R.id.edittext_contact_number, "5550105");
        a.findViewById(R.id.button_save).performClick();
        PrivateContacts eve = DatabaseFun.getContactByNumber("5550105");
        assertEquals("Eve", eve.getUserName());
        // A contact typed in by hand has phone id "0" and is private.
        assertEquals("0", eve.getPhoneContactId());
        assertTrue(eve.getIsPrivate());
        assertTrue(a.isFinishing());
    }

    @Test
    public void updateContactNameBlockTypeAndTemplate() {
        int id = save("Anna", "5550101", "0", 0).getId();
        List<Template> templates = DatabaseFun.getTemplates();
        UpdateSelectedContactActivity a = start(UpdateSelectedContactActivity.class, new Intent().putExtra("id", id));
        assertEquals("Anna", ((EditText) a.findViewById(R.id.edittext_contact_name)).getText().toString());
        ListView lv = list(a, R.id.listview_templates);
        // The stored block type is not auto reply, so the template list starts hidden until that
        // button is checked.
        assertFalse(lv.isShown());
        type(a, R.id.edittext_contact_name, "Anna B");
        ((RadioButton) a.findViewById(R.id.radio_auto_reply)).setChecked(true);
        assertTrue(lv.isShown());
        // Row 1 selects the second template. After saving, the contact must hold that template's
        // id and block type 2, auto reply.
        lv.performItemClick(null, 1, 1);
        a.findViewById(R.id.button_save).performClick();
        PrivateContacts anna = DatabaseFun.getContactById(id);
        assertEquals("Anna B", anna.getUserName());
        assertEquals(2, anna.getBlockTypeId());
        assertEquals(templates.get(1).getId(), anna.getTempletId());
        assertTrue(a.isFinishing());
    }

    @Test
    public void groupsTabMakesAndOpensGroups() {
        // One existing group with block type 3 and no template.
        DatabaseFun.saveGroup("Work", 3, 0);
        List<Template> templates = DatabaseFun.getTemplates();
        GetGroupsTabActivity a = start(GetGroupsTabActivity.class, new Intent());
        ListView lv = list(a, R.id.listview_groups);
        assertEquals(1, lv.getAdapter().getCount());
        a.findViewById(R.id.button_new_group).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext_group_name)).setText("Family");
        ListView templateList = dialog.findViewById(R.id.listview_templates);
        // The new-group dialog hides its template list until auto reply is checked, as the contact
        // form does.
        assertFalse(templateList.isShown());
        ((RadioButton) dialog.findViewById(R.id.radio_auto_reply)).setChecked(true);
        templateList.performItemClick(null, 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The groups list must refresh after the dialog closes, showing two groups.
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals(2, DatabaseFun.getGroups().get(1).getmBlockTypeId());
        assertEquals(templates.get(1).getId(), DatabaseFun.getGroups().get(1).getmTempletId());

        // Tapping the new group opens a two-item choice dialog. Item 0 starts the picker with from
        // 2 and item 1 with from 3, both carrying the group's id, name, block type 2 and template.
        for (int item = 0; item < 2; item++) {
            lv.performItemClick(null, 1, 1);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
            Intent picker = next(a);
            assertEquals(SelectPhoneContactsActivity.class.getName(), picker.getComponent().getClassName());
            assertEquals(item == 0 ? 2 : 3, picker.getIntExtra("from", 0));
            assertEquals("Family", picker.getStringExtra("groupName"));
            assertEquals(DatabaseFun.getGroups().get(1).getmGroupId(), picker.getIntExtra("groupId", 0));
            assertEquals(2, picker.getIntExtra("groupBlockTypeId", 0));
            assertEquals(templates.get(1).getId(), picker.getIntExtra("groupTemplateId", 0));
        }
        // Switching back to the contacts tab finishes the groups screen.
        a.findViewById(R.id.relative_layout_tab_contacts).performClick();
        assertEquals(TabContactsGroupActivity.class.getName(), next(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void formsRefuseEmptyOrDuplicateInput() {
        int id = save("Anna", "5550101", "0", 0).getId();
        ManuallyAddContactActivity manual = start(ManuallyAddContactActivity.class, new Intent());
        type(manual, R.id.edittext_contact_name, "Eve");
        // A name without a number is refused.
        manual.findViewById(R.id.button_save).performClick();
        assertEquals(app.getString(R.string.enter_name_and_number), toast());
        // A number that is already saved is refused; the screen stays open and the database still
        // holds one contact.
        type(manual, R.id.edittext_contact_number, "5550101");
        manual.findViewById(R.id.button_save).performClick();
        assertEquals(app.getString(R.string.Sorry_this_Contact_is_already_added), toast());
        assertFalse(manual.isFinishing());
        assertEquals(1, DatabaseFun.getContactsInfo().size());

        UpdateSelectedContactActivity update = start(UpdateSelectedContactActivity.class, new Intent().putExtra("id", id));
        // A name of one space trims to empty and is refused.
        type(update, R.id.edittext_contact_name, " ");
        update.findViewById(R.id.button_save).performClick();
        assertEquals(app.getString(R.string.enter_name), toast());
        type(update, R.id.edittext_contact_name, "Anna");
        ((RadioButton) update.findViewById(R.id.radio_auto_reply)).setChecked(true);
        update.findViewById(R.id.button_save).performClick();
        assertEquals(app.getString(R.string.select_template), toast());
        // The refused save left the stored block type at 0.
        assertEquals(0, DatabaseFun.getContactById(id).getBlockTypeId());

        GetGroupsTabActivity groups = start(GetGroupsTabActivity.class, new Intent());
        groups.findViewById(R.id.button_new_group).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(app.getString(R.string.enter_group_name), toast());
        groups.findViewById(R.id.button_new_group).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext_group_name)).setText("Busy");
        ((RadioButton) dialog.findViewById(R.id.radio_auto_reply)).setChecked(true);
        // Auto reply without a chosen template is refused as well, so no group is stored.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(app.getString(R.string.select_template), toast());
        assertEquals(0, DatabaseFun.getGroups().size());
    }
}
