/*
 * Shows the live buses for a trip that changes buses once, as two stacked lists: the first leg
 * runs from the source stop to the first transfer stop, and the second leg runs from the second
 * transfer stop to the destination. initializations reads the stop names from the launching
 * intent, fills in both headers and starts the first-leg request. That request's success listener
 * builds the source rows and only then queues the second-leg request, whose listener fills the
 * destination list. Both legs share the progress dialog field, the pending-request field and the
 * refresh flag. Every failure path ends in a non-cancelable dialog whose button finishes the
 * activity.
 */
package com.priratro.bmtc.transit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.priratro.bmtc.tripplanner.Utility;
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

public class TransitRoute_TripPlannerBusstopList extends Activity {


    private RelativeLayout relative_header;

    /**
     * Each leg's rows are inflated straight into these LinearLayouts inside the two scroll views.
     * Every rebuild empties them first, so a refresh replaces the rows instead of adding a second
     * copy.
     */
    private LinearLayout lineaerscroll_sourcelist,lineaerscroll_destinationlist;
    /**
     * Both live adapters are built again from the new lists on every successful response for their
     * leg. Nothing keeps the old adapter between loads.
     */
    private Transit_New_Route_BusList_Adapter newadapter;
    private Transit_NewDestination_Route_BusList_Adapter newdestinationadapter;
    private StaticTransit_New_Route_BusList_Adapter staticnewadapter;
    private StaticTransit_NewDestination_Route_BusList_Adapter staticnewdestinationadapter;
    /**
     * Each request method replaces this with a fresh progress dialog from
     * Utility.GetProcessDialog. A listener dismisses whichever dialog the field holds when it
     * runs.
     */
    private ProgressDialog dialogL;
    private ScrollView sourcecontainer_scrollview,destinationcontainer_scrollview;
    /**
     * When these lists have entries, they are cleared before each leg's rows are drawn. Nothing in
     * this class adds to them.
     */
    private ArrayList<String> buslatitutelistpassing,buslongitutelistpassing;
    private ImageView refresh_image_route;
    /**
     * This value is read once in onCreate. Both getParams implementations put it in front of the
     * start stop name before hashing, so both legs' salt_value depends on it.
     */
    private String ValPass;
    /**
     * Holds the request queued most recently. In the normal flow the second leg is queued from
     * inside the first leg's response, so by then the first has finished and this names the
     * request that may still be outstanding.
     */
    private StringRequest pendingRequest;
    TextView refreshtitle,transit_source_route_txtview,transit_destination_route_txtview;
    private RelativeLayout transit_destination_route_relative,transit_source_route_relative;
    String source_latitude,source_longitude;
    String source_transit_latitude,source_transit_longitude;
    String destination_latitude,destination_longitude;
    /**
     * Set to 0 after each source row and to 1 after each destination row. After a full load it
     * reads 1; if the second leg was skipped for lack of a connection or failed, it stays 0.
     */
    int desValue=0;
    SessionManager manager;
    String destination_transit_latitude,destination_transit_longitude;
    /**
     * Starts at 0 and is set to 1 by the refresh button. Nothing here sets it back to 0, so from
     * the first refresh onward every successful source response shows the clock time instead of
     * the refresh label.
     */
    int c=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android only accepts window features requested before content is added. This call must
        // therefore stay ahead of setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.transitroute_tripplannerbusstoplist);

        TransUtility.sendTracking(TransitRoute_TripPlannerBusstopList.this, "TransitRoute_TripPlannerBusstopList");

        // Read before initializations runs, because initializations may queue the first request at
        // once, and that request's getParams reads this value.
        ValPass = ServerCommunication.getValueFromDB(TransitRoute_TripPlannerBusstopList.this);


        // method for finding the Ids for all the views
        initializations();
    }

    /**
     * Binds the views and reads the stop names and coordinates from the intent. It then wires the
     * header and refresh taps and starts the first leg when a connection is available. With no
     * connection it only shows a toast, and nothing loads until refresh is tapped.
     */
    protected void initializations() {

        // Finding the views in the layout...
        sourcecontainer_scrollview = (ScrollView) findViewById(R.id.transit_scroll_route_sourcelist);
        destinationcontainer_scrollview = (ScrollView) findViewById(R.id.transit_scroll_route_destinationlist);
        lineaerscroll_sourcelist = (LinearLayout) findViewById(R.id.transit_linear_source);
        lineaerscroll_destinationlist = (LinearLayout) findViewById(R.id.transit_linear_destination);
        relative_header = (RelativeLayout) findViewById(R.id.relative_header);
        refresh_image_route = (ImageView) findViewById(R.id.refresh_image_route);
        refreshtitle= (TextView) findViewById(R.id.refreshtitle);

        manager=new SessionManager(TransitRoute_TripPlannerBusstopList.this);


        transit_destination_route_relative= (RelativeLayout) findViewById(R.id.transit_destination_route_relative);
        transit_source_route_relative= (RelativeLayout) findViewById(R.id.transit_source_route_relative);

        buslatitutelistpassing= new ArrayList<String>();
        buslongitutelistpassing= new ArrayList<String>();

        transit_source_route_txtview = (TextView) findViewById(R.id.transit_source_route_txtview);
        transit_destination_route_txtview = (TextView) findViewById(R.id.transit_destination_route_txtview);


        // Each header reads "<t_from> X <t_to> Y". For example, SourceBusStopName "A" and
        // TransitSourceBusStopName "B" give "<t_from> A <t_to> B" for the first leg. The second
        // line builds the same text for the transfer-to-destination leg.
        transit_source_route_txtview.setText(getResources().getString(R.string.t_from) + " "+getIntent().getStringExtra("SourceBusStopName")+" "+ getResources().getString(R.string.t_to) + " " + getIntent().getStringExtra("TransitSourceBusStopName") );
        transit_destination_route_txtview.setText(getResources().getString(R.string.t_from) + " "+getIntent().getStringExtra("TransitDestinationBusStopName")+" "  +  getResources().getString(R.string.t_to) + " " + getIntent().getStringExtra("DestinationBusStopName"));


        // The coordinates of all four points are read into fields here. The two requests below
        // send stop names only, not these coordinates.
        source_latitude=getIntent().getStringExtra("SOURCE_LATITUDE");
        source_longitude=getIntent().getStringExtra("SOURCE_LONGITUDE");

        source_transit_latitude=getIntent().getStringExtra("SOURCE_TRANSIT_LATITUDE");
        source_transit_longitude=getIntent().getStringExtra("SOURCE_TRANSIT_LONGITUDE");

        destination_latitude=getIntent().getStringExtra("DESTINATION_LATITUDE");
        destination_longitude=getIntent().getStringExtra("DESTINATION_LONGITUDE");

        destination_transit_latitude=getIntent().getStringExtra("DESTINATION_TRANSIT_LATITUDE");
        destination_transit_longitude=getIntent().getStringExtra("DESTINATION_TRANSIT_LONGITUDE");

        // Tapping the header finishes the activity, and onDestroy then cancels any request still
        // in flight.
        relative_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        refresh_image_route.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.isInternetAvailable(TransitRoute_TripPlannerBusstopList.this)) {
                    // The flag is set before the request is queued, so the success listener takes
                    // the branch that stamps the current time on the refresh title.
                    c=1;
                    BusList_SourceDestinationBackgroundForGetting_Volley();

                } else {
                    Toast.makeText(TransitRoute_TripPlannerBusstopList.this, getResources().getString(R.string.dd_internetcheck) + " ....", Toast.LENGTH_LONG).show();
                }
            }
        });


        // Starts the initial load. A successful first leg chains into the second leg by itself, so
        // only this one call is needed here.
        if (Utility.isInternetAvailable(TransitRoute_TripPlannerBusstopList.this)) {
            BusList_SourceDestinationBackgroundForGetting_Volley();
        } else {
            Toast.makeText(TransitRoute_TripPlannerBusstopList.this, getResources().getString(R.string.dd_internetcheck) + " ....", Toast.LENGTH_LONG).show();
        }
    }




    /**
     * METHOD FOR GETTING THE BUS LIST...
     *
     */
    private void BusList_SourceDestinationBackgroundForGetting_Volley() {
        // Queues a POST for the first leg, with the source stop as startID and the first transfer
        // stop as endID. On success it parses the array, redraws the source rows and chains into
        // BusList_DestinationDestinationBackgroundForGetting_Volley. On an empty body or a network
        // error it shows a dialog that closes the screen.
        RequestQueue volleyRequest;

        // Both legs post to this same endpoint. Only the startID, endID and salt_value parameters
        // differ between them.
        String url = "https://transit-api.example/test/api/itstrips/indirect";



        // A new queue is created on every call, using a HurlStack built on the socket factory from
        // ClientSSLSocketFactory.
        volleyRequest = Volley.newRequestQueue(TransitRoute_TripPlannerBusstopList.this, new HurlStack(null, ClientSSLSocketFactory.getSocketFactory()));


        // The spinner is shown before the request is queued. Both listeners dismiss it as their
        // first step, so it never stays on top of a result dialog.
        dialogL = Utility.GetProcessDialog(TransitRoute_TripPlannerBusstopList.this);

        if(!dialogL.isShowing())
        {
            dialogL.show();
        }

        try {
            StringRequest myReq = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            if (dialogL.isShowing()) {
                                dialogL.dismiss();
                            }

                            Utility.printLog("BusList_SourceDestinationBackgroundForGetting Background Response     :  "+response);

                            // An empty list (no route runs between the two stops) ends like an
                            // empty body, in the no-live-information dialog.
                            if(response!=null && !response.isEmpty() && !response.trim().equals("[]")) {
                                Utility.printLog("BusList_SourceDestinationBackgroundForGetting Background Response In if not null    :  "+response);

                                try {

                                    // The body must be a JSON array. Anything else throws
                                    // JSONException, which the catch below only logs, leaving the
                                    // spinner dismissed and the existing rows unchanged.
                                    JSONArray jsonObject = new JSONArray(response);

                                    int srcdesarraylength = jsonObject.length();

                                    // These are parallel lists: index i in every list comes from
                                    // array entry i. The adapter reads them by position, so each
                                    // entry must add exactly one value to each list.
                                    final ArrayList<String> busnumbersList = new ArrayList<String>();
                                    final ArrayList<String> busrouteList = new ArrayList<String>();
                                    final ArrayList<String> busserviceList = new ArrayList<String>();

                                    final ArrayList<Integer> busdeparturetaList = new ArrayList<Integer>();
                                    final ArrayList<Integer> busarrivaletaList = new ArrayList<Integer>();

                                    final ArrayList<String> orderlist = new ArrayList<String>();

                                    Utility.printLog("BusList_SourceDestinationBackgroundForGetting Background srcdesarraylength In if not null    :  "+srcdesarraylength);

                                    // The "[]" case is handled above, so this normally holds. It
                                    // also guards the get(0) calls further down against an empty
                                    // list.
                                    if (srcdesarraylength > 0) {

                                        for (int i = 0; i < srcdesarraylength; i++) {

                                            JSONObject jo = jsonObject.getJSONObject(i);

                                            // getString throws JSONException when a key is absent.
                                            // One bad entry therefore abandons the whole response
                                            // in the catch below, and no rows are drawn.
                                            busnumbersList.add(jo.getString("vehicleno"));
                                            busrouteList.add(jo.getString("routeno"));
                                            String serviceId=jo.getString("serviceid");

                                            // Maps the service id to a display label. For example,
                                            // "3" becomes "Vajra", while "4" or any other unlisted
                                            // id falls through to the final else branch.
                                            if(serviceId.equals("1"))
                                            {
                                                busserviceList.add("Ordinary");
                                            }
                                            else if(serviceId.equals("2"))
                                            {
                                                busserviceList.add(" Vayu Vajra");

                                            }
                                            else if(serviceId.equals("3"))
                                            {
                                                busserviceList.add("Vajra");

                                            }
                                            else if(serviceId.equals("5"))
                                            {
                                                busserviceList.add("Atal Sarige");

                                            }
                                            else
                                            {
                                                busserviceList.add("Nice Service");

                                            }


                                            // EtDepart must be present and convertible to an int.
                                            // ETArrive instead falls back to 1 when it is missing
                                            // or not numeric; for example, "ETArrive":"n/a" makes
                                            // getInt throw and 1 is stored.
                                            busdeparturetaList.add(jo.getInt("EtDepart"));
                                            try {
                                                busarrivaletaList.add(jo.getInt("ETArrive"));
                                            } catch (Exception e) {
                                                Utility.printLog("The values in eta source and source transit is :: " + e.getMessage());
                                                busarrivaletaList.add(1);

                                            }
                                            // The route order is kept as the raw string from the
                                            // response and passed to the adapter unchanged.
                                            orderlist.add(jo.getString("routeorder"));

                                        }
                                        Utility.printLog("the bus number issues is TransitRoute_TripPlannerBusstopList is not null busnumbersList[0] outside :: " + busnumbersList.get(0));

                                        // After any refresh, the title shows the current time in
                                        // the default locale. For example, 14:05 formats as "02:05
                                        // PM" with the "hh:mm a" pattern. Before the first refresh
                                        // it shows the fixed tr_refresh text.
                                        if(c==1)
                                        {
                                                Calendar calander = Calendar.getInstance();
                                                SimpleDateFormat simpledateformat = new SimpleDateFormat("hh:mm a");
                                                String date = simpledateformat.format(calander.getTime());


                                                refreshtitle.setText(date);
                                        }

                                        else
                                        {
                                            refreshtitle.setText(getResources().getString(R.string.tr_refresh));
                                        }



                                        // Only the first entry is checked. A vehicleno equal to
                                        // the literal string "NULL" means no live bus, which leads
                                        // to the tr_nolive dialog. Later entries are drawn even if
                                        // they hold "NULL".
                                        if (!busnumbersList.get(0).equals("NULL")) {
                                            Utility.printLog("the bus number issues is TransitRoute_TripPlannerBusstopList is not null  :: ");

                                            Utility.printLog("the bus number issues is TransitRoute_TripPlannerBusstopList is not null  :: ");

                                            // Removes the rows from the previous load so a refresh
                                            // does not show old and new rows together.
                                            if(lineaerscroll_sourcelist.getChildCount() > 0){
                                                lineaerscroll_sourcelist.removeAllViews();
                                            }



                                            newadapter = new Transit_New_Route_BusList_Adapter(TransitRoute_TripPlannerBusstopList.this, busrouteList, busserviceList, busnumbersList,busdeparturetaList,busarrivaletaList,orderlist);

                                            Utility.printLog("the bus number issues is TransitRoute_TripPlannerBusstopList is not null newadapter.getCount() :: " + newadapter.getCount());

                                            if(buslatitutelistpassing.size()>0)
                                            {
                                                buslatitutelistpassing.clear();
                                                buslongitutelistpassing.clear();

                                            }

                                            // The destination list is hidden while the source list
                                            // is rebuilt. It becomes visible again only when the
                                            // second leg's response has drawn its rows.
                                            if(destinationcontainer_scrollview.getVisibility()==View.VISIBLE)
                                            {
                                                destinationcontainer_scrollview.setVisibility(View.GONE);
                                            }


                                            for (int i = 0; i < newadapter.getCount(); i++) {

                                                Utility.printLog("the bus number issues is TransitRoute_TripPlannerBusstopList is not null newadapter.getCount() "+i +":: position  " + newadapter.getCount());
                                                // Passing null as the convert view makes the adapter
                                                // build a fresh row for every position. All rows
                                                // live in the LinearLayout at once rather than being
                                                // recycled. The tag records the row's position.
                                                View view = newadapter.getView(i, null, lineaerscroll_sourcelist);
                                                lineaerscroll_sourcelist.addView(view);
                                                view.setTag(i);
                                                desValue=0;



                                            }


                                            // The second leg is chained from here, so it starts
                                            // only after the source rows exist. Without a
                                            // connection at this point, only the source list is
                                            // shown.
                                            if (Utility.isInternetAvailable(TransitRoute_TripPlannerBusstopList.this)) {

                                                BusList_DestinationDestinationBackgroundForGetting_Volley();

                                            } else {
                                                Toast.makeText(TransitRoute_TripPlannerBusstopList.this, getResources().getString(R.string.dd_internetcheck) + " ....", Toast.LENGTH_LONG).show();
                                            }
                                        } else {
                                            // A "NULL" first vehicle shows the tr_nolive message
                                            // in a non-cancelable dialog, so back cannot dismiss
                                            // it. OK closes the screen.
                                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                                    TransitRoute_TripPlannerBusstopList.this);

                                            alertDialogBuilder.setMessage(getResources().getString(R.string.tr_nolive)).setCancelable(false).setPositiveButton(getResources().getString(R.string.dd_ok),
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog,
                                                                            int id) {
                                                            // if this button is clicked, close
                                                            // current activity

                                                            finish();
                                                        }
                                                    });
                                            AlertDialog alertDialog = alertDialogBuilder.create();
                                            alertDialog.show();
                                        }
                                    }
                                }
                                catch (JSONException e) {
                                    e.printStackTrace();
                                    Utility.printLog("Background Response  of the error ::  "+e.getMessage());

                                }



                            } else {

                                // An empty body or "[]" picks its message from the
                                // BUS_AVAILABILITY extra, which the caller must pass. "NO" shows
                                // tr_nolive and any other value shows dd_checkroutenum. Both
                                // choices finish the activity on OK.
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                        TransitRoute_TripPlannerBusstopList.this);


                                if (getIntent().getStringExtra("BUS_AVAILABILITY").equals("NO")) {
                                    alertDialogBuilder.setMessage(getResources().getString(R.string.tr_nolive)).setCancelable(false).setPositiveButton("Ok",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,
                                                                    int id) {
                                                    // if this button is clicked, close
                                                    // current activity

                                                    finish();
                                                }
                                            });
                                } else {
                                    alertDialogBuilder.setMessage(getResources().getString(R.string.dd_checkroutenum)).setCancelable(false).setPositiveButton("Ok",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,
                                                                    int id) {
                                                    // if this button is clicked, close
                                                    // current activity

                                                    finish();
                                                }
                                            });
                                }


                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.show();
                            }

                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // A network or server error dismisses the spinner and chooses between
                            // the same two messages as an empty response, again based on
                            // BUS_AVAILABILITY.
                            if (dialogL.isShowing()) {
                                dialogL.dismiss();
                            }
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                    TransitRoute_TripPlannerBusstopList.this);


                            if (getIntent().getStringExtra("BUS_AVAILABILITY").equals("NO")) {
                                alertDialogBuilder.setMessage(getResources().getString(R.string.tr_nolive)).setCancelable(false).setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int id) {
                                                // if this button is clicked, close
                                                // current activity

                                                finish();
                                            }
                                        });
                            } else {
                                alertDialogBuilder.setMessage(getResources().getString(R.string.dd_checkroutenum)).setCancelable(false).setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int id) {
                                                // if this button is clicked, close
                                                // current activity

                                                finish();
                                            }
                                        });
                            }


                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                        }
                    }) {
                @Override
                public Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();

                    // The first leg runs from the source stop to the first transfer stop.
                    // salt_value is the md5 of ValPass followed by the start stop name; for
                    // example, ValPass "v" and start "A" hash the string "vA".
                    params.put("startID", getIntent().getStringExtra("SourceBusStopName"));
                    params.put("endID", getIntent().getStringExtra("TransitSourceBusStopName"));
                    params.put("salt_value", ServerCommunication.md5(ValPass + getIntent().getStringExtra("SourceBusStopName")));

                    return params;
                }
            };
            // Each attempt gets a 60-second timeout, with Volley's default retry count and backoff
            // multiplier. With those defaults the one retry waits up to 60000 + 60000 × 1 = 120000
            // ms.
            int socketTimeout = 60000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            myReq.setRetryPolicy(policy);

            volleyRequest.add(myReq);
            // Stored after queuing so onDestroy can cancel this leg if the screen closes before it
            // answers.
            pendingRequest = myReq;

        } catch (Exception e) {
            // An exception while building or queuing the request is only logged. No dialog is
            // shown from here.
            Utility.printLog("timetable_bustimings something2 error"+e.getMessage());

        }
    }


    /**
     *
     *
     *
     * METHOD FOR TAKING CARE OF THE DESTINATION TO DESTINATION BUS STOP
     *
     *
     *
     *
     **/

    private void BusList_DestinationDestinationBackgroundForGetting_Volley() {
        // Queues the second-leg POST, from the second transfer stop to the destination. It parses
        // the answer the same way as the first leg, makes the destination list visible and fills
        // it. Unlike the first leg, it leaves the refresh title untouched and starts no further
        // request.
        RequestQueue volleyRequest;

        String url = "https://transit-api.example/test/api/itstrips/indirect";



        // As in the first leg, a new queue on the same socket factory is created for this request.
        volleyRequest = Volley.newRequestQueue(TransitRoute_TripPlannerBusstopList.this, new HurlStack(null, ClientSSLSocketFactory.getSocketFactory()));


        // This replaces the first leg's dialog reference. The first leg's listener has already
        // dismissed that dialog before calling here.
        dialogL = Utility.GetProcessDialog(TransitRoute_TripPlannerBusstopList.this);

        if(!dialogL.isShowing())
        {
            dialogL.show();
        }

        try {
            StringRequest myReq = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            if (dialogL.isShowing()) {
                                dialogL.dismiss();
                            }

                            Utility.printLog("BusList_DestinationDestinationBackgroundForGetting Background Response     :  "+response);

                            // An empty list (no route runs between the two stops) ends like an
                            // empty body, in the no-live-information dialog.
                            if(response!=null && !response.isEmpty() && !response.trim().equals("[]")) {
                                Utility.printLog("BusList_DestinationDestinationBackgroundForGetting Background Response In if not null    :  "+response);

                                try {

                                    // A body that is not a JSON array throws into the catch below,
                                    // which only logs. In that case the destination list keeps its
                                    // previous state.
                                    JSONArray jsonObject = new JSONArray(response);

                                    int srcdesarraylength = jsonObject.length();

                                    // Parallel lists again: entry i of the response feeds index i
                                    // of each list, and the destination adapter reads them by
                                    // position.
                                    final ArrayList<String> busnumbersList = new ArrayList<String>();
                                    final ArrayList<String> busrouteList = new ArrayList<String>();
                                    final ArrayList<String> busserviceList = new ArrayList<String>();

                                    final ArrayList<Integer> etadeparturelist = new ArrayList<Integer>();
                                    final ArrayList<Integer> etaarrivallist = new ArrayList<Integer>();

                                    final ArrayList<String> orderlist = new ArrayList<String>();

                                    Utility.printLog("BusList_DestinationDestinationBackgroundForGetting Background srcdesarraylength In if not null    :  "+srcdesarraylength);

                                    if (srcdesarraylength > 0) {

                                        for (int i = 0; i < srcdesarraylength; i++) {

                                            JSONObject jo = jsonObject.getJSONObject(i);

                                            // A missing vehicleno, routeno, serviceid, EtDepart or
                                            // routeorder throws JSONException and abandons this
                                            // whole response.
                                            busnumbersList.add(jo.getString("vehicleno"));
                                            busrouteList.add(jo.getString("routeno"));
                                            String serviceId=jo.getString("serviceid");

                                            // Uses the same id-to-label mapping as the first leg.
                                            // Any id other than 1, 2, 3 or 5 gets the final else
                                            // label.
                                            if(serviceId.equals("1"))
                                            {
                                                busserviceList.add("Ordinary");
                                            }
                                            else if(serviceId.equals("2"))
                                            {
                                                busserviceList.add(" Vayu Vajra");

                                            }
                                            else if(serviceId.equals("3"))
                                            {
                                                busserviceList.add("Vajra");

                                            }
                                            else if(serviceId.equals("5"))
                                            {
                                                busserviceList.add("Atal Sarige");

                                            }
                                            else
                                            {
                                                busserviceList.add("Nice Service");

                                            }


                                            // As in the first leg, a missing or non-numeric
                                            // ETArrive is stored as 1, while a bad EtDepart aborts
                                            // the parse.
                                            etadeparturelist.add(jo.getInt("EtDepart"));
                                            try {
                                                etaarrivallist.add(jo.getInt("ETArrive"));
                                            } catch (Exception e) {
                                                Utility.printLog("The Eta value for busstoplist" + e.getMessage());
                                                etaarrivallist.add(1);

                                            }

                                            orderlist.add(jo.getString("routeorder"));

                                        }
                                        Utility.printLog("the bus number issues is TransitRoute_TripPlannerBusstopList is not null busnumbersList[0] outside :: " + busnumbersList.get(0));

                                        // The first entry's vehicleno equal to "NULL" means no
                                        // live bus on this leg. That leads to the tr_nolive
                                        // dialog, which closes the whole screen even though the
                                        // source rows are already drawn.
                                        if (!busnumbersList.get(0).equals("NULL")) {
                                            Utility.printLog("the bus number issues is TransitRoute_TripPlannerBusstopList is not null  :: ");

                                            Utility.printLog("the bus number issues is TransitRoute_TripPlannerBusstopList is not null  :: ");

                                            // Clears the previous destination rows before drawing
                                            // new ones.
                                            if(lineaerscroll_destinationlist.getChildCount() > 0){
                                                lineaerscroll_destinationlist.removeAllViews();
                                            }



                                            newdestinationadapter = new Transit_NewDestination_Route_BusList_Adapter(TransitRoute_TripPlannerBusstopList.this, busrouteList, busserviceList, busnumbersList,etadeparturelist,etaarrivallist,orderlist);

                                            Utility.printLog("the bus number issues is TransitRoute_TripPlannerBusstopList is not null newdestinationadapter.getCount() :: " + newdestinationadapter.getCount());

                                            if(buslatitutelistpassing.size()>0)
                                            {
                                                buslatitutelistpassing.clear();
                                                buslongitutelistpassing.clear();

                                            }

                                            // Undoes the hiding done while the source list was
                                            // rebuilt, so the second list appears only once it has
                                            // fresh content.
                                            destinationcontainer_scrollview.setVisibility(View.VISIBLE);



                                            for (int i = 0; i < newdestinationadapter.getCount(); i++) {

                                                // Each row is a fresh view from the adapter and is
                                                // kept in the LinearLayout, with its tag set to its
                                                // position.
                                                View view = newdestinationadapter.getView(i, null, lineaerscroll_destinationlist);
                                                lineaerscroll_destinationlist.addView(view);
                                                view.setTag(i);



                                                // Set on every row, so after the loop the field
                                                // records that the destination list was drawn.
                                                desValue=1;

                                            }






                                        } else {
                                            // The dialog cannot be cancelled, and OK finishes the
                                            // activity.
                                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                                    TransitRoute_TripPlannerBusstopList.this);

                                            alertDialogBuilder.setMessage(getResources().getString(R.string.tr_nolive)).setCancelable(false).setPositiveButton(getResources().getString(R.string.dd_ok),
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog,
                                                                            int id) {
                                                            // if this button is clicked, close
                                                            // current activity

                                                            finish();
                                                        }
                                                    });
                                            AlertDialog alertDialog = alertDialogBuilder.create();
                                            alertDialog.show();
                                        }
                                    }
                                }
                                catch (JSONException e) {
                                    e.printStackTrace();
                                    Utility.printLog("Background Response  of the error ::  "+e.getMessage());

                                }



                            } else {

                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                        TransitRoute_TripPlannerBusstopList.this);


                                // The same BUS_AVAILABILITY choice as the first leg applies here:
                                // "NO" shows tr_nolive, and any other value shows
                                // dd_checkroutenum.
                                if (getIntent().getStringExtra("BUS_AVAILABILITY").equals("NO")) {
                                    alertDialogBuilder.setMessage(getResources().getString(R.string.tr_nolive)).setCancelable(false).setPositiveButton("Ok",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,
                                                                    int id) {
                                                    // if this button is clicked, close
                                                    // current activity

                                                    finish();
                                                }
                                            });
                                } else {
                                    alertDialogBuilder.setMessage(getResources().getString(R.string.dd_checkroutenum)).setCancelable(false).setPositiveButton("Ok",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,
                                                                    int id) {
                                                    // if this button is clicked, close
                                                    // current activity

                                                    finish();
                                                }
                                            });
                                }


                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.show();
                            }

                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // Dismisses the second leg's spinner before showing the error dialog.
                            // That dialog also closes the screen, even though the source rows are
                            // on display.
                            if (dialogL.isShowing()) {
                                dialogL.dismiss();
                            }
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                    TransitRoute_TripPlannerBusstopList.this);


                            if (getIntent().getStringExtra("BUS_AVAILABILITY").equals("NO")) {
                                alertDialogBuilder.setMessage(getResources().getString(R.string.tr_nolive)).setCancelable(false).setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int id) {
                                                // if this button is clicked, close
                                                // current activity

                                                finish();
                                            }
                                        });
                            } else {
                                alertDialogBuilder.setMessage(getResources().getString(R.string.dd_checkroutenum)).setCancelable(false).setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int id) {
                                                // if this button is clicked, close
                                                // current activity

                                                finish();
                                            }
                                        });
                            }


                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                        }
                    }) {
                @Override
                public Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();

                    // The second leg runs from the second transfer stop to the destination.
                    // salt_value hashes ValPass followed by this leg's start stop name.
                    params.put("startID", getIntent().getStringExtra("TransitDestinationBusStopName"));
                    params.put("endID", getIntent().getStringExtra("DestinationBusStopName"));
                    params.put("salt_value", ServerCommunication.md5(ValPass + getIntent().getStringExtra("TransitDestinationBusStopName")));

                    return params;
                }
            };
            // Uses the same 60-second timeout and Volley default retry settings as the first leg.
            int socketTimeout = 60000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            myReq.setRetryPolicy(policy);

            volleyRequest.add(myReq);
            // Overwrites the first leg's entry, which has already answered, so onDestroy targets
            // this request.
            pendingRequest = myReq;

        } catch (Exception e) {
            Utility.printLog("timetable_bustimings something2 error"+e.getMessage());

        }
    }

    @Override
    protected void onDestroy() {
        // A late answer would otherwise show its dialog over a closed screen.
        if (pendingRequest != null) {
            // Volley does not deliver a cancelled request's result to either listener, so neither
            // the dismiss nor any dialog code runs for it.
            pendingRequest.cancel();
        }
        super.onDestroy();
    }
}
