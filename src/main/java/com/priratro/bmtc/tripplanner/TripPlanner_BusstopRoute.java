package com.priratro.bmtc.tripplanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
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
import com.priratro.bmtc.db.MyDB;
import com.priratro.bmtc.utility.ServerCommunication;
import com.priratro.bmtc.utility.SessionManager;
import com.priratro.bmtc.utility.TransUtility;
import com.priratro.mybmtc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * One bus of a trip: its route number, vehicle number, fare, the trip's boarding and alighting
 * stops, and every stop of its route with the boarding stop pinned and the alighting stop flagged.
 * The star keeps the bus in the favourites (MyDB) that FavouritesFragment lists.
 *
 * Extras: BUSSTOPSLIST the vehicle number ("NULL" for a schedule-only row), BUSROOTNUMBER the route
 * number, BUSROOTID the route id whose stops are listed, FARE, FAVORITE ("FAV" from a trip list,
 * "FVAF" from the favourites list, which also sends the favourite's row ID), and CMGFORETA
 * ("CMGSRCDES" or "CMGBUSROOTNUMBER": opened from a trip list, whose boarding and alighting stops
 * are the stop names that the session keeps as its source and destination "ids").
 *
 * The stops come from GET tripdetails/routestop/routeid/<BUSROOTID> (as the stop picker of
 * TripPlanner_BusstopList reads it); a favourite passes none and its row's route id is used, which
 * the star stores with the bus. Without a route id (vehicle number typed in the trip planner) only
 * the bus details and the star are shown.
 */
public class TripPlanner_BusstopRoute extends Activity {

    private String vehicleString, routeString, routeIdString, fareString, favString, favIdString;
    private String startString, endString;
    private String ValPass;
    private int click = 0;
    private ProgressDialog dialogL;
    private SessionManager manager;
    private MyDB mydb;
    private ListView busstoproute_listview;
    private TextView txt_num_busstoproute, txt_vehicle_busstoproute, txt_src_busstoproute, txt_des_busstoproute,
            txt_fare_busstoproute, busstoproute_favouritetitle;
    private ImageView busstoproute_starimage;
    private RelativeLayout relative_header;
    private Route_BusStop_Adapter_Static adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tripplanner_busstoproute);
        TransUtility.sendTracking(this, "TripPlanner_BusstopRoute");
        manager = new SessionManager(this);
        mydb = new MyDB(this);
        try {
            ValPass = ServerCommunication.getValueFromDB(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        vehicleString = getIntent().getStringExtra("BUSSTOPSLIST");
        routeString = getIntent().getStringExtra("BUSROOTNUMBER");
        routeIdString = getIntent().getStringExtra("BUSROOTID");
        fareString = getIntent().getStringExtra("FARE");
        favString = getIntent().getStringExtra("FAVORITE");
        favIdString = getIntent().getStringExtra("ID");
        Utility.printLog("TripPlanner_BusstopRoute vehicle " + vehicleString + " route " + routeString + " routeid "
                + routeIdString + " favorite " + favString + " id " + favIdString);

        busstoproute_listview = (ListView) findViewById(R.id.busstoproute_listview);
        txt_num_busstoproute = (TextView) findViewById(R.id.txt_num_busstoproute);
        txt_vehicle_busstoproute = (TextView) findViewById(R.id.txt_vehicle_busstoproute);
        txt_src_busstoproute = (TextView) findViewById(R.id.txt_src_busstoproute);
        txt_des_busstoproute = (TextView) findViewById(R.id.txt_des_busstoproute);
        txt_fare_busstoproute = (TextView) findViewById(R.id.txt_fare_busstoproute);
        busstoproute_starimage = (ImageView) findViewById(R.id.busstoproute_starimage);
        busstoproute_favouritetitle = (TextView) findViewById(R.id.busstoproute_favouritetitle);
        relative_header = (RelativeLayout) findViewById(R.id.relative_header);
        relative_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txt_num_busstoproute.setText(routeString != null ? routeString : vehicleString);
        if (hasVehicle()) {
            txt_vehicle_busstoproute.setText(getResources().getString(R.string.t_vehicleno) + " : " + vehicleString);
        } else {
            txt_vehicle_busstoproute.setVisibility(View.GONE);
        }
        if (fareString != null && !fareString.trim().isEmpty()) {
            // Shown as received, like the timetable's stop screen: "25" becomes "Rs 25".
            txt_fare_busstoproute.setText("Rs " + fareString);
        } else {
            txt_fare_busstoproute.setVisibility(View.GONE);
        }

        // The boarding and alighting stops: the favourite's own row, or the session's trip when a
        // trip list opened this screen. Otherwise they are taken from the route's ends later.
        if ("FVAF".equals(favString)) {
            readFavouriteStops();
        } else if (getIntent().getStringExtra("CMGFORETA") != null) {
            startString = manager.getSourceId();
            endString = manager.getDestinationId();
        }
        showStops();
        initFavourite();

        if (routeIdString == null || routeIdString.trim().isEmpty() || "null".equalsIgnoreCase(routeIdString.trim())) {
            Toast.makeText(this, getResources().getString(R.string.dd_nostopsavailable), Toast.LENGTH_SHORT).show();
        } else if (Utility.isInternetAvailable(this)) {
            busRouteStops_Volley(routeIdString.trim());
        } else {
            Toast.makeText(this, getResources().getString(R.string.dd_internetcheck) + " ....", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A real bus was passed: schedule-only rows carry the vehicle number "NULL".
     */
    private boolean hasVehicle() {
        return vehicleString != null && !vehicleString.trim().isEmpty() && !"NULL".equals(vehicleString.trim());
    }

    private void showStops() {
        txt_src_busstoproute.setText(getResources().getString(R.string.t_from) + " : " + (startString == null ? "" : startString.trim()));
        txt_des_busstoproute.setText(getResources().getString(R.string.t_to) + " : " + (endString == null ? "" : endString.trim()));
    }

    /**
     * Reads the start and end stop of the favourite row given by the ID extra, and its route id
     * when none was passed.
     */
    private void readFavouriteStops() {
        try {
            ArrayList<String> ids = mydb.getAllRowIds();
            int row = ids.indexOf(favIdString);
            if (row >= 0) {
                startString = mydb.getAllStartBusstops().get(row);
                endString = mydb.getAllEndBusstops().get(row);
                if (routeIdString == null) {
                    routeIdString = mydb.getFavourites().get(row).get("busRouteId");
                }
            }
        } catch (Exception e) {
            Utility.printLog("TripPlanner_BusstopRoute favourite read error " + e.getMessage());
        }
    }

    /**
     * Shows the star for a real bus with a route number. It starts yellow when the bus is already
     * a favourite: always when opened from the favourites list, otherwise when a stored row has
     * the same route and vehicle.
     */
    private void initFavourite() {
        if (!hasVehicle() || routeString == null) {
            busstoproute_starimage.setVisibility(View.GONE);
            busstoproute_favouritetitle.setVisibility(View.GONE);
            return;
        }
        if (!"FVAF".equals(favString)) {
            favIdString = findFavouriteId();
        }
        setStar(favIdString != null);
        busstoproute_starimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (click == 0) {
                        long id = mydb.insertContact(routeIdString, routeString, vehicleString, startString, endString);
                        favIdString = id >= 0 ? String.valueOf(id) : null;
                        setStar(favIdString != null);
                    } else {
                        if (favIdString != null) {
                            mydb.deleteContact(Integer.parseInt(favIdString));
                        }
                        favIdString = null;
                        setStar(false);
                    }
                } catch (Exception e) {
                    Utility.printLog("TripPlanner_BusstopRoute favourite error " + e.getMessage());
                }
            }
        });
    }

    private void setStar(boolean favourite) {
        click = favourite ? 1 : 0;
        busstoproute_starimage.setImageResource(favourite ? R.drawable.star_yellow : R.drawable.star_white);
        busstoproute_favouritetitle.setText(getResources().getString(favourite ? R.string.tr_unfavourite : R.string.tr_favourite));
    }

    /**
     * The row id of the stored favourite with this route and vehicle, or null.
     */
    private String findFavouriteId() {
        ArrayList<String> routes = mydb.getAllRouteNumbers();
        ArrayList<String> vehicles = mydb.getAllVehicleNumbers();
        ArrayList<String> ids = mydb.getAllRowIds();
        for (int i = 0; i < ids.size(); i++) {
            if (vehicleString.equals(vehicles.get(i)) && routeString.equals(routes.get(i))) {
                return ids.get(i);
            }
        }
        return null;
    }

    /**
     * The position of the stop named like the given one, or -1. Trip lists cut names at "(", so a
     * stop also matches when one name starts with the other.
     */
    private static int findStop(ArrayList<String> stops, String name) {
        if (name == null || name.trim().isEmpty()) {
            return -1;
        }
        String wanted = name.trim().toLowerCase();
        for (int i = 0; i < stops.size(); i++) {
            String stop = stops.get(i).trim().toLowerCase();
            if (stop.equals(wanted) || stop.startsWith(wanted) || wanted.startsWith(stop)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Loads the stops of the route in route order and lists them. The salt header is the md5 of
     * the stored value followed by the route id.
     */
    void busRouteStops_Volley(final String routeId) {
        RequestQueue volleyRequest = Volley.newRequestQueue(this, new HurlStack(null, ClientSSLSocketFactory.getSocketFactory()));
        String url = "https://transit-api.example/test/api/tripdetails/routestop/routeid/" + routeId;
        Utility.printLog("TripPlanner_BusstopRoute url " + url);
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
                Utility.printLog("TripPlanner_BusstopRoute response " + response);
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    ArrayList<String> busstopnamearray = new ArrayList<String>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        busstopnamearray.add(jsonArray.getJSONObject(i).getString("busStopName"));
                    }
                    if (busstopnamearray.isEmpty()) {
                        noStopsAlert();
                        return;
                    }
                    // Without a trip, the route's own ends are shown.
                    if (startString == null || startString.trim().isEmpty()) {
                        startString = busstopnamearray.get(0);
                    }
                    if (endString == null || endString.trim().isEmpty()) {
                        endString = busstopnamearray.get(busstopnamearray.size() - 1);
                    }
                    showStops();
                    int sourcePosition = findStop(busstopnamearray, startString);
                    int destinationPosition = findStop(busstopnamearray, endString);
                    adapter = new Route_BusStop_Adapter_Static(TripPlanner_BusstopRoute.this, busstopnamearray,
                            sourcePosition, destinationPosition);
                    busstoproute_listview.setAdapter(adapter);
                    if (sourcePosition > 0) {
                        busstoproute_listview.setSelection(sourcePosition);
                    }
                } catch (JSONException e) {
                    Utility.printLog("TripPlanner_BusstopRoute parse error " + e.getMessage());
                    noStopsAlert();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialogL.isShowing()) {
                    dialogL.dismiss();
                }
                Utility.printLog("TripPlanner_BusstopRoute error " + error.getMessage());
                noStopsAlert();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("salt_value", ServerCommunication.md5(ValPass + routeId));
                return headers;
            }
        };
        int socketTimeout = 60000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        myReq.setRetryPolicy(policy);
        volleyRequest.add(myReq);
    }

    /**
     * The bus details stay on screen; the alert only says that the stops could not be listed.
     */
    private void noStopsAlert() {
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getResources().getString(R.string.dd_nostopsfound) + " !");
        alertDialogBuilder.setMessage(getResources().getString(R.string.dd_nostopsavailable))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.dd_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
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
