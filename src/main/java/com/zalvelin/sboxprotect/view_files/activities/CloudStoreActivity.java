/*
 * Fills two text views once, in onCreate, from the stored upload size and AmazonSyncService's
 * running-sync value; nothing refreshes them while the screen stays open.
 */
package com.zalvelin.sboxprotect.view_files.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvelin.protectaws.AmazonSyncService;
import com.zalvelin.sboxprotect.R;
import com.zalvelin.sboxprotect.objects_files.PrefreneApplication;

/**
 * Cloud backup: the backed-up size the sign-in stored and whether a sync runs now.
 */
public class CloudStoreActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_store_activity);
        // An empty stored size is shown as "0". Below, any nonzero getRunningSync value counts as
        // a sync in progress.
        String size = PrefreneApplication.getStringPref("uploaded_files_size", this);
        ((TextView) findViewById(R.id.textview_uploaded_size)).setText(getString(R.string.uploaded_size, size.length() > 0 ? size : "0"));
        ((TextView) findViewById(R.id.textview_sync_status)).setText(AmazonSyncService.getRunningSync() != 0 ? R.string.sync_running : R.string.sync_idle);
    }
}
