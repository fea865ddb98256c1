/*
 * Lets the user pick contacts and adds them to the app's database, choosing the source and the
 * Save action from the integer "from" extra. When "from" is 1 or 3, phone contacts are loaded
 * directly; any other value loads stored contacts on a background task. onCreate reads the extras
 * before it fills the list, so the mode and the group settings are known first. The search box
 * refilters whichever list is loaded. The Save view built in onCreateOptionsMenu then updates,
 * saves, or asks before deleting the checked contacts from the phone, and for non-premium users a
 * banner ad is shown and a video ad follows each saved contact.
 */
package com.zalvelin.sboxprotect.view_files.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.zalvelin.sboxprotect.R;
import com.zalvelin.sboxprotect.db_files.DatabaseFun;
import com.zalvelin.sboxprotect.objects_files.ContactPicker;
import com.zalvelin.sboxprotect.objects_files.PhoneLog;
import com.zalvelin.sboxprotect.objects_files.PrefreneApplication;
import com.zalvelin.sboxprotect.objects_files.PrivateContacts;
import com.zalvelin.sboxprotect.utils_files.AppLogs;
import com.zalvelin.sboxprotect.utils_files.UnityAdsUtils;
import com.zalvelin.sboxprotect.utils_files.UtilsFun;
import com.zalvelin.sboxprotect.view_files.adapters.ContactPickerNewAdapter;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SelectPhoneContactsActivity extends AppCompatActivity implements IUnityAdsListener {

    private static final String TAG = "SelectPhoneContactsActivity";

    /**
     * Holds phone contacts for modes 1 and 3 after duplicates are removed. Save, the dialog and
     * getContactPickerFromPhoneId all read this full list, never the filtered one.
     */
    private ArrayList<ContactPicker> contactPickList;
    /**
     * Reused on every keystroke: it is cleared and refilled with references to the same
     * ContactPicker objects held in contactPickList, not copies.
     */
    private ArrayList<ContactPicker> contactsPickFilter = new ArrayList<>();
    /**
     * mPrivateContact holds stored contacts loaded by getContactList and stays null until that
     * task returns a non-empty result; mPrivateContactFilter is its search result.
     */
    private ArrayList<PrivateContacts> mPrivateContact, mPrivateContactFilter = new ArrayList<>();
    private ListView listView;
    private ContactPickerNewAdapter contactPickAdapter;
    private EditText edittextSearch;
    private int textlength = 0;
    public static TextView tv;
    private TextView mTextNoData;
    private String mTitle = "", mGroupName;
    private ActionBar mActionbar;
    /**
     * mIntentValue selects the mode from the "from" extra. The other three values are copied onto
     * contacts saved or updated in the default and mode 2 paths, and each stays 0 when its extra
     * is absent.
     */
    private int mIntentValue = 0, mGroupId = 0, mBlockOption = 0, mTemplateId = 0;
    /**
     * Phone contact ids of the checked rows, shared between the Save click, the confirmation
     * dialog and deleteBatch.
     */
    private List<String> mPhoneContactId = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: the locale must be set before the layout is inflated so its strings
        // resolve in that language, and the extras must be read before initGlobal so fillListView
        // picks the right source. Any exception stops the later steps.
        try {
            setLocale();
            setContentView(R.layout.select_phone_contacts_activity);
            getIntentValue();
            initGlobal();
            setUnityAds();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the banner only to non-premium users and only once the banner placement is ready;
     * otherwise the slot is collapsed. onUnityAdsReady calls this again, so the banner can appear
     * after the ad has loaded.
     */
    public void setUnityAds() {
        LinearLayout layout_ad = findViewById(R.id.layout_ad);
        if (UtilsFun.isUserPremium(SelectPhoneContactsActivity.this)) {
            layout_ad.setVisibility(View.GONE);
        } else {
            if (UnityAds.isReady(UnityAdsUtils.bannerId)) {
                layout_ad.setVisibility(View.VISIBLE);
                UnityAdsUtils.showBannerAd(layout_ad, this);
            } else {
                layout_ad.setVisibility(View.GONE);
            }
        }
    }

    private void setLocale() {
        try {
            String localLanguage = PrefreneApplication.getStringPref("language", SelectPhoneContactsActivity.this);
            // A stored language is applied to the default locale and the base resources. With no
            // stored value, the current device language is written back, so later launches take
            // the first branch.
            if (localLanguage != null && localLanguage.length() > 0) {
                Locale locale = new Locale(localLanguage);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            } else {
                localLanguage = Locale.getDefault().getLanguage();
                PrefreneApplication.setStringPref("language", SelectPhoneContactsActivity.this, localLanguage);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A picker opened again before this one is destroyed keeps its own view
        if (tv != null && tv.getContext() == this) {
            tv = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // The field is static, so it always holds the Save view of the most recently created
            // menu, until onDestroy lets it go. The view starts blank and disabled.
            tv = new TextView(this);
            // The view starts with empty text, so "Save" comes from the menu item title. Because
            // it is an action view, taps reach the listener below rather than
            // onOptionsItemSelected. Nothing in this class enables it.
            tv.setText("");
            tv.setTextColor(getResources().getColor(R.color.white));
            tv.setPadding(0, 0, 25, 0);
            tv.setTypeface(null, Typeface.BOLD);
            tv.setTextSize(18);
            menu.add(0, R.id.actionBarTextSave, 1, R.string.save)
                    .setActionView(tv)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            tv.setEnabled(false);

            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // mPhoneContactId is refilled with the checked ids, and the dialog then
                        // decides whether they are also deleted from the phone.
                        if (mIntentValue == 1) {
                            if (contactPickList != null && contactPickList.size() > 0) {
                                mPhoneContactId.clear();
                                for (int i = 0; i < contactPickList.size(); i++) {
                                    if (contactPickList.get(i).isChecked()) {
                                        mPhoneContactId.add(contactPickList.get(i).getId());
                                    }
                                }
                                // Only logs each id, converting the list again on every pass
                                // through the loop.
                                if (UtilsFun.arrayListToStringArray(mPhoneContactId) != null) {
                                    for (int i = 0; i < UtilsFun.arrayListToStringArray(mPhoneContactId).length; i++) {
                                        AppLogs.e(TAG, "Ids " + UtilsFun.arrayListToStringArray(mPhoneContactId)[i]);
                                    }
                                }
                                // Mode 1 stops here; the dialog's buttons do the saving and the
                                // finishing.
                                showDialog();

                            }
                        } else if (mIntentValue == 2) {
                            if (mPrivateContact != null && mPrivateContact.size() > 0) {
                                for (int i = 0; i < mPrivateContact.size(); i++) {
                                    if (mPrivateContact.get(i).getIsMarked()) {
                                        // Mode 2 moves each marked stored contact into the group
                                        // by rewriting it with the intent's group, block option
                                        // and template. Each failure is only logged, and the
                                        // screen closes once after the loop.
                                        if (DatabaseFun.updateContact(
                                                mPrivateContact.get(i).getId(),
                                                mPrivateContact.get(i).getUserName(),
                                                mGroupId, mBlockOption, mTemplateId,
                                                false)) {
                                            AppLogs.e(TAG, "Update Successful");
                                        } else {
                                            AppLogs.e(TAG, "Update Not Successful");
                                        }
                                    }
                                }
                                finish();
                            }
                        } else {
                            // In the default branch, each checked phone contact is stored as a new
                            // non-private entry carrying the group settings from the intent. The
                            // screen closes only when the list was non-empty.
                            if (contactPickList != null && contactPickList.size() > 0) {
                                for (int i = 0; i < contactPickList.size(); i++) {
                                    if (contactPickList.get(i).isChecked()) {
                                        PrivateContacts mContact = new PrivateContacts();
                                        mContact.setPhoneContactId(contactPickList.get(i).getId());
                                        mContact.setUserName(contactPickList.get(i).getName());
                                        mContact.setNumber(contactPickList.get(i).getNumber());
                                        // The image is stored as the literal text "null", the same
                                        // as in the other save paths.
                                        mContact.setImage("null");
                                        mContact.setIsPrivate(false);
                                        mContact.setBlockTypeId(mBlockOption);
                                        mContact.setGroupId(mGroupId);
                                        mContact.setTempletId(mTemplateId);
                                        mContact.setIsGoogle(contactPickList.get(i).isGoogle());
                                        saveContactIntoDatabase(mContact);
                                    }
                                }
                                finish();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow simply closes the picker without saving.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void getIntentValue() {
        try {
            // The action bar is set up before the extras are read, so an exception here leaves
            // every mode and group value at 0.
            mActionbar = getSupportActionBar();
            mActionbar.setElevation(0);
            mActionbar.setDisplayHomeAsUpEnabled(true);
            mTitle = getResources().getString(R.string.select_contacts);
            Intent intent = getIntent();
            if (intent.hasExtra("from")) {
                mIntentValue = intent.getIntExtra("from", 0);
            }

            if (intent.hasExtra("groupId")) {
                mGroupId = intent.getIntExtra("groupId", 0);
            }

            if (intent.hasExtra("groupName")) {
                mGroupName = intent.getStringExtra("groupName");
                // A group name replaces the default title.
                mTitle = mGroupName;
            }

            if (intent.hasExtra("groupBlockTypeId")) {
                mBlockOption = intent.getIntExtra("groupBlockTypeId", 0);
            }

            if (intent.hasExtra("groupTemplateId")) {
                mTemplateId = intent.getIntExtra("groupTemplateId", 0);
            }

            mActionbar.setTitle("" + mTitle);
        } catch (Exception e) {
        }
    }

    private void initGlobal() {
        try {
            // The database is opened here, before any path that reads or writes it.
            DatabaseFun.openDB(SelectPhoneContactsActivity.this);
            listView = findViewById(R.id.listview_contact_info);
            mTextNoData = findViewById(R.id.textview_no_data);
            edittextSearch = findViewById(R.id.edittext_search);
            edittextSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        filterContacts(s);
                    } catch (Exception e) {
                        Toast.makeText(SelectPhoneContactsActivity.this, "Error : " + e.toString(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // The list is filled only after the search watcher is attached.
            fillListView();
        } catch (Exception e) {
        }
    }

    @Override
    public void onUnityAdsReady(String s) {
        setUnityAds();
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
    }

    @Override
    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
    }

    @Override
    public void onUnityAdsStart(String s) {
    }

    /**
     * Modes 1 and 3 read phone contacts synchronously on the main thread. Every other value starts
     * getContactList, which reads the database in the background.
     */
    private void fillListView() {
        try {
            if (mIntentValue == 1 || mIntentValue == 3) {
                contactPickList = ContactPicker.getContacts(SelectPhoneContactsActivity.this);
                if (contactPickList != null && contactPickList.size() > 0) {
                    List<ContactPicker> list = new ArrayList<ContactPicker>();

                    // drop duplicate contacts
                    for (ContactPicker contact : contactPickList) {
                        boolean found = false;
                        for(ContactPicker kept : list) {
                            if (kept.getId().equalsIgnoreCase(contact.getId())|| kept.equals(contact)) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            list.add(contact);
                        }
                    }

                    // The deduplicated result is copied back into the same list object, so later
                    // code keeps one reference.
                    contactPickList.clear();
                    contactPickList.addAll(list);

                    contactPickAdapter = new ContactPickerNewAdapter(SelectPhoneContactsActivity.this, contactPickList, "");
                    listView.setAdapter(contactPickAdapter);
                }
            } else {
                new getContactList().execute();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Filtering only runs when the active source list is non-empty. An empty query matches every
     * row, because any string contains "".
     */
    private void filterContacts(CharSequence s) {
        try {
            if (mIntentValue == 1 || mIntentValue == 3) {
                if (contactPickList != null && contactPickList.size() > 0) {
                    contactsPickFilter.clear();
                    for (int i = 0; i < contactPickList.size(); i++) {
                        if (textlength <= contactPickList.size()) {

                            String userName = contactPickList.get(i).getName();
                            String number = contactPickList.get(i).getNumber();

                            // Names are compared in lower case, using English rules, against the
                            // lower-cased query, while numbers are checked against the lower-cased
                            // query as they are. For example, "Ann" becomes "ann" and matches
                            // "Joanna", and "555" matches "0555123".
                            String userNameTemp = userName.toLowerCase(Locale.ENGLISH);
                            String sTemp = s.toString().toLowerCase(Locale.ENGLISH);

                            if (userNameTemp.contains(sTemp)
                                    || number.contains(sTemp)) {
                                contactsPickFilter.add(contactPickList.get(i));
                            }
                        }
                    }
                    // With no matches, the list is hidden and the no-data text is shown; a new
                    // adapter is only built when something matched.
                    if (contactsPickFilter != null && contactsPickFilter.size() > 0) {
                        contactPickAdapter = new ContactPickerNewAdapter(SelectPhoneContactsActivity.this, contactsPickFilter, s.toString().toLowerCase(Locale.ENGLISH));
                        listView.setAdapter(contactPickAdapter);
                        listView.setVisibility(View.VISIBLE);
                        mTextNoData.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.GONE);
                        mTextNoData.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Same filter over stored contacts, using the adapter constructor that takes the
                // extra 1 argument, as getContactList does.
                if (mPrivateContact != null && mPrivateContact.size() > 0) {
                    mPrivateContactFilter.clear();
                    for (int i = 0; i < mPrivateContact.size(); i++) {
                        if (textlength <= mPrivateContact.size()) {

                            String userName = mPrivateContact.get(i).getUserName();
                            String number = mPrivateContact.get(i).getNumber();

                            String userNameTemp = userName.toLowerCase(Locale.ENGLISH);
                            String sTemp = s.toString().toLowerCase(Locale.ENGLISH);

                            if (userNameTemp.contains(sTemp)
                                    || number.contains(sTemp)) {
                                mPrivateContactFilter.add(mPrivateContact.get(i));
                            }
                        }
                    }
                    if (mPrivateContactFilter != null && mPrivateContactFilter.size() > 0) {
                        // The lower-cased query is passed to the adapter with the filtered rows.
                        contactPickAdapter = new ContactPickerNewAdapter(SelectPhoneContactsActivity.this, mPrivateContactFilter, 1, s.toString().toLowerCase(Locale.ENGLISH));
                        listView.setAdapter(contactPickAdapter);
                        listView.setVisibility(View.VISIBLE);
                        mTextNoData.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.GONE);
                        mTextNoData.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Deletes each chosen contact from the phone one at a time and records it in the database
     * either way. A null array returns without closing the screen.
     */
    private void deleteBatch(final String[] aContactIds, Context context) {
        if (aContactIds == null) {
            return;
        }
        try {
            ArrayList<ContentProviderOperation> ops;
            ContentResolver cResolver = context.getContentResolver();
            for (int i = 0; i < aContactIds.length; i++) {

                // Looks up the picker by the id in mPhoneContactId at the same index. If any id
                // has no match, the screen closes at once and the remaining ids are neither
                // deleted nor saved.
                ContactPicker mContactPicker = getContactPickerFromPhoneId(mPhoneContactId.get(i));

                if (mContactPicker == null) {
                    finish();
                    return;
                }

                PrivateContacts contact = new PrivateContacts();
                contact.setPhoneContactId(mContactPicker.getId());
                contact.setUserName(mContactPicker.getName());
                contact.setNumber(mContactPicker.getNumber());
                contact.setImage("null");
                // Contacts saved here get group, block and template 0, not the intent's values.
                contact.setBlockTypeId(0);
                contact.setGroupId(0);
                contact.setTempletId(0);
                contact.setIsGoogle(mContactPicker.isGoogle());

                ops = new ArrayList<>();
                // Each batch holds one operation that removes every raw contact whose CONTACT_ID
                // equals this id, so one contact's failure does not undo the others.
                ops.add(ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI)
                        .withSelection(ContactsContract.RawContacts.CONTACT_ID + " = ?",
                                new String[]{aContactIds[i]})
                        .build());
                try {
                    cResolver.applyBatch(ContactsContract.AUTHORITY, ops);
                    ops.clear();
                    // The contact is marked private only when the phone delete succeeded; any
                    // failure stores it as non-private.
                    contact.setIsPrivate(true);
                } catch (RemoteException e) {
                    contact.setIsPrivate(false);
                } catch (OperationApplicationException e) {
                    contact.setIsPrivate(false);
                } catch (Exception e) {
                    contact.setIsPrivate(false);
                }
                saveContactIntoDatabase(contact);
            }
            finish();
        } catch (Exception e) {

        }
    }

    /**
     * After a successful insert, the stored row is read back by number to get its database id, and
     * the call logs and SMS for that number are handed to PhoneLog with that id. The ad step runs
     * for each contact, even when the insert fails.
     */
    private void saveContactIntoDatabase(PrivateContacts mContact) {
        try {
            if (DatabaseFun.saveContactInfo(mContact)) {
                String callNumber = mContact.getNumber();
                PrivateContacts pc = DatabaseFun.getContactByNumber(callNumber);
                PhoneLog.deleteAllCallLogs(callNumber, SelectPhoneContactsActivity.this, pc.getId());
                PhoneLog.deleteSMS(SelectPhoneContactsActivity.this, "", callNumber, pc.getId());
                Toast.makeText(this, getResources().getString(R.string.phone_logs_imported), Toast.LENGTH_LONG).show();
            }
            if (!UtilsFun.isUserPremium(SelectPhoneContactsActivity.this)) {
                UnityAdsUtils.showVideoAd(SelectPhoneContactsActivity.this);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads stored contacts off the main thread behind a progress dialog that cannot be cancelled,
     * so the user waits until the list is ready.
     */
    public class getContactList extends AsyncTask<Integer, Integer, ArrayList<PrivateContacts>> {
        ProgressDialog pd;
        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(SelectPhoneContactsActivity.this);
            pd.setTitle(SelectPhoneContactsActivity.this.getString(R.string.processing_msg));
            pd.setMessage(SelectPhoneContactsActivity.this.getString(R.string.reading_contacts));
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected ArrayList<PrivateContacts> doInBackground(Integer... params) {
            try {
                return DatabaseFun.getContactsInfo();
            } catch (Exception e) {
                AppLogs.e("SelectPhoneContactsActivity", "Get Contacts Backgourn: " + e.toString());
            }
            // Null here, like an empty result, leaves mPrivateContact unset, so search and mode 2
            // Save do nothing.
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<PrivateContacts> mResult) {
            try {
                // The dialog is dismissed first, so it closes even when the result is empty.
                pd.dismiss();
                if (mResult != null && mResult.size() > 0) {
                    mPrivateContact = mResult;

                    // drop duplicate contacts
                    List<PrivateContacts> list = new ArrayList<>();
                    for (PrivateContacts contact : mPrivateContact) {
                        boolean found = false;
                        for(PrivateContacts kept : list) {
                            // Stored contacts count as duplicates when their ids compare equal
                            // with == or the objects are equal; the first one is kept.
                            if (kept.getId() == contact.getId()|| kept.equals(contact)) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            list.add(contact);
                        }
                    }

                    mPrivateContact.clear();
                    mPrivateContact.addAll(list);

                    contactPickAdapter = new ContactPickerNewAdapter(SelectPhoneContactsActivity.this, mPrivateContact, 1, "");
                    listView.setAdapter(contactPickAdapter);
                }
            } catch (Exception e) {

            }
            super.onPostExecute(mResult);
        }
    }

    //show dialog before saving
    private void showDialog() {

        // The same listener serves both buttons. Dismissing the dialog any other way saves nothing
        // and leaves the screen open.
        AlertDialog.Builder builder = new AlertDialog.Builder(SelectPhoneContactsActivity.this);
        builder.setMessage(getString(R.string.are_you_sure_to_delete_contact_from_phone)).setPositiveButton(getString(R.string.yes), dialogClickListener)
                .setNegativeButton(getString(R.string.no), dialogClickListener).show();
    }

    /**
     * Yes deletes the selected contacts from the phone and stores them. No stores them as
     * non-private and leaves the phone untouched.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    try {
                        deleteBatch(UtilsFun.arrayListToStringArray(mPhoneContactId), SelectPhoneContactsActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    try {
                        // As in deleteBatch, an id with no matching picker closes the screen at
                        // once, and the contacts after it are skipped.
                        for (int i = 0; i < mPhoneContactId.size(); i++) {
                            ContactPicker mContactPicker = getContactPickerFromPhoneId(mPhoneContactId.get(i));

                            if (mContactPicker == null) {
                                finish();
                                return;
                            }
                            PrivateContacts contact = new PrivateContacts();
                            contact.setPhoneContactId(mContactPicker.getId());
                            contact.setUserName(mContactPicker.getName());
                            contact.setNumber(mContactPicker.getNumber());
                            contact.setImage("null");
                            contact.setIsPrivate(false);
                            contact.setBlockTypeId(0);
                            contact.setGroupId(0);
                            contact.setTempletId(0);
                            contact.setIsGoogle(mContactPicker.isGoogle());

                            saveContactIntoDatabase(contact);
                        }
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Linear search returning the first phone contact whose id matches exactly, with case counted,
     * unlike the deduplication check. It returns null when the list is empty or has no match.
     */
    private ContactPicker getContactPickerFromPhoneId(String id) {
        try {
            if (contactPickList != null && contactPickList.size() > 0) {
                for (int i = 0; i < contactPickList.size(); i++) {
                    if (contactPickList.get(i).getId().equals(id)) {
                        return contactPickList.get(i);
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }
}
