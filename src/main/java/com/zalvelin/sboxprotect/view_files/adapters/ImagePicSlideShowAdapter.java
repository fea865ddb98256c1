/*
 * Supplies ViewPager pages for a slideshow of hidden images. instantiateItem builds a fresh
 * ScaleImageView for each position, has SDPicLoader fill it from the temp images folder, and
 * returns the view itself as the page key. isViewFromObject compares by identity and destroyItem
 * removes that same view, so all three methods rely on the key being the view.
 */
package com.zalvelin.sboxprotect.view_files.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.zalvelin.sboxprotect.R;
import com.zalvelin.sboxprotect.objects_files.AppGlobFile;
import com.zalvelin.sboxprotect.objects_files.SecretFile;
import com.zalvelin.sboxprotect.utils_files.SDPicLoader;
import com.zalvelin.sboxprotect.utils_files.ScaleImageView;

import java.util.ArrayList;

public class ImagePicSlideShowAdapter extends PagerAdapter {

    private static final String TAG = "ImagePicSlideShowAdapter";

    private Context mContext;
    private ArrayList<SecretFile> mSecretImageList;

    private SDPicLoader imageLoader;

    public ImagePicSlideShowAdapter(Context context, ArrayList<SecretFile> itemList) {

        mContext = context;
        mSecretImageList = itemList;

        // One loader serves every page and uses the default image as its placeholder.
        imageLoader = new SDPicLoader(context, R.drawable.default_image);
    }

    @Override
    public int getCount() {
        // Any failure reading the size, such as a null list, reports zero pages.
        try {
            return mSecretImageList.size();
        } catch(Exception e) {
            return 0;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        ScaleImageView imageView;

        imageView = new ScaleImageView(mContext);
        imageView.setScaleType(ScaleImageView.ScaleType.FIT_XY);

        String sd_path = AppGlobFile.SDCARD_PATH;
        sd_path += "/SecretBox/.temp/Images/";

        String filePath = sd_path + mSecretImageList.get(position).getNewFilename();

        try {

            // Load errors are swallowed, so a page whose image fails is still added to the
            // container.
            imageLoader.load(filePath, imageView,mContext);

        } catch(Exception e) {

        }

        // The view is both added and returned, which lets destroyItem remove it through the
        // returned object.
        container.addView(imageView, 0);

        return imageView;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    class ViewHolder {
        ScaleImageView imageView;
    }

}
