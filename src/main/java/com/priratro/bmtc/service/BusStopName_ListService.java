/*
 * Downloads the list of all bus stops on each start request and saves the raw response text to the
 * app-private file busstopsname_file.txt. onStart calls busstopnameslist, which queues one HTTPS
 * GET request on a fresh Volley queue. Only after the file has been written and closed does the
 * listener call SessionManager.setbusstopname_listservice(1). A failed request or write is only
 * logged and leaves both the file and that setting as they were.
 */
package com.priratro.bmtc.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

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

import java.io.OutputStreamWriter;

/*Fetches the list of all bus stops from the server and stores it in the internal file busstopsname_file.txt*/
public class BusStopName_ListService extends Service {


    public void busstopnameslist(){
        Utility.printLog(
                "Select_Name_BusStops something1 something1 inside : ");

        // The socket factory applies only to https URLs, such as this endpoint.
        RequestQueue volleyRequest = Volley
                .newRequestQueue(
                        getApplicationContext(),
                        new HurlStack(null,
                                ClientSSLSocketFactory.getSocketFactory()));
        String url = "https://api.transit.example/test/api/busstops/allstop";
        Utility.printLog("Select_Name_BusStops something1 url"+url);
        // Request a string response from the provided URL.
        StringRequest myReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Display the response string.
                Utility.printLog(
                        "Select_Name_BusStops something1 something1: "
                                + response);
                try {
                    // MODE_PRIVATE truncates any earlier copy, so the file holds only the latest
                    // response and never an appended one.
                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
                            getApplicationContext().openFileOutput(
                                    "busstopsname_file.txt", Context.MODE_PRIVATE));
                    outputStreamWriter.write(response);
                    outputStreamWriter.close();
                    SessionManager sessionManager = new SessionManager(getApplicationContext());
                    // Runs only after close() has returned, so code that checks this value can
                    // expect the file to be fully written. An exception while opening, writing or
                    // closing skips it and leaves the old value in place.
                    sessionManager.setbusstopname_listservice(1);
                } catch (Exception go) {
                    Utility.printLog("Select_Name_BusStops something1 error in catch "
                            + go.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Request errors leave both the stored file and the session value unchanged.
                Utility.printLog("Select_Name_BusStops abc abc abc abc abc abc abc abc abc abc abc onErrorResponse "
                        + error.getMessage());
            }
        });

        // The first attempt waits 60 s; with Volley's default single retry and a multiplier of 1,
        // the retry waits 120 s.
        int socketTimeout = 60000;// 60 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        myReq.setRetryPolicy(policy);

        // Add the request to the RequestQueue.
        volleyRequest.add(myReq);

    }
    @Override
    public void onCreate() {
        super.onCreate();
        Utility.printLog(
                "BusID_ListService the value in onCreate() service :: ");
        Log.d("Testing","Service got created");
    }

    @Override
    public IBinder onBind(Intent arg0) {
        Utility.printLog("BusID_ListService ServiceClass.in onBind()");
        // Null disables binding, so the service can only be started.
        return null;
    }

    @Override
    public void onDestroy() {
        Utility.printLog("BusID_ListService ServiceClass.in onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startid) {
        super.onStart(intent, startid);
        Utility.printLog(
                " BusID_ListService the value in onStart() service :: ");
        // Each start request queues another download, because the default onStartCommand routes
        // every start to onStart.
        busstopnameslist();
    }

}
