/*
 * Shows the contacts saved in the app's own database as a searchable list. A floating menu adds a
 * contact from the phone's contacts or by hand, and a row opens the groups screen. onCreate
 * applies the saved language, opens the database and wires the views; each onResume then reloads
 * the list through DatabaseFun when the contact and phone permissions are held, or asks for them.
 * Any action that needs permissions records which button was tapped in isAddContact, so
 * onRequestPermissionsResult can carry that action on after a grant, while flag stops automatic
 * re-asking after a denial. Non-premium users also see a banner ad.
 */
package com.zalvelin.sboxprotect.view_files.activities;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.zalvelin.protectaws.AmazonSyncService;
import com.zalvelin.sboxprotect.R;
import com.zalvelin.sboxprotect.db_files.DatabaseFun;
import com.zalvelin.sboxprotect.objects_files.PrefreneApplication;
import com.zalvelin.sboxprotect.objects_files.PrivateContacts;
import com.zalvelin.sboxprotect.utils_files.AppLogs;
import com.zalvelin.sboxprotect.utils_files.PermissionUtils;
import com.zalvelin.sboxprotect.utils_files.UnityAdsUtils;
import com.zalvelin.sboxprotect.utils_files.UtilsFun;
import com.zalvelin.sboxprotect.view_files.adapters.PrivateContactListAdapter;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Implements the Unity Ads listener only so that a placement becoming ready re-runs setUnityAds;
 * the other three callbacks do nothing.
 */
public class TabContactsGroupActivity extends AppCompatActivity implements IUnityAdsListener {
    private static final String TAG = "TabContactsGroupActivity";
    private ListView listView;
    private RelativeLayout relativeLayoutTabGroups, relativeLayoutEmpty;
    private EditText editTextSearch;
    private String mTitle;
    /**
     * Holds the last list loaded from DatabaseFun; the menu toggle listener reads it to decide
     * whether the empty view comes back when the add menu closes.
     */
    private ArrayList<PrivateContacts> result;
    /**
     * Set to true just before the phone-contact picker opens and cleared on the next onResume;
     * both branches there reload the same way, so resuming only resets it.
     */
    private boolean isFromContactPicker = false;
    /**
     * When true, the up button leaves edit mode through actionBarCloseClick instead of finishing
     * the activity.
     */
    private boolean editPressed = false;
    /**
     * Reused buffer for search matches: cleared on every keystroke and then handed to a new
     * adapter.
     */
    private ArrayList<PrivateContacts> mPrivateContactFilter = new ArrayList<>();
    private int textlength = 0;
    PrivateContactListAdapter adapterPrivateContact;
    private int mPosition = -1;
    /**
     * The unfiltered list being shown, the same object as result after a successful load;
     * filterContacts always searches this list, not the filtered one.
     */
    private ArrayList<PrivateContacts> mContactList;
    private FloatingActionMenu menuAdd;
    private FloatingActionButton floatingAddFromContacts, floatingInputManually;
    private Menu mMenu;
    /**
     * Records which action asked for permissions (1 pick from phone contacts, 2 manual entry, 3
     * groups screen) so the permission result can continue that action.
     */
    int isAddContact = 0;
    /**
     * Starts at 0 and becomes 1 once a permission request is denied; after that, onResume neither
     * asks again nor shows the explanation dialog while this activity instance lives.
     */
    int flag = 0;
    private ActionBar mActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            // The locale has to be applied before setContentView, so that the inflated layout
            // picks up strings in the saved language.
            setLocale();
            setContentView(R.layout.tab_contacts_group_activity);
            // The database is opened before any loading happens; getContactListOnUI, reached from
            // onResume, reads from it.
            DatabaseFun.openDB(TabContactsGroupActivity.this);
            initViews();
            setUnityAds();
        } catch (Exception ex) {
            // Any setup failure is only printed, so the activity stays open with whatever views
            // were set up before the failure.
            ex.printStackTrace();
        }
    }

    /**
     * Hides the ad layout for premium users and for anyone whose banner placement is not ready
     * yet; onUnityAdsReady calls this again, so a banner that becomes ready later is shown at that
     * point.
     */
    public void setUnityAds() {
        LinearLayout layoutAd =  findViewById(R.id.layout_ad);

        if (UtilsFun.isUserPremium(this)) {
            layoutAd.setVisibility(View.GONE);
        } else {

            if (UnityAds.isReady(UnityAdsUtils.bannerId)) {
                layoutAd.setVisibility(View.VISIBLE);
                UnityAdsUtils.showBannerAd(layoutAd,this);
            } else {
                layoutAd.setVisibility(View.GONE);
            }
        }
    }


    private void setLocale() {
        AppLogs.e(TAG, "setLocale: ");
        Locale myLocale;
        try {
            String language = PrefreneApplication.getStringPref("language", this);
            AppLogs.e(TAG, "setLocale: language: " + language);
            // A missing or empty saved language is treated as the first run: the device's current
            // language is stored instead, so later runs take the first branch.
            if (language != null && language.length() > 0) {
                myLocale = new Locale(language);
                Locale.setDefault(myLocale);
                // A fresh Configuration carrying only the chosen locale is pushed into the base
                // context's resources, together with the current display metrics.
                Configuration config = new Configuration();
                config.locale = myLocale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            } else {
                AppLogs.e(TAG, "setLocale: else: ");
                PrefreneApplication.setStringPref("language", this, Locale.getDefault().getLanguage());
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Does nothing below API 23. From API 23 on, without notification policy access it opens the
     * system access settings under request code 13; with access it puts the ringer into silent
     * mode.
     */
    private void requestForDoNotDisturbPermissionOrSetDoNotDisturbForApi23AndUp() {
        NotificationManager mNotificationManager =
                (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Check if the notification policy access has been granted for the app.
            if (!mNotificationManager.isNotificationPolicyAccessGranted()) {
                Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                startActivityForResult(intent, 13);
            } else {
                AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Coming back from that settings screen re-runs the check: if access was granted the
        // ringer goes silent, and if not the settings screen opens again.
        if (requestCode == 13) {
            requestForDoNotDisturbPermissionOrSetDoNotDisturbForApi23AndUp();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // If it was the up action
        if (item.getItemId() == android.R.id.home) {
            try {
                // Up while in edit mode only leaves edit mode and stays on this screen; otherwise
                // it finishes and sets MainApplicationActivity.isOpen, just as onBackPressed does.
                if (editPressed) {
                    actionBarCloseClick();
                    editPressed = false;
                } else {
                    MainApplicationActivity.isOpen = true;
                    finish();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViews() {
        try {
            try {
                // getSupportActionBar returns null when the theme has no action bar; mActionBar
                // then stays null, and modifyActionBar's own catch absorbs every later use.
                mActionBar = getSupportActionBar();
                mActionBar.setElevation(0);
            } catch (Throwable ignored) {
            }

            try {
                modifyActionBar(R.string.contacts_groups_menu,
                        R.drawable.ic_appbar_back, true);
                relativeLayoutTabGroups =  findViewById(R.id.relative_layout_tab_groups);
                menuAdd =  findViewById(R.id.floating_action_menu_add);
                floatingAddFromContacts =  findViewById(R.id.floating_add_from_contacts);
                floatingInputManually =  findViewById(R.id.floating_input_manually_contact);
                listView =  findViewById(R.id.listview_contact_info);
                relativeLayoutEmpty =  findViewById(R.id.relative_layout_empty);

                // The screen starts in the empty state; getContactListOnUI swaps the two views
                // once contacts are found.
                listView.setVisibility(View.GONE);
                relativeLayoutEmpty.setVisibility(View.VISIBLE);

                editTextSearch =  findViewById(R.id.edittext_search);

                menuAdd.setClosedOnTouchOutside(true);
                menuAdd.showMenuButton(true);

                floatingAddFromContacts.setOnClickListener(clickListener);
                floatingInputManually.setOnClickListener(clickListener);

                relativeLayoutTabGroups.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isAddContact is set before the permission check, so that a grant in
                        // onRequestPermissionsResult still continues to the groups screen.
                        isAddContact = 3;
                        if (hasPermissionToReadAndWriteContacts()) {
                            try {
                                Intent intent = new Intent(TabContactsGroupActivity.this, GetGroupsTabActivity.class);
                                startActivity(intent);
                                // The transition animation is turned off and this activity
                                // finishes, so going back from the groups screen does not land
                                // here.
                                overridePendingTransition( 0, 0);
                                finish();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            requestToReadAndWriteContacts();
                        }
                    }
                });

                menuAdd.setOnMenuButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The menu is toggled by hand with animation, and the button's normal
                            // colour is then chosen from the state the menu ended up in.
                            menuAdd.toggle(true);
                            if (menuAdd.isOpened()) {
                                menuAdd.setMenuButtonColorNormalResId(R.color.blue_menu);
                            } else {
                                menuAdd.setMenuButtonColorNormalResId(R.color.white_unpressed);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }


                    }
                });

                menuAdd.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
                    @Override
                    public void onMenuToggle(boolean opened) {
                        try {
                            // While the menu is open, the title and up button are cleared and the
                            // empty view is hidden so the menu is not drawn over it.
                            if (opened) {
                                menuAdd.setMenuButtonColorNormalResId(R.color.white_unpressed);
                                try {
                                    mActionBar.setTitle("");
                                    mActionBar.setHomeButtonEnabled(false);
                                    mActionBar.setDisplayHomeAsUpEnabled(false);
                                } catch (Throwable ignored) {
                                }
                                relativeLayoutEmpty.setVisibility(View.GONE);
                            } else {
                                menuAdd.setMenuButtonColorNormalResId(R.color.blue_menu);
                                modifyActionBar(R.string.contacts_groups_menu,
                                        R.drawable.ic_appbar_back, true);
                                // On close the title and back icon are restored, and the empty
                                // view returns only when result holds no contacts.
                                if (result != null && result.size() > 0) {
                                    relativeLayoutEmpty.setVisibility(View.GONE);
                                } else {
                                    relativeLayoutEmpty.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });


                editTextSearch.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        try {
                            // Every change to the search text re-filters the list; a failure shows
                            // the exception text in a toast.
                            filterContacts(s);
                        } catch (Exception e) {
                            Toast.makeText(TabContactsGroupActivity.this, "Error : " + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                // result starts empty, so the toggle listener sees zero contacts until onResume
                // loads them.
                result = new ArrayList<>();

            } catch (Exception ignored) {
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public void onResume() {
        try {
            // Both branches reset result and then reload when all four permissions are held.
            // Without them, on API 23 and up and before any denial, the code asks again unless
            // never-ask-again is recorded for read contacts, write contacts or phone state. In
            // that case showDialogPermission explains the need and offers to ask.
            if (isFromContactPicker) {
                isFromContactPicker = false;
                result = new ArrayList<>();


                if (hasPermissionToReadAndWriteContacts()) {
                    getContactListOnUI();
                } else {
                    if (flag == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!(PermissionUtils.neverAskAgainSelected(this, Manifest.permission.READ_CONTACTS))
                                &&
                                !(PermissionUtils.neverAskAgainSelected(this, Manifest.permission.WRITE_CONTACTS))
                                && !(PermissionUtils.neverAskAgainSelected(this, Manifest.permission.READ_PHONE_STATE))) {
                            requestToReadAndWriteContacts();
                        } else {
                            showDialogPermission();
                        }
                    }
                }

            } else {
                result = new ArrayList<>();
                if (hasPermissionToReadAndWriteContacts()) {
                    getContactListOnUI();
                } else {
                    if (flag == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!(PermissionUtils.neverAskAgainSelected(this, Manifest.permission.READ_CONTACTS))
                                && !(PermissionUtils.neverAskAgainSelected(this, Manifest.permission.WRITE_CONTACTS))
                                && !(PermissionUtils.neverAskAgainSelected(this, Manifest.permission.READ_PHONE_STATE))) {
                            requestToReadAndWriteContacts();
                        } else {
                            showDialogPermission();
                        }
                    }
                }
            }
        } catch (Exception ex) {

        }

        // Exceptions above are swallowed, so super.onResume is always reached; Android requires
        // this call from every onResume.
        super.onResume();
    }

    private void modifyActionBar(int resourceId, int iconResourceId, boolean isBackEnable) {
        try {
            // The catch also covers a null mActionBar, which makes every caller tolerant of a
            // theme without an action bar.
            mActionBar.setTitle(resourceId);
            mActionBar.setHomeAsUpIndicator(iconResourceId);
            mActionBar.setHomeButtonEnabled(isBackEnable);
            mActionBar.setDisplayHomeAsUpEnabled(isBackEnable);
        } catch (Throwable ignored) {
        }
    }

    private void actionBarCloseClick() {
        try {
            // Restores the normal menu state: the first item is shown and the second and third are
            // hidden. A menu with fewer than three items, or no adapter yet, throws and is
            // silently skipped.
            mMenu.getItem(0).setVisible(true);
            mMenu.getItem(1).setVisible(false);
            mMenu.getItem(2).setVisible(false);
            menuAdd.showMenuButton(true);
            menuAdd.setVisibility(View.VISIBLE);
            modifyActionBar(R.string.contacts_groups_menu,
                    R.drawable.ic_appbar_back, true);
            adapterPrivateContact.notifyDataSetChanged();
        } catch (Exception ex) {
        }
    }

    private void getContactListOnUI() {
        try {
            // Reads the saved contacts synchronously on the main thread. A non-empty result shows
            // the list and becomes mContactList; null, an empty list or a thrown exception shows
            // the empty view instead.
            result = DatabaseFun.getContactsInfo();
            if (result != null && result.size() > 0) {
                listView.setVisibility(View.VISIBLE);
                relativeLayoutEmpty.setVisibility(View.GONE);
                mContactList = result;
                loadContactList();
            } else {
                listView.setVisibility(View.GONE);
                relativeLayoutEmpty.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            listView.setVisibility(View.GONE);
            relativeLayoutEmpty.setVisibility(View.VISIBLE);
            AppLogs.e(TAG, "On Post Execute" + ex.toString());
        }
    }

    private void loadContactList() {
        try {
            // A new adapter is built on every load rather than refreshing the old one.
            adapterPrivateContact = new PrivateContactListAdapter(this, mContactList);
            listView.setAdapter(adapterPrivateContact);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // The tapped item is taken from the adapter field, not from mContactList,
                        // so after filterContacts installs a filtered adapter the position still
                        // points at the right contact.
                        PrivateContacts contactListModel = (PrivateContacts) adapterPrivateContact.getItem(position);
                        Intent intent = new Intent(TabContactsGroupActivity.this, UpdateSelectedContactActivity.class);
                        // Only the contact's id goes into the intent, under the key "id".
                        intent.putExtra("id", contactListModel.getId());
                        startActivity(intent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            AppLogs.e(TAG, "Load Contact List" + ex.toString());
        }
    }

    private void filterContacts(CharSequence s) {
        try {

            // Nothing happens when no contacts are loaded, and the current adapter is then left in
            // place.
            if (mContactList != null && mContactList.size() > 0) {
                mPrivateContactFilter.clear();
                for (int i = 0; i < mContactList.size(); i++) {
                    if (textlength <= mContactList.size()) {
                        String userName = mContactList.get(i).getUserName();
                        String phoneNumber = mContactList.get(i).getNumber();
                        // Names are compared in lower case with English rules, and numbers as
                        // stored; for example the query "An" becomes "an" and matches "Dana" and
                        // "ANNA", while "55" matches the number "0555". An empty query matches
                        // every contact.
                        userName = userName.toLowerCase(Locale.ENGLISH);
                        // The query is lowercased again on every pass; after the first pass it is
                        // already a lowercase String, so this has no further effect.
                        s = s.toString().toLowerCase(Locale.ENGLISH);

                        if (userName.contains(s) || phoneNumber.contains(s)) {
                            mPrivateContactFilter.add(mContactList.get(i));
                        }
                    }
                }
                // The filtered adapter is built with the extra arguments 1 and the lowercased
                // query, and it replaces the full-list adapter until the next load.
                adapterPrivateContact = new PrivateContactListAdapter(this, mPrivateContactFilter, 1, s.toString());
                listView.setAdapter(adapterPrivateContact);
            }
        } catch (Exception ignored) {

        }
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both buttons refuse to start while getRunningSync returns 2, 3 or 4 and show
            // backup_wait_msg instead. Add-from-contacts checks permissions before the sync state,
            // while manual entry checks the sync state first.
            int id = v.getId();
            switch (id) {
                case R.id.floating_add_from_contacts:
                    isAddContact = 1;
                    if (hasPermissionToReadAndWriteContacts()) {
                        int syncingType = AmazonSyncService.getRunningSync();
                        AppLogs.e(TAG, "checkUserStatus syncingType : " + syncingType);
                        if (syncingType == 3 || syncingType == 2 || syncingType == 4) {
                            Toast.makeText(TabContactsGroupActivity.this,
                                    R.string.backup_wait_msg, Toast.LENGTH_LONG).show();
                        } else {
                            try {

                                // Marks that the picker was opened, so the next onResume knows it
                                // is returning from it.
                                isFromContactPicker = true;
                                Intent intent = new Intent(TabContactsGroupActivity.this,
                                        SelectPhoneContactsActivity.class);
                                // The extra "from" is set to 1, the same value the
                                // permission-result path sends to the picker.
                                intent.putExtra("from", 1);
                                // The menu is closed before leaving, so it is shut when this
                                // screen resumes.
                                menuAdd.close(true);
                                startActivity(intent);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } else {
                        requestToReadAndWriteContacts();
                    }
                    break;
                case R.id.floating_input_manually_contact:
                    int syncingType = AmazonSyncService.getRunningSync();
                    AppLogs.e(TAG, "checkUserStatus syncingType : " + syncingType);
                    if (syncingType == 3 || syncingType == 2 || syncingType == 4) {
                        Toast.makeText(TabContactsGroupActivity.this,
                                R.string.backup_wait_msg, Toast.LENGTH_LONG).show();
                    } else {

                        // Recorded only once the sync check passes, so a blocked tap leaves the
                        // earlier pending action in place.
                        isAddContact = 2;
                        if (hasPermissionToReadAndWriteContacts()) {
                            try {

                                Intent intent = new Intent(TabContactsGroupActivity.this,
                                        ManuallyAddContactActivity.class);
                                menuAdd.close(true);
                                startActivity(intent);

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            requestToReadAndWriteContacts();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Returns true only when read contacts, write contacts, read phone state and call phone are
     * all granted; a single missing one makes the screen treat contacts as unavailable.
     */
    private boolean hasPermissionToReadAndWriteContacts() {
        int readPermission = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS);
        int writePermission = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_CONTACTS);
        int readPhoneStatePermission = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE);
        int callPhonePermission = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE);
        return writePermission == PackageManager.PERMISSION_GRANTED &&
                readPermission == PackageManager.PERMISSION_GRANTED &&
                readPhoneStatePermission == PackageManager.PERMISSION_GRANTED &&
                callPhonePermission == PackageManager.PERMISSION_GRANTED;
    }

    private void requestToReadAndWriteContacts() {

        try {
            // Asks for all four permissions together under request code 1, which
            // onRequestPermissionsResult matches; the order fixes which grantResults index belongs
            // to which permission.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE},
                    1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AppLogs.e(TAG, "onRequestPermissionsResult");
        switch (requestCode) {
            case 1:
                try {
                    // Only the first two results, read and write contacts, decide success. If
                    // phone state or call phone is denied, the pending action still runs, but
                    // onResume's four-way check will fail and ask again.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                            grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        // The action recorded in isAddContact is repeated here exactly as its
                        // button would have done it after a successful check.
                        if (isAddContact == 1) {

                            try {
                                isFromContactPicker = true;
                                Intent intent = new Intent(this, SelectPhoneContactsActivity.class);
                                intent.putExtra("from", 1);
                                menuAdd.close(true);
                                startActivity(intent);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        } else if (isAddContact == 2) {

                            try {
                                Intent intent = new Intent(this, ManuallyAddContactActivity.class);
                                menuAdd.close(true);
                                startActivity(intent);

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        } else if (isAddContact == 3) {
                            try {

                                Intent intent = new Intent(this, GetGroupsTabActivity.class);
                                startActivity(intent);
                                overridePendingTransition( 0, 0);
                                // As in the row listener, this screen finishes after opening
                                // groups, so going back skips it.
                                finish();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } else {
                        // On denial the status of all four requested permissions is recorded with
                        // PermissionUtils, and flag stops the resume that follows from asking again.
                        flag = 1;
                        PermissionUtils.setShouldShowStatus(this, Manifest.permission.READ_CONTACTS);
                        PermissionUtils.setShouldShowStatus(this, Manifest.permission.WRITE_CONTACTS);
                        PermissionUtils.setShouldShowStatus(this, Manifest.permission.READ_PHONE_STATE);
                        PermissionUtils.setShouldShowStatus(this, Manifest.permission.CALL_PHONE);
                    }
                } catch (Resources.NotFoundException e) {

                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Returns the name of the first account of type "com.google" known to AccountManager, or null
     * when there is none or the lookup throws. Every account name found is written to the log.
     */
    public static String getUsernameLong(Context ctx) {
        try {
            AccountManager am = AccountManager.get(ctx);
            Account[] accounts = am.getAccountsByType("com.google");
            List<String> possibleEmails = new LinkedList<String>();
            for (Account account : accounts) {
                possibleEmails.add(account.name);
                AppLogs.e("DGEN ACCOUNT", "CALENDAR LIST ACCOUNT/" + account.name);
            }

            if (!possibleEmails.isEmpty() && possibleEmails.get(0) != null) {

                return possibleEmails.get(0);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The dialog cannot be cancelled, so the user has to choose: OK dismisses it and requests the
     * four permissions again, and Close only dismisses it.
     */
    private void showDialogPermission() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);

        alertBuilder.setCancelable(false);
        alertBuilder.setMessage(R.string.read_contact_log_permission);
        alertBuilder.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        requestToReadAndWriteContacts();
                    }
                });

        alertBuilder.setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });

        AlertDialog alert = alertBuilder.create();
        alert.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sets the same isOpen flag as the up button's finish path, after the default back
        // handling has started finishing the activity.
        MainApplicationActivity.isOpen = true;
    }

    @Override
    public void onUnityAdsReady(String placementId) {
        // Re-checks premium status and readiness, so the banner appears once a placement is ready.
        setUnityAds();
    }

    @Override
    public void onUnityAdsStart(String placementId) {

    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {

    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

    }
}
