/*
 * Turns stop-name strings into trip planner rows. The first row gets a pin, the last gets a flag,
 * and the rows between have no icon. Any failure while filling a row is logged instead of thrown,
 * so the list still gets a row.
 */
package com.priratro.bmtc.newtripplanner;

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

public class NewTripPlanner_BusStop_Adapter extends ArrayAdapter<String> {
	SessionManager manager;
	private final Context context;
	private final ArrayList<String> values;

	public NewTripPlanner_BusStop_Adapter(Context context,
			ArrayList<String> currentBussName) {
		
		
		// ArrayAdapter keeps this same list and takes the row count from it, so values and the
		// adapter always agree on size.
		super(context, R.layout.newtripplanner_busstop_adapter, currentBussName);
		
		this.context = context;
		this.values = currentBussName;

	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing parent with false gives the row the parent's layout params without attaching it,
		// since the ListView attaches rows itself.
		View rowView = inflater.inflate(R.layout.newtripplanner_busstop_adapter, parent, false);
		TextView textView = (TextView) rowView
				.findViewById(R.id.abc_rl_txt_busnumber1);
		ImageView iconview = (ImageView) rowView
				.findViewById(R.id.imageindicator_routebusstop);
		TextView textTime = (TextView) rowView
				.findViewById(R.id.distanceindicator_txt_routebusstop);
		

		manager = new SessionManager(context);

		// If binding throws, for example on an out-of-range index, the row is still returned, with
		// whatever was set before the failure.
		try {
			textView.setText(values.get(position));
			
			// With 3 stops, row 0 is the pin, row 2 the flag, and row 1 has no icon. A single stop
			// shows only the pin.
			if(position == 0){
				iconview.setVisibility(View.VISIBLE);
				iconview.setBackground(context.getResources().getDrawable(R.drawable.pin_icon));
				
			} else if(position == (values.size()-1)){
				iconview.setVisibility(View.VISIBLE);
				iconview.setBackground(context.getResources().getDrawable(R.drawable.flag_icon));
				
			} else{
				iconview.setVisibility(View.GONE);
			}
			
			// The time column always shows "--". No time is computed here.
			textTime.setText("--");
		} catch (Exception e) {
			Utility.printLog("BUSROUTEDETAILID Background Response "
					+ " of the string value " + "the vlues in busstoplongitude"
					+ " after e.getMessage() " + e.getMessage());
		}

		return rowView;
	}
	}
