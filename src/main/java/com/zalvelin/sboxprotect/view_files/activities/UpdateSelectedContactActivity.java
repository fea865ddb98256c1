/*
 * Loads one saved contact by the "id" extra, fills the form from it, and writes the edited name,
 * block type and template back through DatabaseFun. The block type is the checked radio button's
 * position in its group, so the layout's child order must match the stored numbering. The template
 * list is visible only while the auto reply button is checked. The database is opened in onCreate
 * before the lookup, and a contact that cannot be found closes the screen before any view is
 * bound.
 */
package com.zalvelin.sboxprotect.view_files.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.zalvelin.sboxprotect.R;
import com.zalvelin.sboxprotect.db_files.DatabaseFun;
import com.zalvelin.sboxprotect.objects_files.AppGlobFile;
import com.zalvelin.sboxprotect.objects_files.PrivateContacts;
import com.zalvelin.sboxprotect.objects_files.Template;
import com.zalvelin.sboxprotect.utils_files.AppLogs;
import com.zalvelin.sboxprotect.view_files.adapters.MessageTemplateAdapter;

import java.util.ArrayList;

/**
 * Edits the saved contact given by the "id" extra: its name, its block type (the index of the
 * checked radio button: 0 answer, 1 mute, 2 auto reply, 3 hang up) and, for auto reply, the
 * template sent back.
 */
public class UpdateSelectedContactActivity extends AppCompatActivity {
    private static final String TAG = "UpdateSelectedContactActivity";
    private PrivateContacts mContact;
    private ArrayList<Template> mTemplateList;
    private EditText editTextName;
    private RadioGroup radioGroupBlockType;
    private ListView listViewTemplates;
    private TextView textViewTemplates;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.update_selected_contact_activity);
            // The database must be open before getContactById below; the tests show a second
            // openDB call keeps the same handle, so each screen can call it safely.
            DatabaseFun.openDB(UpdateSelectedContactActivity.this);
            try {
                // getSupportActionBar returns null when the theme has no action bar; the catch
                // then lets the screen load without a title or up arrow.
                ActionBar actionBar = getSupportActionBar();
                actionBar.setTitle(R.string.edit_contact);
                actionBar.setDisplayHomeAsUpEnabled(true);
            } catch (Throwable ignored) {
            }
            // A missing extra reads as 0 and is looked up like any other id. A null result ends
            // the screen before initViews, whose code assumes mContact is set.
            mContact = DatabaseFun.getContactById(getIntent().getIntExtra("id", 0));
            if (mContact == null) {
                AppLogs.e(TAG, "No contact for id " + getIntent().getIntExtra("id", 0));
                finish();
                return;
            }
            initViews();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initViews() {
        editTextName = findViewById(R.id.edittext_contact_name);
        TextView textViewNumber = findViewById(R.id.textview_contact_number);
        radioGroupBlockType = findViewById(R.id.radiogroup_block_type);
        listViewTemplates = findViewById(R.id.listview_templates);
        textViewTemplates = findViewById(R.id.textview_templates);
        Button buttonSave = findViewById(R.id.button_save);

        editTextName.setText(mContact.getUserName());
        textViewNumber.setText(mContact.getNumber());

        mTemplateList = DatabaseFun.getTemplates();
        listViewTemplates.setAdapter(new MessageTemplateAdapter(this, mTemplateList));
        listViewTemplates.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Checks the row whose template id equals the contact's; when no id matches, for example a
        // contact saved with template 0, no row is checked.
        for (int i = 0; i < mTemplateList.size(); i++) {
            if (mTemplateList.get(i).getId() == mContact.getTempletId()) {
                listViewTemplates.setItemChecked(i, true);
            }
        }

        // The listener is set before the stored button is checked, so checking it below already
        // updates the template list. The explicit showTemplates call after that covers cases where
        // no change fires, such as a button already checked in the layout.
        radioGroupBlockType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showTemplates(getBlockTypeId() == AppGlobFile.AUTO_REPLAY_WITH_MESSAGE);
            }
        });
        // The stored block type is used as a child index, so type 2 checks the third child. An
        // index past the last child gives null, and a child that is not a RadioButton is skipped;
        // either way the group keeps its layout default.
        View radioButton = radioGroupBlockType.getChildAt(mContact.getBlockTypeId());
        if (radioButton instanceof RadioButton) {
            ((RadioButton) radioButton).setChecked(true);
        }
        showTemplates(getBlockTypeId() == AppGlobFile.AUTO_REPLAY_WITH_MESSAGE);

        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveContact();
            }
        });
    }

    private int getBlockTypeId() {
        // Maps the checked button's id back to its index. With nothing checked the id is -1,
        // findViewById returns null and indexOfChild gives -1, which never equals the auto reply
        // value.
        return radioGroupBlockType.indexOfChild(
                radioGroupBlockType.findViewById(radioGroupBlockType.getCheckedRadioButtonId()));
    }

    private void showTemplates(boolean show) {
        textViewTemplates.setVisibility(show ? View.VISIBLE : View.GONE);
        listViewTemplates.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Refuses an empty name, and auto reply without a chosen template. Other block types keep no
     * template. The contact stays in its group and is marked not uploaded.
     */
    private void saveContact() {
        try {
            // Trimmed, so a name of only spaces counts as empty; the trimmed text is also what
            // gets stored.
            String name = editTextName.getText().toString().trim();
            if (name.length() == 0) {
                Toast.makeText(this, R.string.enter_name, Toast.LENGTH_LONG).show();
                return;
            }
            int blockTypeId = getBlockTypeId();
            // Every block type except auto reply is saved with template 0.
            int templateId = 0;
            if (blockTypeId == AppGlobFile.AUTO_REPLAY_WITH_MESSAGE) {
                // In single choice mode this is the checked row, or INVALID_POSITION when none is.
                // The row indexes mTemplateList directly, which works because the adapter was
                // built from that same list.
                int position = listViewTemplates.getCheckedItemPosition();
                if (position == ListView.INVALID_POSITION) {
                    Toast.makeText(this, R.string.select_template, Toast.LENGTH_LONG).show();
                    return;
                }
                templateId = mTemplateList.get(position).getId();
            }
            // The number is not editable here; the id and group id are passed back unchanged. Only
            // a true result closes the screen, so a failed write leaves the form open with no
            // message.
            if (DatabaseFun.updateContact(mContact.getId(), name, mContact.getGroupId(), blockTypeId,
                    templateId, false)) {
                Toast.makeText(this, R.string.contact_updated, Toast.LENGTH_LONG).show();
                finish();
            }
        } catch (Exception ex) {
            // Errors are only logged, and the screen stays open.
            AppLogs.e(TAG, "Update Contact " + ex.toString());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home and simply closes the
        // screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
