/*
 * Array adapter that shows one row per stop name using the list_mobile layout, marking the first
 * row with a pin icon and the last with a flag icon and hiding the marker on all other rows.
 */
package com.priratro.bmtc.timetable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratro.bmtc.utility.SessionManager;
import com.priratro.mybmtc.R;

import java.util.ArrayList;

public class Timetable_BusStop_Adapter extends ArrayAdapter<String> {
    private final Context context;
    SessionManager manager;
    private final ArrayList<String> values;

    public Timetable_BusStop_Adapter(Context context,	ArrayList<String> values) {
        super(context, R.layout.list_mobile, values);
        this.context = context;
        this.values = values;

    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get rowView from inflater

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call; convertView is never reused.
        View rowView = inflater
                .inflate(R.layout.list_mobile, parent, false);
        TextView mtextView = (TextView) rowView
                .findViewById(R.id.abc_rl_txt_busnumber1);
        ImageView mimageView = (ImageView) rowView
                .findViewById(R.id.imageindicator_routebusstop);
        TextView mtextTime = (TextView) rowView
                .findViewById(R.id.distanceindicator_txt_routebusstop);
        manager=new SessionManager(context);
        mtextView.setText(values.get(position));
        if (position == 0) {
            mimageView.setVisibility(View.VISIBLE);
            mimageView.setBackground(context.getResources().getDrawable(R.drawable.pin_icon));// pin marks the first stop
        } else if(position == values.size()-1) {
            mimageView.setVisibility(View.VISIBLE);
            mimageView.setBackground(context.getResources().getDrawable(R.drawable.flag_icon));
        }
        else{
            mimageView.setVisibility(View.GONE);
        }
        // The time column always shows "--", whatever the stop.
        mtextTime.setText("--");

        return rowView;
    }

}
