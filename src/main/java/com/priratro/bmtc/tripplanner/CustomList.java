/*
 * Fills each row of a source stop list with the stop name of the matching item. The row layout is
 * fixed to sourcebuslist_item both in the superclass call and in getView.
 */
package com.priratro.bmtc.tripplanner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.priratro.buslist.response.ITEM_SourceAndDestiantion;
import com.priratro.mybmtc.R;

import java.util.ArrayList;

public class CustomList extends ArrayAdapter<ITEM_SourceAndDestiantion> {

    private final Context context;
    int row_layout;
    private final ArrayList<ITEM_SourceAndDestiantion> results;

    public CustomList(Context context, int Resourceis, ArrayList<ITEM_SourceAndDestiantion> results) {
        super(context, R.layout.sourcebuslist_item, results);
        this.context = context;
        this.row_layout = Resourceis;
        this.results = results;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not used. Inflating against
        // parent with attachToRoot false gives the row the parent's layout params and leaves
        // attaching it to the list.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.sourcebuslist_item, parent, false);
        TextView textView = (TextView) rowView.findViewById(R.id.source_txtbusstop1);
        // position indexes results directly, so a position outside that list throws
        // IndexOutOfBoundsException.
        textView.setText(results.get(position).getStopName());
        return rowView;
    }
}
