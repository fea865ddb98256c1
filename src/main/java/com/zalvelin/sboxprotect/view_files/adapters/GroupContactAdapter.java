/*
 * Binds a list of Group objects to a list widget, one row per group showing its name and two
 * icons. getView reuses a recycled row through the ViewHolder kept in its tag. It chooses both
 * icons from the group's block type id. The list is held by reference and read on every call, so
 * the adapter reflects its current contents.
 */
package com.zalvelin.sboxprotect.view_files.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvelin.sboxprotect.R;
import com.zalvelin.sboxprotect.objects_files.Group;

import java.util.ArrayList;

public class GroupContactAdapter extends BaseAdapter {

    private ArrayList<Group> mGroupList;

    private Context mContext;

    private LayoutInflater mInflater;

    public GroupContactAdapter(Context mContext,
                               ArrayList<Group> group_list) {
        super();
        this.mContext = mContext;
        this.mGroupList = group_list;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mGroupList.size();
    }

    @Override
    public Object getItem(int position) {
        return mGroupList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.group_contact_list_item, null);
            mViewHolder = new ViewHolder();

            mViewHolder.textviewName = convertView
                    .findViewById(R.id.textview_group_name);

            mViewHolder.imageviewBlock = convertView
                    .findViewById(R.id.imageview_blockimage);

            mViewHolder.imageviewGroup = convertView
                    .findViewById(R.id.imageview_group_image);
            // The holder rides in the tag so a recycled row skips the findViewById calls on its
            // next bind.
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();

        }

        // Concatenating with "" makes the value a String, so a null name shows as the text "null".
        mViewHolder.textviewName.setText("" + mGroupList.get(position).getmGroupName());

        // Each id from 0 to 3 sets its own pair of drawables for the group and block images. The
        // checks are independent, but at most one can match a given id.
        int mActionId = mGroupList.get(position).getmBlockTypeId();

        if (mActionId == 0) {
            mViewHolder.imageviewGroup
                    .setImageResource(R.drawable.ic_group_answer_it);
            mViewHolder.imageviewBlock.setImageResource(R.drawable.ic_answerit);
        }

        if (mActionId == 1) {
            mViewHolder.imageviewGroup
                    .setImageResource(R.drawable.ic_group_mute_it);
            mViewHolder.imageviewBlock.setImageResource(R.drawable.ic_muteit);
        }

        if (mActionId == 2) {
            mViewHolder.imageviewGroup
                    .setImageResource(R.drawable.ic_group_autoreply);
            mViewHolder.imageviewBlock
                    .setImageResource(R.drawable.ic_autoreply_with_message);
        }

        if (mActionId == 3) {
            mViewHolder.imageviewGroup
                    .setImageResource(R.drawable.ic_group_hang_up);
            mViewHolder.imageviewBlock.setImageResource(R.drawable.ic_hang_up);
        }

        // For an id outside 0 to 3, neither image is set, so a recycled row keeps the icons it
        // last showed.
        return convertView;
    }

    public class ViewHolder {
        TextView textviewName;

        ImageView imageviewBlock, imageviewGroup;
    }

}
