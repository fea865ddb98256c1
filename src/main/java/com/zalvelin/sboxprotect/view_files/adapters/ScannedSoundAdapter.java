/*
 * Lists scanned audio files, each with a checkbox, so the user can pick which to hide. getView
 * fills in the title, the size with its memory type and the duration, and loads a thumbnail
 * through LocPictureLoader that it stores on the item as a string. It wires both the checkbox and
 * the whole row to toggle the item's checked flag. After each toggle, getSelectedAudio recounts
 * the checked items and writes the count into the static ScannedSoundActivity.tv, so that view
 * must be set before any row is clicked.
 */
package com.zalvelin.sboxprotect.view_files.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvelin.sboxprotect.R;
import com.zalvelin.sboxprotect.objects_files.SecretFile;
import com.zalvelin.sboxprotect.utils_files.AppLogs;
import com.zalvelin.sboxprotect.utils_files.LocPictureLoader;
import com.zalvelin.sboxprotect.utils_files.UtilsFun;
import com.zalvelin.sboxprotect.view_files.activities.ScannedSoundActivity;

import java.util.ArrayList;

public class ScannedSoundAdapter extends BaseAdapter {

    private static final String TAG = "ScannedSoundAdapter";

    LayoutInflater mInflater;
    Context mContext;

    ArrayList<SecretFile> mAudiosList;
    /**
     * Loader with the audio list icon as its default image and false as its third argument.
     */
    LocPictureLoader imageLoader;

    public ScannedSoundAdapter(Context context, ArrayList<SecretFile> audiosList) {

        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);

        this.mAudiosList = audiosList;

        imageLoader = new LocPictureLoader(this.mContext, R.drawable.ic_audio_list, false);

    }

    @Override
    public int getCount() {
        return mAudiosList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAudiosList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the file itself rather than from the position.
        return mAudiosList.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {

            // Inflate a new view and setup the view holder for future use
            convertView = mInflater.inflate(R.layout.hide_sound_list_item, null);

            holder = new ViewHolder();
            holder.imageThumb = convertView.findViewById(R.id.imageview_thumb);
            holder.checkThumb = convertView.findViewById(R.id.checkbox_select);
            holder.textTitle  = convertView.findViewById(R.id.textview_title);
            holder.textDuration = convertView.findViewById(R.id.textview_duration);
            holder.textSize = convertView.findViewById(R.id.textview_size);

            convertView.setTag(holder);

        } else {

            // Get the view holder back, and show the image using a custom loader
            holder = (ViewHolder) convertView.getTag();

        }

        AppLogs.e(TAG, "ScannedSoundAdapter");

        holder.textTitle.setText("" + mAudiosList.get(position).getFilename());
        holder.textSize.setText("" + mAudiosList.get(position).getSize() + " " + mAudiosList.get(position).getMemoryType());
        holder.textDuration.setText(""+mAudiosList.get(position).getDuration());

        // The state is set both ways because a recycled CheckBox keeps the state of its previous
        // item.
        if(mAudiosList.get(position).isChecked()) {
            holder.checkThumb.setChecked(true);
        } else {
            holder.checkThumb.setChecked(false);
        }

        try {
            // The returned bitmap is converted by UtilsFun.BitMapToString and cached on the item;
            // any failure is swallowed and leaves the thumbnail unchanged.
            Bitmap picture = imageLoader.load(mAudiosList.get(position).getFullUrl(), holder.imageThumb);
            mAudiosList.get(position).setThumbnail(UtilsFun.BitMapToString(picture));
        } catch(Exception e) {

        }

        // Listeners are replaced on every bind, so a recycled row always toggles the item at its
        // current position. The model flag, not the CheckBox's own toggle, decides the new state.
        holder.checkThumb.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mAudiosList.get(position).isChecked()) {
                            holder.checkThumb.setChecked(false);
                            mAudiosList.get(position).setChecked(false);
                        } else {
                            holder.checkThumb.setChecked(true);
                            mAudiosList.get(position).setChecked(true);
                        }
                        getSelectedAudio();
                    }
                });

        // A tap anywhere on the row toggles the same flag as the checkbox.
        convertView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mAudiosList.get(position).isChecked()) {
                            holder.checkThumb.setChecked(false);
                            mAudiosList.get(position).setChecked(false);
                        } else {
                            holder.checkThumb.setChecked(true);
                            mAudiosList.get(position).setChecked(true);
                        }
                        getSelectedAudio();
                    }
                });

        return convertView;

    }

    /**
     * Counts the checked items on each call. Example: five items with two checked set the label to
     * the hide string followed by " (2)"; none checked, or an empty or null list, shows the bare
     * hide string.
     */
    private void getSelectedAudio() {

        if (mAudiosList != null && mAudiosList.size() > 0) {

            int sel = 0;
            for (int i = 0; i < mAudiosList.size(); i++) {
                if (mAudiosList.get(i).isChecked()) {
                    sel++;
                }
            }

            if (sel > 0) {
                ScannedSoundActivity.tv.setText(mContext.getResources().getString(R.string.hide) + " (" + sel + ")");
            } else {
                ScannedSoundActivity.tv.setText(mContext.getResources().getString(R.string.hide));
            }

        } else {
            ScannedSoundActivity.tv.setText(mContext.getResources().getString(R.string.hide));
        }

    }

    public class ViewHolder{
        ImageView imageThumb;
        CheckBox checkThumb;
        TextView textTitle;
        TextView textDuration;
        TextView textSize;
    }

}
