/*
 * ArrayAdapter for favourite routes; each row shows a route and its direction, with a star icon
 * that removes the favourite after a yes/no confirmation. The superclass is backed by the source
 * list, so the row count follows source while the row text reads route and direction at the same
 * index. Confirming deletes the pair from RouteDB. It then removes that index from all four lists
 * through the adapter held in TripPlannerFragment.routefavoriteadapter and asks the fragment
 * tagged trip_planner_fragment to reload its favourites.
 */
package com.priratro.bmtc.hisfav;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentActivity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratro.bmtc.db.RouteDB;
import com.priratro.bmtc.tripplanner.TripPlannerFragment;
import com.priratro.bmtc.tripplanner.Utility;
import com.priratro.mybmtc.R;

import java.util.List;

public class RouteCustomList extends ArrayAdapter<String> {

	private final Context context;
	private final List<String> route;
	private final List<String> direction;
	private final List<String> source;
	private final List<String> destination;
	int row_layout;
	RouteDB routedb;


	public RouteCustomList(Context context, int rowLayout,List<String> route, List<String> direction, List<String> source, List<String> destination) {
		// Passing source makes ArrayAdapter's count and getItem follow that list, so route and
		// direction must be at least as long as source or getView indexes past their end.
		super(context, R.layout.tripplanner_favorites, source);

		this.context = context;
		this.row_layout=rowLayout;
		this.route = route;
		this.direction = direction;
		this.source = source;
		this.destination = destination;

		routedb = new RouteDB(context);
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = inflater.inflate(R.layout.tripplanner_favorites, parent, false);
		TextView routeName = (TextView) convertView.findViewById(R.id.tripplanner_favorites_txt);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.tripplanner_favorite_star);
		// Three spaces separate the two values; "R1" and "UP" give "R1   UP".
		routeName.setText(route.get(position) + "   " + direction.get(position));

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(context.getResources().getString(R.string.tr_confirm));
				builder.setMessage((context.getResources().getString(R.string.tr_removefavourite)));
				builder.setPositiveButton(context.getResources().getString(R.string.tr_yes),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// Runs before the list removal below, so the pair is read while
							// position still points at it.
							routedb.deleteRoute(route.get(position), direction.get(position));
						} catch (Exception e) {
							Utility.printLog("routedb routedb routedb routedb adapter exception   : " + e.getMessage());
						}
						try {
							// getItem returns the source entry at this position, since source
							// backs the superclass.
							String item = TripPlannerFragment.routefavoriteadapter.getItem(position);
							TripPlannerFragment.routefavoriteadapter.remove(item, position);
						} catch (Exception e) {
							Utility.printLog("remove routedb routedb routedb routedb exception   : " + e.getMessage());
						}
						// The list is rebuilt from the database, so each row keeps its route after
						// a delete.
						((TripPlannerFragment) ((FragmentActivity) context).getSupportFragmentManager()
						        .findFragmentByTag("trip_planner_fragment")).loadLocateFavorites();
						dialog.dismiss();
					}
				});


				// No only closes the dialog; nothing is deleted.
				builder.setNegativeButton(context.getResources().getString(R.string.tr_no), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});

		return convertView;

	}

	/**
	 * Removes index position from all four lists so they stay aligned; objct is ignored. Because
	 * source is also the superclass's backing list, this removal already lowers the count before
	 * the refresh runs.
	 */
	public void remove(String objct, int position) {
		route.remove(position);
		direction.remove(position);
		source.remove(position);
		destination.remove(position);
		TripPlannerFragment.routefavoriteadapter.notifyDataSetChanged();

	}
}
