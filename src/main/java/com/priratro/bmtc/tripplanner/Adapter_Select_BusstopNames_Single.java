/*
 * Shows a searchable list of stops built from plain name strings, matching on the name alone. The
 * constructor keeps the caller's list as the shown list and copies it into a snapshot. filter
 * clears and refills the shown list from that snapshot, then tells the view to redraw.
 */
package com.priratro.bmtc.tripplanner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratro.mybmtc.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Adapter_Select_BusstopNames_Single extends BaseAdapter {

	// Declare Variables
	Context mContext;
	LayoutInflater inflater;
	/**
	 * Static, so all instances share it and each new adapter overwrites it. It points to the same
	 * list object as that adapter's shownStops, so it also reflects filtering.
	 */
	public static List<String> pojo_busstopname = null;
	/**
	 * Same object as the caller's list, so filter changes the caller's list in place.
	 */
	private List<String> shownStops;
	private ArrayList<String> arraylist;

	public Adapter_Select_BusstopNames_Single(Context context,
			List<String> pojo_busstopname) {
		mContext = context;
		this.pojo_busstopname = pojo_busstopname;
		this.shownStops = pojo_busstopname;
		inflater = LayoutInflater.from(mContext);
		this.arraylist = new ArrayList<String>();
		this.arraylist.addAll(pojo_busstopname);
	}

	public class ViewHolder {
		TextView nameText;
		ImageView line_timetable;

	}

	@Override
	public int getCount() {
		return shownStops.size();
	}

	@Override
	public String getItem(int position) {
		return shownStops.get(position);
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
			view = inflater.inflate(R.layout.route_listview_item, null);
			holder.nameText = (TextView) view
					.findViewById(R.id.tripplanner_route_item);
			holder.line_timetable = (ImageView) view
					.findViewById(R.id.timetable_line_top);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.nameText.setText(shownStops.get(position)
				.toString());

		// Rows are recycled, so the line image is hidden again for every position other than 0.
		if (position == 0) {
			holder.line_timetable.setVisibility(View.VISIBLE);

		} else {
			holder.line_timetable.setVisibility(View.GONE);

		}

		return view;
	}

	// Filter by stop name
	public void filter(String charText) {
		charText = charText.toLowerCase(Locale.getDefault());
		shownStops.clear();
		// An empty search restores every name from the snapshot in its original order.
		if (charText.length() == 0) {
			shownStops.addAll(arraylist);
		} else {
			for (String item : arraylist) {
				// Case-insensitive substring test: typing "STA" becomes "sta" and keeps "Bus
				// Station".
				if (item.toLowerCase(Locale.getDefault()).contains(charText)

						) {
					shownStops.add(item);
				}
			}
		}
		notifyDataSetChanged();
	}

}
