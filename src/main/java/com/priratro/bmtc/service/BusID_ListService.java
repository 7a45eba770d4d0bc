/*
 * Downloads the route number list on each start request and writes the raw response body to the
 * app-private file busid_file.txt. onStart calls busroot_idlist, which builds a Volley queue over
 * an HTTPS stack using ClientSSLSocketFactory and queues one GET request. On success the listener
 * overwrites the file, reads it back and logs the joined text. A failed request or file step is
 * only logged, so the file keeps whatever an earlier successful run wrote. The service cannot be
 * bound and does not stop itself.
 */
package com.priratro.bmtc.service;

import android.app.ProgressDialog;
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

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/*Fetches the bus route number list from the server and stores it in the internal file busid_file.txt*/
public class BusID_ListService extends Service {
    /**
     * Only busroot_idlist assigns this field, and only when it already holds a dialog that is not
     * showing.
     */
    ProgressDialog progressDialog;


    void busroot_idlist() {
        Utility.printLog("busroot_idlist something1 something1 inside : ");
        // A service has no window to show a dialog in, so there is none unless one was given.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog = ProgressDialog.show(getApplicationContext(), "",
                    "please wait");
        }
        // A new queue is created and started on every call, so each start request gets its own
        // queue; the null argument means HurlStack rewrites no URLs.
        RequestQueue volleyRequest = Volley.newRequestQueue(getApplicationContext(),new HurlStack(null, ClientSSLSocketFactory.getSocketFactory()));
        String url = "https://mob.transit-api.example/test/api/routemap/routeno";
        Utility.printLog("Select_Name_BusStops something1 url"+url);
        // Request a string response from the provided URL.
        StringRequest myReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Display the response string.
                Utility.printLog("busroot_idlist something1 something1: "
                        + response);
                try {
                    // MODE_PRIVATE truncates any earlier file, so each successful response
                    // replaces the stored list instead of being appended to it.
                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
                            getApplicationContext().openFileOutput(
                                    "busid_file.txt", Context.MODE_PRIVATE));
                    outputStreamWriter.write(response);
                    // Closing flushes the writer; without it the read-back below could see a short
                    // or empty file.
                    outputStreamWriter.close();

                    SessionManager sessionManager = new SessionManager(
                            getApplicationContext());


                            // Read the saved file back and log its contents
                            try {
                                InputStream inputStream = getApplicationContext().openFileInput(
                                        "busid_file.txt");

                                if (inputStream != null) {
                                    InputStreamReader inputStreamReader = new InputStreamReader(
                                            inputStream);
                                    BufferedReader bufferedReader = new BufferedReader(
                                            inputStreamReader);
                                    String receiveString = "";
                                    StringBuilder stringBuilder = new StringBuilder();

                                    while ((receiveString = bufferedReader.readLine()) != null) {
                                        stringBuilder.append(receiveString);
                                    }

                                    inputStream.close();
                                    String ret = stringBuilder.toString();
                                    Utility.printLog("busroot_idlist something1 something1 in the list of the issue is : " + ret);
                                }
                            } catch (FileNotFoundException e) {
                                // Read failures are caught here and never reach the outer catch;
                                // the file written above stays in place.
                                Log.e("login activity", "File not found: "
                                        + e.toString());
                            } catch (IOException e) {
                                Log.e("login activity", "Can not read file: "
                                        + e.toString());
                            }
                } catch (Exception e) {
                    // Reached when opening, writing or closing the output file fails, or when
                    // anything else in this block throws; nothing is retried.
                    Utility.printLog("busroot_idlist something1 error in catch "
                            + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors and timeouts that outlast the retry end here; no file is written,
                // so an earlier file is left untouched.
                Utility.printLog("busroot_idlist abc abc abc abc abc abc abc abc abc abc abc abc abc abc abc abc abc abc abc abc abc abc onErrorResponse "
                        + error.getMessage());
            }
        });

        // With Volley's DefaultRetryPolicy defaults of one retry and a multiplier of 1, the first
        // attempt waits 60000 ms and the retry waits 60000 + 60000 × 1 = 120000 ms before the
        // error listener runs.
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
        // Returning null means clients can only start this service with startService and cannot
        // bind to it.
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
        busroot_idlist();
    }

}
