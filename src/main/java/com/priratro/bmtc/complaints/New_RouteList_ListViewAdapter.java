/*
 * Backs the route list with two kinds of data: the caller's name and id lists, which it displays
 * and edits in place, and private copies made at construction as the full source. filter rebuilds
 * both caller lists from the copies in step, so a position means the same route in both, and then
 * refreshes the view. Each row shows the route name, and only the first row shows the top line
 * image.
 */
package com.priratro.bmtc.complaints;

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

/**
 * adapter for the bus route number and name will be displayed and this adapter 
 * initialisation will happen in this class.
 */
public class New_RouteList_ListViewAdapter extends BaseAdapter {

	// Declare Variables
	Context mContext;
	LayoutInflater inflater;
	/**
	 * Full, unfiltered names taken at construction; filter reads from this copy and never changes
	 * it.
	 */
	private ArrayList<String> arraylist;
	private ArrayList<String> ids_arraylist;
    /**
     * The caller's own list, shared by reference; getCount, getItem and getView read it, and
     * filter rewrites it.
     */
    private List<String> complaintroutearraylist = null;
    private List<String> complaintrouteid_arraylist = null;

	public New_RouteList_ListViewAdapter(Context context,List<String> routeNames, List<String> routeIds) {
		mContext = context;
		this.complaintroutearraylist = routeNames;
		this.complaintrouteid_arraylist = routeIds;
		
		inflater = LayoutInflater.from(mContext);
		this.arraylist = new ArrayList<String>();
		this.ids_arraylist = new ArrayList<String>();
		
		// Copied now, so later changes made by filter to the shared lists leave the full set
		// intact.
		this.ids_arraylist.addAll(routeIds);
		this.arraylist.addAll(routeNames);
	}

	public class ViewHolder {
		TextView nameText;
		ImageView line_timetable;
	}

	@Override
	public int getCount() {
		return complaintroutearraylist.size();
	}

	@Override
	public String getItem(int position) {
		return complaintroutearraylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position stands in as the id, so the id of a given route changes whenever filter
		// changes the rows.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		// Inflates and looks up child views only for new rows; recycled rows get their holder back
		// from the tag.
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
		holder.nameText.setText(complaintroutearraylist.get(position));
		// Both branches set the visibility because a recycled row can carry the value from its
		// previous position.
		if(position == 0){
			holder.line_timetable.setVisibility(View.VISIBLE);
		}
		else{
			holder.line_timetable.setVisibility(View.GONE);
		}
		return view;
	}

	// Filters the routes by name, keeping the route ids in step
	public void filter(String charText) {
		// An empty text restores every route. Otherwise a case-insensitive substring match is
		// used, so "kbs" keeps "KBS-1A" and "Kbs 2", each with the id at the same index i.
		charText = charText.toLowerCase(Locale.getDefault());
		complaintroutearraylist.clear();
		complaintrouteid_arraylist.clear();
		
		if (charText.length() == 0) {
			complaintroutearraylist.addAll(arraylist);
			complaintrouteid_arraylist.addAll(ids_arraylist);
		} else {
			for (int i = 0; i < arraylist.size(); i++) {
				String item = arraylist.get(i);
				if (item.toLowerCase(Locale.getDefault()).contains(charText)) {
					complaintroutearraylist.add(item);
					complaintrouteid_arraylist.add(ids_arraylist.get(i));
				}
			}
		}
		// Makes the ListView redraw from the rebuilt lists, and getCount then returns the filtered
		// size.
		notifyDataSetChanged();
	}
}
