/*
 * Shows a list of stop names, one row each, with a pin on the source row and a flag on the
 * destination row; every other row hides its indicator. Both positions are fixed when the adapter
 * is built, and the time column always shows a placeholder.
 */
package com.priratro.bmtc.tripplanner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratro.bmtc.utility.SessionManager;
import com.priratro.mybmtc.R;

import java.util.ArrayList;

public class Route_BusStop_Adapter_Static extends ArrayAdapter<String> {

	private final Context context;
	private final ArrayList<String> values;
	SessionManager manager;
	/**
	 * Indexes into values. If both are the same index, the source pin is shown, because getView
	 * checks the source first.
	 */
	int sourcePosition,destinationPosition;

	public Route_BusStop_Adapter_Static(Context context, ArrayList<String> values,int sourcePosition,int destinationPosition) {
		super(context, R.layout.list_mobile, values);
		this.context = context;
		this.values = values;
		this.sourcePosition = sourcePosition;
		this.destinationPosition = destinationPosition;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call and convertView is not reused, so a row never keeps
		// the indicator state of an earlier position.
		View rowView = inflater.inflate(R.layout.list_mobile, parent, false);
		TextView textView = (TextView) rowView.findViewById(R.id.abc_rl_txt_busnumber1);
		ImageView imageView = (ImageView) rowView.findViewById(R.id.imageindicator_routebusstop);
		TextView textTime = (TextView) rowView.findViewById(R.id.distanceindicator_txt_routebusstop);
		manager = new SessionManager(context);		
		textView.setText(values.get(position));		
		textTime.setText(" --");						//setting source destination image
		if(position == sourcePosition){
			imageView.setVisibility(View.VISIBLE);
			imageView.setBackground(context.getResources().getDrawable(R.drawable.pin_icon));
		}else if(position == destinationPosition){
			imageView.setVisibility(View.VISIBLE);
			imageView.setBackground(context.getResources().getDrawable(R.drawable.flag_icon));
		}else{
			// GONE rather than INVISIBLE, so the indicator takes up no space in plain rows.
			imageView.setVisibility(View.GONE);
		}
		return rowView;
	}
}
