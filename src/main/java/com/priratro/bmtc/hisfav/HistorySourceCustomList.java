/*
 * Adapter for the trip planner's trip history; each trip appears as its source "to" its
 * destination, with a delete icon on every row. The constructor pairs source and destination by
 * index into a display list, stopping at the shorter list. Tapping a row's cross removes that pair
 * from HistoryTripDB and drops the row from the display. It then asks the fragment tagged
 * trip_planner_fragment to reload its trip history.
 */
package com.priratro.bmtc.hisfav;

import android.annotation.SuppressLint;
import com.priratro.bmtc.tripplanner.TripPlannerFragment;
import android.support.v4.app.FragmentActivity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratro.bmtc.db.HistoryTripDB;
import com.priratro.bmtc.tripplanner.Utility;
import com.priratro.bmtc.utility.SessionManager;
import com.priratro.mybmtc.R;

import java.util.ArrayList;
import java.util.List;

public class HistorySourceCustomList extends BaseAdapter {

    SessionManager manager;
    private final Context context;
    /**
     * Display strings built in the constructor; the count and the row text come only from this
     * list.
     */
    private List<String> mainList = new ArrayList<>();
    private List<String> source;
    private List<String> destination;
    int row_layout;
    HistoryTripDB tripdb;


    public HistorySourceCustomList(Context context, int rowLayout, List<String> source, List<String> destination) {
        this.context = context;
        this.row_layout = rowLayout;
        this.source = source;
        this.destination = destination;
        // Opened with the adapter's context and used only when a row's delete icon is tapped.
        tripdb = new HistoryTripDB(context);
        try {
            if (mainList.size() > 0) {
                mainList.clear();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // For example, source "A" with destination "B" gives "A to B"; unmatched entries in the
        // longer list are left out.
        for (int i = 0; i < source.size() && i < destination.size(); i++) {
            mainList.add(source.get(i) + " to " + destination.get(i));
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
        // A new row is inflated on every call instead of reusing convertView.
        convertView = inflater.inflate(R.layout.tripplanner_history, parent, false);
        TextView sourceName = (TextView) convertView.findViewById(R.id.tripplanner_history_txt);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.tripplanner_history_cross);
        sourceName.setText(mainList.get(position));

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Reads source and destination at the captured position; this adapter never
                    // removes from those lists, so the index still matches after mainList loses a
                    // row.
                    tripdb.deleteTrip(source.get(position), destination.get(position));
                } catch (Exception e) {
                    Log.d("TAG", "onClick:delete-icon-->"+e.getMessage());
                    Utility.printLog("tripdb tripdb tripdb tripdb adapter exception   : " + e.getMessage());
                }

                try {
                    // The row leaves the display even when the database delete above failed; the
                    // planner then rebuilds its list from the database, so each row keeps its trip.
                    mainList.remove(position);
                    notifyDataSetChanged();
                    notifyDataSetInvalidated();
                    ((TripPlannerFragment) ((FragmentActivity) context).getSupportFragmentManager()
                            .findFragmentByTag("trip_planner_fragment")).loadTripHistory();
                } catch (Exception e) {
                    // Reached also when the context is not a FragmentActivity or no fragment
                    // carries the tag, since the cast or the lookup then fails.
                    Log.d("TAG", "onClick:delete-icon-->"+e.getMessage());
                    Utility.printLog("remove tripdb tripdb tripdb tripdb exception   : " + e.getMessage());
                }
            }
        });

        return convertView;

    }

    /**
     * Ignores both arguments and removes nothing; it only refreshes this adapter when source is
     * non-empty.
     */
    public void remove(String objct, int position) {
        if (source.size() > 0) {
            this.notifyDataSetChanged();
        }
    }
}
