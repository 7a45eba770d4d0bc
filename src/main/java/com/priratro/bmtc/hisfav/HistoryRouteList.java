/*
 * Adapter for the trip planner's recent-route history; each row shows a route joined to its
 * direction and carries a delete icon. The constructor builds a display list by pairing the route
 * and direction lists index by index, stopping at the shorter of the two. Tapping a row's cross
 * deletes the matching pair from HistoryRouteDB and drops the row from the display list. It then
 * asks the fragment tagged trip_planner_fragment to reload its history.
 */
package com.priratro.bmtc.hisfav;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentActivity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratro.bmtc.db.HistoryRouteDB;
import com.priratro.bmtc.tripplanner.TripPlannerFragment;
import com.priratro.bmtc.tripplanner.Utility;
import com.priratro.mybmtc.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryRouteList extends BaseAdapter {

    private final Context context;
    /**
     * Display strings built once in the constructor; getCount and getItem read only this list,
     * never the source lists.
     */
    private List<String> mainList = new ArrayList<>();
    private List<String> route;
    private List<String> direction;
    private List<String> source;
    private List<String> destination;
    int row_layout;
    /**
     * Opened for each adapter instance with the given context and used only by the delete icon.
     */
    HistoryRouteDB routedb;

    public HistoryRouteList(Context context, int rowLayout, List<String> route, List<String> direction, List<String> source, List<String> destination) {
        this.context = context;
        this.row_layout = rowLayout;
        this.route = route;
        this.direction = direction;
        this.source = source;
        this.destination = destination;

        routedb = new HistoryRouteDB(context);

        try {
            if (mainList.size() > 0) {
                mainList.clear();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // For example, route "R1" with direction "UP" yields "R1  UP" with two spaces; if
        // direction holds fewer entries than route, the extra routes are left out.
        for (int i = 0; i < route.size() && i < direction.size(); i++) {
            mainList.add(route.get(i) + "  " + direction.get(i));
        }

    }

    @Override
    public int getCount() {
        return mainList.size();
    }

    @Override
    public Object getItem(int i) {
        return mainList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call and convertView is ignored, so no state carries
        // over between recycled rows.
        convertView = inflater.inflate(R.layout.tripplanner_history, parent, false);
        TextView routeName = (TextView) convertView.findViewById(R.id.tripplanner_history_txt);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.tripplanner_history_cross);
        String str;
        try {
            str = route.get(position);
            String strr = direction.get(position);
        } catch (Exception e) {
        }

        routeName.setText(mainList.get(position));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The pair comes from the route and direction lists at the position captured
                    // when getView ran; this adapter never shrinks those lists.
                    routedb.deleteRoute(route.get(position), direction.get(position));
                } catch (Exception e) {
                    Utility.printLog("routedb routedb routedb routedb adapter exception   : " + e.getMessage());
                }
                try {
                    // mainList shrinks here, which lowers getCount by one; the planner then
                    // rebuilds its list from the database, so each row keeps its route.
                    mainList.remove((position));
                    notifyDataSetChanged();
                    notifyDataSetInvalidated();
                    ((TripPlannerFragment) ((FragmentActivity) context).getSupportFragmentManager()
                            .findFragmentByTag("trip_planner_fragment")).loadLocateHistory();
                } catch (Exception e) {
                    // Also catches the cast failing when the context is not a FragmentActivity, or
                    // the tagged fragment being absent, which shows up as a ClassCastException or
                    // NullPointerException.
                    Utility.printLog("remove routedb routedb routedb routedb exception   : " + e.getMessage());
                }
            }
        });

        return convertView;

    }

    /**
     * Ignores both arguments; when source is non-empty it only refreshes the adapter held in the
     * fragment's static historyrouteadapter field.
     */
    public void remove(String objct, int position) {
        if (source.size() > 0) {
            TripPlannerFragment.historyrouteadapter.notifyDataSetChanged();
        }
    }

}
