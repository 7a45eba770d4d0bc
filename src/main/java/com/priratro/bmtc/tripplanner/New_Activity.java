/*
 * onCreate reads the route number and service type from the Intent, sets up the two grids and,
 * when the network is up, sends one GET request through Volley. The response is a JSON array: its
 * first object gives the up and down route names for the headings, and its next two arrays give
 * trips, each turned into an HH:mm label plus a matching busRouteDetailId. Each grid's click
 * listener reads the id list and raw trip array from the same response, so a tap forwards that
 * trip's id and time. pendingRequest links the request to onDestroy, which cancels it.
 */
package com.priratro.bmtc.tripplanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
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
import com.priratro.bmtc.adapters.NewTimeTable_GridAdapter;
import com.priratro.bmtc.timetable.TimeTable_BusstopRoute;
import com.priratro.bmtc.utility.ExpandableHeightGridView;
import com.priratro.bmtc.utility.ServerCommunication;
import com.priratro.bmtc.utility.TransUtility;
import com.priratro.mybmtc.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the departure times of one route number in two grids, one per direction, for the service
 * of the time table row that opened it (TIME_SERVICETYPE 2, Bangalore round: ac; else ordinary);
 * tapping a time opens TimeTable_BusstopRoute for that trip.
 */
public class New_Activity extends Activity {
    /**
     * Route number from the TIME_BUSNUMBER extra. It is used in the request path, the salt header,
     * the heading, and every tap's Intent.
     */
    String number;
    /**
     * Either "ac" or "ord"; used as the service segment of the request path.
     */
    String service;
    GridView generealservicesourcetimetablegridview, generalservicedestinationstation_gridview;
    /**
     * HH:mm labels shown in the source grid; the grid adapter is built from this field.
     */
    ArrayList<String> srcArray = new ArrayList<>();
    ArrayList<String> desArray = new ArrayList<>();
    /**
     * Progress dialog shown while the request runs. Both the success and error callbacks dismiss
     * it.
     */
    private ProgressDialog dialogL;
    /**
     * Read once in onCreate before the request is queued, because getHeaders joins it to the route
     * number for the salt_value header.
     */
    private String ValPass;
    private TextView between_txt_src_des, time_txt_src_route_source, time_txt_src_route_destination, tvNumber;
    private RelativeLayout relative_header;
    /**
     * Kept so onDestroy can cancel the request; Volley does not deliver responses for a cancelled
     * request.
     */
    private StringRequest pendingRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.timetable_timelist);
        TransUtility.sendTracking(this, "New_Activity");

        tvNumber = (TextView) findViewById(R.id.time_txt_num_route_sad);
        between_txt_src_des = (TextView) findViewById(R.id.between_txt_src_des);
        time_txt_src_route_source = (TextView) findViewById(R.id.time_txt_src_route_source);
        time_txt_src_route_destination = (TextView) findViewById(R.id.time_txt_src_route_destination);
        relative_header = (RelativeLayout) findViewById(R.id.relative_header);
        number = getIntent().getStringExtra("TIME_BUSNUMBER");
        // A missing extra defaults to 1, giving "ord". Only 2 selects "ac", so 3 also gives "ord".
        service = getIntent().getIntExtra("TIME_SERVICETYPE", 1) == 2 ? "ac" : "ord";

        ValPass = ServerCommunication.getValueFromDB(this);

        // The layout must hold ExpandableHeightGridView here, or the cast throws
        // ClassCastException.
        generealservicesourcetimetablegridview = (ExpandableHeightGridView) findViewById(R.id.generalservicesourcestation_gridview);
        ((ExpandableHeightGridView) generealservicesourcetimetablegridview).setExpanded(true);
        generalservicedestinationstation_gridview = (ExpandableHeightGridView) findViewById(R.id.generalservicedestinationstation_gridview);
        ((ExpandableHeightGridView) generalservicedestinationstation_gridview).setExpanded(true);

        tvNumber.setText(number);

        // With no network, no request is sent: the grids stay empty and only a toast appears.
        if (Utility.isInternetAvailable(this)) {

            timetable_bustimings(number);

        } else {
            Toast.makeText(this, getResources().getString(R.string.dd_internetcheck) + " ....", Toast.LENGTH_LONG).show();
        }

        relative_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void timetable_bustimings(String bus_number) {
        Utility.printLog("something1 something1 inside : ");
        // A new queue is built on every call. Its HurlStack has no URL rewriter and uses the
        // socket factory from ClientSSLSocketFactory.
        RequestQueue volleyRequest = Volley.newRequestQueue(this, new HurlStack(null, ClientSSLSocketFactory.getSocketFactory()));
        // With service "ord" and route "500D", the path ends in
        // "/service/ord/routeno/500D/format".
        final String url = "https://transitmob.example/test/api/routetiming/timedetails/service/" + service + "/routeno/" + bus_number.toString() + "/format";
        Utility.printLog("timetable_bustimings something1 url" + url);

        dialogL = Utility.GetProcessDialog(New_Activity.this);

        // The guard keeps show from running on a dialog that is already visible.
        if (!dialogL.isShowing()) {
            dialogL.show();
        }

        StringRequest myReq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Utility.printLog("timetable_bustimings something1 something1: " + response);
                        // The dialog is dismissed before parsing, so a parse failure does not
                        // leave it on screen.
                        if (dialogL.isShowing()) {
                            dialogL.dismiss();
                        }
                        if (response != null) {
                            try {
                                // element 0: route names, element 1: source timings, element 2: destination timings
                                JSONArray timetable_jsonArray = new JSONArray(response);

                                JSONObject timetable_jsonObject = new JSONObject();
                                // Element 0 must be an object with upRouteName and downRouteName.
                                // If either key is missing, getString throws JSONException, which
                                // the outer catch logs, and the grids keep what they showed
                                // before.
                                timetable_jsonObject = (JSONObject) timetable_jsonArray.get(0);

                                Utility.printLog("timetable_bustimings something1 something1 timetable_jsonObject : " + timetable_jsonObject);
                                final String upParameter = timetable_jsonObject.getString("upRouteName");
                                final String downParameter = timetable_jsonObject.getString("downRouteName");

                                between_txt_src_des.setText(getResources().getString(R.string.between) + " " + upParameter);
                                // The source heading uses the up route name, and the destination
                                // heading uses the down route name.
                                time_txt_src_route_source.setText(getResources().getString(R.string.t_from) + " " + upParameter);
                                time_txt_src_route_destination.setText(getResources().getString(R.string.t_from) + " " + downParameter);

                                Utility.printLog("timetable_bustimings something1 something1 timetable_jsonObject details  : " + upParameter);

                                //get source list
                                final JSONArray sourcelist = new JSONArray(timetable_jsonArray.get(1).toString());

                                Utility.printLog("timetable_bustimings something1 something1 sourcelist : " + sourcelist);

                                //get destination list
                                final JSONArray destinationlist = new JSONArray(timetable_jsonArray.get(2).toString());
                                // Built fresh for each response and captured by the click
                                // listeners below, so taps resolve against this response's trips.
                                final ArrayList<String> srcidlist = new ArrayList<>();
                                final ArrayList<String> desidlist = new ArrayList<>();

                                // When the source array is empty, this block is skipped, so the
                                // grid keeps any earlier adapter, or none on first load.
                                if (sourcelist.length() > 0) {
                                    srcArray.clear();
                                    srcidlist.clear();
                                    for (int i = 0; i < sourcelist.length(); i++) {
                                        Utility.printLog("timetable_bustimings something1 something1 sourcelist " + i + " value   : " + sourcelist.get(i).toString());
                                        JSONObject src = new JSONObject(sourcelist.get(i).toString());
                                        // The time is parsed as HH:mm:ss and shown as HH:mm:
                                        // "06:05:00" becomes "06:05". If parsing fails, the stack
                                        // trace is printed and no label is added.
                                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                                        SimpleDateFormat sdfs = new SimpleDateFormat("HH:mm");
                                        srcidlist.add(src.getString("busRouteDetailId"));

                                        Date dt;
                                        try {
                                            dt = sdf.parse(src.getString("time"));
                                            srcArray.add(sdfs.format(dt));
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    generealservicesourcetimetablegridview.setAdapter(new NewTimeTable_GridAdapter(srcArray));
                                    generealservicesourcetimetablegridview
                                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> adapter, View view,
                                                                        int position, long arg3) {
                                                    // Opens the trip view with three extras: the id at
                                                    // this position, the raw HH:mm:ss time re-read from
                                                    // the trip array, and the route number. If
                                                    // re-reading the time fails, the activity still
                                                    // starts, just without SELECTEDTIMEVALUE.
                                                    Intent i = new Intent(New_Activity.this, TimeTable_BusstopRoute.class);
                                                    i.putExtra("BUSROUTEDETAILID", srcidlist.get(position).toString());
                                                    try {
                                                        JSONObject object = new JSONObject(sourcelist.get(position).toString());
                                                        i.putExtra("SELECTEDTIMEVALUE", object.getString("time").toString());
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    i.putExtra("BUSROOTNUMBER", number);
                                                    startActivity(i);
                                                }
                                            });


                                }

                                //destination list
                                if (destinationlist.length() > 0) {
                                    Utility.printLog("timetable_bustimings something1 something1 destinationlist : " + destinationlist);
                                    desArray.clear();
                                    desidlist.clear();
                                    for (int i = 0; i < destinationlist.length(); i++) {
                                        Utility.printLog("timetable_bustimings something1 something1 destinationlist " + i + " value   : " + destinationlist.get(i).toString());
                                        JSONObject des = new JSONObject(destinationlist.get(i).toString());
                                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                                        SimpleDateFormat sdfs = new SimpleDateFormat("HH:mm");
                                        desidlist.add(des.getString("busRouteDetailId"));

                                        Date dt;
                                        try {
                                            // Same HH:mm:ss to HH:mm conversion as the source
                                            // grid.
                                            dt = sdf.parse(des.getString("time"));
                                            desArray.add(sdfs.format(dt));
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    generalservicedestinationstation_gridview.setAdapter(new NewTimeTable_GridAdapter(desArray));
                                    generalservicedestinationstation_gridview
                                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> adapter, View view,
                                                                        int position, long arg3) {
                                                    // Same extras as a source tap, taken from the
                                                    // destination id list and trip array.
                                                    Intent i = new Intent(New_Activity.this, TimeTable_BusstopRoute.class);
                                                    i.putExtra("BUSROUTEDETAILID", desidlist.get(position).toString());
                                                    try {
                                                        JSONObject object = new JSONObject(destinationlist.get(position).toString());
                                                        i.putExtra("SELECTEDTIMEVALUE", object.getString("time").toString());
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    i.putExtra("BUSROOTNUMBER", number);
                                                    startActivity(i);
                                                }
                                            });
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {

                            // The alert cannot be cancelled, so its Ok button, which finishes the
                            // activity, is the only way to close it.
                            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(New_Activity.this);

                            // set title
                            alertDialogBuilder.setTitle("No bus schedule !");

                            // set dialog message
                            alertDialogBuilder
                                    .setMessage("No bus schedule currently for selected time")
                                    .setCancelable(false)
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            finish();
                                        }
                                    });
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path also dismisses the dialog, then shows the same non-cancellable
                // alert that closes the activity.
                if (dialogL.isShowing()) {
                    dialogL.dismiss();
                }
                Utility.printLog("timetable_bustimings something1 error" + error.getMessage());
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(New_Activity.this);

                // set title
                alertDialogBuilder.setTitle("No bus schedule !");

                // set dialog message
                alertDialogBuilder
                        .setMessage("No bus schedule currently for selected time")
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        }

        ) {
            @Override
            public Map getHeaders() throws AuthFailureError {
                HashMap headers = new HashMap();
                headers.put("Content-Type", "application/json");
                headers.put("salt_value", ServerCommunication.md5((ValPass + bus_number)));
                return headers;
            }

        };
        // DefaultRetryPolicy with a 60000 ms timeout, 1 retry and backoff 1.0 allows two attempts.
        // The retry's timeout grows by timeout times the multiplier, so 60000 + 60000 × 1.0 =
        // 120000 ms.
        int socketTimeout = 60000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        myReq.setRetryPolicy(policy);
        // Only the latest request is kept, so a second call replaces the handle that onDestroy
        // cancels.
        pendingRequest = myReq;
        volleyRequest.add(myReq);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the callbacks from touching the dialog and views of a destroyed
        // activity.
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
