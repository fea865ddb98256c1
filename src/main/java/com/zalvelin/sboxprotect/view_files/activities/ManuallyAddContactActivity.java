/*
 * Collects a name and a number, rejects blanks and numbers already on file, and writes a new
 * private contact through DatabaseFun. The database is opened in onCreate, before the save button
 * can be pressed. After a successful save the screen closes; after a rejection it stays open with
 * a toast.
 */
package com.zalvelin.sboxprotect.view_files.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.zalvelin.sboxprotect.R;
import com.zalvelin.sboxprotect.db_files.DatabaseFun;
import com.zalvelin.sboxprotect.objects_files.PrivateContacts;
import com.zalvelin.sboxprotect.utils_files.AppLogs;

/**
 * Saves a name and number typed by the user as a private contact.
 */
public class ManuallyAddContactActivity extends AppCompatActivity {
    private static final String TAG = "ManuallyAddContactActivity";
    private EditText editTextName, editTextNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.manually_add_contact_activity);
            // Opened before the button is wired, because saveContact looks up and writes through
            // DatabaseFun.
            DatabaseFun.openDB(ManuallyAddContactActivity.this);
            try {
                // A null action bar throws here; the exception is ignored so the form still works.
                ActionBar actionBar = getSupportActionBar();
                actionBar.setTitle(R.string.add_contact);
                actionBar.setDisplayHomeAsUpEnabled(true);
            } catch (Throwable ignored) {
            }
            editTextName = findViewById(R.id.edittext_contact_name);
            editTextNumber = findViewById(R.id.edittext_contact_number);
            Button buttonSave = findViewById(R.id.button_save);
            buttonSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveContact();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Refuses an empty name or number and a number that is already saved. The contact has no
     * phone counterpart, so its phone contact id is "0" and the photo look-ups find nothing.
     */
    private void saveContact() {
        try {
            String name = editTextName.getText().toString().trim();
            String number = editTextNumber.getText().toString().trim();
            // Both fields are trimmed first, so input made only of spaces counts as empty.
            if (name.length() == 0 || number.length() == 0) {
                Toast.makeText(this, R.string.enter_name_and_number, Toast.LENGTH_LONG).show();
                return;
            }
            // The duplicate check uses the trimmed number exactly as typed.
            if (DatabaseFun.getContactByNumber(number) != null) {
                Toast.makeText(this, R.string.Sorry_this_Contact_is_already_added, Toast.LENGTH_LONG).show();
                return;
            }
            // Every new contact is private, with no block type, group or template (all 0) and is
            // not marked as Google (0).
            PrivateContacts contact = new PrivateContacts();
            contact.setPhoneContactId("0");
            contact.setUserName(name);
            contact.setNumber(number);
            // The image is the text "null", not a null reference.
            contact.setImage("null");
            contact.setIsPrivate(true);
            contact.setBlockTypeId(0);
            contact.setGroupId(0);
            contact.setTempletId(0);
            contact.setIsGoogle(0);
            // Only a successful save closes the screen; if saveContactInfo returns false, the form
            // stays open with no message.
            if (DatabaseFun.saveContactInfo(contact)) {
                Toast.makeText(this, R.string.contact_saved, Toast.LENGTH_LONG).show();
                finish();
            }
        } catch (Exception ex) {
            // Any exception is logged and the form stays open as it was.
            AppLogs.e(TAG, "Save Contact " + ex.toString());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
