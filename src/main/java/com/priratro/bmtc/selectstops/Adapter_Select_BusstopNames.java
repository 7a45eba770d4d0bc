package com.priratro.bmtc.selectstops;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratro.bmtc.newpojo.POJO_BusstopName_Direction;
import com.priratro.mybmtc.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists bus stop names and filters them in place by name or alias. The constructor keeps the
 * caller's list as items and takes a separate snapshot copy. filter empties items, refills it from
 * the snapshot and calls notifyDataSetChanged. getView reuses rows through ViewHolder, writes the
 * name in black and shows a top line only on the first row.
 */
public class Adapter_Select_BusstopNames extends BaseAdapter {
	// Declare Variables
	Context mContext;
	LayoutInflater inflater;
	/**
	 * Static, so it holds the list of the last adapter built. Each adapter shows its own list in
	 * items; it is the caller's own list, so filter clears and refills that list.
	 */
	public static List<POJO_BusstopName_Direction> pojo_busstopname = null;
	private List<POJO_BusstopName_Direction> items;
	/**
	 * Snapshot copied once in the constructor; filter rebuilds items from it, so stops added to
	 * the caller's list later are dropped by the next filter.
	 */
	private ArrayList<POJO_BusstopName_Direction> arraylist;

	public Adapter_Select_BusstopNames(Context context,List<POJO_BusstopName_Direction> pojo_busstopname) {
		mContext = context;
		this.pojo_busstopname = pojo_busstopname;
		this.items = pojo_busstopname;
		inflater = LayoutInflater.from(mContext);
		this.arraylist = new ArrayList<POJO_BusstopName_Direction>();
		this.arraylist.addAll(pojo_busstopname);
	}

	public class ViewHolder {
		TextView nameText;
		ImageView line_timetable;	
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public POJO_BusstopName_Direction getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		// Views are inflated and looked up only for a new row; a recycled row reuses the holder
		// stored in its tag.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.route_listview_item, null);
			// Locate the views in route_listview_item.xml
			holder.nameText = (TextView) view.findViewById(R.id.tripplanner_route_item);
			
			holder.line_timetable=(ImageView)view.findViewById(R.id.timetable_line_top);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Set the results into TextViews
		holder.nameText.setText(items.get(position).getbusstopname());
		holder.nameText.setVisibility(View.VISIBLE);
		holder.nameText.setTextColor(Color.parseColor("#000000"));
		
		// Recycled rows need the else branch to hide a line left over from an earlier first row.
		if(position==0){
			holder.line_timetable.setVisibility(View.VISIBLE);
		}else{
			holder.line_timetable.setVisibility(View.GONE);
		}
		return view;
	}
	
	// Filters the stops by name or alias
	public void filter(String charText) {
		// Case-insensitive substring match in the default locale: "maj" keeps "Majestic" and any
		// stop whose alias contains "maj"; empty text restores the whole snapshot.
		charText = charText.toLowerCase(Locale.getDefault());
		items.clear();
		if (charText.length() == 0) {
			items.addAll(arraylist);
		 } 
		 else 
		 	{
			 for (POJO_BusstopName_Direction item : arraylist) 
			    {
					 Log.d("","filter alias: " +item.getAlias_stopname());
			    	 if (item.getbusstopname().toLowerCase(Locale.getDefault()).contains(charText) || 
			    		 item.getAlias_stopname().toLowerCase(Locale.getDefault()).contains(charText) ) 
			    	 {
			    		 items.add(item);
			    	 }
			    }
		 	}
		 notifyDataSetChanged();
	}
}
