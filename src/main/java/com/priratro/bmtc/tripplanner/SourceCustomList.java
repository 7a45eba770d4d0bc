/*
 * Lists favourite trips as "source to destination" rows from two parallel lists. Tapping the star
 * asks for a yes/no confirmation before deleting. On yes, the trip is deleted from TripDB, the row
 * is removed through the adapter held in TripPlannerFragment's static field, and the fragment
 * tagged trip_planner_fragment rebuilds its list from the database. loadTripFavorites reads every
 * stored trip, reverses the cursor order and keeps at most twenty.
 */
package com.priratro.bmtc.tripplanner;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentActivity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratro.bmtc.db.TripDB;
import com.priratro.bmtc.utility.SessionManager;
import com.priratro.mybmtc.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * This adapter shows the favorite Trip list
 * TripDB Class accesses the local DB to retrive and store data
 * Clicking the star icon in a favorite row asks for confirmation and deletes the favorite in local db.
 * 
 */

public class SourceCustomList extends ArrayAdapter<String> {
	private final Context context;
	TripDB tripdb;
	int row_layout;
	/**
	 * The trip at index i is source[i] with destination[i]. getView, remove and the delete handler
	 * all read both lists at the same index, so the two lists must stay the same length.
	 */
	private List<String> source, destination;
	SessionManager manager;
	public SourceCustomList(Context context, int Resourceis,List<String> source,List<String> destination) {
		// The superclass is given source, so getCount and getItem follow that list.
		super(context, R.layout.tripplanner_favorites, source);
		this.context = context;
		this.row_layout = Resourceis;
		this.source = source;
		this.destination = destination;
		tripdb = new TripDB(context);

	}
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.tripplanner_favorites, parent, false);
		TextView textView = (TextView) rowView.findViewById(R.id.tripplanner_favorites_txt);
		ImageView remove = (ImageView)rowView.findViewById(R.id.tripplanner_favorite_star);
		// Throws IndexOutOfBoundsException if destination is shorter than source.
		textView.setText(source.get(position)+" to "+destination.get(position));
		remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View vi) {											//confirmation dialog is showing while removing the favorite
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(context.getResources()
						.getString(R.string.tr_confirm));
				builder.setMessage(context.getResources().getString(R.string.tr_removefavourite));
				builder.setPositiveButton(
						context.getResources().getString(R.string.tr_yes),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										try {
											// position is the index captured when this row was
											// drawn. The database delete and the list removal sit
											// in separate try blocks, so a failure in one does not
											// stop the other.
											tripdb.deleteTrip(source.get(position), destination.get(position));		//function deletes the favorite from local DB
										} catch (Exception e) {
											Utility.printLog("tripdb tripdb tripdb tripdb adapter exception   : "+e.getMessage());
										}
										try {
											// This acts on whichever adapter the static field
											// holds, which need not be this instance.
											String select = TripPlannerFragment.tripfavoriteadapter.getItem(position);		//function calls for removing the selected position of favorite from list
											TripPlannerFragment.tripfavoriteadapter.remove(select,position);
										} catch (Exception e) {
											Utility.printLog("remove tripdb tripdb tripdb tripdb exception   : "+e.getMessage());
										}

										// The list is rebuilt from the database, so each row
										// keeps its trip after a delete.
										((TripPlannerFragment) ((FragmentActivity) context).getSupportFragmentManager()
										        .findFragmentByTag("trip_planner_fragment")).loadTripFavorites();
										// Reached only if the cast to FragmentActivity and the
										// fragment lookup succeed. A null fragment or another kind
										// of context throws before the dialog is dismissed.
										dialog.dismiss();
									}
								});
				builder.setNegativeButton(
						context.getResources().getString(R.string.tr_no),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();



			}
		});

		return rowView;
	}



	/**
	 * Removes by position from both lists so the pair stays aligned. It then reloads from the
	 * database and tells the shared adapter to redraw.
	 */
	public void remove (String object,int position) {					//remove the favorite from list and update the list again
		source.remove(position);
		destination.remove(position);
		loadTripFavorites();
		TripPlannerFragment.tripfavoriteadapter.notifyDataSetChanged();
	}


	public void loadTripFavorites(){								//reloads the favorites from local DB

		try {
			Cursor res = tripdb.getAllTripsCursor();
			ArrayList<String> sourcelist_old = new ArrayList<String>();
			ArrayList<String> destinationlist_old = new ArrayList<String>();
			ArrayList<String> src_latitude_old = new ArrayList<String>();
			ArrayList<String> src_longitude_old = new ArrayList<String>();
			// With no rows, all four lists stay empty and the arrays below get length zero, so
			// source and destination become empty lists.
			if (res.getCount() > 0) {
				while (res.moveToNext()) {
					String source = res.getString(res.getColumnIndex("source"));
					sourcelist_old.add(source);

					String destination = res.getString(res.getColumnIndex("destination"));
					destinationlist_old.add(destination);

					String src_latitude = res.getString(res.getColumnIndex("src_latitude"));
					src_latitude_old.add(src_latitude);

					String src_longitude = res.getString(res.getColumnIndex("src_longitude"));
					src_longitude_old.add(src_longitude);

				} 
			}

			// All four lists are reversed together, so index i still names the same stored trip in
			// each. For example, cursor rows A, B, C become C, B, A.
			Collections.reverse(sourcelist_old);
			Collections.reverse(destinationlist_old);
			Collections.reverse(src_latitude_old);
			Collections.reverse(src_longitude_old);
			// <=20
			String[] sourcelist ;//of size based on condition
			String[] destinationlist;
			String[] src_latitude_old_new;
			String[] src_longitude_old_new;
			// Keeps the first 20 entries of the reversed order. With 25 stored trips, the last 20
			// cursor rows are kept, starting with the last one.
			if(sourcelist_old.size() >20){ //got more than 20 favs then only the first 20 are kept
				sourcelist = new String[20];
				destinationlist  = new String[20];
				src_latitude_old_new = new String[20];
				src_longitude_old_new = new String[20];
				for(int i = 0;i<20;i++){
					sourcelist[i] = sourcelist_old.get(i);
					destinationlist[i] = destinationlist_old.get(i);
					src_latitude_old_new[i] = src_latitude_old.get(i);
					src_longitude_old_new[i] = src_longitude_old.get(i);

				}

			}else{ //got fav less than 20 then print normally
				sourcelist = new String[sourcelist_old.size()];
				destinationlist  = new String[sourcelist_old.size()];
				src_latitude_old_new = new String[sourcelist_old.size()];
				src_longitude_old_new = new String[sourcelist_old.size()];
				// Every list has as many entries as sourcelist_old, because each cursor row adds
				// one value to all four.
				for(int i = 0;i<sourcelist_old.size();i++){
					sourcelist[i] = sourcelist_old.get(i);
					destinationlist[i] = destinationlist_old.get(i);
					src_latitude_old_new[i] = src_latitude_old.get(i);
					src_longitude_old_new[i] = src_longitude_old.get(i);

				}
			}
			// Arrays.asList returns fixed-size lists backed by these arrays.
			final List<String> sourcelistindex = Arrays.asList(sourcelist);
			final List<String> destinationlistindex = Arrays.asList(destinationlist);
			source = sourcelistindex;
			destination = destinationlistindex;
		} catch (Exception e) {
			// On any exception, such as a column the cursor lacks, source and destination keep
			// their previous lists.
			Utility.printLog("the load favorites  error message "+e.getMessage());
		}
	}

}
