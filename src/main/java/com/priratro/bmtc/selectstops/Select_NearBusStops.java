/*
 * Runs a single pass: check location permission, then the network, then find a last known
 * position. It then asks the server for stops within radius 1 of that position and lists the
 * answer through NearestListAdapter. Each failure point ends in a message or a dialog, and most of
 * them close the screen. The value read in onCreate is needed later for the salt header. No fresh
 * location updates are requested; only positions already cached by the app or the system are used.
 */
package com.priratro.bmtc.selectstops;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.google.gson.Gson;
import com.priratro.bmtc.SSLHandle.ClientSSLSocketFactory;
import com.priratro.bmtc.location.LocationSessionManager;
import com.priratro.bmtc.tripplanner.Utility;
import com.priratro.bmtc.utility.ServerCommunication;
import com.priratro.bmtc.utility.TransUtility;
import com.priratro.buslist.response.ITEM_SourceAndDestiantion;
import com.priratro.mybmtc.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * "Stops near me" of the stops screen: the stops within 1 km of the device's last known position,
 * nearest first, each with its distance. Choosing a stop opens Map_SelectStopsActivity with the
 * stop's latitude, longitude and id, as a stop chosen by name does in Select_Name_BusStops.
 *
 * The stops come from GET busstops/stopname/lat/<lat>/lon/<lng>/rad/1, the request the trip
 * planner's stop picker makes for "near me" (salt header md5(stored value + latitude)).
 */
public class Select_NearBusStops extends Activity {

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int PERMISSION_ALL = 1;
    /**
     * Both are asked for together, and hasPermissions accepts either one.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };

    private ListView nearbusstops_listview;
    private RelativeLayout relative_header;
    private ProgressDialog dialogL;
    /**
     * Read from the database in onCreate and hashed with the latitude for the salt header; it
     * stays null if the read throws.
     */
    private String ValPass;

    /**
     * A near stop as the server sends it: the fields NearestListAdapter shows, plus the stop id
     * that Map_SelectStopsActivity needs.
     */
    static class NearStop extends ITEM_SourceAndDestiantion {
        /**
         * Filled by Gson from a reply field of the same name. A reply without that field leaves
         * the id null.
         */
        String StopId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_nearbusstops);
        TransUtility.sendTracking(this, "Select_NearBusStops");
        try {
            // A failure is only printed, so the screen still opens.
            ValPass = ServerCommunication.getValueFromDB(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        nearbusstops_listview = (ListView) findViewById(R.id.nearbusstops_listview);
        relative_header = (RelativeLayout) findViewById(R.id.relative_header);
        // The header acts as a back button.
        relative_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // On a first launch without permission, the list loads only after the user answers, in
        // onRequestPermissionsResult.
        if (!hasPermissions()) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        } else {
            loadNearStops();
        }
    }

    private boolean hasPermissions() {
        for (String permission : PERMISSIONS) {
            if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                // Either location permission is enough for a last known position.
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The permissions are checked again instead of reading grantResults, so a grant of coarse
        // location alone still counts. A denial closes the screen.
        if (requestCode == PERMISSION_ALL) {
            if (hasPermissions()) {
                loadNearStops();
            } else {
                Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                finish();
            }
            return;
        }
        // Other request codes are handled by the platform.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void loadNearStops() {
        // Without a network nothing is requested, and the screen stays open with an empty list.
        if (!Utility.isInternetAvailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.dd_internetcheck) + " ....", Toast.LENGTH_LONG).show();
            return;
        }
        Location location = lastLocation();
        Utility.printLog("Select_NearBusStops location : " + location);
        // Null means no source had a position, so the user is asked to turn location on.
        if (location == null) {
            noLocationAlert();
        } else {
            nearStops_Volley(location.getLatitude(), location.getLongitude());
        }
    }

    /**
     * The app's location manager's fix, else the newest last known position of any provider, or
     * null when there is none.
     */
    private Location lastLocation() {
        // The app's own fix wins, even if a provider holds a newer one.
        Location best = LocationSessionManager.getLastLocation();
        if (best != null) {
            return best;
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return null;
        }
        // All three providers are asked and the newest by getTime is kept. Example: a GPS fix at
        // time 1000 and a network fix at 1500 give the network fix.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            try {
                // A provider that is missing or not allowed throws. The exception is logged and
                // the loop moves on to the next provider.
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                Utility.printLog("Select_NearBusStops provider " + provider + " : " + e.getMessage());
            }
        }
        return best;
    }

    private void nearStops_Volley(final double latitude, final double longitude) {
        // This request gets its own queue, over the same platform TLS factory that RequestManager
        // uses.
        RequestQueue volleyRequest = Volley.newRequestQueue(this, new HurlStack(null, ClientSSLSocketFactory.getSocketFactory()));
        // The doubles enter through string concatenation, so they appear with Double.toString's
        // digits, and the radius segment is always 1.
        String url = "https://api.transit.example/test/api/busstops/" + "stopname/lat/" + latitude + "/lon/" + longitude + "/rad/" + 1;
        Utility.printLog("Select_NearBusStops url " + url);
        // Shown before the request is queued and dismissed in both listeners.
        dialogL = Utility.GetProcessDialog(this);
        if (!dialogL.isShowing()) {
            dialogL.show();
        }
        StringRequest myReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (dialogL.isShowing()) {
                    dialogL.dismiss();
                }
                Utility.printLog("Select_NearBusStops response " + response);
                NearStop[] stops = null;
                try {
                    // The reply must be a JSON array of stop objects. Anything else fails to
                    // parse, is logged, and is treated like an empty answer.
                    stops = new Gson().fromJson(response, NearStop[].class);
                } catch (Exception e) {
                    Utility.printLog("Select_NearBusStops parse error " + e.getMessage());
                }
                // An empty array and an unreadable reply both end in the no-stops dialog, which
                // closes the screen.
                if (stops == null || stops.length == 0) {
                    noStopsAlert();
                    return;
                }
                // The server's order is kept, so list positions match the array.
                showStops(new ArrayList<NearStop>(Arrays.asList(stops)));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialogL.isShowing()) {
                    dialogL.dismiss();
                }
                Utility.printLog("Select_NearBusStops error " + error.getMessage());
                // A failed request leaves the screen open with a toast and no list.
                Toast.makeText(Select_NearBusStops.this, getResources().getString(R.string.generic_server_down), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                // Example: stored value "k" and latitude 12.5 give md5("k12.5"). The latitude is
                // concatenated as Double.toString prints it, so the server must hash the same
                // text.
                headers.put("salt_value", ServerCommunication.md5(ValPass + latitude));
                return headers;
            }
        };
        // Each attempt waits 60 s, with one retry. With multiplier 1.0, Volley doubles the timeout
        // to 120 s for the retry.
        int socketTimeout = 60000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        myReq.setRetryPolicy(policy);
        volleyRequest.add(myReq);
    }

    private void showStops(final ArrayList<NearStop> stops) {
        // Copied as the supertype that NearestListAdapter takes, in the same order, so a row's
        // position also indexes stops.
        ArrayList<ITEM_SourceAndDestiantion> rows = new ArrayList<ITEM_SourceAndDestiantion>(stops);
        nearbusstops_listview.setAdapter(new NearestListAdapter(this, R.layout.adapter_nearestlist, rows));
        nearbusstops_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Read from the NearStop list, because StopId is not on the adapter's row type.
                NearStop stop = stops.get(position);
                Intent i = new Intent(Select_NearBusStops.this, Map_SelectStopsActivity.class);
                i.putExtra("BUSSTOPLATITUDE", stop.getStopLat());
                i.putExtra("BUSSTOPLONGITUDE", stop.getStopLong());
                i.putExtra("BUSSTOPID", stop.StopId);
                startActivity(i);
            }
        });
    }

    private void noStopsAlert() {
        // The reply may arrive while the screen is finishing, when a dialog can no longer be
        // shown.
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getResources().getString(R.string.dd_nostopsfound) + " !");
        alertDialogBuilder.setMessage(getResources().getString(R.string.dd_nostopsavailable))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.dd_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The dialog cannot be cancelled, so OK is the only way out, and it closes
                        // the screen.
                        finish();
                    }
                });
        alertDialogBuilder.create().show();
    }

    /**
     * No position is known: the user is sent to the location settings and the screen closes, so
     * it starts again with a fix when reopened.
     */
    private void noLocationAlert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getResources().getString(R.string.enable_location_services));
        alertDialogBuilder.setMessage(getResources().getString(R.string.enable_location_services_message))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.dd_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // Guarded in case no settings screen handles the action; the screen
                            // closes either way.
                            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        } catch (Exception e) {
                            Utility.printLog("Select_NearBusStops settings " + e.getMessage());
                        }
                        finish();
                    }
                });
        alertDialogBuilder.create().show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
