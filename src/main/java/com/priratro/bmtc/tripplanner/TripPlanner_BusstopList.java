/*
 * Shows the buses that serve a trip, either between a source and a destination stop or along one
 * route number. It lets the user mark the stop pair as a favourite, open a map of live buses, or
 * pick a boarding stop so that only buses not past that stop are listed. onCreate reads the intent
 * extras, picks the mode from the MOVING extra and starts one of two POST requests. The stop
 * picker's GET request feeds the chosen stop's route order into a third POST request that filters
 * buses by that order. Responses fill parallel per-bus lists that the row views, the map screen
 * and the route screen all index by the same position. The fields refresh, routeidForStops and
 * stopRouteOrder carry state from one request to the next and decide what the refresh and
 * select-route buttons do.
 */
package com.priratro.bmtc.tripplanner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.priratro.bmtc.SSLHandle.ClientSSLSocketFactory;
import com.priratro.bmtc.db.HistoryTripDB;
import com.priratro.bmtc.db.TripDB;
import com.priratro.bmtc.etasorting.ETASORTING_TRIPPLANNER_Adapter;
import com.priratro.bmtc.etasorting.ETA_New_Route_BusList_Adapter;
import com.priratro.bmtc.newtripplanner.NewTripPlanner_BusStop_Adapter;
import com.priratro.bmtc.transit.TransitRoute_srcdesbusstoplist;
import com.priratro.bmtc.utility.ServerCommunication;
import com.priratro.bmtc.utility.SessionManager;
import com.priratro.bmtc.utility.TransUtility;
import com.priratro.mybmtc.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Screen driven by intent extras: SourceBusStopName and DestinationBusStopName for the stop-pair
 * search, BUSESLIST and DIRECTION for the route-number search, MOVING to choose between the two,
 * and BUS_AVAILABILITY to choose the wording of the no-route dialogs. Rows for the stop-pair and
 * ETA lists are views added to scroll_llPlayersName, each tagged with its Integer index. The
 * route-number list uses the route_sourcedestination_buslist ListView instead.
 */
public class TripPlanner_BusstopList extends Activity implements View.OnClickListener {
    private ImageView refresh_image_route, map_image_route, selectroute_image_route, trip_starimage;
    /**
     * BusesList is the route number from the BUSESLIST extra. It is sent as routeNO and is hashed
     * into salt_value. swipeString starts as the DIRECTION extra, is sent as the direction
     * parameter, and the swipe button flips it between "UP" and "DN".
     */
    private String BusesList, swipeString;
    private ImageView tripplanner_swipe_image;
    private TextView stopstitle, bustoplist_sourcetripplanner, bustoplist_destinationtripplanner;
    TextView maptitle;
    RelativeLayout route_relative_clicking;
    ListView listmap_gotobuseta;
    LinearLayout abc_ll_destination, abc_ll_source;
    NewTripPlanner_BusStop_Adapter busstoplist_adapter;
    /**
     * One progress dialog reference is shared by all four requests. Each request replaces it with
     * a new dialog before sending, and its listeners dismiss whatever dialog the field holds when
     * the answer arrives.
     */
    private ProgressDialog dialogL;
    /**
     * These lists, together with the bus-number, ETA and order lists below, are handed to the map
     * screen as extras. They are kept in step by index, so entry i of each describes the same bus.
     * Only the stop-pair response and the ETA response refill them, and the ETA response leaves
     * the ETA list empty.
     */
    private ArrayList<String> buslatitutelistpassing;
    private ArrayList<String> buslongitutelistpassing;
    private ArrayList<String> busnumbers_list, eta_list, order_list;
    private ListView route_sourcedestination_buslist;
    HistoryTripDB historytripdb;
    TripDB tripdb;
    ETASORTING_TRIPPLANNER_Adapter etasorting_tripplanner;
    private Route_BusList_Adapter adapter;
    private Route_BusList_Adapter_Static adapter_static;
    private LinearLayout scroll_llPlayersName, va;
    private New_Route_BusList_Adapter newadapter;
    private New_Route_BusList_Adapter_Static newadapter_static;
    private ScrollView container_scrollview;
    private RelativeLayout relative_header;
    private TextView favouritetitle;
    TextView refreshtitle;
    /**
     * click is 1 while the star shows the pair as a favourite and 0 otherwise. The star listener
     * flips it. refresh stays 0 until an ETA response passes the authentication check. From then
     * on the refresh button repeats the ETA request instead of the first request of the mode.
     */
    int click = 0, c = 0, refresh;
    /**
     * This value is read from the local database by ServerCommunication.getValueFromDB. It is put
     * in front of the request key before md5 hashing to form salt_value. Each request method reads
     * it again just before sending, so a failed read in onCreate is not final.
     */
    private String ValPass = null;
    private SessionManager manager;
    /**
     * The field is static, so it is shared by all instances of this activity. Each ETA response
     * that has live buses replaces it.
     */
    public static ETA_New_Route_BusList_Adapter etanewadapter;
    private AsyncTask<String, Void, String> sourceanddestinationasynctask = null;
    /**
     * routeidForStops is the route id of the first row of the route-number response. It holds the
     * text "null" when that route has no live vehicle. The select-route button only acts on any
     * other non-null value. The two coordinate strings hold the stop last picked in the stop list.
     */
    String routeidForStops,str_busstoplatitude,str_busstoplongitude;
    /**
     * This is the route order of the stop picked in the stop list, kept as text. The ETA request
     * parses it into an int and compares each bus's route order with it.
     */
    String stopRouteOrder;

    /**
     * Returns the same keys in a LinkedHashMap ordered by ascending value, so iterating keySet
     * gives the keys from the smallest value to the largest. Collections.sort is stable, so equal
     * values keep the order in which the source HashMap iterated them, which is not insertion
     * order. Example: {"0"=300, "1"=120, "2"=100000} iterates as "1", "0", "2".
     */
    private static HashMap<String, Integer> sortByValues(HashMap<String, Integer> map) {
        List<Entry<String, Integer>> list = new LinkedList<Entry<String, Integer>>(map.entrySet());
        // The comparator reads each element as a map entry and compares the Integer values. A null
        // value would throw here. The only caller fills the map from getInt with a default, so its
        // values are never null.
        Collections.sort(list, new Comparator<Object>() {
            @SuppressWarnings("unchecked")
            public int compare(Object o1, Object o2) {
                return ((Comparable<Integer>) ((Map.Entry<String, Integer>) (o1)).getValue())
                        .compareTo(((Map.Entry<String, Integer>) (o2)).getValue());
            }
        });

        // A LinkedHashMap keeps the sorted insertion order. A plain HashMap would iterate in hash
        // order. The declared return type is HashMap, but callers rely on this map's iteration
        // order.
        HashMap<String, Integer> sortedHashMap = new LinkedHashMap<String, Integer>();
        for (Iterator<Entry<String, Integer>> it = list.iterator(); it.hasNext(); ) {
            Entry<String, Integer> entry = it.next();
            sortedHashMap.put(entry.getKey(), entry.getValue());
        }
        return sortedHashMap;
    }

    /**
     * Sets up the views and listeners, then sends exactly one first request. That is the stop-pair
     * request when MOVING is "light" and the route-number request otherwise. Any exception during
     * setup, including a missing extra, is only logged by the outer catch, so the screen may stay
     * partly set up rather than closing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws. The title bar is
        // dropped, and relative_header acts as the back control instead.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sourceanddestinationroute);
        TransUtility.sendTracking(this, "TripPlanner_BusstopList");
        manager = new SessionManager(this);
        try {
            // A failed read is only printed. ValPass keeps its null starting value until a request
            // method reads it again.
            ValPass = ServerCommunication.getValueFromDB(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // 0 means the refresh button repeats the first request of the current mode.
            refresh = 0;
            listmap_gotobuseta = (ListView) findViewById(R.id.listmap_gotobuseta);
            map_image_route = (ImageView) findViewById(R.id.map_image_route);
            selectroute_image_route = (ImageView) findViewById(R.id.selectroute_image_route);
            trip_starimage = (ImageView) findViewById(R.id.trip_starimage);
            favouritetitle = (TextView) findViewById(R.id.favouritetitle);
            stopstitle = (TextView) findViewById(R.id.stopstitle);
            maptitle = (TextView) findViewById(R.id.maptitle);
            // The map lists start empty, so the map button does nothing until a response with live
            // buses fills them.
            buslatitutelistpassing = new ArrayList<>();
            buslongitutelistpassing = new ArrayList<>();
            busnumbers_list = new ArrayList<>();
            eta_list = new ArrayList<>();
            order_list = new ArrayList<>();
            route_sourcedestination_buslist = (ListView) findViewById(R.id.route_sourcedestination_buslist);
            scroll_llPlayersName = (LinearLayout) findViewById(R.id.scroll_llPlayersName);
            va = (LinearLayout) findViewById(R.id.va);
            route_relative_clicking = (RelativeLayout) findViewById(R.id.route_relative_clicking);
            container_scrollview = (ScrollView) findViewById(R.id.scroll_route_sourcedestination_buslist);
            refresh_image_route = (ImageView) findViewById(R.id.refresh_image_route);
            swipeString = getIntent().getStringExtra("DIRECTION");
            tripplanner_swipe_image = (ImageView) findViewById(R.id.tripplanner_swipe_image);
            BusesList = getIntent().getStringExtra("BUSESLIST");
            bustoplist_sourcetripplanner = (TextView) findViewById(R.id.bustoplist_sourcetripplanner);
            bustoplist_destinationtripplanner = (TextView) findViewById(R.id.bustoplist_destinationtripplanner);
            abc_ll_destination = (LinearLayout) findViewById(R.id.abc_ll_destination);
            abc_ll_source = (LinearLayout) findViewById(R.id.abc_ll_source);
            relative_header = (RelativeLayout) findViewById(R.id.relative_header);
            refreshtitle = (TextView) findViewById(R.id.refreshtitle);
            tripdb = new TripDB(this);
            historytripdb = new HistoryTripDB(this);
            // The favourite star is shown unless MOVING equals the literal tested here. If it
            // does, both the star and its label are hidden. For a shown star, TripDB is looked up
            // by the source and destination names from the intent.
            if (!"ligt".equals(getIntent().getStringExtra("MOVING"))) {
                Cursor cr = tripdb.getTrip(getIntent().getStringExtra("SourceBusStopName"), getIntent().getStringExtra("DestinationBusStopName"));
                // Only the first returned row is checked. When its source and destination both
                // equal the intent's names, the star starts yellow with click 1. A matching source
                // with a different destination starts white with click 0. A different source
                // leaves the layout's image, and click stays at its starting 0.
                if (cr.getCount() > 0) {
                    cr.moveToNext();
                    if (getIntent().getStringExtra("SourceBusStopName").equals(cr.getString(cr.getColumnIndex("source")))) {
                        if (getIntent().getStringExtra("DestinationBusStopName").equals(cr.getString(cr.getColumnIndex("destination")))) {
                            trip_starimage.setImageResource(R.drawable.star_yellow);
                            favouritetitle.setText(getResources().getString(R.string.tr_unfavourite));
                            click = 1;
                        } else {
                            trip_starimage.setImageResource(R.drawable.star_white);
                            favouritetitle.setText(getResources().getString(R.string.tr_favourite));
                            click = 0;
                        }
                    }
                } else {
                    // No saved row means the pair starts as not a favourite.
                    trip_starimage.setImageResource(R.drawable.star_white);
                    favouritetitle.setText(getResources().getString(R.string.tr_favourite));
                    click = 0;
                }
            } else {
                trip_starimage.setVisibility(View.GONE);
                favouritetitle.setVisibility(View.GONE);
            }
            // Toggles the favourite. The star, the label and click change first, then TripDB is
            // changed only when needed. An insert happens only if the pair is absent, and a delete
            // only if it is present, so repeated taps never store the pair twice. The stored
            // coordinates come from SessionManager, which row taps and the stop picker may have
            // overwritten since the screen opened.
            trip_starimage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (click == 0) {
                        trip_starimage.setImageResource(R.drawable.star_yellow);
                        favouritetitle.setText(getResources().getString(R.string.tr_unfavourite));
                        click = 1;
                        Cursor cr = tripdb.getTrip(getIntent().getStringExtra("SourceBusStopName"), getIntent().getStringExtra("DestinationBusStopName"));
                        if (cr.getCount() <= 0) {
                            tripdb.insertTrip(getIntent().getStringExtra("SourceBusStopName"),
                                    getIntent().getStringExtra("DestinationBusStopName"),
                                    manager.getSourceLatitude(),
                                    manager.getSourceLongitude());
                        }
                    } else {
                        trip_starimage.setImageResource(R.drawable.star_white);
                        favouritetitle.setText(getResources().getString(R.string.tr_favourite));
                        click = 0;
                        Cursor cr = tripdb.getTrip(getIntent().getStringExtra("SourceBusStopName"), getIntent().getStringExtra("DestinationBusStopName"));
                        if (cr.getCount() > 0) {
                            tripdb.deleteTrip(getIntent().getStringExtra("SourceBusStopName"), getIntent().getStringExtra("DestinationBusStopName"));
                        }
                    }
                }
            });
            // Tapping the header closes this screen.
            relative_header.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Opens the stop picker for routeidForStops. Nothing happens while the field is null,
            // before the route-number response arrives, or when it is the text "null" set for a
            // route with no live vehicle. The connection check is repeated inside, so both offline
            // branches show the same toast.
            selectroute_image_route.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utility.isInternetAvailable(TripPlanner_BusstopList.this)) {
                        if (routeidForStops != null && !routeidForStops.equals("null")) {
                            if (Utility.isInternetAvailable(TripPlanner_BusstopList.this)) {
                                Utility.printLog("the id value is :: " + routeidForStops);
                                timetable_busRoutelist(routeidForStops);
                            } else {
                                Toast.makeText(TripPlanner_BusstopList.this, getResources().getString(R.string.dd_internetcheck) + " ....", Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        Toast.makeText(TripPlanner_BusstopList.this, getResources().getString(R.string.dd_internetcheck) + " ....", Toast.LENGTH_LONG).show();
                    }
                }
            });
            // Opens the map only when at least one live bus position is known. The five lists go
            // as extras and stay parallel by index. Any exception is only logged, so a failed
            // launch leaves the user on this screen without a message.
            map_image_route.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (buslatitutelistpassing.size() > 0) {
                            Intent i = new Intent(TripPlanner_BusstopList.this, Map_TripPlanner_BusstopList.class);
                            i.putStringArrayListExtra("BUSLATITUDE", buslatitutelistpassing);
                            i.putStringArrayListExtra("BUSLONGITUDE", buslongitutelistpassing);
                            i.putStringArrayListExtra("BUSNUMBERSLIST", busnumbers_list);
                            i.putStringArrayListExtra("ETALIST", eta_list);
                            i.putStringArrayListExtra("ORDERLIST", order_list);
                            startActivity(i);
                        }
                    } catch (Exception e) {
                        Utility.printLog("The utility value of the exception is :: " + e.getMessage());
                    }
                }
            });
            // Stamps the tap time in 12-hour form, so 15:45 shows as "03:45 PM", then runs a
            // request again. After an ETA response (refresh 1) it repeats the ETA request for the
            // stop already chosen. Otherwise it repeats the first request of the current mode.
            refresh_image_route.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar calander = Calendar.getInstance();
                    SimpleDateFormat simpledateformat = new SimpleDateFormat("hh:mm a");
                    String date = simpledateformat.format(calander.getTime());
                    refreshtitle.setText(date);
                    // The old rows are removed before the request because responses only add rows
                    // to scroll_llPlayersName. Without this step, each bus would appear twice
                    // after a refresh.
                    if (refresh == 1) {
                        route_sourcedestination_buslist.setVisibility(View.GONE);
                        tripplanner_swipe_image.setVisibility(View.INVISIBLE);
                        route_sourcedestination_buslist.setVisibility(View.GONE);
                        if (scroll_llPlayersName.getChildCount() > 0)
                            scroll_llPlayersName.removeAllViews();
                        map_image_route.setVisibility(View.VISIBLE);
                        maptitle.setVisibility(View.VISIBLE);
                        container_scrollview.setVisibility(View.VISIBLE);
                        selectroute_image_route.setVisibility(View.VISIBLE);
                        stopstitle.setVisibility(View.VISIBLE);
                        if (Utility.isInternetAvailable(TripPlanner_BusstopList.this)) {
                            BusList_Eta_Background_Volley();
                        } else {
                            Toast.makeText(TripPlanner_BusstopList.this, getResources().getString(R.string.dd_internetcheck) + " ....", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // Stop-pair mode: hides the stop-picker controls and
                        // route_relative_clicking, clears the rows and asks for direct trips
                        // again.
                        if (getIntent().getStringExtra("MOVING").equals("light")) {
                            tripplanner_swipe_image.setVisibility(View.INVISIBLE);
                            route_sourcedestination_buslist.setVisibility(View.GONE);
                            if (scroll_llPlayersName.getChildCount() > 0)
                                scroll_llPlayersName.removeAllViews();
                            map_image_route.setVisibility(View.VISIBLE);
                            maptitle.setVisibility(View.VISIBLE);
                            selectroute_image_route.setVisibility(View.GONE);
                            stopstitle.setVisibility(View.GONE);
                            route_relative_clicking.setVisibility(View.GONE);
                            if (Utility.isInternetAvailable(TripPlanner_BusstopList.this)) {
                                BusList_SourceDestinationBackground_Volley();
                            } else {
                                Toast.makeText(TripPlanner_BusstopList.this, getResources().getString(R.string.dd_internetcheck) + " ....", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // Route-number mode before any stop is picked. This path uses the
                            // ListView, so the scroll container is hidden, and the ListView's
                            // setAdapter in the response replaces the old rows without any
                            // explicit clearing.
                            selectroute_image_route.setVisibility(View.VISIBLE);
                            stopstitle.setVisibility(View.VISIBLE);
                            container_scrollview.setVisibility(View.GONE);
                            tripplanner_swipe_image.setVisibility(View.VISIBLE);
                            map_image_route.setVisibility(View.GONE);
                            maptitle.setVisibility(View.GONE);
                            if (Utility.isInternetAvailable(TripPlanner_BusstopList.this)) {
                                BusList_BackgroundForGettingVolley();
                            } else {
                                Toast.makeText(TripPlanner_BusstopList.this, getResources().getString(R.string.dd_internetcheck) + " ....", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            });
            // Flips the direction and asks for the route again. "UP" becomes "DN", and any other
            // value, including "DN", becomes "UP". The new value is shown in a short toast. A null
            // direction only shows the same toast as the offline case and stays null, so no
            // request is sent.
            tripplanner_swipe_image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (swipeString == null) {
                        Toast.makeText(TripPlanner_BusstopList.this, getResources().getString(R.string.dd_internetcheck) + " ....", Toast.LENGTH_LONG).show();
                    } else {
                        if (swipeString.equals("UP")) {
                            swipeString = "DN";
                            Toast.makeText(TripPlanner_BusstopList.this, swipeString, Toast.LENGTH_SHORT).show();
                            if (Utility.isInternetAvailable(TripPlanner_BusstopList.this)) {
                                BusList_BackgroundForGettingVolley();
                            } else {
                                Toast.makeText(TripPlanner_BusstopList.this, getResources().getString(R.string.dd_internetcheck) + " ....", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            swipeString = "UP";
                            Toast.makeText(TripPlanner_BusstopList.this, swipeString, Toast.LENGTH_SHORT).show();
                            if (Utility.isInternetAvailable(TripPlanner_BusstopList.this)) {
                                BusList_BackgroundForGettingVolley();
                            } else {
                                Toast.makeText(TripPlanner_BusstopList.this, getResources().getString(R.string.dd_internetcheck) + " ....", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            });
            // This is the first request of the screen. The outer connection check has already
            // passed, so the inner checks only repeat it.
            if (Utility.isInternetAvailable(TripPlanner_BusstopList.this)) {
                if (getIntent().getStringExtra("MOVING").equals("light")) {
                    tripplanner_swipe_image.setVisibility(View.INVISIBLE);
                    route_sourcedestination_buslist.setVisibility(View.GONE);
                    if (scroll_llPlayersName.getChildCount() > 0)
                        scroll_llPlayersName.removeAllViews();
                    map_image_route.setVisibility(View.VISIBLE);
                    maptitle.setVisibility(View.VISIBLE);
                    selectroute_image_route.setVisibility(View.GONE);
                    stopstitle.setVisibility(View.GONE);
                    route_relative_clicking.setVisibility(View.GONE);
                    if (Utility.isInternetAvailable(TripPlanner_BusstopList.this)) {
                        BusList_SourceDestinationBackground_Volley();
                    } else {
                        Toast.makeText(TripPlanner_BusstopList.this, getResources().getString(R.string.dd_internetcheck) + " ....", Toast.LENGTH_LONG).show();

                    }
                } else {
                    // Route-number mode: the ListView holds the rows. The map stays hidden until a
                    // stop is picked and the ETA response fills the map lists.
                    container_scrollview.setVisibility(View.GONE);
                    tripplanner_swipe_image.setVisibility(View.VISIBLE);
                    map_image_route.setVisibility(View.GONE);
                    maptitle.setVisibility(View.GONE);
                    if (Utility.isInternetAvailable(TripPlanner_BusstopList.this)) {
                        BusList_BackgroundForGettingVolley();
                    } else {
                        Toast.makeText(TripPlanner_BusstopList.this, getResources().getString(R.string.dd_internetcheck) + " ....", Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                Toast.makeText(TripPlanner_BusstopList.this, getResources().getString(R.string.dd_internetcheck) + " ....", Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            Utility.printLog("the tester tester new in trip planner issues " + ex.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
    }


    /**
     * Asks for direct trips between the intent's source and destination stop names. A non-empty
     * answer builds one tagged row per bus in scroll_llPlayersName. The pair is recorded in
     * HistoryTripDB when buses are found, when the array is empty and when the request fails. Only
     * a null or empty body, or one that is not a JSON array, skips that update.
     */
    private void BusList_SourceDestinationBackground_Volley() {
        // Each call builds a new request queue. Its HTTP stack opens HTTPS connections with the
        // socket factory that ClientSSLSocketFactory returns.
        RequestQueue volleyRequest = Volley.newRequestQueue(this, new HurlStack(null, ClientSSLSocketFactory.getSocketFactory()));
        String url = "https://transit-api.example/test/api/itstrips/direct";


        // The progress dialog is shown before the request is queued, and each listener dismisses
        // it first.
        dialogL = Utility.GetProcessDialog(TripPlanner_BusstopList.this);
        if (!dialogL.isShowing()) {
            dialogL.show();
        }
        try {
            // ValPass is read again here because getParams hashes it with the source name. Volley
            // calls getParams only when it builds the request body, after this point.
            ValPass = ServerCommunication.getValueFromDB(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            StringRequest myReq = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
                @SuppressLint("CommitPrefEdits")
                @Override
                public void onResponse(String response) {
                    try {
                        // Dismissal is null-checked and wrapped in its own try, so a failure here
                        // still lets the response be processed.
                        if (dialogL != null) {
                            if (dialogL.isShowing()) {
                                dialogL.dismiss();
                            }
                        }
                    } catch (Exception e) {
                        Log.d("TAG", "onPostExecute:catch-block-->" + e.getMessage());
                    }
                    // Only a non-empty body is parsed. A null or empty one goes to the no-route
                    // dialog at the end of this listener.
                    if (response != null && !(response.isEmpty())) {
                        Log.d("TAG", "onPostExecute: BusList-JSON-->" + response);
                        try {
                            // The expected body is a JSON array of objects, one per bus, with
                            // string fields vehicleno, routeno, vehiclelat, vehiclelng, routeid,
                            // serviceid, start_busstopname, end_busstopname, start_busstopcord,
                            // FARE, ETA and routeorder. A missing key throws JSONException, which
                            // abandons the whole response after only a log line.
                            JSONArray jsonObject = new JSONArray(response);
                            int srcdesarraylength = jsonObject.length();
                            // All these lists are parallel. Index i in each is row i, which is
                            // also the row view's tag and the preference key written below.
                            ArrayList<String> busnumbersList = new ArrayList<>();
                            ArrayList<String> busrouteList = new ArrayList<>();
                            ArrayList<String> startbusstopList = new ArrayList<>();
                            ArrayList<String> endbusstopList = new ArrayList<>();
                            ArrayList<String> routeidList = new ArrayList<>();
                            ArrayList<String> serviceidList = new ArrayList<>();
                            ArrayList<String> busserviceList = new ArrayList<>();
                            ArrayList<String> buslatitutelist = new ArrayList<>();
                            ArrayList<String> buslongitudelist = new ArrayList<>();
                            ArrayList<String> farelist = new ArrayList<>();
                            ArrayList<String> ETAlist = new ArrayList<>();
                            ArrayList<String> orderlist = new ArrayList<>();
                            ArrayList<String> startbusstopcuttinglist = new ArrayList<>();
                            ArrayList<String> endbusstopcuttinglist = new ArrayList<>();
                            ArrayList<String> startbusstop_latitude = new ArrayList<>();
                            ArrayList<String> startbusstop_longitude = new ArrayList<>();
                            // The "tripplanner_bmtc" preferences are wiped, then given the keys
                            // "0", "1", and so on up to the row count minus one, each set to 0.
                            // Values from an earlier response therefore cannot attach to the new
                            // rows. The writes are committed once, after the loop.
                            getSharedPreferences("tripplanner_bmtc", 0).edit().clear().commit();
                            final SharedPreferences.Editor keyValuesEditor = getSharedPreferences("tripplanner_bmtc", 0).edit();
                            if (srcdesarraylength > 0) {
                                abc_ll_destination.setVisibility(View.GONE);
                                abc_ll_source.setVisibility(View.GONE);
                                for (int i = 0; i < srcdesarraylength; i++) {
                                    busnumbersList.add(jsonObject.getJSONObject(i).getString("vehicleno"));
                                    busrouteList.add(jsonObject.getJSONObject(i).getString("routeno"));
                                    buslatitutelist.add(jsonObject.getJSONObject(i).getString("vehiclelat"));
                                    buslongitudelist.add(jsonObject.getJSONObject(i).getString("vehiclelng"));
                                    routeidList.add(jsonObject.getJSONObject(i).getString("routeid"));
                                    String serviceId = jsonObject.getJSONObject(i).getString("serviceid");
                                    serviceidList.add(jsonObject.getJSONObject(i).getString("serviceid"));
                                    Utility.printLog("The values in the key sorting i value is  " + i + " Here is the issue ");
                                    // One zero is written per row index. With 3 rows, the keys are
                                    // "0", "1" and "2".
                                    keyValuesEditor.putInt("" + i, 0);
                                    // Service ids map to labels: ids 1, 2, 3 and 5 each have their
                                    // own label, and every other id gets the last label.
                                    if (serviceId.equals("1")) {
                                        busserviceList.add("Ordinary");
                                    } else if (serviceId.equals("2")) {
                                        busserviceList.add(" Vayu Vajra");
                                    } else if (serviceId.equals("3")) {
                                        busserviceList.add("Vajra");
                                    } else if (serviceId.equals("5")) {
                                        busserviceList.add("Atal Sarige");
                                    } else {
                                        busserviceList.add("Nice Service");
                                    }
                                    startbusstopList.add(jsonObject.getJSONObject(i).getString("start_busstopname"));
                                    endbusstopList.add(jsonObject.getJSONObject(i).getString("end_busstopname"));
                                    farelist.add(jsonObject.getJSONObject(i).getString("FARE"));
                                    ETAlist.add(jsonObject.getJSONObject(i).getString("ETA"));
                                    orderlist.add(jsonObject.getJSONObject(i).getString("routeorder"));

                                    Utility.printLog("the value of the tester start busstop name is :: " + jsonObject.getJSONObject(i).getString("start_busstopname"));
                                    Utility.printLog("the value of the tester 1 is :: " + i);
                                    // The display name is cut at the first "(". For example, "Stop
                                    // A (Ring Road)" keeps "Stop A " with its trailing space. A
                                    // name without "(" is kept whole.
                                    String[] startNameParts = jsonObject.getJSONObject(i).getString("start_busstopname").split("\\(");
                                    Utility.printLog("the value of the tester 2 is :: " + i);
                                    startbusstopcuttinglist.add(startNameParts[0]);
                                    Utility.printLog("the value of the tester 3 is :: " + i);
                                    String[] endNameParts = jsonObject.getJSONObject(i).getString("end_busstopname").split("\\(");
                                    Utility.printLog("the value of the tester 4 is :: " + i);
                                    endbusstopcuttinglist.add(endNameParts[0]);
                                    Utility.printLog("the value of the tester 5 is :: " + i);

                                    Utility.printLog("the value of the tester start busstop cordinates is :: " + jsonObject.getJSONObject(i).getString("start_busstopcord"));
                                    // start_busstopcord is read as "latitude,longitude". Each part
                                    // is added in its own try, so a value with no comma still adds
                                    // the latitude and silently skips the longitude.
                                    String[] startCoordParts = jsonObject.getJSONObject(i).getString("start_busstopcord").split(",");
                                    Utility.printLog("the value of the tester 6 is :: " + i);
                                    try {
                                        startbusstop_latitude.add(startCoordParts[0]);
                                    } catch (Exception e) {
                                    }
                                    Utility.printLog("the value of the tester 7 is :: " + i);
                                    try {
                                        startbusstop_longitude.add(startCoordParts[1]);
                                    } catch (Exception e) {
                                    }
                                    Utility.printLog("the value of the tester 8 is :: " + i);
                                }
                                keyValuesEditor.commit();
                                // This local SessionManager hides the field of the same name
                                // inside the listener. The header shows the source and destination
                                // ids it currently holds, which a row tap or the stop picker may
                                // have set.
                                final SessionManager manager = new SessionManager(TripPlanner_BusstopList.this);
                                bustoplist_sourcetripplanner.setText(manager.getSourceId());
                                bustoplist_destinationtripplanner.setText(manager.getDestinationId());
                                Utility.printLog("the bus number issues is tripPlanner_BusstopList is not null busnumbersList[0] outside :: "+busnumbersList.get(0));
                                // The pair goes into history in both the found and the empty case.
                                // An existing entry is deleted and inserted again, so the search
                                // is stored anew rather than added beside its old row.
                                if (historytripdb.getTrip(getIntent().getStringExtra("SourceBusStopName"), getIntent().getStringExtra("DestinationBusStopName")).getCount() > 0) {
                                    historytripdb.deleteTrip(
                                            getIntent().getStringExtra("SourceBusStopName"),
                                            getIntent().getStringExtra("DestinationBusStopName"));

                                    historytripdb.insertTrip(
                                            getIntent().getStringExtra("SourceBusStopName"),
                                            getIntent().getStringExtra("DestinationBusStopName"),
                                            manager.getSourceLatitude(),
                                            manager.getSourceLongitude());

                                } else {
                                    historytripdb.insertTrip(
                                            getIntent().getStringExtra("SourceBusStopName"),
                                            getIntent().getStringExtra("DestinationBusStopName"),
                                            manager.getSourceLatitude(),
                                            manager.getSourceLongitude());
                                }
                                // The first row decides the mode for all rows. A vehicle number of
                                // "NULL" selects the timetable adapter and hides the map. Any
                                // other value builds live rows and fills the map lists.
                                if (!busnumbersList.get(0).equals("NULL")) {
                                    map_image_route.setVisibility(View.VISIBLE);
                                    maptitle.setVisibility(View.VISIBLE);
                                    Utility.printLog("the bus number issues is tripPlanner_BusstopList is not null  :: ");

                                    // This adapter is used only to build views. Its rows are
                                    // copied into the LinearLayout below instead of being attached
                                    // to a ListView.
                                    newadapter = new New_Route_BusList_Adapter(TripPlanner_BusstopList.this, busrouteList, startbusstopList, endbusstopList, busserviceList, farelist, busnumbersList, orderlist, ETAlist);
                                    Utility.printLog("the bus number issues is tripPlanner_BusstopList is not null newadapter.getCount() :: "+newadapter.getCount());
                                    va.setVisibility(View.VISIBLE);

                                    // The map lists are cleared and refilled, so they describe
                                    // exactly the buses of this response, in row order.
                                    if (buslatitutelistpassing.size() > 0) {
                                        buslatitutelistpassing.clear();
                                        buslongitutelistpassing.clear();
                                        busnumbers_list.clear();
                                        eta_list.clear();
                                        order_list.clear();
                                    }

                                    Utility.printLog(" the bus number issues is tripPlanner_BusstopList is control abc value of the issue is  " + buslatitutelist.size());
                                    for (int i = 0; i < buslatitutelist.size(); i++) {

                                        buslatitutelistpassing.add(buslatitutelist.get(i));
                                        buslongitutelistpassing.add(buslongitudelist.get(i));
                                        busnumbers_list.add(busnumbersList.get(i));
                                        eta_list.add(ETAlist.get(i));
                                        order_list.add(orderlist.get(i));
                                    }

                                    // Each row view is built with a null convertView, added, and
                                    // tagged with its Integer index. The click handler reads that
                                    // index back.
                                    for (int i = 0; i < newadapter.getCount(); i++) {

                                        Utility.printLog("the bus number issues is tripPlanner_BusstopList is not null" +
                                                " newadapter.getCount() " + i + ":: position  " + newadapter.getCount());
                                        View rowView = newadapter.getView(i, null, scroll_llPlayersName);

                                        scroll_llPlayersName.addView(rowView);
                                        rowView.setTag(i);

                                        rowView.setOnClickListener(new OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                // The tag gives the row index into the parallel
                                                // lists. Before the route screen opens, the row's
                                                // cut stop names and start-stop coordinates replace
                                                // the SessionManager source and destination. Later
                                                // favourites and the header therefore use this row's
                                                // boarding stop.
                                                final int position = ((Integer) v.getTag()).intValue();
                                                Intent intent = new Intent(TripPlanner_BusstopList.this, TripPlanner_BusstopRoute.class);
                                                manager.storeSourceId(startbusstopcuttinglist.get(position));
                                                manager.storeDestinationId(endbusstopcuttinglist.get(position));
                                                manager.storeSourceLatitude(startbusstop_latitude.get(position));
                                                manager.storeSourceLongitude(startbusstop_longitude.get(position));
                                                Utility.printLog("the bus number issues is tripPlanner_BusstopList is :: " + busnumbersList.get(position));
                                                // The route screen gets the vehicle number under
                                                // BUSSTOPSLIST, the route number, the route id and
                                                // the fare. CMGFORETA is "CMGSRCDES" here, while the
                                                // route-number ListView sends "CMGBUSROOTNUMBER".
                                                intent.putExtra("BUSSTOPSLIST", busnumbersList.get(position));
                                                intent.putExtra("BUSROOTNUMBER", busrouteList.get(position));
                                                intent.putExtra("BUSROOTID", routeidList.get(position));
                                                intent.putExtra("FARE", farelist.get(position));
                                                intent.putExtra("FAVORITE", "FAV");
                                                intent.putExtra("CMGFORETA", "CMGSRCDES");
                                                startActivity(intent);
                                            }
                                        });
                                    }

                                } else {

                                    // Timetable mode: no map and no va section. Rows open the
                                    // route screen without a fare and without changing
                                    // SessionManager.
                                    map_image_route.setVisibility(View.GONE);
                                    maptitle.setVisibility(View.GONE);
                                    va.setVisibility(View.GONE);

                                   newadapter_static = new New_Route_BusList_Adapter_Static(TripPlanner_BusstopList.this, busrouteList, startbusstopList, endbusstopList, busserviceList, farelist, busnumbersList, routeidList, serviceidList);


                                    for (int i = 0; i < newadapter_static.getCount(); i++) {
                                        View rowView = newadapter_static.getView(i, null, scroll_llPlayersName);

                                        scroll_llPlayersName.addView(rowView);
                                        rowView.setTag(i);

                                        rowView.setOnClickListener(new OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                final int position = ((Integer) v.getTag()).intValue();
                                                Intent intent = new Intent(TripPlanner_BusstopList.this, TripPlanner_BusstopRoute.class);

                                                Utility.printLog("the bus number issues is tripPlanner_BusstopList is :: " + busnumbersList.get(position));
                                                intent.putExtra("BUSSTOPSLIST", busnumbersList.get(position));
                                                intent.putExtra("BUSROOTNUMBER", busrouteList.get(position));
                                                intent.putExtra("BUSROOTID", routeidList.get(position));
                                                intent.putExtra("FAVORITE", "FAV");
                                                intent.putExtra("CMGFORETA", "CMGSRCDES");
                                                startActivity(intent);
                                            }
                                        });
                                    }
                                }

                            } else {
                                // For an empty array, the pair still goes into history. A
                                // non-cancellable dialog then offers the transit-route screen or
                                // going back, and both buttons close this screen.
                                if (historytripdb.getTrip(getIntent().getStringExtra("SourceBusStopName"), getIntent().getStringExtra("DestinationBusStopName")).getCount() > 0) {
                                    historytripdb.deleteTrip(
                                            getIntent().getStringExtra("SourceBusStopName"),
                                            getIntent().getStringExtra("DestinationBusStopName"));

                                    historytripdb.insertTrip(
                                            getIntent().getStringExtra("SourceBusStopName"),
                                            getIntent().getStringExtra("DestinationBusStopName"),
                                            manager.getSourceLatitude(),
                                            manager.getSourceLongitude());

                                } else {
                                    historytripdb.insertTrip(
                                            getIntent().getStringExtra("SourceBusStopName"),
                                            getIntent().getStringExtra("DestinationBusStopName"),
                                            manager.getSourceLatitude(),
                                            manager.getSourceLongitude());
                                }
                                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TripPlanner_BusstopList.this);
                                alertDialogBuilder.setMessage(getResources().getString(R.string.tr_nodirectroutefound)).setCancelable(false).setPositiveButton(getResources().getString(R.string.tr_gettransitroute), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // This screen is finished and replaced by the
                                        // transit-route screen, which receives the
                                        // BUS_AVAILABILITY extra unchanged. A launch failure is
                                        // only logged.
                                        finish();
                                        try {
                                            Intent i = new Intent(TripPlanner_BusstopList.this, TransitRoute_srcdesbusstoplist.class);
                                            i.putExtra("BUS_AVAILABILITY", getIntent().getStringExtra("BUS_AVAILABILITY"));
                                            startActivity(i);
                                        } catch (Exception e) {
                                            Log.d("TAG", "onClick:catch-->" + e.getMessage());
                                            Utility.printLog("The value in the TransitRoute_BusStopButton is " + e.getMessage());
                                        }
                                    }
                                }).setNegativeButton(getResources().getString(R.string.tr_back), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        finish();
                                    }
                                });
                                final AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("TAG", "onPostExecute: Response  of the error-->" + e.getMessage());
                            Utility.printLog("Background Response  of the error ::  " + e.getMessage());
                        }
                    } else {
                        // For a null or empty body, the message depends on whether the
                        // BUS_AVAILABILITY extra is "NO". Either way, OK closes the screen.
                        AlertDialog.Builder builder = new AlertDialog.Builder(TripPlanner_BusstopList.this);
                        builder.setTitle(getResources().getString(R.string.dd_noroutefound) + " !");
                        if (getIntent().getStringExtra("BUS_AVAILABILITY").equals("NO")) {
                            builder.setMessage(getResources().getString(R.string.dd_nobusrunningbetweensrcdes)).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                }
                            });
                        } else {
                            builder.setMessage(getResources().getString(R.string.dd_checkroutenum)).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                }
                            });
                        }
                        builder.create().show();
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                // Network errors and timeouts are handled like an empty array. The pair is
                // recorded in history, and the same transit-route dialog is shown.
                @Override
                public void onErrorResponse(com.android.volley.VolleyError error) {
                    if (dialogL.isShowing()) {
                        dialogL.dismiss();
                    }
                    Cursor cr = historytripdb.getTrip(getIntent().getStringExtra("SourceBusStopName"), getIntent().getStringExtra("DestinationBusStopName"));
                    if (cr.getCount() > 0) {
                        historytripdb.deleteTrip(
                                getIntent().getStringExtra("SourceBusStopName"),
                                getIntent().getStringExtra("DestinationBusStopName"));

                        historytripdb.insertTrip(
                                getIntent().getStringExtra("SourceBusStopName"),
                                getIntent().getStringExtra("DestinationBusStopName"),
                                manager.getSourceLatitude(),
                                manager.getSourceLongitude());

                    } else {
                        historytripdb.insertTrip(
                                getIntent().getStringExtra("SourceBusStopName"),
                                getIntent().getStringExtra("DestinationBusStopName"),
                                manager.getSourceLatitude(),
                                manager.getSourceLongitude());
                    }
                    final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TripPlanner_BusstopList.this);
                    alertDialogBuilder.setMessage(getResources().getString(R.string.tr_nodirectroutefound)).setCancelable(false).setPositiveButton(getResources().getString(R.string.tr_gettransitroute), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                            try {
                                Intent i = new Intent(TripPlanner_BusstopList.this, TransitRoute_srcdesbusstoplist.class);
                                i.putExtra("BUS_AVAILABILITY", getIntent().getStringExtra("BUS_AVAILABILITY"));
                                startActivity(i);
                            } catch (Exception e) {
                                Log.d("TAG", "onClick:catch-->" + e.getMessage());
                                Utility.printLog("The value in the TransitRoute_BusStopButton is " + e.getMessage());
                            }
                        }
                    }).setNegativeButton(getResources().getString(R.string.tr_back), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    });
                    final AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }) {
                // These are the form parameters of the POST body: the two stop names and
                // salt_value. salt_value is the md5 of ValPass followed directly by the source
                // name, so ValPass "k" with source "S1" hashes the text "kS1".
                @Override
                public Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("startID", getIntent().getStringExtra("SourceBusStopName"));
                    params.put("endID", getIntent().getStringExtra("DestinationBusStopName"));
                    params.put("salt_value", (ServerCommunication.md5(ValPass + getIntent().getStringExtra("SourceBusStopName"))));
                    return params;
                }
            };
            // This uses Volley's DefaultRetryPolicy with a 60000 ms timeout, one retry and a
            // backoff multiplier of 1. The first attempt waits 60 s. The retry's timeout grows by
            // 60000 × 1 to 120 s. A server that never answers therefore keeps the progress dialog
            // up for about three minutes before the error listener runs.
            int socketTimeout = 60000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1);
            myReq.setRetryPolicy(policy);
            volleyRequest.add(myReq);
        } catch (Exception e) {
            Utility.printLog("timetable_bustimings something2 error" + e.getMessage());
        }
    }

    /**
     * Asks for every bus on route BusesList in direction swipeString and shows them in the
     * ListView. The first row sets the header, the SessionManager source and destination ids, and
     * routeidForStops, which enables the stop picker.
     */
    private void BusList_BackgroundForGettingVolley() {
        RequestQueue volleyRequest = Volley.newRequestQueue(this, new HurlStack(null, ClientSSLSocketFactory.getSocketFactory()));
        String url = "https://transit-api.example/test/api/itsroutewise/details";

        dialogL = Utility.GetProcessDialog(TripPlanner_BusstopList.this);
        if (!dialogL.isShowing())
            dialogL.show();
        try {
            ValPass = ServerCommunication.getValueFromDB(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            StringRequest myReq = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (dialogL.isShowing())
                        dialogL.dismiss();

                    if (response != null && !(response.isEmpty())) {
                        // An authentication failure is detected by this substring anywhere in the
                        // body. It only shows a toast and leaves the current list as it was.
                        if (response.contains("Authentication Failed")) {
                            Log.d("", "onPostExecute: ");
                            Toast.makeText(getApplicationContext(), "Token failed", Toast.LENGTH_LONG).show();
                        } else {
                            Log.d("", "onPostExecute:Trip_Planner->" + response);
                            try {
                                // The expected body is a JSON array of arrays. Each inner array
                                // holds "key:value" strings at fixed indexes, and only the part
                                // after the first colon is kept, so "routeno:500" gives "500".
                                // Indexes used: 0 vehicle number, 1 route number, 2 and 3
                                // position, 4 route id, 5 service id, 7 start stop, 8 end stop
                                // (kept in busdistanceList), 10 ETA and 11 fare.
                                JSONArray jsonObject = new JSONArray(response);

                                ArrayList<String> busnumbersList = new ArrayList<>();
                                ArrayList<String> busrouteList = new ArrayList<>();
                                ArrayList<String> busdistanceList = new ArrayList<>();
                                ArrayList<String> routeidList = new ArrayList<>();
                                ArrayList<String> busserviceList = new ArrayList<>();
                                ArrayList<String> startBusStopNameList = new ArrayList<>();

                                ArrayList<String> etaList = new ArrayList<>();
                                ArrayList<String> fareList = new ArrayList<>();

                                ArrayList<String> buslatitutelist = new ArrayList<>();
                                ArrayList<String> buslongitudelist = new ArrayList<>();

                                if (jsonObject.length() > 0) {
                                    for (int i = 0; i < jsonObject.length(); i++) {
                                        // Each row is parsed in its own try. A bad row is printed,
                                        // and the loop goes on to the next one.
                                        try {
                                            busnumbersList.add(jsonObject.getJSONArray(i).getString(0).split(":")[1]);
                                            busrouteList.add(jsonObject.getJSONArray(i).getString(1).split(":")[1]);
                                            buslatitutelist.add(jsonObject.getJSONArray(i).getString(2).split(":")[1]);
                                            buslongitudelist.add(jsonObject.getJSONArray(i).getString(3).split(":")[1]);
                                            routeidList.add(jsonObject.getJSONArray(i).getString(4).split(":")[1]);

                                            String serviceId = jsonObject.getJSONArray(i).getString(5).split(":")[1];
                                            startBusStopNameList.add(jsonObject.getJSONArray(i).getString(7).split(":")[1]);
                                            busdistanceList.add(jsonObject.getJSONArray(i).getString(8).split(":")[1]);

                                            // An ETA is kept only for a row whose vehicle number
                                            // is "NULL". The value itself contains a colon, so
                                            // parts 1 and 2 are joined again, and "eta:10:30"
                                            // becomes "10:30".
                                            if (jsonObject.getJSONArray(i).getString(0).split(":")[1].equals("NULL")) {
                                                etaList.add(jsonObject.getJSONArray(i).getString(10).split(":")[1] + ":" + jsonObject.getJSONArray(i).getString(10).split(":")[2]);
                                            }
                                            fareList.add(jsonObject.getJSONArray(i).getString(11).split(":")[1]);

                                            if (serviceId.equals("1")) {
                                                busserviceList.add("Ordinary");
                                            } else if (serviceId.equals("2")) {
                                                busserviceList.add(" Vayu Vajra");
                                            } else if (serviceId.equals("3")) {
                                                busserviceList.add("Vajra");
                                            } else if (serviceId.equals("5")) {
                                                busserviceList.add("Atal Sarige");
                                            } else {
                                                busserviceList.add("Nice Service");
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // The first row supplies the header and the SessionManager
                                    // source and destination ids. These values come from indexes 7
                                    // and 8 of that row.
                                    manager.storeSourceId(startBusStopNameList.get(0));
                                    manager.storeDestinationId(busdistanceList.get(0));
                                    bustoplist_sourcetripplanner.setText(startBusStopNameList.get(0));
                                    bustoplist_destinationtripplanner.setText(busdistanceList.get(0));

                                    // As in the stop-pair response, the first row's vehicle number
                                    // decides live or timetable mode for the whole list. Live mode
                                    // shows the stop-picker controls and keeps the first row's
                                    // route id for the picker.
                                    if (!busnumbersList.get(0).equals("NULL")) {
                                        selectroute_image_route.setVisibility(View.VISIBLE);
                                        stopstitle.setVisibility(View.VISIBLE);
                                        va.setVisibility(View.VISIBLE);
                                        route_relative_clicking.setVisibility(View.VISIBLE);
                                        adapter = new Route_BusList_Adapter(TripPlanner_BusstopList.this, busrouteList, busdistanceList, busserviceList, fareList, busnumbersList);
                                        route_sourcedestination_buslist.setAdapter(adapter);
                                        routeidForStops=routeidList.get(0);
                                    } else {
                                        // The text "null" keeps the select-route button inactive
                                        // while this route has no live vehicle.
                                        routeidForStops="null";
                                        selectroute_image_route.setVisibility(View.GONE);
                                        stopstitle.setVisibility(View.GONE);
                                        va.setVisibility(View.GONE);
                                        route_relative_clicking.setVisibility(View.GONE);
                                        adapter_static = new Route_BusList_Adapter_Static(TripPlanner_BusstopList.this, busrouteList, busdistanceList, busserviceList, fareList, etaList);
                                        route_sourcedestination_buslist.setAdapter(adapter_static);
                                    }
                                    // In live mode, a tap only shows a short message. In timetable
                                    // mode, it opens the route screen for the tapped row with its
                                    // fare.
                                    route_sourcedestination_buslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                            if (!busnumbersList.get(0).equals("NULL")) {
                                                Toast.makeText(TripPlanner_BusstopList.this, getResources().getString(R.string.dd_brd_pnt), Toast.LENGTH_SHORT).show();
                                            } else {
                                                Intent i = new Intent(TripPlanner_BusstopList.this, TripPlanner_BusstopRoute.class);
                                                i.putExtra("BUSSTOPSLIST", busnumbersList.get(position));
                                                i.putExtra("BUSROOTNUMBER", busrouteList.get(position));
                                                i.putExtra("BUSROOTID", routeidList.get(position));
                                                i.putExtra("FARE", fareList.get(position));
                                                i.putExtra("FAVORITE", "FAV");
                                                i.putExtra("CMGFORETA", "CMGBUSROOTNUMBER");
                                                startActivity(i);
                                            }
                                        }
                                    });


                                } else {
                                    // An empty array shows a non-cancellable no-route dialog whose
                                    // OK closes the screen.
                                    android.app.AlertDialog.Builder builder = new AlertDialog.Builder(TripPlanner_BusstopList.this);
                                    builder.setTitle(getResources().getString(R.string.dd_noroutefound) + " !");
                                    builder.setMessage(getResources().getString(R.string.dd_nobusrunning)).setCancelable(false).setPositiveButton(getResources().getString(R.string.dd_ok), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            finish();
                                        }
                                    });
                                    builder.create().show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    } else {
                        // For a null or empty body, the wording again depends on BUS_AVAILABILITY
                        // being "NO". OK closes the screen.
                        android.app.AlertDialog.Builder builder = new AlertDialog.Builder(TripPlanner_BusstopList.this);
                        builder.setTitle(getResources().getString(R.string.dd_noroutefound) + " !");

                        if (getIntent().getStringExtra("BUS_AVAILABILITY").equals("NO")) {
                            builder.setMessage(getResources().getString(R.string.dd_nobusrunningbetweensrcdes)).setCancelable(false).setPositiveButton(getResources().getString(R.string.dd_ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                }
                            });
                        } else {
                            builder.setMessage(getResources().getString(R.string.dd_checkroutenum)).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                }
                            });
                        }


                        builder.create().show();
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                // Any network error or timeout shows the same no-route dialog as an empty body.
                @Override
                public void onErrorResponse(com.android.volley.VolleyError error) {
                    if (dialogL.isShowing())
                        dialogL.dismiss();

                    android.app.AlertDialog.Builder builder = new AlertDialog.Builder(TripPlanner_BusstopList.this);
                    builder.setTitle(getResources().getString(R.string.dd_noroutefound) + " !");

                    if (getIntent().getStringExtra("BUS_AVAILABILITY").equals("NO")) {
                        builder.setMessage(getResources().getString(R.string.dd_nobusrunningbetweensrcdes)).setCancelable(false).setPositiveButton(getResources().getString(R.string.dd_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        });
                    } else {
                        builder.setMessage(getResources().getString(R.string.dd_checkroutenum)).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        });
                    }
                    builder.create().show();
                }
            }) {
                // These are the POST parameters: route number, direction and salt_value.
                // salt_value is the md5 of ValPass followed by the route number.
                @Override
                public Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("routeNO", BusesList);
                    params.put("direction", swipeString);
                    params.put("salt_value", (ServerCommunication.md5(ValPass + BusesList)));
                    return params;
                }
            };
            // Same retry policy as the stop-pair request: 60 s, then one retry with a 120 s
            // timeout.
            int socketTimeout = 60000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1);
            myReq.setRetryPolicy(policy);
            volleyRequest.add(myReq);
        } catch (Exception e) {
            Utility.printLog("timetable_bustimings something2 error" + e.getMessage());
        }
    }

    /**
     * Repeats the route-wise request for BusesList and swipeString. It keeps only buses whose
     * route order is at most that of the stop chosen in the picker and shows them as tagged rows
     * in scroll_llPlayersName. It sets refresh to 1, so later refresh taps call it again for the
     * same stop.
     */
    private void BusList_Eta_Background_Volley() {
        RequestQueue volleyRequest = Volley.newRequestQueue(this, new HurlStack(null, ClientSSLSocketFactory.getSocketFactory()));
        String url = "https://transit-api.example/test/api/itsroutewise/details";

        dialogL = Utility.GetProcessDialog(TripPlanner_BusstopList.this);
        if (!dialogL.isShowing())
            dialogL.show();
        try {
            ValPass = ServerCommunication.getValueFromDB(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            StringRequest myReq = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The stop picker list is hidden whatever the outcome.
                    listmap_gotobuseta.setVisibility(View.GONE);
                    if (dialogL.isShowing())
                        dialogL.dismiss();
                    if (response != null && !(response.isEmpty())) {
                        if (response.contains("Authentication Failed")) {
                            Toast.makeText(getApplicationContext(), "Auth Failed", Toast.LENGTH_LONG).show();
                        } else {
                            Log.d("TAG", "onPostExecute: Authentication Pass");
                            // refresh is set before parsing, so even an empty or unparsable array
                            // switches the refresh button to this request.
                            refresh = 1;
                            try {
                                JSONArray jsonObject = new JSONArray(response);
                                int srcdesarraylength = jsonObject.length();

                                ArrayList<String> busnumbersList = new ArrayList<>();
                                ArrayList<String> busrouteList = new ArrayList<>();
                                ArrayList<String> routeidList = new ArrayList<>();
                                ArrayList<String> serviceidList = new ArrayList<>();
                                ArrayList<String> busserviceList = new ArrayList<>();

                                ArrayList<String> buslatitutelist = new ArrayList<>();
                                ArrayList<String> buslongitudelist = new ArrayList<>();
                                ArrayList<String> farelist = new ArrayList<>();
                                ArrayList<String> orderlist = new ArrayList<>();
                                ArrayList<String> startbusstopList = new ArrayList<>();
                                ArrayList<String> endbusstopList = new ArrayList<>();
                                ArrayList<String> etaList = new ArrayList<>();
                                // An empty array shows the no-direct-buses dialog below. A
                                // non-empty one is filtered by route order first.
                                if (srcdesarraylength > 0) {
                                    // stopRouteOrder is set only by the stop picker in
                                    // timetable_busRoutelist. This request is therefore reached
                                    // after a stop has been chosen, either directly or through the
                                    // refresh button once refresh is 1.
                                    int stopOrder = Integer.parseInt(stopRouteOrder);
                                    for (int i = 0; i < srcdesarraylength; i++) {
                                        // Index 12 of each row is that vehicle's route order, the
                                        // same value later kept in orderlist. It is compared with
                                        // stopRouteOrder, the route order of the stop chosen in the stop
                                        // picker. This parse sits inside the per-row try, so a
                                        // row without a numeric value there is skipped.
                                        try {
                                            int busOrder = Integer.parseInt(jsonObject.getJSONArray(i).getString(12).split(":")[1]);
                                            // Worked example: with the chosen stop at route order
                                            // 15, rows with orders 3 and 15 are kept and a row
                                            // with 20 is dropped. An equal order is kept.
                                            if (busOrder <= stopOrder) {
                                                busnumbersList.add(jsonObject.getJSONArray(i).getString(0).split(":")[1]);
                                                busrouteList.add(jsonObject.getJSONArray(i).getString(1).split(":")[1]);
                                                buslatitutelist.add(jsonObject.getJSONArray(i).getString(2).split(":")[1]);
                                                buslongitudelist.add(jsonObject.getJSONArray(i).getString(3).split(":")[1]);
                                                routeidList.add(jsonObject.getJSONArray(i).getString(4).split(":")[1]);
                                                serviceidList.add(jsonObject.getJSONArray(i).getString(5).split(":")[1]);
                                                String serviceId = jsonObject.getJSONArray(i).getString(5).split(":")[1];
                                                if (serviceId.equals("1")) {
                                                    busserviceList.add("Ordinary");
                                                } else if (serviceId.equals("2")) {
                                                    busserviceList.add(" Vayu Vajra");
                                                } else if (serviceId.equals("3")) {
                                                    busserviceList.add("Vajra");
                                                } else if (serviceId.equals("5")) {
                                                    busserviceList.add("Atal Sarige");
                                                } else {
                                                    busserviceList.add("Nice Service");
                                                }

                                                startbusstopList.add(jsonObject.getJSONArray(i).getString(7).split(":")[1]);
                                                endbusstopList.add(jsonObject.getJSONArray(i).getString(8).split(":")[1]);
                                                farelist.add(jsonObject.getJSONArray(i).getString(11).split(":")[1]);
                                                orderlist.add(jsonObject.getJSONArray(i).getString(12).split(":")[1]);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // Filtering can leave nothing even when the array was not
                                    // empty. That case shows the dialog below, and its OK closes
                                    // the screen.
                                    if (busnumbersList.size() > 0) {
                                        // Live or timetable mode is again decided by the first
                                        // kept row, not the first row of the response.
                                        if (!busnumbersList.get(0).equals("NULL")) {
                                            map_image_route.setVisibility(View.VISIBLE);
                                            maptitle.setVisibility(View.VISIBLE);
                                            // Unlike the stop-pair adapter, this one also receives
                                            // the bus positions. Its rows follow the filtered
                                            // lists, so row i is kept bus i.
                                            etanewadapter = new ETA_New_Route_BusList_Adapter(TripPlanner_BusstopList.this, busrouteList, startbusstopList, endbusstopList, busserviceList, farelist, busnumbersList, orderlist, buslatitutelist, buslongitudelist);
                                            // All passing lists are replaced here. No ETA is known
                                            // yet, so the ETA list is left empty.
                                            if (buslatitutelistpassing.size() > 0) {
                                                buslatitutelistpassing.clear();
                                                buslongitutelistpassing.clear();
                                                busnumbers_list.clear();
                                            }
                                            eta_list.clear();
                                            order_list.clear();
                                            for (int i = 0; i < buslatitutelist.size(); i++) {
                                                buslatitutelistpassing.add(buslatitutelist.get(i));
                                                buslongitutelistpassing.add(buslongitudelist.get(i));
                                                busnumbers_list.add(busnumbersList.get(i));
                                                order_list.add(orderlist.get(i));
                                            }

                                            container_scrollview.setVisibility(View.VISIBLE);

                                            // Rows are drawn once, with a null convertView, and
                                            // tagged with their Integer index. The observer below
                                            // only reorders these same views.
                                            for (int i = 0; i < etanewadapter.getCount(); i++) {
                                                try {
                                                    View rowView = etanewadapter.getView(i, null, scroll_llPlayersName);
                                                    scroll_llPlayersName.addView(rowView);
                                                    rowView.setTag(i);
                                                    rowView.setOnClickListener(new OnClickListener() {

                                                        @Override
                                                        public void onClick(View v) {
                                                            final int position = ((Integer) v.getTag()).intValue();
                                                            Intent intent = new Intent(TripPlanner_BusstopList.this, TripPlanner_BusstopRoute.class);
                                                            intent.putExtra("BUSSTOPSLIST", busnumbersList.get(position));
                                                            intent.putExtra("BUSROOTNUMBER", busrouteList.get(position));
                                                            intent.putExtra("BUSROOTID", routeidList.get(position));
                                                            intent.putExtra("FARE", farelist.get(position));
                                                            intent.putExtra("FAVORITE", "FAV");
                                                            intent.putExtra("CMGFORETA", "CMGSRCDES");
                                                            startActivity(intent);
                                                        }
                                                    });
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            // The adapter sorts once every row has its ETA. The rows,
                                            // drawn once above, then follow the ETAs it keeps in
                                            // "tripplanner_bmtc" (seconds by row, 100000 for a bus
                                            // still at the first stop).
                                            etanewadapter.registerDataSetObserver(new DataSetObserver() {
                                                // Builds a map from each child's tag, as text, to
                                                // the value stored under that key in
                                                // "tripplanner_bmtc", with 0 when the key is
                                                // missing. It sorts that map by value and adds the
                                                // views back in that order. findViewWithTag is given
                                                // an Integer because the tags were set as Integers
                                                // and matching uses equals. Example: tags 0, 1 and 2
                                                // holding 300, 120 and 100000 end in the order 1, 0,
                                                // 2.
                                                @Override
                                                public void onChanged() {
                                                    HashMap<String, Integer> etas = new HashMap<>();
                                                    for (int i = 0; i < scroll_llPlayersName.getChildCount(); i++) {
                                                        String row = "" + scroll_llPlayersName.getChildAt(i).getTag();
                                                        etas.put(row, getSharedPreferences("tripplanner_bmtc", 0).getInt(row, 0));
                                                    }
                                                    ArrayList<View> rows = new ArrayList<>();
                                                    for (String row : sortByValues(etas).keySet()) {
                                                        rows.add(scroll_llPlayersName.findViewWithTag(Integer.valueOf(row)));
                                                    }
                                                    // Every view is removed before the views are added
                                                    // again, because a view that still has a parent
                                                    // cannot be added to another one.
                                                    scroll_llPlayersName.removeAllViews();
                                                    for (View row : rows) {
                                                        scroll_llPlayersName.addView(row);
                                                    }
                                                }
                                            });
                                        } else {
                                            // Timetable mode for the filtered buses: no map. Rows
                                            // open the route screen without a fare and without
                                            // touching SessionManager.
                                            map_image_route.setVisibility(View.GONE);
                                            maptitle.setVisibility(View.GONE);
                                            newadapter_static = new New_Route_BusList_Adapter_Static(TripPlanner_BusstopList.this, busrouteList, startbusstopList, endbusstopList, busserviceList, farelist, busnumbersList, routeidList, serviceidList);
                                            for (int i = 0; i < newadapter_static.getCount(); i++) {
                                                View rowView = newadapter_static.getView(i, null, scroll_llPlayersName);
                                                scroll_llPlayersName.addView(rowView);
                                                rowView.setTag(i);
                                                rowView.setOnClickListener(new OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        final int position = ((Integer) v.getTag()).intValue();
                                                        Intent intent = new Intent(TripPlanner_BusstopList.this, TripPlanner_BusstopRoute.class);
                                                        intent.putExtra("BUSSTOPSLIST", busnumbersList.get(position));
                                                        intent.putExtra("BUSROOTNUMBER", busrouteList.get(position));
                                                        intent.putExtra("BUSROOTID", routeidList.get(position));
                                                        intent.putExtra("FAVORITE", "FAV");
                                                        intent.putExtra("CMGFORETA", "CMGSRCDES");
                                                        startActivity(intent);
                                                    }
                                                });
                                            }
                                        }
                                    } else {
                                        // No bus is at or before the chosen stop's route order.
                                        // The non-cancellable dialog's OK closes the screen.
                                        android.app.AlertDialog.Builder builder = new AlertDialog.Builder(TripPlanner_BusstopList.this);
                                        builder.setTitle(getResources().getString(R.string.dd_pleasewait));
                                        builder.setMessage(getResources().getString(R.string.dd_afterminutes)).setCancelable(false).setPositiveButton(getResources().getString(R.string.dd_ok), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                finish();
                                            }
                                        });
                                        builder.create().show();
                                    }
                                } else {
                                    // An empty array means nothing to filter. The dialog's OK
                                    // closes the screen.
                                    android.app.AlertDialog.Builder builder = new AlertDialog.Builder(TripPlanner_BusstopList.this);
                                    builder.setTitle(getResources().getString(R.string.dd_noroutefound) + " !");
                                    builder.setMessage(getResources().getString(R.string.dd_nodirectbuses)).setCancelable(false).setPositiveButton(getResources().getString(R.string.dd_ok), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            finish();
                                        }
                                    });
                                    builder.create().show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // For a null or empty body, the wording depends on BUS_AVAILABILITY being
                        // "NO". OK closes the screen.
                        android.app.AlertDialog.Builder builder = new AlertDialog.Builder(TripPlanner_BusstopList.this);
                        builder.setTitle(getResources().getString(R.string.dd_noroutefound) + " !");
                        if (getIntent().getStringExtra("BUS_AVAILABILITY").equals("NO")) {
                            builder.setMessage(getResources().getString(R.string.dd_nobusrunningbetweensrcdes)).setCancelable(false).setPositiveButton(getResources().getString(R.string.dd_ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                }
                            });
                        } else {
                            builder.setMessage(getResources().getString(R.string.dd_checkroutenum)).setCancelable(false).setPositiveButton(getResources().getString(R.string.dd_ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                }
                            });
                        }
                        builder.create().show();
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                // Any network error or timeout shows the same no-route dialog and closes the
                // screen on OK.
                @Override
                public void onErrorResponse(com.android.volley.VolleyError error) {
                    if (dialogL.isShowing())
                        dialogL.dismiss();
                    android.app.AlertDialog.Builder builder = new AlertDialog.Builder(TripPlanner_BusstopList.this);
                    builder.setTitle(getResources().getString(R.string.dd_noroutefound) + " !");
                    if (getIntent().getStringExtra("BUS_AVAILABILITY").equals("NO")) {
                        builder.setMessage(getResources().getString(R.string.dd_nobusrunningbetweensrcdes)).setCancelable(false).setPositiveButton(getResources().getString(R.string.dd_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        });
                    } else {
                        builder.setMessage(getResources().getString(R.string.dd_checkroutenum)).setCancelable(false).setPositiveButton(getResources().getString(R.string.dd_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        });
                    }
                    builder.create().show();
                }
            }) {
                // Same parameters as the route-number request. The current swipeString is sent, so
                // a direction flip since the stop was picked changes which buses come back.
                @Override
                public Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("routeNO", BusesList);
                    params.put("direction", swipeString);
                    params.put("salt_value", (ServerCommunication.md5(ValPass + BusesList)));
                    return params;
                }
            };
            // Same retry policy as the other requests: 60 s, then one retry with a 120 s timeout.
            int socketTimeout = 60000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1);
            myReq.setRetryPolicy(policy);
            volleyRequest.add(myReq);
        } catch (Exception e) {
            Utility.printLog("timetable_bustimings something2 error" + e.getMessage());
        }
    }

    /**
     * Fetches the ordered stops of one route by route id and shows them in listmap_gotobuseta as a
     * picker. Picking a stop makes it the session source, stores its route order in stopRouteOrder
     * and starts the ETA request.
     */
    void timetable_busRoutelist(final String BUSROUTEDETAILID) {
        Utility.printLog("something1 something1 inside : ");
        RequestQueue volleyRequest = Volley.newRequestQueue(this, new HurlStack(null, ClientSSLSocketFactory.getSocketFactory()));
        // This is a GET with the route id as the last path segment. toString on a String returns
        // the same string.
        String url = "https://transit-api.example/test/api/tripdetails/routestop/routeid/" + BUSROUTEDETAILID.toString();


        dialogL = Utility.GetProcessDialog(TripPlanner_BusstopList.this);
        if (!dialogL.isShowing())
            dialogL.show();
        try {
            ValPass = ServerCommunication.getValueFromDB(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            StringRequest myReq = new StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (dialogL.isShowing())
                        dialogL.dismiss();
                    // Only null is checked here. An empty or non-array body fails in the JSONArray
                    // constructor and is only logged, so the picker is not shown by this response.
                    if (response != null) {
                        Log.d("TAG", "onResponse:TRip_Planner-JSOn->" + response);
                        try {
                            // The expected body is a JSON array of stop objects with busStopName,
                            // lat, lng and routeorder. The four lists are parallel by stop index,
                            // which is the position the picker reports.
                            JSONArray jsonObject = new JSONArray(response);
                            ArrayList<String> busstopnamearray = new ArrayList<>();
                            ArrayList<String> busstoplatitude = new ArrayList<>();
                            ArrayList<String> busstoplongitude = new ArrayList<>();
                            ArrayList<String> busstoprouteorder = new ArrayList<>();

                            for (int i = 0; i < jsonObject.length(); i++) {
                                busstopnamearray.add(jsonObject.getJSONObject(i).getString("busStopName"));
                                busstoplatitude.add(jsonObject.getJSONObject(i).getString("lat"));
                                busstoplongitude.add(jsonObject.getJSONObject(i).getString("lng"));
                                busstoprouteorder.add(jsonObject.getJSONObject(i).getString("routeorder"));
                            }
                            listmap_gotobuseta.setVisibility(View.VISIBLE);
                            busstoplist_adapter = new NewTripPlanner_BusStop_Adapter(TripPlanner_BusstopList.this, busstopnamearray);
                            listmap_gotobuseta.setAdapter(busstoplist_adapter);
                            listmap_gotobuseta.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                // The picked position indexes all four lists. The picker is
                                // hidden, and the stop becomes SessionManager's source, both name
                                // and coordinates. Its route order is kept for the ETA filter. Old
                                // rows are then removed and the ETA request runs.
                                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                                        long arg3) {
                                    listmap_gotobuseta.setVisibility(View.GONE);
                                    str_busstoplatitude = busstoplatitude.get(arg2);
                                    str_busstoplongitude= busstoplongitude.get(arg2);
                                    manager.storeSourceLatitude(busstoplatitude.get(arg2));
                                    manager.storeSourceLongitude(busstoplongitude.get(arg2));
                                    manager.storeSourceId(busstopnamearray.get(arg2));
                                    stopRouteOrder=busstoprouteorder.get(arg2);
                                    Utility.printLog("the source latitude of the issue SourceLatitude" + manager.getSourceLatitude());
                                    Utility.printLog("the source latitude of the issue SourceLongitude" + manager.getSourceLongitude());
                                    try {
                                        route_sourcedestination_buslist.setVisibility(View.GONE);
                                        tripplanner_swipe_image.setVisibility(View.INVISIBLE);
                                        route_sourcedestination_buslist.setVisibility(View.GONE);
                                        if (scroll_llPlayersName.getChildCount() > 0)
                                            scroll_llPlayersName.removeAllViews();
                                        map_image_route.setVisibility(View.VISIBLE);
                                        maptitle.setVisibility(View.VISIBLE);
                                        container_scrollview.setVisibility(View.VISIBLE);
                                        // Resets the refresh label, which the refresh button
                                        // overwrites with the tap time.
                                        refreshtitle.setText(getResources().getString(R.string.tr_refresh));
                                        if (Utility.isInternetAvailable(TripPlanner_BusstopList.this)) {
                                            BusList_Eta_Background_Volley();
                                        } else {
                                            Toast.makeText(TripPlanner_BusstopList.this, getResources().getString(R.string.dd_internetcheck) + " ....", Toast.LENGTH_LONG).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utility.printLog("Background Response  of the error ::  " + e.getMessage());
                        }
                    } else {
                        // A non-cancellable no-schedule dialog whose OK closes the screen.
                        final android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(TripPlanner_BusstopList.this);
                        alertDialogBuilder.setTitle(getResources().getString(R.string.dd_nobusschedule) + " !");
                        alertDialogBuilder.setMessage(getResources().getString(R.string.dd_between_srcdes)).setCancelable(false).setPositiveButton(getResources().getString(R.string.dd_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();

                            }
                        });
                        final android.app.AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                // A network error or timeout is logged and shows the same no-schedule dialog,
                // closing the screen on OK.
                @Override
                public void onErrorResponse(com.android.volley.VolleyError error) {
                    if (dialogL.isShowing())
                        dialogL.dismiss();
                    Utility.printLog("timetable_bustimings something1 error" + error.getMessage());
                    final android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(TripPlanner_BusstopList.this);
                    alertDialogBuilder.setTitle(getResources().getString(R.string.dd_nobusschedule) + " !");
                    alertDialogBuilder.setMessage(getResources().getString(R.string.dd_between_srcdes)).setCancelable(false).setPositiveButton(getResources().getString(R.string.dd_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();

                        }
                    });
                    final android.app.AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }) {
                /**
                 * Passing some request headers
                 */
                @Override
                public Map getHeaders() throws AuthFailureError {
                    // This GET sends salt_value as a header rather than a form parameter. Its
                    // value is the md5 of ValPass followed by the route id, so route id "7" with
                    // ValPass "k" hashes "k7".
                    HashMap headers = new HashMap();
                    headers.put("Content-Type", "application/json");
                    headers.put("salt_value", (ServerCommunication.md5(ValPass + BUSROUTEDETAILID)));
                    return headers;
                }
            };
            // Same retry policy as the other requests: 60 s, then one retry with a 120 s timeout.
            int socketTimeout = 60000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1);
            myReq.setRetryPolicy(policy);
            volleyRequest.add(myReq);
        } catch (Exception e) {
            Utility.printLog("timetable_bustimings something2 error" + e.getMessage());
        }
    }

    /**
     * Shows a cancellable dialog with the given title and message before returning. The builder is
     * returned, and calling show on it again opens a second dialog.
     */
    public AlertDialog.Builder alertBuilder(String title, String msg) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle(title);
        builder1.setMessage(msg);
        builder1.setCancelable(true);
        builder1.create().show();
        return builder1;
    }

    /**
     * Default back handling finishes the activity, and the finish() call after it repeats that.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
