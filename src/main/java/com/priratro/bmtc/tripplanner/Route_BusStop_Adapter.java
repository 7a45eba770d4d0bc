/*
 * Lists the stops of one route and styles each row by where it sits relative to the bus.
 * busposition, sourcemarker and destinationmarker are indexes into values. Stops up to the bus are
 * green, marked as departed or with a bus icon. Stops past the bus show " --", except the source
 * stop, which shows the given eta text. The source and destination rows then get pin and flag
 * icons, and these replace any bus icon.
 */
package com.priratro.bmtc.tripplanner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratro.bmtc.utility.SessionManager;
import com.priratro.mybmtc.R;

import java.util.ArrayList;

public class Route_BusStop_Adapter extends ArrayAdapter<String> {

    private final Context context;
    private final ArrayList<String> values;
    /**
     * busposition, sourcemarker and destinationmarker are compared directly with row positions in
     * getView.
     */
    int currentmarker, busposition, etapositioncalculation, sourcemarker, destinationmarker;
    /**
     * Set to true when the bus is at the first stop; nothing in this class sets it back to false.
     */
    boolean atthebusstop = false;
    String eta;
    SessionManager manager;


    public Route_BusStop_Adapter(Context context, ArrayList<String> values, int currentmarker, int busposition, String eta, int etapositioncalculation, int sourcemarker, int destinationmarker) {
        super(context, R.layout.list_mobile, values);
        this.context = context;
        this.values = values;
        this.currentmarker = currentmarker;
        this.busposition = busposition;
        this.eta = eta;
        this.etapositioncalculation = etapositioncalculation;
        this.sourcemarker = sourcemarker;
        this.destinationmarker = destinationmarker;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated each call, so icon visibility starts from the layout default for
        // every row.
        View rowView = inflater.inflate(R.layout.list_mobile, parent, false);
        TextView textView = (TextView) rowView.findViewById(R.id.abc_rl_txt_busnumber1);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.imageindicator_routebusstop);
        TextView textTime = (TextView) rowView.findViewById(R.id.distanceindicator_txt_routebusstop);
        manager = new SessionManager(context);

        textView.setText(values.get(position));

        try {
            // Example with busposition 3: rows 0 to 2 are green and show departed, row 3 shows the
            // bus icon and the near-stop label, and rows 4 and up show " --" unless one of them is
            // the source.
            if (position <= busposition) {
                // The first stop is special-cased: a bus at index 0 shows the at-the-bus-stop
                // label, otherwise the row shows departed.
                if (position == 0) {
                    if (busposition == position) {
                        imageView.setVisibility(View.VISIBLE);
                        textView.setTextColor(Color.parseColor("#008000"));
                        textTime.setTextColor(Color.parseColor("#008000"));
                        imageView.setBackground(context.getResources().getDrawable(R.drawable.bus_icon));
                        textTime.setText(context.getResources().getString(R.string.l_atthebusstop));
                        atthebusstop = true;
                    } else {
                        textView.setTextColor(Color.parseColor("#008000"));
                        textTime.setTextColor(Color.parseColor("#008000"));
                        textTime.setText(context.getResources().getString(R.string.l_departed));
                    }
                } else if (position < busposition) {
                    textView.setTextColor(Color.parseColor("#008000"));
                    textTime.setTextColor(Color.parseColor("#008000"));
                    textTime.setText(context.getResources().getString(R.string.l_departed));
                } else {
                    imageView.setVisibility(View.VISIBLE);
                    textView.setTextColor(Color.parseColor("#008000"));
                    textTime.setTextColor(Color.parseColor("#008000"));
                    imageView.setBackground(context.getResources().getDrawable(R.drawable.bus_icon));
                    textTime.setText(context.getResources().getString(R.string.near_stop));

                }
            } else if (position >= busposition) {
                if (position == sourcemarker) {
                    if (busposition == 0) {
                        textTime.setText(" --");
                    } else {
                        textTime.setText(eta);
                    }
                } else
                    textTime.setText(" --");
            }
            // The marker icons are applied after the bus-position styling, so a source or
            // destination row at the bus position shows the pin or flag instead of the bus icon.
            // The source check comes first.
            if (position == sourcemarker) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setBackground(context.getResources().getDrawable(R.drawable.pin_icon));
            } else if (position == destinationmarker) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setBackground(context.getResources().getDrawable(R.drawable.flag_icon));
            } else if (position > busposition) {
                imageView.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            Utility.printLog("Route_BusStop_Adapter the else time value for the position in catch message " + position + " :: is ::" + e.getMessage().toString());
        }

        return rowView;
    }
}
