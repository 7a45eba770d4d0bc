/*
 * Shows a list of bus stops that the user narrows by typing. getView draws each stop's name and
 * shows the top line image only on the first row. filter rebuilds the shown list from a full copy
 * taken at construction. The shown list is the same object the caller passed in, so filtering
 * changes the caller's list in place, and notifyDataSetChanged makes the attached view redraw.
 */
package com.priratro.bmtc.tripplanner;

import android.content.Context;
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

public class Adapter_Select_BusstopNames_Direction extends BaseAdapter {

	// Declare Variables
	Context mContext;
	LayoutInflater inflater;
	/**
	 * Per instance, so each adapter reads the list it was constructed with.
	 */
	public List<POJO_BusstopName_Direction> pojo_busstopname = null;
	/**
	 * Unfiltered snapshot copied once in the constructor; filter always reads from it, so stops
	 * dropped from the shown list can return on a later, wider search.
	 */
	private ArrayList<POJO_BusstopName_Direction> arraylist;

	public Adapter_Select_BusstopNames_Direction(Context context,
			List<POJO_BusstopName_Direction> pojo_busstopname) {
		mContext = context;
		this.pojo_busstopname = pojo_busstopname;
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
		return pojo_busstopname.size();
	}

	@Override
	public POJO_BusstopName_Direction getItem(int position) {
		return pojo_busstopname.get(position);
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
		holder.nameText.setText(pojo_busstopname.get(position)
				.getbusstopname());

		// Both branches are needed because rows are recycled: a row first drawn at position 0 can
		// come back for a later position and must hide the line again.
		if (position == 0) {
			holder.line_timetable.setVisibility(View.VISIBLE);

		} else {
			holder.line_timetable.setVisibility(View.GONE);

		}
		return view;
	}

	// Filter by stop name or alias
	public void filter(String charText) {
		charText = charText.toLowerCase(Locale.getDefault());
		pojo_busstopname.clear();
		// An empty search refills the shown list with every stop from the snapshot, in its
		// original order.
		if (charText.length() == 0) {
			pojo_busstopname.addAll(arraylist);
		} else {
			// Both sides are lowercased, so the test is a case-insensitive substring match: "maj"
			// keeps a stop whose name or alias contains "Majestic" or "MAJ".
			for (POJO_BusstopName_Direction item : arraylist) {
				if (item.getbusstopname().toLowerCase(Locale.getDefault())
						.contains(charText)
						|| item.getAlias_stopname()
						.toLowerCase(Locale.getDefault())
						.contains(charText)) {
					pojo_busstopname.add(item);
				}
			}
		}
		notifyDataSetChanged();
	}

}
