/*
 * Lists the audio files returned by SecretFile.getGalleryAudios and lets the user check entries.
 * When the action-bar "hide" text is tapped, each checked file is encrypted into the
 * SecretBox/Audios folder under SDCARD_PATH and removed from the media scanner. The gallery is
 * then refreshed and the screen closes. onCreate applies the saved language before inflating the
 * layout, then initGlobal sets up the action bar, creates the target folder and fills the list; an
 * empty list leaves the placeholder text showing. A banner ad fills layout_ad only for non-premium
 * users whose banner placement is ready, and onUnityAdsReady re-runs that check.
 */
package com.zalvelin.sboxprotect.view_files.activities;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.zalvelin.sboxprotect.R;
import com.zalvelin.sboxprotect.objects_files.AppGlobFile;
import com.zalvelin.sboxprotect.objects_files.PrefreneApplication;
import com.zalvelin.sboxprotect.objects_files.SecretFile;
import com.zalvelin.sboxprotect.utils_files.AppLogs;
import com.zalvelin.sboxprotect.utils_files.UnityAdsUtils;
import com.zalvelin.sboxprotect.utils_files.UtilsFun;
import com.zalvelin.sboxprotect.view_files.adapters.ScannedSoundAdapter;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * When the ads SDK reports a placement ready, onUnityAdsReady calls setUnityAds again, so a banner
 * that was not ready at creation can still appear later.
 */
public class ScannedSoundActivity extends AppCompatActivity implements IUnityAdsListener {

    private static final String TAG = "ScannedSoundActivity";
    /**
     * Public and static, so other classes reach the current hide view without an instance; it is
     * set per menu creation and cleared only by the instance that owns it.
     */
    public static TextView tv;
    /**
     * Null until loadAudios runs; the same list object is passed to ScannedSoundAdapter, and the
     * hide button and hideAudios read each entry's checked flag from it.
     */
    private ArrayList<SecretFile> mSecretAudiosList;
    private ListView mListViewAudio;
    private ActionBar mActionBar;
    private TextView textviewNoGroup;
    /**
     * Destination folder for encrypted copies, set in initGlobal before any audio is loaded.
     */
    private String mCustomPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is only printed, so the screen stays open with whatever views
        // were already set up.
        try {
            // Runs before setContentView so the layout's strings resolve in the chosen language.
            setLocale();
            setContentView(R.layout.scanned_sound_activity);
            AppLogs.e(TAG, "ScannedSoundActivity");

            initGlobal();
            setUnityAds();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // start unity ads
    public void setUnityAds() {
        LinearLayout layout_ad = findViewById(R.id.layout_ad);
        // Premium is checked first, so premium users never get a banner even when one is ready.
        if (UtilsFun.isUserPremium(this)) {
            layout_ad.setVisibility(View.GONE);
        } else if (UnityAds.isReady(UnityAdsUtils.bannerId)) {
            layout_ad.setVisibility(View.VISIBLE);

            UnityAdsUtils.showBannerAd(layout_ad, this);
        } else {
            // A banner that is not ready yet leaves the area hidden until a later ready callback
            // re-enters this method.
            layout_ad.setVisibility(View.GONE);
        }
    }

    // to set application language
    private void setLocale() {
        AppLogs.e(TAG, "setLocale: ");
        try {
            String lang = PrefreneApplication.getStringPref("language", this);
            AppLogs.e(TAG, "setLocale: language: " + lang);
            // A null or empty preference stores the current default locale's language, so the
            // next launch takes the first branch.
            if (lang != null && lang.length() > 0) {
                Locale locale = new Locale(lang);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                // Only resources loaded from this base context after this call use the new locale.
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            } else {
                AppLogs.e(TAG, "setLocale: else: ");
                String mcurrentLang = Locale.getDefault().getLanguage();
                PrefreneApplication.setStringPref("language", this, mcurrentLang);
            }
        } catch (Exception e) {
        }
    }

    // encrypts the selected audios into the hidden folder
    private void hideAudios() {
        try {
            // With a null or empty list nothing is done and the screen stays open; finish runs
            // only after the loop.
            if (mSecretAudiosList != null && mSecretAudiosList.size() > 0) {
                for (int i = 0; i < mSecretAudiosList.size(); i++) {
                    if (mSecretAudiosList.get(i).isChecked()) {
                        // Each hidden copy gets the "SBE_" prefix in the SecretBox Audios folder,
                        // so "song.mp3" becomes SDCARD_PATH + "/SecretBox/Audios/SBE_song.mp3".
                        // A name already hidden there, from another folder, takes a number
                        // instead ("SBE_1_song.mp3"), so no hidden copy is written over.
                        String encName = "SBE_" + mSecretAudiosList.get(i).getFilename();
                        String srcAudioPath = mSecretAudiosList.get(i).getFullUrl();
                        String dstAudioPath = mCustomPath + "/" + encName;
                        for (int n = 1; new File(dstAudioPath).exists(); n++) {
                            dstAudioPath = mCustomPath + "/SBE_" + n + "_" + mSecretAudiosList.get(i).getFilename();
                        }

                        // Each file has its own try, so one failed encryption is logged and the
                        // remaining checked files are still processed.
                        try {
                            UtilsFun.cryptoEncryption(srcAudioPath, dstAudioPath, this);
                            // The source is removed from the media scanner only when the
                            // encryption call returns without throwing.
                            UtilsFun.removeAudioFromMediaScanner(this, srcAudioPath);
                        } catch (Exception ex) {
                            AppLogs.e(TAG, "cryptoEncryption Exception: " + ex.toString());
                        }
                        mSecretAudiosList.get(i).setChecked(false);
                    }
                }
                UtilsFun.GalleryRefresh(this);
                finish();
            }
        } catch (Exception e) {
        }
    }

    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen opened again before this one is destroyed keeps its own view
        if (tv != null && tv.getContext() == this) {
            tv = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // This static field is replaced each time the menu is created, and let go at destroy.
            tv = new TextView(this);
            tv.setText(getString(R.string.hide));
            tv.setTextColor(getResources().getColor(R.color.white));
            tv.setPadding(0, 0, 25, 0);
            tv.setTypeface(null, Typeface.BOLD);
            tv.setTextSize(18);
            // Because the item shows tv as its action view, taps reach tv's click listener rather
            // than onOptionsItemSelected.
            menu.add(0, R.id.actionBarTextSave, 1, R.string.hide).setActionView(tv).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stops at the first checked entry; with three entries and only the third
                    // checked, isChecked becomes true on the third pass.
                    boolean isChecked = false;
                    if (mSecretAudiosList != null && mSecretAudiosList.size() > 0) {
                        for (int i = 0; i < mSecretAudiosList.size(); i++) {
                            if (mSecretAudiosList.get(i).isChecked()) {
                                isChecked = true;
                                break;
                            }
                        }
                    }
                    if (isChecked) {
                        hideAudios();
                    } else {
                        Toast.makeText(ScannedSoundActivity.this, getString(R.string.please_select_audio_to_hide), Toast.LENGTH_LONG).show();
                    }
                }
            });
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return super.onCreateOptionsMenu(menu);
    }

    // On click menu Items
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled: it closes the screen, and every item still goes on to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    // Refresh gallery
    @Override
    protected void onResume() {
        try {
            // Runs on every resume, before the superclass call, and any failure is ignored.
            UtilsFun.GalleryRefresh(this);
        } catch (Exception e) {
        }

        super.onResume();
    }

    // actionbar and views initialization
    private void initGlobal() {
        try {
            // getSupportActionBar returns null when the theme has no action bar; the Throwable
            // catch swallows that so view setup below still runs.
            mActionBar = getSupportActionBar();
            mActionBar.setTitle(R.string.select_audios);
            mActionBar.setDisplayHomeAsUpEnabled(true);
        } catch (Throwable e) {
        }

        try {
            mListViewAudio = findViewById(R.id.listview_audio_list);
            textviewNoGroup = findViewById(R.id.textview_no_group);

            // The list stays hidden and the placeholder shown until loadAudios finds at least one
            // audio.
            mListViewAudio.setVisibility(View.GONE);
            textviewNoGroup.setVisibility(View.VISIBLE);
            AppGlobFile.imageTypes = getResources().getStringArray(R.array.image);
            mCustomPath = AppGlobFile.SDCARD_PATH + "/SecretBox" + "/Audios";
            UtilsFun.createDirectories("/SecretBox/Audios");

            loadAudios(AppGlobFile.SDCARD_PATH);
        } catch (Exception e) {
        }
    }

    private void loadAudios(String path) {
        try {
            // The list is replaced by a fresh gallery query, and the adapter is built only when it
            // holds entries.
            mSecretAudiosList = SecretFile.getGalleryAudios(this);
            if (mSecretAudiosList != null && mSecretAudiosList.size() > 0) {
                loadGridList();
            } else {
                mListViewAudio.setVisibility(View.GONE);
                textviewNoGroup.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            AppLogs.e(TAG, "Process Image Error : " + e.toString());
        }
    }

    private void loadGridList() {
        try {
            mListViewAudio.setVisibility(View.VISIBLE);
            textviewNoGroup.setVisibility(View.GONE);
            // A new adapter over the same list is attached each time, so checked flags stay shared
            // with hideAudios.
            ScannedSoundAdapter adapter = new ScannedSoundAdapter(this, mSecretAudiosList);
            mListViewAudio.setAdapter(adapter);
        } catch (Exception e) {
            AppLogs.e(TAG, "Load Grid List : " + e.toString());
        }
    }

    @Override
    public void onUnityAdsReady(String s) {
        setUnityAds();
    }

    /**
     * Ad errors, starts and finishes need no action on this screen.
     */
    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

    }

    @Override
    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {

    }

    @Override
    public void onUnityAdsStart(String s) {

    }
}
