/*
 * Feeds a grid of hidden pictures. Each row shows an item's id and a square thumbnail, loaded with
 * Glide from a fixed temp folder under AppGlobFile.SDCARD_PATH. An unchecked marker shows while
 * AppGlobFile.IS_HIDE_IMAGE_EDITING is set, and a selection layer shows when the item is checked.
 * The constructor and setItemHeight build one shared layout-params object whose height is the item
 * height, and getView applies it to every thumbnail so rows stay uniform. Rows are recycled
 * through a ViewHolder kept in the view tag, so each bind must set every visible state rather than
 * rely on defaults.
 */
package com.zalvelin.sboxprotect.view_files.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalvelin.sboxprotect.R;
import com.zalvelin.sboxprotect.objects_files.AppGlobFile;
import com.zalvelin.sboxprotect.objects_files.SecretFile;
import com.zalvelin.sboxprotect.utils_files.AppLogs;

import java.util.ArrayList;

public class HidenPicturesAdapter extends BaseAdapter {

    private static final String TAG = "HidenPicturesAdapter";

    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * Backing list, held by reference; count and items read it live, so changes show once the grid
     * is notified.
     */
    private ArrayList<SecretFile> mGridImageList;

    /**
     * Thumbnail edge length in pixels; it starts at 0, so the first setItemHeight call with a
     * non-zero value rebuilds the layout params.
     */
    private int mItemHeight = 0;
    private int mNumColumns = 0;
    /**
     * One params object shared by every thumbnail; it is replaced, not mutated, when the height
     * changes.
     */
    private RelativeLayout.LayoutParams mImageViewLayoutParams;

    public HidenPicturesAdapter(Context context,
                                ArrayList<SecretFile> gridImageList,
                                int numColumns,
                                int itemHeight) {
        mContext = context;
        mGridImageList = gridImageList;
        mInflater = LayoutInflater.from(context);

        AppLogs.e(TAG, "HidenPicturesAdapter constructor");
        // Default full-size params; they are kept when itemHeight is 0, because setItemHeight then
        // returns early.
        mImageViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // Retrive number of columns from calling activity
        setNumColumns(numColumns);
        // Store image height in adapter;
        setItemHeight(itemHeight);
    }

    @Override
    public int getCount() {
        return mGridImageList.size();
    }

    @Override
    public Object getItem(int position) {
        return mGridImageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Check if a view can be reused, use it if it exist
        if (convertView == null) {

            // Inflate a new view and setup the view holder for future use
            convertView = mInflater.inflate(R.layout.grid_hideen_pictures_item, null);

            holder = new ViewHolder();

            holder.textviewId = convertView.findViewById(R.id.textview_id);

            holder.imageviewImage = convertView.findViewById(R.id.imageview_image);

            holder.relativeLayoutSelect = convertView.findViewById(R.id.relative_selectimage);

            holder.imageviewUncheck = convertView.findViewById(R.id.imgview_uncheck);

            holder.imageCloud = convertView.findViewById(R.id.imageview_cloud);

            // Set the layout size to create square image view
            holder.imageviewImage.setLayoutParams(mImageViewLayoutParams);

            convertView.setTag(holder);

        } else {
            // Get the view holder back
            holder = (ViewHolder) convertView.getTag();
        }

        try {

            // Concatenating with an empty string turns the numeric id into text.
            String name = mGridImageList.get(position).getId() + "";

            holder.textviewId.setText(name);

            // A recycled row may still carry params from an older height, so the current shared
            // object is reapplied only on a mismatch. Example: a row built at height 250 fails
            // this check after setItemHeight(300) and gets the 300 params.
            if (holder.imageviewImage.getLayoutParams().height != mItemHeight) {
                holder.imageviewImage.setLayoutParams(mImageViewLayoutParams);
            }

            // Visibility is set in both branches because a recycled row keeps the visibility of
            // its previous item.
            if (AppGlobFile.IS_HIDE_IMAGE_EDITING) {
                holder.imageviewUncheck.setVisibility(View.VISIBLE);
            } else {
                holder.imageviewUncheck.setVisibility(View.GONE);
            }

            // The cloud marker is hidden on every bind.
            holder.imageCloud.setVisibility(View.GONE);

            String sd_path = AppGlobFile.SDCARD_PATH;
            sd_path += "/SecretBox/.temp/Images/";

            // The full path is the SD root, the fixed hidden temp folder and the item's new
            // filename; the "file:" prefix below makes Glide load it as a local file.
            String filePath = sd_path + mGridImageList.get(position).getNewFilename();

            // INVISIBLE rather than GONE keeps the selection layer's space in the layout.
            if (mGridImageList.get(position).isChecked()) {
                holder.relativeLayoutSelect.setVisibility(View.VISIBLE);
            } else {
                holder.relativeLayoutSelect.setVisibility(View.INVISIBLE);
            }

            try {

                // Glide resizes the image to a mItemHeight square and center-crops it; the default
                // image shows while loading and on failure.
                Glide.with(mContext)
                        .load("file:" + filePath)
                        .apply(new RequestOptions()
                                .override(mItemHeight,mItemHeight)
                                .centerCrop()
                                .placeholder(R.drawable.default_image)
                                .error(R.drawable.default_image))
                        .into(holder.imageviewImage);

            } catch(Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Returns early when the height is unchanged, so no new params are built. Example:
     * setItemHeight(300) creates MATCH_PARENT x 300 params, and rows bound afterwards pick them up
     * in getView.
     */
    public void setItemHeight(int height) {
        if (height == mItemHeight) {
            return;
        }
        mItemHeight = height;
        mImageViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mItemHeight);
    }

    /**
     * The column count is only stored and returned to the caller; nothing in this adapter's layout
     * code reads it.
     */
    public void setNumColumns(int numColumns) {
        mNumColumns = numColumns;
    }

    public int getNumColumns() {
        return mNumColumns;
    }

    /**
     * Caches a row's child views so the findViewById lookups run once per inflated row.
     */
    public class ViewHolder {

        ImageView imageviewImage;
        RelativeLayout relativeLayoutSelect;
        TextView textviewId;
        ImageView imageviewUncheck;
        ImageView imageCloud;

    }

}
