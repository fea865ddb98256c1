/*
 * Lists the file names of one folder in a plain list view. It builds the names once, in onCreate,
 * and shows a message instead of the list when no file is found. Any exception during setup is
 * logged, and the screen stays as far as it got.
 */
package com.zalvelin.sboxprotect.view_files.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.zalvelin.sboxprotect.R;
import com.zalvelin.sboxprotect.objects_files.AppGlobFile;
import com.zalvelin.sboxprotect.utils_files.AppLogs;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The hidden documents of the SecretBox Documents folder, listed by their plain names (without
 * the "SBE_" prefix). With none, a message says so.
 */
public class GetHiddenDocumentActivity extends AppCompatActivity {

    private static final String TAG = "GetHiddenDocumentActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.get_hidden_document_activity);
            try {
                // A null action bar throws here; the exception is swallowed so the documents still
                // load.
                ActionBar actionBar = getSupportActionBar();
                actionBar.setTitle(R.string.media_hidden_documents);
                actionBar.setDisplayHomeAsUpEnabled(true);
            } catch (Throwable e) {
            }
            loadDocuments();
        } catch (Exception e) {
            AppLogs.e(TAG, "onCreate Exception: " + e.toString());
        }
    }

    private void loadDocuments() {
        ArrayList<String> names = new ArrayList<>();
        // listFiles returns null when the folder does not exist or cannot be read, and then the
        // name list stays empty.
        File[] files = new File(AppGlobFile.SDCARD_PATH + AppGlobFile.HIDE_DOCUMENT_PATH).listFiles();
        if (files != null) {
            // Files sort by their full path, and every path shares the folder, so in practice the
            // list is in order of the stored names.
            Arrays.sort(files);
            for (File file : files) {
                String name = file.getName();
                // Subfolders are skipped. A name with the SBE_FILE_NAME prefix loses it, so a
                // stored "SBE_report.pdf" lists as "report.pdf"; any other name is shown
                // unchanged.
                if (file.isFile()) {
                    names.add(name.startsWith(AppGlobFile.SBE_FILE_NAME) ? name.substring(AppGlobFile.SBE_FILE_NAME.length()) : name);
                }
            }
        }
        ListView listView = findViewById(R.id.listview_documents);
        TextView textViewNoDocuments = findViewById(R.id.textview_no_documents);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // An empty list hides the list view and shows the no-documents text.
        listView.setVisibility(names.size() > 0 ? View.VISIBLE : View.GONE);
        textViewNoDocuments.setVisibility(names.size() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
