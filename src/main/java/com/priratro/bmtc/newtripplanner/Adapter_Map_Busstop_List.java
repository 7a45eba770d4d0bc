/*
 * Turns a list of stop-name strings into list rows. A pin marks the first row, a flag marks the
 * last, and every row shows "--" in its time column.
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

import com.priratro.bmtc.utility.SessionManager;
import com.priratro.mybmtc.R;

import java.util.ArrayList;

public class Adapter_Map_Busstop_List extends ArrayAdapter<String> {
	SessionManager manager;
	private final Context context;
	private final ArrayList<String> values;

	public Adapter_Map_Busstop_List(Context context,
			ArrayList<String> currentBussName) {
		super(context, R.layout.list_mobile, currentBussName);
		this.context = context;
		this.values = currentBussName;

	}

	/**
	 * setBackground needs API level 16, so the lint warning is suppressed here.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call and convertView is ignored, so rows are never
		// recycled.
		View rowView = inflater.inflate(R.layout.list_mobile, parent, false);
		TextView textView = (TextView) rowView
				.findViewById(R.id.abc_rl_txt_busnumber1);
		ImageView iconview = (ImageView) rowView
				.findViewById(R.id.imageindicator_routebusstop);
		TextView textTime = (TextView) rowView
				.findViewById(R.id.distanceindicator_txt_routebusstop);
		manager = new SessionManager(context);

		textView.setText(values.get(position));
		
		// With 5 stops, row 0 gets the pin, row 4 the flag, and rows 1 to 3 have no icon. With a
		// single stop, position 0 is both first and last, and the pin wins because it is tested
		// first.
		if(position == 0){
			iconview.setVisibility(View.VISIBLE);
			iconview.setBackground(context.getResources().getDrawable(R.drawable.pin_icon));
			
		} else if(position == (values.size()-1)){
			iconview.setVisibility(View.VISIBLE);
			iconview.setBackground(context.getResources().getDrawable(R.drawable.flag_icon));
			
		} else{
			iconview.setVisibility(View.GONE);
		}
		
		textTime.setText("--");

		return rowView;
	}

}
