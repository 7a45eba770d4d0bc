/*
 * Turns a list of strings into rows of the selectplatform_adapter layout for the name list on the
 * platform screen. Each row gets a fixed icon, the string at its position, and "--" in the
 * distance label. getView fills rows from values, the same list passed to the ArrayAdapter
 * superclass, so the count and the row text come from one list.
 */
package com.priratro.bmtc.pis;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratro.bmtc.tripplanner.Utility;
import com.priratro.bmtc.utility.SessionManager;
import com.priratro.mybmtc.R;

import java.util.ArrayList;

public class SelectPlatform_Adapter extends ArrayAdapter<String> {
    private final Context context;
    private final ArrayList<String> values;
    SessionManager manager;

    public SelectPlatform_Adapter(Context context, ArrayList<String> values) {
        super(context, R.layout.selectplatform_adapter, values);
        this.context = context;
        this.values = values;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is not reused, so every call inflates a new row.
        View rowView = inflater.inflate(R.layout.selectplatform_adapter, parent, false);
        TextView listmap_txt_busnumber = (TextView) rowView.findViewById(R.id.abc_rl_txt_busnumber1);
        ImageView imageindicator = (ImageView) rowView.findViewById(R.id.imageindicator_routebusstop);
        TextView distanceindicator_txt = (TextView) rowView.findViewById(R.id.distanceindicator_txt_routebusstop);
        manager = new SessionManager(context);
        // Any failure while filling the row is logged, and the partly filled row is still
        // returned.
        try {
            imageindicator.setBackground(context.getResources().getDrawable(R.drawable.trip_icon));
            listmap_txt_busnumber.setText(values.get(position));
            distanceindicator_txt.setText("--");

        } catch (Exception e) {
            Utility.printLog("BUSROUTEDETAILID Background Response  of the string value the vlues in busstoplongitude after e.getMessage() " + e.getMessage());
        }
        return rowView;
    }
}
