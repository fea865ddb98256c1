/*
 * Checks the typed password against UtilsFun.getPassword and then either opens
 * MainApplicationActivity or clears the field. Two static flags outlive this screen: logintry
 * keeps counting across visits, and isOpenBaseLogin is cleared on a good login.
 */
package com.zalvelin.sboxprotect.view_files.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvelin.sboxprotect.R;
import com.zalvelin.sboxprotect.utils_files.AppLogs;
import com.zalvelin.sboxprotect.utils_files.UtilsFun;

/**
 * The app's password screen. The stored password opens the dashboard; each wrong one is counted
 * in logintry, which the dashboard reads to show its alert.
 */
public class AppSignInActivity extends AppCompatActivity {
    private static final String TAG = "AppSignInActivity";
    /**
     * Static, so the count survives this activity being finished and recreated; nothing in this
     * class ever resets it.
     */
    public static int logintry = 0;
    public static boolean isOpenBaseLogin = false;
    private EditText mEditTextPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_sign_in_activity);
        mEditTextPassword = findViewById(R.id.edittext_password);
        Button buttonLogin = findViewById(R.id.button_login);
        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPassword(mEditTextPassword.getText().toString());
            }
        });
    }

    /**
     * Empty input is rejected before any comparison and does not count as a failed try.
     */
    private void checkPassword(String password) {
        if (password.length() == 0) {
            mEditTextPassword.setError(getString(R.string.password_empty));
        } else if (password.equals(UtilsFun.getPassword(this))) {
            AppLogs.e(TAG, "login success");
            isOpenBaseLogin = false;
            startActivity(new Intent(this, MainApplicationActivity.class));
            // Finishing removes the sign-in screen from the back stack, so pressing back on the
            // dashboard does not return to it.
            finish();
        } else {
            logintry++;
            mEditTextPassword.setText("");
            mEditTextPassword.setError(getString(R.string.wrong_password));
        }
    }
}
