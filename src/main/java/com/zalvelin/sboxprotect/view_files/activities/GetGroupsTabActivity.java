/*
 * Keeps Group.mGroupList and the list view in step with the database. onResume reloads the groups
 * through DatabaseFun. The new-group dialog saves through DatabaseFun.saveGroup and reloads on
 * success. Tapping a group opens a two-item dialog that launches SelectPhoneContactsActivity with
 * that group's id, name, block type and template. The database is opened in onCreate, before any
 * of these can run. Leaving by the up arrow or by back sets MainApplicationActivity.isOpen.
 */
package com.zalvelin.sboxprotect.view_files.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zalvelin.sboxprotect.R;
import com.zalvelin.sboxprotect.db_files.DatabaseFun;
import com.zalvelin.sboxprotect.objects_files.AppGlobFile;
import com.zalvelin.sboxprotect.objects_files.Group;
import com.zalvelin.sboxprotect.objects_files.Template;
import com.zalvelin.sboxprotect.utils_files.AppLogs;
import com.zalvelin.sboxprotect.view_files.adapters.GroupContactAdapter;
import com.zalvelin.sboxprotect.view_files.adapters.MessageTemplateAdapter;

import java.util.ArrayList;

/**
 * The Groups tab: lists the groups, makes new ones, and opens the contact picker for a group.
 */
public class GetGroupsTabActivity extends AppCompatActivity {
    private static final String TAG = "GetGroupsTabActivity";
    private ListView listView;
    private RelativeLayout relativeLayoutTabContacts, relativeLayoutEmpty;
    /**
     * Rebuilt on every load; item clicks read their Group from whichever adapter is current.
     */
    private GroupContactAdapter adapterGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.get_groups_tab_activity);
            // Opened before initViews and before onResume's first load, because both dialogs and
            // loadGroups query DatabaseFun.
            DatabaseFun.openDB(GetGroupsTabActivity.this);
            initViews();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initViews() {
        try {
            // getSupportActionBar can return null when the theme has no action bar; the resulting
            // exception is swallowed so the rest of the screen still gets set up.
            ActionBar actionBar = getSupportActionBar();
            actionBar.setElevation(0);
            actionBar.setTitle(R.string.contacts_groups_menu);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_appbar_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        } catch (Throwable ignored) {
        }

        relativeLayoutTabContacts = findViewById(R.id.relative_layout_tab_contacts);
        relativeLayoutEmpty = findViewById(R.id.relative_layout_empty);
        listView = findViewById(R.id.listview_groups);
        Button buttonNewGroup = findViewById(R.id.button_new_group);

        // Goes back to the contacts tab the same way that tab opens this one.
        relativeLayoutTabContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GetGroupsTabActivity.this, TabContactsGroupActivity.class));
                // A zero transition makes the swap between the two tab activities instant, so they
                // look like one screen.
                overridePendingTransition(0, 0);
                // Finishing keeps the tab activities from piling up on the back stack as the user
                // switches back and forth.
                finish();
            }
        });

        buttonNewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNewGroupDialog();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter built from Group.mGroupList, so it matches the
                // row that was tapped.
                showAddContactsDialog((Group) adapterGroup.getItem(position));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so groups made elsewhere show up too.
        loadGroups();
    }

    private void loadGroups() {
        try {
            // The shared static list is replaced, not updated in place. If loading throws, the
            // error is logged and the previous list and adapter stay on screen.
            Group.mGroupList = DatabaseFun.getGroups();
            adapterGroup = new GroupContactAdapter(this, Group.mGroupList);
            listView.setAdapter(adapterGroup);
            // An empty list hides the list view and shows the empty-state layout; otherwise the
            // reverse.
            boolean isEmpty = Group.mGroupList.size() == 0;
            listView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            relativeLayoutEmpty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        } catch (Exception ex) {
            AppLogs.e(TAG, "Load Groups " + ex.toString());
        }
    }

    /**
     * Asks for the name and block type of a new group. The block type is the index of the checked
     * radio button (0 answer, 1 mute, 2 auto reply, 3 hang up). An empty name saves nothing, nor
     * does auto reply without a chosen template. Other block types keep template 0.
     */
    private void showNewGroupDialog() {
        final View dialogView = getLayoutInflater().inflate(R.layout.new_group_dialog, null);
        final EditText editTextName = dialogView.findViewById(R.id.edittext_group_name);
        final RadioGroup radioGroup = dialogView.findViewById(R.id.radiogroup_block_type);
        final View textViewTemplates = dialogView.findViewById(R.id.textview_templates);
        final ListView listViewTemplates = dialogView.findViewById(R.id.listview_templates);
        // Templates are read once, when the dialog opens; the saved template id is taken from this
        // same list.
        final ArrayList<Template> templateList = DatabaseFun.getTemplates();
        listViewTemplates.setAdapter(new MessageTemplateAdapter(this, templateList));
        // Single choice mode is what lets getCheckedItemPosition report the picked template on
        // save.
        listViewTemplates.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The template picker starts hidden and is shown only while the auto-reply button is
        // checked.
        textViewTemplates.setVisibility(View.GONE);
        listViewTemplates.setVisibility(View.GONE);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The block type is the radio button's position among the group's children, so the
                // layout's button order must match the AppGlobFile numbering.
                int show = group.indexOfChild(group.findViewById(checkedId)) == AppGlobFile.AUTO_REPLAY_WITH_MESSAGE
                        ? View.VISIBLE : View.GONE;
                textViewTemplates.setVisibility(show);
                listViewTemplates.setVisibility(show);
            }
        });

        new AlertDialog.Builder(this)
                .setTitle(R.string.new_group)
                .setView(dialogView)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimming makes a name made only of spaces count as empty.
                        String name = editTextName.getText().toString().trim();
                        if (name.length() == 0) {
                            Toast.makeText(GetGroupsTabActivity.this, R.string.enter_group_name, Toast.LENGTH_LONG).show();
                            // The dialog still closes on the button press, so the user has to
                            // reopen it and type everything again.
                            return;
                        }
                        // With no button checked, the checked id is -1, findViewById returns null
                        // and indexOfChild gives -1.
                        int blockTypeId = radioGroup.indexOfChild(
                                radioGroup.findViewById(radioGroup.getCheckedRadioButtonId()));
                        int templateId = 0;
                        if (blockTypeId == AppGlobFile.AUTO_REPLAY_WITH_MESSAGE) {
                            // Example: if the user checked the second row, position is 1 and the
                            // saved value is templateList.get(1).getId(), the template's stored
                            // id, not the row number.
                            int position = listViewTemplates.getCheckedItemPosition();
                            if (position == ListView.INVALID_POSITION) {
                                Toast.makeText(GetGroupsTabActivity.this, R.string.select_template, Toast.LENGTH_LONG).show();
                                return;
                            }
                            templateId = templateList.get(position).getId();
                        }
                        // The list reloads only when the save reports success; on failure the
                        // dialog is already gone and nothing is shown.
                        if (DatabaseFun.saveGroup(name, blockTypeId, templateId)) {
                            loadGroups();
                        }
                    }
                })
                .setNegativeButton(R.string.close, null)
                .show();
    }

    /**
     * Item 0 adds saved private contacts to the group (from 2), item 1 phone contacts (from 3).
     */
    private void showAddContactsDialog(final Group group) {
        // The order of these items fixes the meaning of which in the click handler below.
        String[] items = {getString(R.string.add_from_private_contacts), getString(R.string.add_from_phone_contacts)};
        new AlertDialog.Builder(this)
                .setTitle(group.getmGroupName())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(GetGroupsTabActivity.this, SelectPhoneContactsActivity.class);
                        // Example: which 0 (private contacts) sends from 2, and which 1 (phone
                        // contacts) sends from 3.
                        intent.putExtra("from", which == 0 ? 2 : 3);
                        // The group's block type and template travel with it, so the picker
                        // receives the whole group setup along with its id.
                        intent.putExtra("groupId", group.getmGroupId());
                        intent.putExtra("groupName", group.getmGroupName());
                        intent.putExtra("groupBlockTypeId", group.getmBlockTypeId());
                        intent.putExtra("groupTemplateId", group.getmTempletId());
                        startActivity(intent);
                    }
                })
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The flag is set before finishing; back does the same in onBackPressed, so both ways
            // out leave it true.
            MainApplicationActivity.isOpen = true;
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MainApplicationActivity.isOpen = true;
    }
}
