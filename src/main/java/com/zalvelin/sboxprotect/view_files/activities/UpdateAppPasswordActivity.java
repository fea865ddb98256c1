/*
 * Lets the user set a new app password by typing it twice. The save button refuses an empty first
 * field, then a confirmation that differs, each time marking the failing field with an error;
 * otherwise it passes the password to UtilsFun.savePassword, shows a toast and closes the screen.
 */
package com.zalvelin.sboxprotect.view_files.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvelin.sboxprotect.R;
import com.zalvelin.sboxprotect.utils_files.UtilsFun;

/**
 * Stores a new app password, given twice.
 */
public class UpdateAppPasswordActivity extends AppCompatActivity {
    private EditText mEditTextPassword, mEditTextConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_app_password_activity);
        mEditTextPassword = findViewById(R.id.edittext_password);
        mEditTextConfirm = findViewById(R.id.edittext_confirm_password);
        findViewById(R.id.button_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = mEditTextPassword.getText().toString();
                // An empty password is caught before the match check, so that error always lands
                // on the first field. Nothing is trimmed, so a password of only spaces passes this
                // test.
                if (password.length() == 0) {
                    mEditTextPassword.setError(getString(R.string.password_empty));
                } else if (!password.equals(mEditTextConfirm.getText().toString())) {
                    mEditTextConfirm.setError(getString(R.string.password_not_match));
                } else {
                    UtilsFun.savePassword(UpdateAppPasswordActivity.this, password);
                    Toast.makeText(UpdateAppPasswordActivity.this, R.string.password_updated, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }
}
