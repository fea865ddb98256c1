/*
 * Builds the picture grid once, in onCreate. It scans the hidden images folder, decrypts each
 * matching file with UtilsFun.cryptoDecryption and records it in the static mHideImageArray, which
 * backs the grid adapter. The views are looked up before the scan, because the result decides
 * whether the grid or the empty message is shown. A tapped cell passes its grid position to
 * SlideShowOfImagesActivity, and that position is also the picture's index in mHideImageArray.
 */
package com.zalvelin.sboxprotect.view_files.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.zalvelin.sboxprotect.R;
import com.zalvelin.sboxprotect.objects_files.AppGlobFile;
import com.zalvelin.sboxprotect.objects_files.SecretFile;
import com.zalvelin.sboxprotect.utils_files.AppLogs;
import com.zalvelin.sboxprotect.utils_files.UtilsFun;
import com.zalvelin.sboxprotect.view_files.adapters.HidenPicturesAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Hidden pictures. Each "SBE_" picture of the SecretBox Images folder is decrypted into the temp
 * images folder (under the same name) and shown in a grid; a picture opens the slide show at it.
 * The hide audios button opens the audio list.
 */
public class PicturesTabActivity extends AppCompatActivity {

    private static final String TAG = "PicturesTabActivity";
    /**
     * Used both as the grid's column count for the adapter and as the divisor of the screen width
     * for each cell's height.
     */
    private static final int NUM_COLUMNS = 3;
    /**
     * Replaced with a new list on every load rather than cleared, so an earlier reference keeps
     * the old contents.
     */
    public static ArrayList<SecretFile> mHideImageArray = new ArrayList<>();
    private GridView mGridViewPictures;
    private TextView mTextViewNoPictures;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.pictures_tab_activity);
            // initViews must run first, because loadHiddenPictures sets the visibility of the
            // views it finds.
            initViews();
            loadHiddenPictures();
        } catch (Exception e) {
            AppLogs.e(TAG, "onCreate Exception: " + e.toString());
        }
    }

    private void initViews() {
        try {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle(R.string.media_hidden_pictures);
            actionBar.setDisplayHomeAsUpEnabled(true);
        } catch (Throwable e) {
        }
        mGridViewPictures = findViewById(R.id.gridview_pictures);
        mTextViewNoPictures = findViewById(R.id.textview_no_pictures);
        Button buttonHideAudios = findViewById(R.id.button_hide_audios);
        buttonHideAudios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PicturesTabActivity.this, ScannedSoundActivity.class));
            }
        });
        mGridViewPictures.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PicturesTabActivity.this, SlideShowOfImagesActivity.class);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
    }

    // decrypts the hidden pictures into the temp folder and shows them
    private void loadHiddenPictures() {
        mHideImageArray = new ArrayList<>();
        // The temp folder is created before any decryption writes into it.
        UtilsFun.createDirectories(AppGlobFile.HIDE_TEMP_IMAGE_PATH);
        File[] files = new File(AppGlobFile.SDCARD_PATH + AppGlobFile.HIDE_IMAGE_PATH).listFiles();
        if (files != null) {
            // Sorting by path fixes the grid order, and so the positions sent to the slide show.
            Arrays.sort(files);
            List<String> imageTypes = Arrays.asList(getResources().getStringArray(R.array.image));
            for (File file : files) {
                String name = file.getName();
                // The extension is taken after the last dot and lowercased, so "SBE_cat.JPG" gives
                // "jpg". A name with no dot yields the whole name, which then fails the type
                // check.
                String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
                // Only plain files that carry the prefix and have an extension listed in
                // R.array.image go on.
                if (!file.isFile() || !name.startsWith(AppGlobFile.SBE_FILE_NAME) || !imageTypes.contains(extension)) {
                    continue;
                }
                try {
                    // The decrypted copy keeps the full prefixed name inside the temp folder.
                    UtilsFun.cryptoDecryption(file.getAbsolutePath(),
                            AppGlobFile.SDCARD_PATH + AppGlobFile.HIDE_TEMP_IMAGE_PATH + "/" + name, this);
                    // The index is the list size before adding, so entries are numbered 0, 1, 2 in
                    // the order added. The name has its prefix removed, while the path and length
                    // are those of the encrypted file.
                    mHideImageArray.add(new SecretFile(mHideImageArray.size(),
                            name.substring(AppGlobFile.SBE_FILE_NAME.length()), file.getAbsolutePath(), file.length(), ""));
                } catch (Exception e) {
                    // A file that fails to decrypt is logged and left out, so the numbering stays
                    // gap-free.
                    AppLogs.e(TAG, "cryptoDecryption Exception: " + e.toString());
                }
            }
        }
        if (mHideImageArray.size() > 0) {
            mTextViewNoPictures.setVisibility(View.GONE);
            mGridViewPictures.setVisibility(View.VISIBLE);
            // Cells are a third of the screen width tall; on a 1080-pixel-wide screen, each row is
            // 360 pixels high.
            int itemHeight = getResources().getDisplayMetrics().widthPixels / NUM_COLUMNS;
            mGridViewPictures.setAdapter(new HidenPicturesAdapter(this, mHideImageArray, NUM_COLUMNS, itemHeight));
        } else {
            // With no picture loaded, the grid is hidden and the no-pictures text is shown.
            mGridViewPictures.setVisibility(View.GONE);
            mTextViewNoPictures.setVisibility(View.VISIBLE);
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
