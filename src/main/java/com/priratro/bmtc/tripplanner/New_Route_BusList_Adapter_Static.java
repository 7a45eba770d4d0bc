/*
 * Builds bus option rows like the live list but without an ETA. Each row shows stops, vehicle
 * number, service, fare and bus number from parallel lists indexed by position. It also shows a
 * "Get Schedule" label, and tapping the row's linear_sta area opens STA_WebViewActivity with a URL
 * built from that row's service and route ids. numbers, passed to the superclass, sets the row
 * count, so every other list must be at least that long.
 */
package com.priratro.bmtc.tripplanner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priratro.bmtc.utility.SessionManager;
import com.priratro.mybmtc.R;

import java.util.ArrayList;

public class New_Route_BusList_Adapter_Static extends ArrayAdapter<String> {

    private final Context context;
    private final ArrayList<String> numbers;
    private final ArrayList<String> startbusstopname;
    private final ArrayList<String> endbusstopname;
    private final ArrayList<String> service;
    private ArrayList<String> busnumbersList;
    private final ArrayList<String> fare;
    private SessionManager manager;
    /**
     * These two lists are read only to build the schedule URL, and they must line up with numbers
     * by position.
     */
    private final ArrayList<String> routeid, serviceid;

    public New_Route_BusList_Adapter_Static(Context context, ArrayList<String> values,
                                            ArrayList<String> startbusstopname, ArrayList<String> enbusstopname,
                                            ArrayList<String> service, ArrayList<String> fare,
                                            ArrayList<String> busnumbersList, ArrayList<String> routeid,
                                            ArrayList<String> serviceid) {
        super(context, R.layout.buslist_item, values);
        this.context = context;
        this.numbers = values;
        this.startbusstopname = startbusstopname;
        this.endbusstopname = enbusstopname;
        this.service = service;
        this.busnumbersList = busnumbersList;

        this.fare = fare;

        this.routeid = routeid;
        this.serviceid = serviceid;

        manager = new SessionManager(context);

    }

    @SuppressLint({"NewApi", "ResourceAsColor"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call and convertView is not reused, so each row gets
        // its own click listener.
        View rowViewes = inflater.inflate(R.layout.buslist_item, parent, false);
        TextView textView = (TextView) rowViewes
                .findViewById(R.id.route_buslist_busnumber);
        TextView textstartbusstopname = (TextView) rowViewes
                .findViewById(R.id.abc_rl_txt_busnumber1_startstop);
        TextView textend = (TextView) rowViewes
                .findViewById(R.id.abc_rl_txt_busnumber1_endstop);
        // vehiclenumber below resolves the same id, so the vehicle number text is what this view
        // ends up showing.
        final TextView view = (TextView) rowViewes
                .findViewById(R.id.abc_rl_txt_busnumber1_time);
        TextView textservice = (TextView) rowViewes
                .findViewById(R.id.abc_rl_txt_busnumber1_service);
        TextView texteta = (TextView) rowViewes
                .findViewById(R.id.eta_abc_txt_busnumber1_service);

        final TextView texteta_loader = (TextView) rowViewes
                .findViewById(R.id.eta_abc_loadertxt_busnumber1_service);

        TextView textfare_loader = (TextView) rowViewes
                .findViewById(R.id.fare_abc_loadertxt_busnumber1_service);
        TextView vehiclenumber = (TextView) rowViewes
                .findViewById(R.id.abc_rl_txt_busnumber1_time);

        LinearLayout linear_sta = (LinearLayout) rowViewes
                .findViewById(R.id.linear_sta);

        textstartbusstopname.setText(context.getResources().getString(R.string.t_from) + " : " + startbusstopname.get(position));
        textend.setText(context.getResources().getString(R.string.t_to) + " : " + endbusstopname.get(position));
        vehiclenumber.setText(context.getResources().getString(R.string.t_vehicleno) + " : " + busnumbersList.get(position));

        // Label for opening the schedule
        texteta_loader.setText(Html.fromHtml("<b>" + "Get Schedule" + "</b>"));


        // The STA label ends in " : " with no value; the times are reached through the click
        // below.
        texteta.setText(context.getResources().getString(R.string.t_sta) + " : ");

        // The listener captures the final position, so each row opens the schedule for its own
        // service and route.
        linear_sta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, STA_WebViewActivity.class);
                // The service and route ids are appended as query parameters without any encoding.
                i.putExtra("STA_URL", "https://transit-schedule.example/test/triptiming/timedetails?service=" + serviceid.get(position) + "&routeno=" + routeid.get(position));
                // The cast on the next line requires the adapter to be built with an Activity
                // context; any other Context throws ClassCastException when the row is tapped.
                context.startActivity(i);
                ((Activity) context).overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
            }
        });

        textservice.setText(context.getResources().getString(R.string.t_service) + " : " + service.get(position));

        // The fare prefix is a literal rather than a string resource.
        textfare_loader.setText("Fare : " + fare.get(position));


        textView.setText(numbers.get(position));

        return rowViewes;
    }


}
