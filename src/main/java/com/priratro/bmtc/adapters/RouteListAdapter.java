/*
 * Shows the stops of a bus route as a vertical list. Each row gives a stop name and a time, read
 * from a map under the keys "route" and "time". The row icon marks the first row as the source,
 * the last as the destination and every other row as an intermediate stop. Rows are recycled
 * through a ViewHolder kept in the view's tag.
 */
package com.priratro.bmtc.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priratro.mybmtc.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter for Route map items
 *
 *
 */
public class RouteListAdapter extends BaseAdapter {
    /**
     * Static, so every instance shares it, and each constructor replaces it with the inflater of
     * the latest Activity.
     */
    private static LayoutInflater inflater = null;
    Context ctx;
    Typeface lato_reg;
    Typeface fontawesome;
    private Activity activity;
    private ArrayList<HashMap<String, String>> data;

    public RouteListAdapter(Activity a, ArrayList<HashMap<String, String>> details) {
        activity = a;
        data = details;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the stop's map.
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
            vi = inflater.inflate(R.layout.routelistview, null);

            holder = new ViewHolder();
            holder.listlayout = (LinearLayout) vi.findViewById(R.id.parent);
            holder.route = (TextView) vi.findViewById(R.id.routestopname);
            holder.routetime = (TextView) vi.findViewById(R.id.routetime);
            holder.img = (ImageView) vi.findViewById(R.id.routeimgeview);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        HashMap<String, String> hl = new HashMap<String, String>();

        hl = data.get(position);

        // A map without a "route" or "time" entry passes null to setText.
        holder.route.setText(hl.get("route"));
        holder.routetime.setText(hl.get("time"));
        lato_reg = Typeface.createFromAsset(activity.getAssets(), activity.getString(R.string.lato_regular));
        holder.route.setTypeface(lato_reg);
        holder.routetime.setTypeface(lato_reg);
        // Position 0 is tested first, so a one-stop list shows the source icon. With three stops,
        // positions 0, 1 and 2 get the source, remaining-stops and destination icons.
        if (position == 0) {
            holder.img.setImageResource(R.drawable.source);
        } else if (position == data.size() - 1) {
            holder.img.setImageResource(R.drawable.destination);
        } else {
            holder.img.setImageResource(R.drawable.remaingstops);
        }

        return vi;
    }

    private static class ViewHolder {
        TextView route;
        TextView routetime;
        LinearLayout listlayout;
        ImageView img;
    }

}
