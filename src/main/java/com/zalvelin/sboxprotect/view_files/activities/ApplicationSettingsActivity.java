/*
 * Shows the settings layout and wires its one button to open UpdateAppPasswordActivity.
 */
package com.zalvelin.sboxprotect.view_files.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvelin.sboxprotect.R;

/**
 * Settings; its entry resets the app password.
 */
public class ApplicationSettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.application_settings_activity);
        findViewById(R.id.button_change_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is not finished, so leaving the password screen lands back on
                // settings.
                startActivity(new Intent(ApplicationSettingsActivity.this, UpdateAppPasswordActivity.class));
            }
        });
    }
}
