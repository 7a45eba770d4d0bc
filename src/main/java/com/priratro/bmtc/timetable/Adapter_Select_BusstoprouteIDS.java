/*
 * Adapter for a searchable list of bus routes that shows each route's number and service type in a
 * row. The constructor stores the list it is given in the static pojo_busstopid, which getCount,
 * getItem and getView read. arraylist keeps a private copy of the full set. filter rebuilds the
 * static list from that copy and then refreshes the view.
 */
package com.priratro.bmtc.timetable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratro.bmtc.newpojo.POJO_BusRouteId;
import com.priratro.mybmtc.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Adapter_Select_BusstoprouteIDS extends BaseAdapter {
    /**
     * Static, so every instance sees the newest adapter's list, and filter clears and refills the
     * very list object that the caller passed in.
     */
    public static List<POJO_BusRouteId> pojo_busstopid = null;
    Context mContext;
    LayoutInflater inflater;
    /**
     * filter sets this to the number of matching routes.
     */
    public static int count = 0;
    private ArrayList<POJO_BusRouteId> arraylist;



    public Adapter_Select_BusstoprouteIDS(Context context,
                                  List<POJO_BusRouteId> pojo_busstopid) {
        mContext = context;
        Adapter_Select_BusstoprouteIDS.pojo_busstopid = pojo_busstopid;
        inflater = LayoutInflater.from(mContext);
        this.arraylist = new ArrayList<POJO_BusRouteId>();
        // Snapshot of all routes taken before any filtering, so clearing pojo_busstopid later does
        // not lose them.
        this.arraylist.addAll(pojo_busstopid);

    }

    public class ViewHolder {
        TextView route,service;
        ImageView line_timetable;
    }

    @Override
    public int getCount() {
        return pojo_busstopid.size();
    }

    @Override
    public POJO_BusRouteId getItem(int position) {
        return pojo_busstopid.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the layout params on the item's root are not applied.
            view = inflater.inflate(R.layout.new_route_listview_item, null);
            // Locate the TextViews in new_route_listview_item.xml
            holder.route = (TextView) view.findViewById(R.id.tripplanner_route_item);
            holder.service = (TextView) view.findViewById(R.id.tripplanner_route_service);
            holder.line_timetable = (ImageView) view.findViewById(R.id.timetable_line_top);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Set the results into TextViews
        holder.route.setText(pojo_busstopid.get(position).getbusroutenumber());
        holder.service.setText(pojo_busstopid.get(position).getbusservicetype());

        // Only the first row shows the top line image. Every other row hides it, which also resets
        // the image on recycled views.
        if(position==0){
            holder.line_timetable.setVisibility(View.VISIBLE);
        }else{
            holder.line_timetable.setVisibility(View.GONE);
        }

        return view;
    }

    // Filter by route number, ignoring case, spaces and hyphens
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        charText = charText.replace(" ", "").trim();
        // Clears the shared list before refilling it; arraylist is a separate copy, so the source
        // data survives.
        pojo_busstopid.clear();
        if (charText.length() == 0) {
            pojo_busstopid.addAll(arraylist);
        } else {
            // Hyphens are stripped from the query only inside this loop, so a query of just "-"
            // becomes empty there and matches every route. Example: the query "5-00 d" becomes
            // "500d" and matches route "500-D", which also normalises to "500d".
            for (POJO_BusRouteId item : arraylist) {
                String getNumber = item.getbusroutenumber();
                getNumber = getNumber.replace(" ", "");
                getNumber = getNumber.replace("-", "");
                charText = charText.replace("-", "");
                if (getNumber.trim().toLowerCase(Locale.getDefault()).contains(charText)) {
                    pojo_busstopid.add(item);
                }
            }
        }
        count = pojo_busstopid.size();
        notifyDataSetChanged();
    }
}
