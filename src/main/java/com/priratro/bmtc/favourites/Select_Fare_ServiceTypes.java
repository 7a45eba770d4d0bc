/*
 * Fetches the list of fare service types from a remote endpoint and lets the user pick one,
 * handing the choice back to the calling activity. onCreate checks connectivity and calls
 * sourceFareList only when a connection exists. sourceFareList shows a progress dialog and queues
 * a Volley GET request over a custom SSL socket factory. The response listener parses a JSON array
 * into two index-aligned lists of ids and names and binds the names to the list view. A tap
 * returns both values of that row with result code 200 and closes the screen, while an empty array
 * raises a dialog that closes it instead.
 */
package com.priratro.bmtc.favourites;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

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
import com.priratro.bmtc.utility.SessionManager;
import com.priratro.mybmtc.R;

import java.util.ArrayList;

import org.json.JSONArray;

public class Select_Fare_ServiceTypes extends Activity{
    private RelativeLayout relative_header;
    private ListView listview_sourcebusstop1;
    private ProgressDialog progressDialog;
    /**
     * Ids of the service types, kept index-aligned with fare_servicename so a tapped position
     * picks the matching id; both lists are filled only inside the response callback.
     */
    private ArrayList<String> fare_servicetype;
    private ArrayList<String> fare_servicename;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since a window feature cannot be requested once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_fare_servicetype);

        relative_header=(RelativeLayout)findViewById(R.id.relative_header);
        listview_sourcebusstop1=(ListView)findViewById(R.id.selectnear_busstoplist);

        // Tapping the header acts as a back button and closes the screen without setting a result.
        relative_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (Utility.isInternetAvailable(Select_Fare_ServiceTypes.this)) {
            sourceFareList();
        } else {
            // Without a connection no request is sent, so the list stays empty until the screen is
            // opened again.
            Toast.makeText(this,getResources().getString(R.string.dd_internetcheck)+" ....",Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Builds and shows a dialog naming the given provider; its Settings button opens the system
     * location settings screen and its Cancel button only dismisses the dialog.
     */
    public void showSettingsAlert(String provider) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setTitle(provider + " SETTINGS");
        alertDialog.setMessage(provider + " is not enabled! Want to go to settings menu?");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    public void sourceFareList(){

        Utility.printLog("Select_Fare_ServiceTypes sourceFareList something1 something1 inside : ");

        // Kept in a field so that both the success and the error callbacks can hide it.
        progressDialog= ProgressDialog.show(this, "", "Please wait");

        final SessionManager manager=new SessionManager(Select_Fare_ServiceTypes.this);
        // A new request queue is created on each call, using HurlStack with the custom socket
        // factory for the HTTPS connection.
        RequestQueue volleyRequest = Volley.newRequestQueue(this,new HurlStack(null, ClientSSLSocketFactory.getSocketFactory()));

        String url="https://fares.transit.example/test/api/tripfare/service";
        Utility.printLog("Select_Fare_ServiceTypes something1 url"+url);
        // The session's source coordinates are only logged here; the request itself carries no
        // parameters.
        Utility.printLog("Select_Fare_ServiceTypes selected sourceDetail lat and long  "+manager.getSourceLatitude()+" :: "+manager.getSourceLongitude());
        StringRequest myReq = new StringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        Utility.printLog("Select_Fare_ServiceTypes something1 something1: " +response);
                        // Hidden before parsing, so a parse failure, which the catch below only
                        // logs, does not leave the dialog on screen.
                        progressDialog.hide();
                        try {
                            // The body must be a top-level JSON array; a JSON object or malformed
                            // text throws, reaches the catch and leaves the list empty.
                            JSONArray jsonObject=new JSONArray(response);
                            if(jsonObject.length()>0) {
                                int selectnamebusstoplistlength = jsonObject.length();
                                int id_selectbusstoplistlength = jsonObject.length();
                                fare_servicetype = new ArrayList<>();
                                fare_servicename = new ArrayList<>();

                                Utility.printLog("Select_Fare_ServiceTypes something1 something1 selectnamebusstoplistlength : "+selectnamebusstoplistlength);
                                Utility.printLog("Select_Fare_ServiceTypes something1 something1 id_selectbusstoplistlength : "+id_selectbusstoplistlength);

                                if (fare_servicetype.size() > 0) {
                                    fare_servicetype.clear();
                                    fare_servicename.clear();
                                }
                                // Each element must carry both serviceTypeId and serviceTypeName;
                                // getString throws on a missing key, and because the adapter is
                                // set only after the loop, one bad element abandons the whole
                                // list.
                                for (int i = 0; i < selectnamebusstoplistlength; i++) {
                                    fare_servicetype.add(jsonObject.getJSONObject(i).getString("serviceTypeId"));
                                    fare_servicename.add(jsonObject.getJSONObject(i).getString("serviceTypeName"));
                                }

                                // Only the names are shown; the ids stay in the parallel list for
                                // the click handler to read.
                                Adapter_FareServiceTypes adapter = new Adapter_FareServiceTypes(Select_Fare_ServiceTypes.this,
                                        R.layout.adapter_nearestlist, fare_servicename);
                                listview_sourcebusstop1.setAdapter(adapter);

                                listview_sourcebusstop1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        Intent intent = new Intent();
                                        intent.putExtra("SERVICE_NAME", fare_servicename.get(position));
                                        intent.putExtra("SERVICE_ID", fare_servicetype.get(position));
                                        // The caller reads result code 200 with the SERVICE_NAME
                                        // and SERVICE_ID extras; tapping the second row, for
                                        // example, returns index 1 of both lists.
                                        setResult(200, intent);
                                        finish();
                                    }
                                });


                            }else {
                                // An empty array means no service types exist; because the dialog
                                // cannot be cancelled, the user has to press OK, which closes the
                                // screen.
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Select_Fare_ServiceTypes.this);
                                alertDialogBuilder.setTitle(getResources().getString(R.string.dd_nostopsfound)+" !");
                                alertDialogBuilder
                                        .setMessage(getResources().getString(R.string.dd_nostopsavailable))
                                        .setCancelable(false)
                                        .setPositiveButton(getResources().getString(R.string.dd_ok),new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,int id) {
                                                finish();
                                            }
                                        });
                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.show();
                            }

                        } catch (Exception e) {
                            Utility.printLog("Select_Fare_ServiceTypes something1 error in catch "+e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP failure the dialog is hidden and the error is
                        // logged; the list stays empty.
                        progressDialog.hide();
                        Utility.printLog("Select_Fare_ServiceTypes something1 error"+error.getMessage());
                    }
                }
        );
        // Each attempt waits up to 60000 ms, with Volley's default retry count and backoff
        // multiplier.
        int socketTimeout = 60000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        myReq.setRetryPolicy(policy);
        volleyRequest.add(myReq);
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen without a result, so the caller sees the selection as cancelled.
        super.onBackPressed();
        finish();
    }
}
