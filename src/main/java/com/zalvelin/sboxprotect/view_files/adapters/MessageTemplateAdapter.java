/*
 * Shows message templates in a list, one text per row, and reuses rows through a ViewHolder kept
 * in the view tag. The constructor used picks the row layout. Both layouts must contain
 * textview_template, because getView looks it up in whichever one is inflated.
 */
package com.zalvelin.sboxprotect.view_files.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvelin.sboxprotect.R;
import com.zalvelin.sboxprotect.objects_files.Template;

import java.util.ArrayList;

public class MessageTemplateAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;

    private ArrayList<Template> mTemplateList;

    private int rowTemplate;

    public MessageTemplateAdapter(Context context, ArrayList<Template> templateList) {
        mContext = context;
        mTemplateList = templateList;

        mInflater = LayoutInflater.from(context);

        // The two-argument form uses the message template row layout.
        rowTemplate = R.layout.message_template_list_item;
    }

    /**
     * Only the presence of the third argument matters; its value is never read, so both true and
     * false select template_list_item.
     */
    public MessageTemplateAdapter(Context context, ArrayList<Template> templateList, boolean show) {
        mContext = context;
        mTemplateList = templateList;

        mInflater = LayoutInflater.from(context);

        rowTemplate = R.layout.template_list_item;
    }

    @Override
    public int getCount() {
        return mTemplateList.size();
    }

    @Override
    public Object getItem(int position) {
        return mTemplateList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {

            // Inflate a new view and setup the view holder for future use
            convertView = mInflater.inflate(rowTemplate, null);

            holder = new ViewHolder();

            holder.textTemplate = convertView.findViewById(R.id.textview_template);

            convertView.setTag(holder);

        } else {
            // Get the view holder back
            holder = (ViewHolder) convertView.getTag();
        }

        // Prefixing an empty string shows a null template text as "null" instead of throwing.
        holder.textTemplate.setText("" + mTemplateList.get(position).getText());

        return convertView;
    }

    public class ViewHolder {
        TextView textTemplate;
    }

}
