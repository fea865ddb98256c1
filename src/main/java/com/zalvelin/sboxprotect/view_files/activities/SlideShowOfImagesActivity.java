/*
 * Shows the images from PicturesTabActivity.mHideImageArray full screen in a ViewPager, with an "n
 * of total" counter and an optional slide show that the play button starts and stops. onCreate
 * applies the saved language before the layout is inflated, then initViews reads the start index
 * from the intent, builds the pager and wires the buttons. The index field is shared between the
 * page listener and the repeating Handler runnable, so a manual swipe changes where the show
 * continues. onPause removes the pending runnable and onResume posts it again while the show is
 * started. An ad banner is shown only to non-premium users, and only when the Unity banner
 * placement is ready.
 */
package com.zalvelin.sboxprotect.view_files.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.zalvelin.sboxprotect.R;
import com.zalvelin.sboxprotect.db_files.DatabaseFun;
import com.zalvelin.sboxprotect.objects_files.AppGlobFile;
import com.zalvelin.sboxprotect.objects_files.PrefreneApplication;
import com.zalvelin.sboxprotect.objects_files.SecretFile;
import com.zalvelin.sboxprotect.utils_files.AppLogs;
import com.zalvelin.sboxprotect.utils_files.UnityAdsUtils;
import com.zalvelin.sboxprotect.utils_files.UtilsFun;
import com.zalvelin.sboxprotect.view_files.adapters.ImagePicSlideShowAdapter;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.Locale;

public class SlideShowOfImagesActivity extends AppCompatActivity implements IUnityAdsListener {

    private static final String TAG = "SlideShowOfImagesActivity";
    /**
     * Static, so every instance of this screen shares the list; it is the same list object as
     * PicturesTabActivity's, not a copy.
     */
    private static ArrayList<SecretFile> mSecretImageList;
    /**
     * Static, so onDestroy clears it only when it belongs to the activity being destroyed.
     */
    private static TextView textviewNumber;
    private ImageView mImageViewBack, mImageViewPlay;
    private ViewPager viewPager;
    private boolean isSlideShowStarted = false;
    private int position;
    /**
     * Created with the activity on the main thread, so the runnable runs on the UI thread and may
     * move the pager directly.
     */
    private Handler handler = new Handler();

    // Advances the slide show every 4 seconds while it is running
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (isSlideShowStarted) {
                    // An index of 0 is read back from the pager, so a show started on the first
                    // page, or one that has just wrapped to it, resyncs with the visible page.
                    if (position == 0) {
                        position = viewPager.getCurrentItem();
                    }
                    // With 5 images, index 4 reaches size - 1 = 4 and wraps to 0, while index 2
                    // moves to 3. With an empty list the bound is -1, so the index stays 0.
                    if (position >= mSecretImageList.size() - 1) {
                        position = 0;
                    } else if (position < mSecretImageList.size()) {
                        position = position + 1;
                    }
                    try {
                        viewPager.setCurrentItem(position, true);
                    } catch (Exception e) {
                        AppLogs.e(TAG, "Error : " + e.getMessage());
                    }
                }
                // Reposted even when the show is stopped, so the loop keeps ticking every 4 s
                // until removeCallbacks cancels it.
                handler.postDelayed(runnable, 4 * 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while images are viewed; onStop and onDestroy clear the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            // Runs before setContentView so that inflated strings use the saved language.
            setLocale();
            setContentView(R.layout.slides_show_of_images_activity);
            initViews();
            setUnityAds();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void setUnityAds() {
        LinearLayout banner = findViewById(R.id.layout_ad);
        if (UtilsFun.isUserPremium(this)) {
            banner.setVisibility(View.GONE);
        } else {
            if (UnityAds.isReady(UnityAdsUtils.bannerId)) {
                banner.setVisibility(View.VISIBLE);
                UnityAdsUtils.showBannerAd(banner,this);
            } else {
                banner.setVisibility(View.GONE);
            }
        }
    }
    private void setLocale() {
        try {
            String language = PrefreneApplication.getStringPref("language", SlideShowOfImagesActivity.this);

            if (language != null && language.length() > 0) {
                Locale locale = new Locale(language);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext()
                        .getResources()
                        .updateConfiguration(
                                config,
                                getBaseContext().getResources()
                                        .getDisplayMetrics());
            } else {
                PrefreneApplication.setStringPref("language", SlideShowOfImagesActivity.this,
                        Locale.getDefault().getLanguage());
            }

        } catch (Exception e) {

        }
    }
    private void initViews() {

        try {
            DatabaseFun.openDB(this);
            mSecretImageList = PicturesTabActivity.mHideImageArray;
            viewPager = findViewById(R.id.viewpager);
            mImageViewPlay = findViewById(R.id.imageview_play);
            mImageViewBack = findViewById(R.id.imageview_back);
            textviewNumber = findViewById(R.id.textview_number);
            // Must come before loadSlideShow, which reads the index that this call sets.
            getImageIntent();
            loadSlideShow();

            mImageViewBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            mImageViewPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (isSlideShowStarted) {
                            isSlideShowStarted = false;
                            handler.removeCallbacks(runnable);
                            // The button shows the play icon while stopped and the stop icon while
                            // running.
                            mImageViewPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_photo_gallery_play));
                        } else {
                            isSlideShowStarted = true;
                            // Clearing first keeps only one pending run, so repeated taps cannot
                            // queue several advances at once.
                            handler.removeCallbacks(runnable);
                            handler.postDelayed(runnable, 4 * 1000);
                            mImageViewPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_photo_gallery_stop));
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    private void loadSlideShow() {
        try {
            ImagePicSlideShowAdapter aSlideShowAdapter = new ImagePicSlideShowAdapter(SlideShowOfImagesActivity.this, mSecretImageList);
            viewPager.setAdapter(aSlideShowAdapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // A page swiped to by hand is where the slide show goes on from
                    SlideShowOfImagesActivity.this.position = position;
                    textviewNumber.setText(position + 1 + " of " + mSecretImageList.size());
                }
            });
            // The counter is shown one-based, so a start index of 2 in 10 images reads "3 of 10".
            // It is set here for the starting page rather than left to the page listener.
            textviewNumber.setText(AppGlobFile.IMAGE_CURRENT_POSITION + 1 + " of " + mSecretImageList.size());
            viewPager.setCurrentItem(AppGlobFile.IMAGE_CURRENT_POSITION);
        } catch (Exception e) {
        }
    }

    private void getImageIntent() {
        try {
            Intent aIntent = getIntent();
            // Without the extra, the index left by an earlier opening is reused.
            if (aIntent.hasExtra("position")) {
                AppGlobFile.IMAGE_CURRENT_POSITION = aIntent.getIntExtra("position", 0);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // The show stays started, so onResume plays it on
            if (handler != null) {
                handler.removeCallbacks(runnable);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (isSlideShowStarted) {
                handler.postDelayed(runnable, 4 * 1000);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A newer instance may already have replaced the static view, and in that case it is left
        // in place.
        if (textviewNumber != null && textviewNumber.getContext() == this) {
            textviewNumber = null;
        }
    }

    @Override
    public void onUnityAdsReady(String s) {
        setUnityAds();
    }

    @Override
    public void onUnityAdsStart(String s) {

    }

    @Override
    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {

    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

    }
}
