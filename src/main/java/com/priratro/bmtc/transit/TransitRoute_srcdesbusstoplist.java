/*
 * Shows the bus stops where a trip from the saved source to the saved destination can change
 * routes, fetched from a transit server and listed in a ListView through
 * Adapter_Spinner_TransitRoute. onCreate reads the source and destination from SessionManager,
 * sets the favourite star from TripDB and, when the network is up, calls
 * TransitRoute_BackgroundForGetting_Volley; the refresh button calls it again after setting c to
 * 1. The response is parsed into parallel lists that feed the adapter, and the trip is then
 * written to HistoryTripDB. An empty body, an empty point list, a JSON error or a Volley error
 * each end in a dialog that cannot be cancelled, and its OK button closes the screen. The last
 * request is kept in pendingRequest so that onDestroy can cancel it.
 */
package com.priratro.bmtc.transit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.priratro.bmtc.tripplanner.Utility;
import com.priratro.bmtc.utility.ExpandableHeightGridView;
import com.priratro.bmtc.utility.ServerCommunication;
import com.priratro.bmtc.utility.SessionManager;
import com.priratro.bmtc.utility.TransUtility;
import com.priratro.mybmtc.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//This is activity displays Available values between source & destination.

public class TransitRoute_srcdesbusstoplist extends Activity {

    /**
     * Header bar; the listener set at the end of onCreate makes a tap on it close the screen.
     */
    private RelativeLayout relative_header;
    private ImageView refresh_image_route, trip_starimage;
    private TextView time_txt_src_route_source, time_txt_src_route_destination, between_txt_src_des, srctext_list, favouritetitle, refreshtitle;
    /**
     * Declared as GridView, but onCreate casts both to ExpandableHeightGridView, so the layout
     * must use that class or the cast throws.
     */
    GridView generealservicesourcetimetablegridview, generalservicedestinationstation_gridview;
    /**
     * Progress dialog shown while a request is in flight; both Volley listeners dismiss it before
     * they do anything else.
     */
    private ProgressDialog dialogL;
    /**
     * Read in onCreate and hashed with the source id into the salt_value parameter; if the read
     * throws, this stays null and string concatenation puts the text null before the id.
     */
    private String ValPass;
    /**
     * Holds the most recently queued request, so onDestroy can cancel it.
     */
    private StringRequest pendingRequest;

    /**
     * Supplies the source and destination ids and the source coordinates used for the request, the
     * header text and both trip tables.
     */
    SessionManager manager;
    TripDB tripdb;
    HistoryTripDB historytripdb;
    ArrayList<String> sourcedeslist, desdeslist;
    ArrayAdapter<String> adapter;
    ArrayList<String> srcArray = new ArrayList<>();
    ArrayList<String> desArray = new ArrayList<>();
    String source_origin, destination_destiny, source_transit, destination_transit, source_transit_latitude, source_transit_longitude,
            destination_transit_latitude, destination_transit_longitude, source_latitude, source_longitude, destination_latitude, destination_longitude;
    // Spinner
    private ListView list_spinner_transit;
    /**
     * The list view and its adapter are filled only after a successful response with at least one
     * transit point.
     */
    private TextView txt_spinner_transit;
    private Adapter_Spinner_TransitRoute spinner_adapter;

    //click & count
    int c = 0, click = 0;


    //onCreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content, so
        // this call must stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.transit_srcdesbusstoplist);

        TransUtility.sendTracking(this, "TransitRoute_srcdesbusstoplist");

        // Kept in its own try so a failed read does not stop the view setup below.
        try {
            //passing the context for getting the value
            ValPass = ServerCommunication.getValueFromDB(TransitRoute_srcdesbusstoplist.this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // View lookup and listener wiring share one try; any exception skips every remaining step
        // in the block and only logs its message.
        try {
            Utility.printLog("The value in the TransitRoute_srcdesbusstoplist  1 ");

            relative_header = (RelativeLayout) findViewById(R.id.relative_header);

            refresh_image_route = (ImageView) findViewById(R.id.refresh_image_route);
            refreshtitle = (TextView) findViewById(R.id.refreshtitle);

            Utility.printLog("The value in the TransitRoute_srcdesbusstoplist  2 ");

            between_txt_src_des = (TextView) findViewById(R.id.between_txt_src_des);

            Utility.printLog("The value in the TransitRoute_srcdesbusstoplist  3 ");

            time_txt_src_route_source = (TextView) findViewById(R.id.time_txt_src_route_source);

            Utility.printLog("The value in the TransitRoute_srcdesbusstoplist  4 ");

            time_txt_src_route_destination = (TextView) findViewById(R.id.time_txt_src_route_destination);

            Utility.printLog("The value in the TransitRoute_srcdesbusstoplist  5 ");

            srctext_list = (TextView) findViewById(R.id.srctext_list);

            favouritetitle = (TextView) findViewById(R.id.favouritetitle);

            Utility.printLog("The value in the TransitRoute_srcdesbusstoplist  6 ");

            trip_starimage = (ImageView) findViewById(R.id.trip_starimage);

            //spinner
            txt_spinner_transit = (TextView) findViewById(R.id.txt_spinner_transit);
            list_spinner_transit = (ListView) findViewById(R.id.list_spinner_transit);

            manager = new SessionManager(TransitRoute_srcdesbusstoplist.this);
            // Header reads "from <source id> to <destination id>" using the raw ids from the
            // session.
            between_txt_src_des.setText(getResources().getString(R.string.t_from) + " " + manager.getSourceId() + " " + getResources().getString(R.string.t_to) + " " + manager.getDestinationId());
            tripdb = new TripDB(this);
            historytripdb = new HistoryTripDB(this);

            // The first fetch starts only with a network; otherwise a toast appears and the list
            // stays empty until a refresh succeeds.
            if (Utility.isInternetAvailable(TransitRoute_srcdesbusstoplist.this)) {
                TransitRoute_BackgroundForGetting_Volley();
            } else {
                Toast.makeText(TransitRoute_srcdesbusstoplist.this, getResources().getString(R.string.dd_internetcheck) + " ....", Toast.LENGTH_LONG).show();
            }

            // Only the first row of the cursor is checked. For a saved row A→B while the session
            // holds A→B, the star turns yellow, the title offers unfavourite and click becomes 1.
            // If the row's source differs, neither branch runs, so the star is left as the layout
            // set it and click keeps its initial 0.
            Cursor cr = tripdb.getTrip(manager.getSourceId(), manager.getDestinationId());
            if (cr.getCount() > 0) {
                cr.moveToNext();

                if (manager.getSourceId().equals(cr.getString(cr.getColumnIndex("source")))) {
                    if (manager.getDestinationId().equals(cr.getString(cr.getColumnIndex("destination")))) {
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
                //trip icon will be unSelected
                trip_starimage.setImageResource(R.drawable.star_white);
                favouritetitle.setText(getResources().getString(R.string.tr_favourite));
                click = 0;
            }

            // Setting c to 1 makes the response show a last-updated time instead of "Refresh"; c
            // is never set back to 0, so every later response does the same.
            refresh_image_route.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utility.isInternetAvailable(TransitRoute_srcdesbusstoplist.this)) {
                        c = 1;
                        TransitRoute_BackgroundForGetting_Volley();
                    } else {
                        Toast.makeText(TransitRoute_srcdesbusstoplist.this, getResources().getString(R.string.dd_internetcheck) + " ....", Toast.LENGTH_LONG).show();
                    }
                }
            });


            // click mirrors the star: 0 means not saved, 1 means saved. Each tap flips the icon,
            // the title and click, then changes TripDB to match.
            trip_starimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (click == 0) {
                        //setting yellow star
                        trip_starimage.setImageResource(R.drawable.star_yellow);
                        favouritetitle.setText(getResources().getString(R.string.tr_unfavourite));
                        click = 1;

                        // Inserting only when no row exists keeps a second tap pair from storing
                        // the same source and destination twice; only the source coordinates are
                        // saved.
                        Cursor cr = tripdb.getTrip(manager.getSourceId(), manager.getDestinationId());
                        if (cr.getCount() <= 0) {
                            //store the source & destination into database
                            tripdb.insertTrip(manager.getSourceId(), manager.getDestinationId(), manager.getSourceLatitude(), manager.getSourceLongitude());
                        }

                    } else {
                        //setting white star
                        trip_starimage.setImageResource(R.drawable.star_white);
                        favouritetitle.setText(getResources().getString(R.string.tr_favourite));
                        click = 0;

                        // Deletion runs only when a row exists, so un-starring a trip that was
                        // never saved changes nothing in the table.
                        Cursor cr = tripdb.getTrip(manager.getSourceId(), manager.getDestinationId());
                        if (cr.getCount() > 0) {
                            //Delete the Source id, Destination id from trip table
                            tripdb.deleteTrip(manager.getSourceId(), manager.getDestinationId());
                        }
                    }
                }
            });

            //getting the grid views and letting them expand to their full height
            generealservicesourcetimetablegridview = (ExpandableHeightGridView) findViewById(R.id.generalservicesourcestation_gridview);
            ((ExpandableHeightGridView) generealservicesourcetimetablegridview).setExpanded(true);

            Utility.printLog("The value in the TransitRoute_srcdesbusstoplist  7 ");

            // Both grids get the same treatment; setExpanded(true) is the call that makes them
            // take their full height.
            generalservicedestinationstation_gridview = (ExpandableHeightGridView) findViewById(R.id.generalservicedestinationstation_gridview);
            ((ExpandableHeightGridView) generalservicedestinationstation_gridview).setExpanded(true);

            Utility.printLog("The value in the TransitRoute_srcdesbusstoplist  8 ");

        } catch (Exception e) {
            // Only the message is logged; views not found before the failure stay null.
            Utility.printLog("The value in the TransitRoute_srcdesbusstoplist  9 ");
            Utility.printLog("The value in the TransitRoute_srcdesbusstoplist is " + e.getMessage());
        }

        //Header Layout
        relative_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the header finishes the activity, the same result as the back button.
                TransitRoute_srcdesbusstoplist.this.finish();
            }
        });

    }

    /**
     * Sends the source and destination ids as a form POST and fills the transit list from the JSON
     * reply. Each call builds a new request queue and a new progress dialog.
     */
    private void TransitRoute_BackgroundForGetting_Volley() {

        // The HurlStack uses the socket factory from ClientSSLSocketFactory, so every HTTPS
        // connection of this queue goes through it.
        RequestQueue volleyRequest = Volley.newRequestQueue(TransitRoute_srcdesbusstoplist.this, new HurlStack(null, ClientSSLSocketFactory.getSocketFactory()));
        String url = "https://transit-api.example/test/api/transitroute/transitpoint";
        // A new dialog replaces the field on each call, so the listeners dismiss whichever dialog
        // the field holds when the answer arrives.
        dialogL = Utility.GetProcessDialog(TransitRoute_srcdesbusstoplist.this);
        if (!dialogL.isShowing()) {
            dialogL.show();
        }
        //Request a string response from the provided URL.
        try {

            // Volley runs the listeners below on the main thread, which is why they can change
            // views and show dialogs directly.
            StringRequest myReq = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Dismissed first, so the no-route dialogs below never appear on top
                            // of the progress dialog.
                            if (dialogL.isShowing()) {
                                dialogL.dismiss();
                            }

                            Utility.printLog("TransitRoute_BackgroundForGetting Background Response     :  " + response);
                            Log.d("TAG", "onPostExecute:TransitRoute-JSOn-->" + response);

                            // A null or empty body is treated as "no route" and goes to
                            // noRouteDialog.
                            if (response != null && !response.isEmpty()) {
                                Utility.printLog("TransitRoute_BackgroundForGetting Background Response In if not null    :  " + response);

                                try {

                                    // A body that is not JSON, or a missing start_grp_id,
                                    // end_grp_id, transit_points or any per-point key, throws
                                    // JSONException and leads to the dialog in the catch below.
                                    JSONObject jsonObject = new JSONObject(response);


                                    String startGroupId = jsonObject.getString("start_grp_id");
                                    String endGroupId = jsonObject.getString("end_grp_id");


                                    JSONArray transitPoints = jsonObject.getJSONArray("transit_points");


                                    // An empty array returns before refreshtitle, the adapter or
                                    // the history table is touched.
                                    int tansitpoints_length = transitPoints.length();
                                    // No stop joins a route from the source with a route to the
                                    // destination: the same message as an empty body.
                                    if (tansitpoints_length == 0) {
                                        noRouteDialog();
                                        return;
                                    }
                                    // Common variables for getting values to the Arraylists
                                    ArrayList<String> tansitpoint_routelist = new ArrayList<>();
                                    ArrayList<String> originlist = new ArrayList<>();
                                    ArrayList<String> origin_transitlist = new ArrayList<>();
                                    ArrayList<String> destinationlist = new ArrayList<>();
                                    ArrayList<String> destination_transitlist = new ArrayList<>();
                                    ArrayList<String> origin_latitudelist = new ArrayList<>();
                                    ArrayList<String> origin_longitudelist = new ArrayList<>();
                                    ArrayList<String> origin_transit_latitudelist = new ArrayList<>();
                                    ArrayList<String> origin_transit_longitudelist = new ArrayList<>();
                                    ArrayList<String> destination_latitudelist = new ArrayList<>();
                                    ArrayList<String> destination_longitudelist = new ArrayList<>();
                                    ArrayList<String> destination_transit_latitudelist = new ArrayList<>();
                                    ArrayList<String> destination_transit_longitudelist = new ArrayList<>();

                                    Utility.printLog("TransitRoute_BackgroundForGetting Background Response  abc 1");


                                    for (int i = 0; i < tansitpoints_length; i++) {
                                        JSONObject jo;

                                        // Get the current transit point (json object) data
                                        jo = transitPoints.getJSONObject(i);

                                        String commonGroupName = jo.getString("common_group_name");
                                        // The value is not kept, but getString still throws
                                        // JSONException when the key is absent, so every point
                                        // must carry it.
                                        jo.getString("common_group_id");

                                        Utility.printLog("TransitRoute_BackgroundForGetting Background Response  abc 11");

                                        Utility.printLog("TransitRoute_BackgroundForGetting Background Response  abc 13");

                                        originlist.add(jo.getString("ori_busstop_name"));
                                        origin_transitlist.add(jo.getString("ori_transit_busstop_name"));
                                        destinationlist.add(jo.getString("dest_busstop_name"));
                                        destination_transitlist.add(jo.getString("dest_transit_busstop_name"));

                                        origin_latitudelist.add(jo.getString("ori_busstop_lat"));
                                        // Keys ending in _lang hold longitudes; they and the
                                        // latitudes are kept as strings and passed on unparsed.
                                        origin_longitudelist.add(jo.getString("ori_busstop_lang"));
                                        origin_transit_latitudelist.add(jo.getString("ori_transit_busstop_lat"));
                                        origin_transit_longitudelist.add(jo.getString("ori_transit_busstop_lang"));
                                        destination_latitudelist.add(jo.getString("dest_busstop_lat"));
                                        destination_longitudelist.add(jo.getString("dest_busstop_lang"));
                                        destination_transit_latitudelist.add(jo.getString("dest_transit_busstop_lat"));
                                        destination_transit_longitudelist.add(jo.getString("dest_transit_busstop_lang"));
                                        tansitpoint_routelist.add(commonGroupName);

                                    }


                                    // After a refresh the title shows the local time in 12-hour
                                    // form: at 14:05 it reads the last-updated text followed by
                                    // "02:05 PM".
                                    if (c == 1) {
                                        Calendar calander = Calendar.getInstance();
                                        SimpleDateFormat simpledateformat = new SimpleDateFormat("hh:mm a");
                                        String date = simpledateformat.format(calander.getTime());
                                        refreshtitle.setText(getResources().getString(R.string.tr_lastupdated) + " " + date);
                                    } else {
                                        refreshtitle.setText("Refresh");
                                    }

                                    Utility.printLog("TransitRoute_BackgroundForGetting Background Response  abc  2 ");

                                    try {
                                        // The arguments are positional and all Strings or String
                                        // lists, so the compiler cannot catch a swapped pair;
                                        // their order must match the adapter constructor.
                                        spinner_adapter = new Adapter_Spinner_TransitRoute(TransitRoute_srcdesbusstoplist.this, startGroupId, endGroupId,
                                                tansitpoint_routelist, originlist, origin_transitlist, destinationlist,
                                                destination_transitlist, origin_latitudelist, origin_longitudelist, origin_transit_latitudelist,
                                                origin_transit_longitudelist, destination_latitudelist, destination_longitudelist, destination_transit_latitudelist,
                                                destination_transit_longitudelist);
                                        list_spinner_transit.setAdapter(spinner_adapter);

                                        // The trip is inserted into history in both branches; when
                                        // a row already exists, deleteTrip removes it first and it
                                        // is then inserted again.
                                        Cursor cr = historytripdb.getTrip(manager.getSourceId(), manager.getDestinationId());
                                        if (cr.getCount() > 0) {

                                            //delete the data from the cursor
                                            historytripdb.deleteTrip(manager.getSourceId(), manager.getDestinationId());

                                            //store the source & destination into history database
                                            historytripdb.insertTrip(manager.getSourceId(), manager.getDestinationId(), manager.getSourceLatitude(), manager.getSourceLongitude());
                                        } else {
                                            //store the source & destination into history database
                                            historytripdb.insertTrip(manager.getSourceId(), manager.getDestinationId(), manager.getSourceLatitude(), manager.getSourceLongitude());
                                        }

                                    } catch (Exception e) {
                                        // Any failure while building the adapter or writing
                                        // history is only logged; no dialog is shown and the
                                        // screen stays open.
                                        Utility.printLog("error is the main outside  " + e.getMessage());
                                    }


                                } catch (JSONException e) {
                                    // Unlike noRouteDialog, this path ignores BUS_AVAILABILITY and
                                    // always shows the check-route message.
                                    e.printStackTrace();
                                    Utility.printLog("Background Response  of the error ::  " + e.getMessage());
                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TransitRoute_srcdesbusstoplist.this);

                                    alertDialogBuilder.setTitle(getResources().getString(R.string.dd_noroutefound) + " !");
                                    alertDialogBuilder
                                            .setMessage(getResources().getString(R.string.dd_checkroutenum))
                                            .setCancelable(false)
                                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    // if this button is clicked, close
                                                    // current activity
                                                    TransitRoute_srcdesbusstoplist.this.finish();
                                                }
                                            });

                                    // create alert dialog
                                    AlertDialog alertDialog = alertDialogBuilder.create();
                                    alertDialog.show();
                                }
                            } else {
                                noRouteDialog();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Reached on network failures, HTTP error codes and timeouts once the retry
                    // policy is used up; it builds the same two-way dialog as noRouteDialog.
                    if (dialogL.isShowing()) {
                        dialogL.dismiss();
                    }
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TransitRoute_srcdesbusstoplist.this);

                    alertDialogBuilder.setTitle(getResources().getString(R.string.dd_noroutefound) + " !");
                    // A missing extra becomes "", so equals cannot throw; only the exact value
                    // "NO" picks the no-bus-running message.
                    String getData = getIntent().getStringExtra("BUS_AVAILABILITY");
                    if (getData == null) {
                        getData = "";
                    }
                    if (getData.equals("NO")) {
                        alertDialogBuilder.setMessage(getResources().getString(R.string.dd_nobusrunningbetweensrcdes)).setCancelable(false)
                                .setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                TransitRoute_srcdesbusstoplist.this.finish();
                                            }
                                        });
                    } else {
                        alertDialogBuilder
                                .setMessage(getResources().getString(R.string.dd_checkroutenum))
                                .setCancelable(false)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // if this button is clicked, close
                                        // current activity
                                        TransitRoute_srcdesbusstoplist.this.finish();
                                    }
                                });
                    }

                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }) {
                @Override
                public Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("startStop", manager.getSourceId());
                    params.put("endStop", manager.getDestinationId());
                    params.put("salt_value", ServerCommunication.md5(ValPass + manager.getSourceId()));

                    return params;
                }
            };
            // Each attempt may wait 60000 ms. Volley's defaults add one retry and grow the timeout
            // by the backoff multiplier, so the second attempt waits 120000 ms before the error
            // listener runs.
            int socketTimeout = 60000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            myReq.setRetryPolicy(policy);
            volleyRequest.add(myReq);
            // Stored only after the request is queued; if an earlier step throws, the field still
            // refers to the previous request.
            pendingRequest = myReq;
        } catch (Exception e) {
            // Errors while building or queuing the request are only logged, and the progress
            // dialog shown above stays open.
            Utility.printLog("timetable_bustimings something2 error" + e.getMessage());
        }
    }

    /**
     * The no-route dialog for an empty body or a list without a change point: not cancelable, OK
     * closes the screen.
     */
    private void noRouteDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TransitRoute_srcdesbusstoplist.this);

        // set title
        alertDialogBuilder.setTitle(getResources().getString(R.string.dd_noroutefound) + " !");
        // Same choice as in the error listener: a null extra becomes "", and only "NO" selects the
        // no-bus-running message instead of the check-route message.
        String getData = getIntent().getStringExtra("BUS_AVAILABILITY");
        if (getData == null) {
            getData = "";
        }
        if (getData.equals("NO")) {
            alertDialogBuilder.setMessage(getResources().getString(R.string.dd_nobusrunningbetweensrcdes)).setCancelable(false)
                    .setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    TransitRoute_srcdesbusstoplist.this.finish();
                                }
                            });
        } else {
            alertDialogBuilder
                    .setMessage(getResources().getString(R.string.dd_checkroutenum))
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // if this button is clicked, close
                            // current activity
                            TransitRoute_srcdesbusstoplist.this.finish();
                        }
                    });
        }
        // create alert dialog
        alertDialogBuilder.create().show();
    }

    @Override
    protected void onDestroy() {
        // A late answer would otherwise show its dialog over a closed screen.
        if (pendingRequest != null) {
            // Cancelling stops Volley from calling either listener for this request; earlier
            // requests replaced in the field are not cancelled.
            pendingRequest.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        TransitRoute_srcdesbusstoplist.this.finish();
    }
}
