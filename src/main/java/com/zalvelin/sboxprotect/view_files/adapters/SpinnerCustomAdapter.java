/*
 * Builds spinner rows whose count and items come from Languages.langsEN, while the text shown
 * comes from the result list passed in. Each getView call inflates a new custom_spinner_cell row
 * and sets its country name from result at that index.
 */
package com.zalvelin.sboxprotect.view_files.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvelin.sboxprotect.R;
import com.zalvelin.sboxprotect.objects_files.Languages;

import java.util.List;

public class SpinnerCustomAdapter extends BaseAdapter {

    Context context;
    int imageResource;
    List<String> result;
    private LayoutInflater inflater;

    public SpinnerCustomAdapter(Context context, List<String> result) {
        this.context = context;
        this.result = result;


    }

    @Override
    public int getCount() {
        return Languages.langsEN.length;
    }

    @Override
    public Object getItem(int i) {
        return Languages.langsEN[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(int index, View view, ViewGroup parent) {

        // A new row is inflated on every call; the view passed in is not reused.
        View itemRootView = View.inflate(context, R.layout.custom_spinner_cell, null);

        TextView countryName = itemRootView.findViewById(R.id.countrynametxt);

        // An index past the end of result is caught, leaving the layout's own text in place.
        try{
            countryName.setText(result.get(index));
        }catch (Exception e){
            e.printStackTrace();}

        return itemRootView;
    }
}
