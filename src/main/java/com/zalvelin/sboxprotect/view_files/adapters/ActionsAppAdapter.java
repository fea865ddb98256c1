/*
 * Binds a list of Actions to a list widget, one row per action. getView reuses a recycled row
 * through the ViewHolder kept in the row's tag. It then sets the action's name and picks an icon
 * from the action's numeric id via setActionIcon. The first row's text is grey and every other
 * row's is black. The list is held by reference, so the adapter reads its current contents on each
 * call.
 */
package com.zalvelin.sboxprotect.view_files.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvelin.sboxprotect.R;
import com.zalvelin.sboxprotect.objects_files.Actions;
import com.zalvelin.sboxprotect.utils_files.AppLogs;

import java.util.ArrayList;

public class ActionsAppAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<Actions> actionsList;

    private static final String tag = "ActionsAppAdapter";

    public ActionsAppAdapter(ArrayList<Actions> actionsList, Context c) {
        super();
        this.actionsList = actionsList;
        mContext = c;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return actionsList.size();
    }

    @Override
    public Object getItem(int position) {
        return actionsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an item's id shifts when items before it are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_list_app_actions, null);
            holder = new ViewHolder();

            holder.textActionName = convertView.findViewById(R.id.txtview_action);
            holder.imageAction = convertView.findViewById(R.id.imgview_action);

            // The holder is stored in the view's tag so a recycled row skips the findViewById
            // lookups on its next bind.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Any failure while filling the row, such as a missing colour resource, is only logged.
        // The row is still returned and may show content from its previous use.
        try {
            // The colour is set on every call, not only for position 0, because a recycled row
            // that last showed position 0 would otherwise keep its grey text.
            if (position == 0)
                holder.textActionName.setTextColor(mContext.getResources().getColor(R.color.settings_light_grey));
            else
                holder.textActionName.setTextColor(Color.BLACK);

            holder.textActionName.setText(actionsList.get(position).getName());
            setActionIcon(holder.imageAction, actionsList.get(position).getId());

        } catch (Exception e) {
            AppLogs.e(tag, "getView Error : " + e.toString());
        }

        return convertView;
    }

    private void setActionIcon(ImageView imageView, int id) {
        switch (id) {
            // Answer It
            case 1:
                imageView.setImageResource(R.drawable.ic_answerit_in_dropdown);
                break;
            // Mute It
            case 2:
                imageView.setImageResource(R.drawable.ic_mute_it_in_dropdown);
                break;
            // Hang Up
            case 3:
                imageView.setImageResource(R.drawable.ic_hang_up_in_dropdown);
                break;
            // Ids other than 1, 2 and 3 clear the image so a recycled row does not keep the
            // previous action's icon.
            default:
                imageView.setImageDrawable(null);
                break;
        }
    }

    public class ViewHolder {
        TextView textActionName;
        ImageView imageAction;
    }

}
