/*
 * Loads five parallel column lists from MyDB on every resume and binds them through the inner
 * FavoriteAdapter, so additions and deletions show whenever the screen returns. A row tap first
 * asks openSavedScreen for a stored screen and otherwise falls back to the
 * TripPlanner_BusstopRoute route view. The delete icon asks for confirmation, removes the row by
 * id and reloads the lists. The back key calls TransUtility.selectItem and then finishes the host
 * activity.
 */
package com.priratro.bmtc.favourites;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priratro.bmtc.db.MyDB;
import com.priratro.bmtc.listener.MenuInterfaceListener;
import com.priratro.bmtc.main.BaseFragment;
import com.priratro.bmtc.timetable.TimeTableActivity;
import com.priratro.bmtc.tripplanner.TripPlannerActivity;
import com.priratro.bmtc.tripplanner.TripPlanner_BusstopRoute;
import com.priratro.bmtc.tripplanner.Utility;
import com.priratro.bmtc.utility.TAG;
import com.priratro.bmtc.utility.TransUtility;
import com.priratro.mybmtc.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Lists saved favourites with the last row returned shown first. Tapping a row opens the screen
 * that saved it, or its route; the icon on a row deletes it, and "+ Add" opens the add form.
 */
public class FavouritesFragment extends BaseFragment implements View.OnClickListener,TAG {

    ListView favouriteListView;
    Typeface lato_reg;
    /**
     * Parallel lists indexed by list position. Entry i of each list describes the same favourite,
     * which holds only while all five are loaded and reversed together.
     */
    ArrayList<String> route;
    ArrayList<String> vehicle;
    ArrayList<String> start;
    ArrayList<String> end;
    ArrayList<String> ids;

    private MyDB mydb;
    private FavoriteAdapter favouriteAdapter;
    private MenuInterfaceListener mainListener;
    private Toast toast = null;
    private long back_pressed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favourites, container, false);
        mainListener = (MenuInterfaceListener) getActivity();
        mydb = new MyDB(getActivity());
        TransUtility.sendTracking(getActivity(), "FavouritesFragment");
        headerInitialize(rootView);
        favouriteListView = (ListView)rootView.findViewById(R.id.favoritelist);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The lists are reloaded here rather than in onCreateView, so a favourite saved or deleted
        // on another screen appears on return.
        adapterview();
        // The root view must be focusable and hold focus to receive the back key events that the
        // listener below handles.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isBackButtonPressed = true;
                // Only the key-up of back is consumed. Its key-down and every other key return
                // false and keep their normal handling.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    TransUtility.selectItem(1, getActivity(), 1);
                    getActivity().finish();
                } else
                    isBackButtonPressed = false;
                return isBackButtonPressed;
            }
        });
    }

    void adapterview(){
        // Each getter returns one column of all favourites, and reversing puts the last returned
        // row first. For example, ids [3, 5, 8] become [8, 5, 3], so row 0 is favourite 8 in every
        // list.
        route = mydb.getAllRouteNumbers();
        vehicle = mydb.getAllVehicleNumbers();
        start = mydb.getAllStartBusstops();
        end = mydb.getAllEndBusstops();
        ids = mydb.getAllRowIds();
        Collections.reverse(route);
        Collections.reverse(vehicle);
        Collections.reverse(start);
        Collections.reverse(end);
        Collections.reverse(ids);
        // A fresh adapter is built on each load. The click listener reads the fragment's list
        // fields, so it always sees the lists of the latest load.
        favouriteAdapter = new FavoriteAdapter(getActivity(),route,vehicle,start,end);
        favouriteListView.setAdapter(favouriteAdapter);
        favouriteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {

                // openSavedScreen gets the favourite's row id, and when it starts a screen the
                // generic bus view is skipped.
                if (openSavedScreen(ids.get(i))) {
                    return;
                }
                Intent i1=new Intent(getActivity(), TripPlanner_BusstopRoute.class);
                Utility.printLog("the selected favorite bus number is :" + vehicle.get(i));
                Utility.printLog("the selected favorite bus route is :" + route.get(i));
                // The vehicle column goes out as BUSSTOPSLIST and the route column as
                // BUSROOTNUMBER, both at the tapped position.
                i1.putExtra("BUSSTOPSLIST",vehicle.get(i));
                i1.putExtra("BUSROOTNUMBER", route.get(i));
                i1.putExtra("FAVORITE", "FVAF");
                i1.putExtra("ID", ids.get(i));
                startActivity(i1);

            }});
    }
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Home toggles the drawer, and Add swaps in a new Add_Favourties_Fragment through the host
        // activity.
        int id = v.getId();
        switch (id)
        {
            case R.id.home_image:
                mainListener.changeDrawyer();
                break;
            case R.id.favourite_add:
                mainListener.changeFragment("favourites_add_fragment", new Add_Favourties_Fragment(), false);
                break;
        }
    }


    /**
     * Fills the header fields from BaseFragment with the trip colour and the favourites title, and
     * sends both the home icon and the add button to onClick.
     */
    private void headerInitialize(View rootView){
        topMainLay = (RelativeLayout) rootView.findViewById(R.id.topMainLay);
        home_image = (ImageView) rootView.findViewById(R.id.home_image);
        headerTitle = (TextView) rootView.findViewById(R.id.headerTitle);
        topMainLay.setBackgroundColor(getResources().getColor(R.color.trip_bg));
        headerTitle.setText(getResources().getString(R.string.favourites));
        lato_reg = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.lato_regular));
        headerTitle.setTypeface(lato_reg);
        home_image.setOnClickListener(this);
        rootView.findViewById(R.id.favourite_add).setOnClickListener(this);
    }

    /**
     * Opens again the screen that saved a favourite: a direct bus of the time table or the trip
     * planner (customRoute "direct12345") its time-table route page, a bus of a two-bus trip
     * (customRoute is the trip's "###" key: route, stages and fare of each bus) the trip planner's
     * two-bus view with both rows. Back from either comes here again (BaseActivity). Returns false
     * for the other favourites, which open as a bus.
     */
    private boolean openSavedScreen(String id) {
        ArrayList<HashMap<String, String>> rows = mydb.getFavourites();
        for (HashMap<String, String> row : rows) {
            String customRoute = row.get("customRoute");
            // Rows with another favId, or with no customRoute, are passed over, so the first
            // matching row decides what opens.
            if (!id.equals(row.get("favId")) || customRoute == null) {
                continue;
            }
            if (customRoute.equals("direct12345")) {
                startActivity(new Intent(getActivity(), TimeTableActivity.class).putExtra("mapValue", row));
                return true;
            }
            // A trip key splits into ten parts: parts 1 to 3 go out as the first bus's source
            // stage, destination stage and fare, and parts 6 to 8 as the second bus's. Any other
            // count falls through to the next row.
            String[] key = customRoute.split("###");
            if (key.length == 10) {
                ArrayList<HashMap<String, String>> trip = new ArrayList<HashMap<String, String>>();
                // Every row carrying the same key belongs to one trip. The first and last rows
                // collected become the two buses, so a trip with a single stored row sends that
                // row for both.
                for (HashMap<String, String> bus : rows) {
                    if (customRoute.equals(bus.get("customRoute"))) {
                        trip.add(bus);
                    }
                }
                HashMap<String, String> stages = new HashMap<String, String>();
                stages.put(FIRST_PHASE_SOURCE_STAGE, key[1]);
                stages.put(FIRST_PHASE_DESTINATION_STAGE, key[2]);
                stages.put(FIRST_PHASE_ROUTE_FAIR, key[3]);
                stages.put(SECOND_PHASE_SOURCE_STAGE, key[6]);
                stages.put(SECOND_PHASE_DESTINATION_STAGE, key[7]);
                stages.put(SECOND_PHASE_ROUTE_FAIR, key[8]);
                startActivity(new Intent(getActivity(), TripPlannerActivity.class).putExtra("mapValue", stages)
                        .putExtra("mapValue1", trip.get(0)).putExtra("mapValue2", trip.get(trip.size() - 1)));
                return true;
            }
        }
        return false;
    }

    public void updateUI(int position){

    }

    /**
     * Shows one row per favourite from the parallel lists it is given. The delete icon reads the
     * fragment's ids list at the same position, so both must come from the same load.
     */
    public class FavoriteAdapter extends BaseAdapter {

        private final Context context;
        public final ArrayList<String> route;
        public final ArrayList<String> vehicle;
        public final ArrayList<String> startname;
        public final ArrayList<String> endname;
        MyDB mydb;

        public FavoriteAdapter(Context context, ArrayList<String> route, ArrayList<String> vehicle, ArrayList<String> start, ArrayList<String> end) {
            this.context = context;
            this.route = route;
            this.vehicle=vehicle;
            this.startname=start;
            this.endname=end;
        }

        @Override
        public int getCount() {
            // The row count comes from the route list, so the other lists must be at least as
            // long.
            return route.size();
        }

        @Override
        public Object getItem(int position) {
            return route.get(position);
        }

        @Override
        public long getItemId(int position) {
            // indexOf returns the first match, so two favourites with the same route number share
            // the id of the first.
            return route.indexOf(getItem(position));	}

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater mInflater =  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ViewHolder holder;
            // Newly inflated rows keep their views in a ViewHolder tag, and recycled rows reuse
            // it. The MyDB used for deletes is created whenever a new row is inflated.
            if(convertView==null){
                convertView = mInflater.inflate(R.layout.favorite_listitem,null);
                holder=new ViewHolder();
                holder.num=(TextView)convertView.findViewById(R.id.favorite_buslist_busnumber);
                holder.from=(TextView)convertView.findViewById(R.id.favorite_from);
                holder.to=(TextView)convertView.findViewById(R.id.favorite_to);
                holder.im=(ImageView)convertView.findViewById(R.id.xxx);
                mydb=new MyDB(context);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.num.setText((route.get(position)));
            holder.from.setText("From : "+startname.get(position));
            holder.to.setText("To : "+endname.get(position));
            // The listener is set again on each bind, so a recycled row deletes the favourite now
            // at its position.
            holder.im.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View view) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("BMTC");
                    builder.setMessage(R.string.heading);
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();

                            // The row id comes from the fragment's ids list and is parsed as an
                            // int. adapterview then reloads all lists and sets a new adapter.
                            mydb.deleteContact(Integer.parseInt(ids.get(position)));
                            adapterview();

                        }
                    });
                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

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

        private class ViewHolder{
            TextView num,from,to;
            ImageView im;
        }
    }

    @Override
    public void onDialogDismiss() {

    }
}
