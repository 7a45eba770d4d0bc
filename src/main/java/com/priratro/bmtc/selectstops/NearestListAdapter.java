/*
 * Shows the nearest stops, one row per ITEM_SourceAndDestiantion with its name and its distance
 * followed by " Km". It also offers a static great-circle distance helper.
 */
package com.priratro.bmtc.selectstops;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratro.buslist.response.ITEM_SourceAndDestiantion;
import com.priratro.mybmtc.R;

import java.util.ArrayList;

public class NearestListAdapter extends ArrayAdapter<ITEM_SourceAndDestiantion> {
	
	private final Context context;
	private final ArrayList<ITEM_SourceAndDestiantion> results;
	int row_layout;
	
	public NearestListAdapter(Context context, int Resourceis, ArrayList<ITEM_SourceAndDestiantion> results) {
		super(context, R.layout.adapter_nearestlist, results);
		this.context = context;
		this.row_layout=Resourceis;
		this.results = results;
	}

	// Inflates adapter_nearestlist for each row
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// AKA the row
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// getView inflates adapter_nearestlist for each call.
		View rowView = inflater.inflate(R.layout.adapter_nearestlist, parent, false);

		TextView source = (TextView) rowView.findViewById(R.id.source_txtbusstop1);
		TextView destination = (TextView) rowView.findViewById(R.id.source_txtbusstop2);
		ImageView imageview =(ImageView)rowView.findViewById(R.id.timetable_line_top);
		// Show the stop name and its distance
		source.setText(results.get(position).getStopName());
		// getStopDist is shown as given, with " Km" appended and no conversion here.
		destination.setText(results.get(position).getStopDist()+" Km");
		
		// The top line appears only on the first row.
		if(position==0){
			imageview.setVisibility(View.VISIBLE);
		}else{
			imageview.setVisibility(View.GONE);
		}
		return rowView;
	}
	
	/**
	 * Haversine distance in meters on a sphere of radius 6371000 m, taking degrees. For example,
	 * two points 0.01° of latitude apart on one meridian give dLat ≈ 0.0001745 rad, c ≈ 0.0001745
	 * and a distance of about 1112 m.
	 */
	public static float distFrom(float lat1, float lng1, float lat2, float lng2) {
	    double earthRadius = 6371000; //meters
	    double dLat = Math.toRadians(lat2-lat1);
	    double dLng = Math.toRadians(lng2-lng1);
	    double a = Math.sin(dLat/2) * Math.sin(dLat/2) +
	               Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
	               Math.sin(dLng/2) * Math.sin(dLng/2);
	    double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
	    float dist = (float) (earthRadius * c);

	    return dist;
	    }
}
