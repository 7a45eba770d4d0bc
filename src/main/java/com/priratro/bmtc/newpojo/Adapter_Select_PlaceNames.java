/*
 * Binds place names to list rows and narrows the shown rows by a typed substring. The constructor
 * uses the caller's list as the live list behind getCount, getItem and getView, and copies it once
 * into a backup list. filter empties the live list, refills it from the backup, and tells the view
 * to redraw. Because the live list is the caller's own list, filtering also changes that list as
 * the caller sees it.
 */
package com.priratro.bmtc.newpojo;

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

public class Adapter_Select_PlaceNames  extends BaseAdapter {


	Context mContext;
	LayoutInflater inflater;
	/**
	 * Shared by every instance; each constructor call replaces it with the list it was given.
	 * getCount, getItem and getView read this adapter's own list.
	 */
	public static List<POJO_PlaceName> pojo_placename = null;
	private List<POJO_PlaceName> placenames;
	/**
	 * Full snapshot taken at construction and never changed afterwards, so filter can restore any
	 * earlier state.
	 */
	private ArrayList<POJO_PlaceName> arraylist;


	public Adapter_Select_PlaceNames(Context context,
			List<POJO_PlaceName> places) {
		mContext = context;
		this.pojo_placename = places;
		this.placenames = places;
		inflater = LayoutInflater.from(mContext);
		this.arraylist = new ArrayList<POJO_PlaceName>();
		this.arraylist.addAll(places);
		
	}
	
	/**
	 * Stored in each row's tag, so a recycled row reuses its views without looking them up again.
	 */
	public class ViewHolder {
		TextView nameText;	
		ImageView line_timetable;
	}
	

	@Override
	public int getCount() {
		return placenames.size();
	}

	@Override
	public POJO_PlaceName getItem(int position) {
		return placenames.get(position);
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
			// Locate the views in route_listview_item.xml
			holder.nameText = (TextView) view.findViewById(R.id.tripplanner_route_item);
			holder.line_timetable = (ImageView) view.findViewById(R.id.timetable_line_top);

			
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Set the results into TextViews
		holder.nameText.setText(placenames.get(position).getplacename());
		
		// Only the first row shows the top line. A recycled row may still have it visible from
		// position 0, so every other row must set it to GONE.
		if(position == 0){
			holder.line_timetable.setVisibility(View.VISIBLE);
		}else{
			holder.line_timetable.setVisibility(View.GONE);
		}
		
		

		return view;
	}

	// Filter the list by place name
	public void filter(String charText) {
		// Both sides are lowercased with the default locale, so "maj" matches "Majestic".
		charText = charText.toLowerCase(Locale.getDefault());
		placenames.clear();
		// Empty text restores every item from the snapshot.
		if (charText.length() == 0) {
			placenames.addAll(arraylist);
		} else {
			for (POJO_PlaceName item : arraylist) {
				if (item.getplacename().toLowerCase(Locale.getDefault())
						.contains(charText)) {
					placenames.add(item);
				}
			}
		}
		// Without this the ListView keeps its old row count and can read past the shrunken list.
		notifyDataSetChanged();
	}

}
