/*
 * Adapts a list of service type strings to list rows. Each getView call inflates a fresh
 * adapter_nearestlist row, writes the string at that position into the row's first text view and
 * hides the second. The list passed in is the one handed to ArrayAdapter and also the one getView
 * reads from, so both work on the same entries.
 */
package com.priratro.bmtc.favourites;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.priratro.mybmtc.R;

import java.util.ArrayList;

public class Adapter_FareServiceTypes extends ArrayAdapter<String> {

    private final Context context;
    private final ArrayList<String> results;
    int row_layout;

    public Adapter_FareServiceTypes(Context context, int row_layout,
                                    ArrayList<String> results) {
        super(context, R.layout.adapter_nearestlist, results);
        this.context = context;
        this.row_layout = row_layout;
        this.results = results;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.adapter_nearestlist, parent,
                false);
        TextView textView = (TextView) rowView.findViewById(R.id.source_txtbusstop1);
        TextView desc_textview = (TextView) rowView.findViewById(R.id.source_txtbusstop2);
        textView.setText(results.get(position));
        // GONE rather than INVISIBLE, so the hidden second line takes no space and the row is only
        // as tall as the service name.
        desc_textview.setVisibility(View.GONE);
        return rowView;
    }

}
