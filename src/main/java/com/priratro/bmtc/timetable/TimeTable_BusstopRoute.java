/*
 * Screen that shows the ordered bus stops and the fare for one trip, identified by the
 * BUSROUTEDETAILID intent extra. onCreate wires up the views, reads the extras and a stored value
 * from ServerCommunication, and then, if the device is online, calls timetable_busRoutelist. That
 * method issues a single GET through its own Volley queue. On success it fills the fare label, the
 * first and last stop labels and the stop list. A null body or any network error shows a dialog
 * whose only button closes the screen.
 */
package com.priratro.bmtc.timetable;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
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
import com.priratro.bmtc.db.MyDB;
import com.priratro.bmtc.tripplanner.Utility;
import com.priratro.bmtc.utility.ServerCommunication;
import com.priratro.bmtc.utility.TransUtility;
import com.priratro.mybmtc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeTable_BusstopRoute extends Activity {

    String startTimeValue;
    private String routeString;
    private String startString;
    private String endString;
    private String vehicleString;
    private String favString;
    private int vehiclePosition;
    private String ValPass;
    private ProgressDialog dialogL;
    private ListView list;
    private Timetable_BusStop_Adapter adapter;
    private TextView txt_src_route_sad,txt_des_route_sad,txt_num_route_sad;
    private MyDB mydb;
    ArrayList<String> latitude;
    ArrayList<String> longitude;
    ArrayList<String> busstopname;
    private TextView abc_rl_faretext;
    private RelativeLayout relative_header;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // For Removing the title at top
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.timetable_sourcedestinationbusstop);
        TransUtility.sendTracking(this, "TimeTable_BusstopRoute");

        list=(ListView) findViewById(R.id.route_sourcedestination_busstoplist);

        txt_src_route_sad=(TextView) findViewById(R.id.txt_src_route_sad);
        txt_des_route_sad=(TextView) findViewById(R.id.txt_des_route_sad);
        txt_num_route_sad=(TextView) findViewById(R.id.txt_num_route_sad);
        abc_rl_faretext=(TextView) findViewById(R.id.abc_rl_faretext);

        txt_num_route_sad.setText(getIntent().getStringExtra("BUSROOTNUMBER"));
        String BUSROUTEDETAILID=getIntent().getStringExtra("BUSROUTEDETAILID");
        startTimeValue=getIntent().getStringExtra("SELECTEDTIMEVALUE");

        relative_header=(RelativeLayout)findViewById(R.id.relative_header);
        // Must be read before any request is made, because getHeaders combines it with the detail
        // id to build the salt_value header.
        ValPass= ServerCommunication.getValueFromDB(this);
        // The whole header acts as a back control that closes this screen.
        relative_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

            // When offline, no request is queued: the screen stays open with empty labels and
            // list, and only a toast is shown.
            if (Utility.isInternetAvailable(TimeTable_BusstopRoute.this)) {

                timetable_busRoutelist(BUSROUTEDETAILID);


            } else {

                Toast.makeText(TimeTable_BusstopRoute.this, ""
                        + getResources().getString(R.string.dd_internetcheck) + " ....", Toast.LENGTH_LONG).show();

            }
    }
    /**
     * Volley delivers both listeners on the main thread, so they update views and show dialogs
     * directly.
     */
    void timetable_busRoutelist(final String BUSROUTEDETAILID) {
        Utility.printLog("something1 something1 inside : ");
        // A new request queue is created on each call, using an HurlStack built with the socket
        // factory from ClientSSLSocketFactory, so HTTPS connections use that factory's sockets.
        RequestQueue volleyRequest = Volley.newRequestQueue(TimeTable_BusstopRoute.this, new HurlStack(null, ClientSSLSocketFactory.getSocketFactory()));

        // The id is appended as the last path segment. A null BUSROUTEDETAILID extra makes
        // toString throw here, before any dialog appears.
        String url = "https://transit-api.example/test/api/tripdetails/details/detailsid/" + BUSROUTEDETAILID.toString();
        Utility.printLog("timetable_bustimings something1 url" + url);
        // Both listeners dismiss this dialog first, so it closes whether the call succeeds or
        // fails.
        dialogL = Utility.GetProcessDialog(TimeTable_BusstopRoute.this);
        if (!dialogL.isShowing()) {
            dialogL.show();
        }
        StringRequest myReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Utility.printLog("BUSROUTEDETAILID timetable_bustimings something1 something1: " + response);

                if (dialogL.isShowing()) {
                    dialogL.dismiss();
                }

                // A null body gets the same closing dialog as a network error.
                if (response != null) {
                    Utility.printLog("BUSROUTEDETAILID Background Response In if not null    :  " + response);

                    try {
                        // element 0 holds the fare, element 1 the list of bus stops
                        JSONArray jsonObject = new JSONArray(response);
                        // Both elements are reparsed from their string forms. Parsing stops at the
                        // first JSONException, which is only logged, leaving any labels already
                        // set and no adapter bound.
                        JSONArray arr = new JSONArray(jsonObject.get(1).toString());
                        JSONObject fareobj = new JSONObject(jsonObject.get(0).toString());


                        ArrayList<String> busstopnamearray = new ArrayList<String>();
                        String fareString = fareobj.getString("fare");
                        Utility.printLog("BUSROUTEDETAILID Background Response  of the string value the vlues in fareString " + fareString);
                        // The fare is shown verbatim after the prefix; for example, a fare of 25
                        // displays as Rs 25.
                        abc_rl_faretext.setText("Rs " + fareString);
                        Utility.printLog("BUSROUTEDETAILID Background Response  of the string value the vlues in arr " + arr.length());
                        Utility.printLog("BUSROUTEDETAILID Background Response  of the string value the vlues in busstopnamearray " + busstopnamearray.size());

                        // The first stop fills the source label and the last stop fills the
                        // destination. With one stop both checks hit at i = 0, so the same name
                        // appears in both. An empty array leaves both labels untouched and binds
                        // an empty list.
                        for (int i = 0; i < arr.length(); i++) {

                            busstopnamearray.add(arr.getJSONObject(i).getString("busStopName"));

                            if (i == 0) {
                                startString = arr.getJSONObject(i).getString("busStopName");
                                txt_src_route_sad.setText(startString);
                            }
                            if (i == arr.length() - 1) {
                                endString = arr.getJSONObject(i).getString("busStopName");
                                txt_des_route_sad.setText(endString);
                            }
                        }
                        adapter = new Timetable_BusStop_Adapter(TimeTable_BusstopRoute.this,
                                busstopnamearray);
                        list.setAdapter(adapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utility.printLog("Background Response  of the error ::  " + e.getMessage());

                    }
                } else {

                    // setCancelable(false) means back presses and outside taps cannot dismiss this
                    // dialog; Ok is the only way out, and it finishes the activity.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                            TimeTable_BusstopRoute.this);

                    // set title
                    alertDialogBuilder.setTitle("No bus schedule !");

                    // set dialog message
                    alertDialogBuilder
                            .setMessage("No bus schedule currently for selected time")
                            .setCancelable(false)
                            .setPositiveButton("Ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int id) {

                                            finish();

                                        }
                                    }
                            );



                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // show it
                    alertDialog.show();



                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                if (dialogL.isShowing()) {
                    dialogL.dismiss();
                }

                Utility.printLog("timetable_bustimings something1 error" + error.getMessage());

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        TimeTable_BusstopRoute.this);

                // set title
                alertDialogBuilder.setTitle("No bus schedule !");

                // set dialog message
                alertDialogBuilder
                        .setMessage("No bus schedule currently for selected time")
                        .setCancelable(false)
                        .setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int id) {

                                        finish();
                                    }
                                }
                        );



                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();

                // show it
                alertDialog.show();
            }
        })

        {
            /** Passing some request headers **/
            @Override
            public Map getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                // salt_value is ServerCommunication.md5 of the stored value concatenated with the
                // detail id, so it differs for each trip.
                headers.put("salt_value", ServerCommunication.md5(ValPass + BUSROUTEDETAILID));
                return headers;
            }
        };

        int socketTimeout = 60000;//60 seconds
        // DefaultRetryPolicy with one retry and multiplier 1.0: the first attempt waits 60 s, and
        // the retry's timeout grows by 60000 × 1.0 to 120 s. The error dialog may therefore appear
        // about three minutes after the request starts.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        myReq.setRetryPolicy(policy);

        // add the request to the queue
        volleyRequest.add(myReq);
    }

    // handling device back button functionality.
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }
}
