/*
 * Binds a list of LanguageModel entries to RecyclerView rows. onCreateViewHolder inflates the
 * spinner-cell layout into a MyAdapter holder, and onBindViewHolder writes each model's title into
 * that holder's text view. The list is held by reference, so the caller must notify the adapter
 * after changing it.
 */
package com.zalvelin.sboxprotect.view_files.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvelin.sboxprotect.R;
import com.zalvelin.sboxprotect.objects_files.LanguageModel;

import java.util.List;

public class LanguagesAdapter extends RecyclerView.Adapter<LanguagesAdapter.MyAdapter> {

    Context context;
    private LayoutInflater inflater;
    List<LanguageModel> data;

    public LanguagesAdapter(Context context, List<LanguageModel> data){

        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public MyAdapter onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The inflater is created from the parent's context on the first call and reused
        // afterwards.
        if (inflater == null) {
            inflater = LayoutInflater.from(viewGroup.getContext());
        }
        // Passing the parent with attachToRoot false gives the row the RecyclerView's layout
        // params without adding it to the parent here.
        View view = inflater.inflate(R.layout.custom_spinner_cell, viewGroup, false);
        return new MyAdapter(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyAdapter myAdapter, int i) {
        myAdapter.countrynametxt.setText(data.get(i).getTitle());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * View holder that looks up the name text view once per inflated row.
     */
    public class MyAdapter extends RecyclerView.ViewHolder{

        TextView countrynametxt;
        public MyAdapter(@NonNull View itemView) {
            super(itemView);

            countrynametxt = itemView.findViewById(R.id.countrynametxt);
        }

    }
}
