/*
 * Lists suggested bus trips between a source and a destination, one row per
 * TripPlannerIntermediateObject. Each row shows the route number, the stop time, and a three-line
 * block of distance, travel time and service type. It also shows a fare prefixed by the
 * R.string.Rs text, whose first character is drawn in the icon font. Both fonts and the currency
 * text are loaded once in the constructor and reused on every bind. Rows are recycled through a
 * ViewHolder kept as the view's tag.
 */
package com.priratro.bmtc.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priratro.bmtc.pojo.TripPlannerIntermediateObject;
import com.priratro.bmtc.uihelper.CustomTypefaceSpan;
import com.priratro.mybmtc.R;

import java.util.ArrayList;

/**
 * Custom adapter for showing suggested routes for the source and destination.
 */
public class TripPlannerBusrouteAdapter extends BaseAdapter {

    /**
     * Static, so every instance shares it, and each constructor overwrites it.
     */
    private static LayoutInflater inflater = null;
    Context ctx;
    Typeface lato_reg;
    Typeface fontawesome;
    int Selecttype = 0;
    String rs = "";
    private Activity activity;
    private ArrayList<TripPlannerIntermediateObject> data;

    public TripPlannerBusrouteAdapter(Activity a, ArrayList<TripPlannerIntermediateObject> details,
                                      int Selecttype) {
        activity = a;
        this.rs = activity.getResources().getString(R.string.Rs);
        data = details;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        fontawesome = Typeface.createFromAsset(activity.getAssets(),
                activity.getString(R.string.fontawesome));
        lato_reg = Typeface.createFromAsset(activity.getAssets(),
                activity.getString(R.string.lato_regular));
        this.Selecttype = Selecttype;

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the trip object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View vi = convertView;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.tripbusroutelist, null);

            holder = new ViewHolder();
            holder.listlayout = (LinearLayout) vi.findViewById(R.id.parent);
            holder.BusNo = (TextView) vi.findViewById(R.id.busno);
            holder.Busroute = (TextView) vi.findViewById(R.id.busroute);
            holder.Time = (TextView) vi.findViewById(R.id.timetext);
            holder.Amount = (TextView) vi.findViewById(R.id.textviewfair);

            // Set only at inflation because the font never changes; the other text views get their
            // typeface on each bind.
            holder.Amount.setTypeface(lato_reg);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        TripPlannerIntermediateObject tripPlannerObject = data.get(position);

        // For a fare of 25 the text is the Rs string, a space, then "25"; a null fare appends
        // "null".
        String fareValue = rs + " " + tripPlannerObject.getStopFare();
        Spannable span = new SpannableString(fareValue);
        // currency symbol is drawn with the icon font
        span.setSpan(new CustomTypefaceSpan("", fontawesome), 0, 1, 34);
        holder.Amount.setText(span);
        holder.BusNo.setText(tripPlannerObject.getBusRouteNo());
        // Uses "\n" to split the block into three lines inside one TextView.
        holder.Busroute.setText("Travel Distance : " + tripPlannerObject.getRouteDistanceValue() + "\n"
                + "Travel Time : " + tripPlannerObject.getRouteTimeValue() + " \n "
                + "Service : " + tripPlannerObject.getServiceType());
        holder.Time.setText(tripPlannerObject.getStopTime());
        holder.BusNo.setTypeface(lato_reg);
        holder.Busroute.setTypeface(lato_reg);
        holder.Time.setTypeface(lato_reg);
        return vi;
    }

    private static class ViewHolder {
        TextView Amount;
        TextView BusNo;
        LinearLayout listlayout;
        TextView Busroute;
        TextView Time;
        TextView numbertext;
    }

}
