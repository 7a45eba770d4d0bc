/*
 * Shows the details of one bus route in one direction. On start it posts the route number and
 * direction to a route-details service, then parses the JSON array it gets back. The reply becomes
 * parallel per-bus lists plus an ordered list of path points. The parsed data fills the source and
 * destination labels, adds the route to history and sets the favourite star. The reply handler
 * writes shared fields (the lists, the map end points, swipeString, click) that the click handlers
 * read later. The swipe image flips the direction and reloads, the buses button passes the lists
 * to the map screen, and the schedule button opens the older trip planner screen. The
 * location-settings helpers build their Google API client once, on first use.
 */
package com.priratro.bmtc.newtripplanner;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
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
import com.priratro.bmtc.db.HistoryRouteDB;
import com.priratro.bmtc.db.RouteDB;
import com.priratro.bmtc.tripplanner.New_Route_BusList_Adapter;
import com.priratro.bmtc.tripplanner.New_Route_BusList_Adapter_Static;
import com.priratro.bmtc.tripplanner.Route_BusList_Adapter;
import com.priratro.bmtc.tripplanner.Route_BusList_Adapter_Static;
import com.priratro.bmtc.tripplanner.TripPlanner_BusstopList;
import com.priratro.bmtc.tripplanner.Utility;
import com.priratro.bmtc.utility.ServerCommunication;
import com.priratro.bmtc.utility.SessionManager;
import com.priratro.bmtc.utility.TransUtility;
import com.priratro.mybmtc.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The map, Google API client and location listener callbacks declared here have empty bodies. The
 * working behaviour comes from the anonymous listeners registered in onCreate, enableLoc and the
 * route request.
 */
public class New_TripPlanner_BusstopList extends Activity implements View.OnClickListener, OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    private ImageView route_starimage;
    private TextView favouritetitle;
    /**
     * 1 while the route is shown as a favourite (yellow star) and 0 otherwise. The star click
     * handler branches on it, and every parsed reply resets it from the favourites table.
     */
    int click=0;

    private SessionManager manager;

    private ImageView tripplanner_swipe_image;

    /**
     * Created lazily by enableLoc; while it is null the location settings check has never been
     * started.
     */
    private  GoogleApiClient mGoogleApiClient;
    private static final int MAKE_LOCATION_PERMISSION_REQUEST_CODE = 1;
    private LocationRequest mLocationRequest;
    /**
     * Request code handed to the location settings resolution dialog so its result can be told
     * apart from other activity results.
     */
    final static int REQUEST_LOCATION=199;

    RelativeLayout relative_header;
    /**
     * Route number taken from the BUSESLIST extra. It is sent as routeNO, and together with
     * swipeString it is the key for both the favourite and history tables.
     */
    private String BusesList;
    private TextView txtsrc_newtripplanner,txtdest_newtripplanner;
    /**
     * Direction of travel, "UP" or "DN", first read from BUSDIRECTION. The swipe image toggles it,
     * and each request and table lookup uses the current value.
     */
    private String swipeString;
    /**
     * Read once in onCreate and joined with the route number to build the salt_value request
     * parameter; it stays null if the read throws.
     */
    private String ValPass;
    private Route_BusList_Adapter adapter;
    private Route_BusList_Adapter_Static adapter_static;
    private New_Route_BusList_Adapter newadapter;
    private New_Route_BusList_Adapter_Static newadapter_static;
    /**
     * One "path" string per point of the last reply entry, in reply order. It is null until the
     * first reply with more than one entry, and the buses button refuses to open the map while it
     * is null.
     */
    ArrayList<String> polylinepath;
    /**
     * Reset to false when a request is built and set to true when Volley asks for the POST
     * parameters. This lets the buses button accept an empty path once a request has actually been
     * sent.
     */
    Boolean isBypass;

    /**
     * Coordinates of the first and last path points, copied as strings from their "latLng" fields.
     */
    String map_startlatlng;
    String map_endlatlng;

    /**
     * Names of the first and last path points, taken from their "stopName" fields and passed to
     * the map screen.
     */
    String map_startBusStopName;
    String map_endBusStopName;

    /**
     * Field 4 of each bus entry, kept in reply order and passed to the map screen as
     * BUSSTOPLISTID.
     */
    ArrayList<String> busidlist;

    private Button go_showbusses_btnbox, go_showschedule_btnbox;
    ProgressDialog dialogL;
    /**
     * These three lists are filled in step with busidlist, so index i in each refers to the same
     * bus entry of the reply.
     */
    ArrayList<String> buslatitutelist;
    ArrayList<String> buslongitudelist;
    ArrayList<String> busnumbersList;

    /**
     * Route field of the first bus entry, passed to the map screen as BUSROUTENUMBER.
     */
    String BusRouteNumber;

    HistoryRouteDB historyroutedb;
    RouteDB routedb;
    /**
     * CHARTED_SERVICE extra; when it is present the route is not written to the history table.
     */
    String intent_str_charted;

    /**
     * Has the same value as MAKE_LOCATION_PERMISSION_REQUEST_CODE, so a result requested with it
     * would go through the location branch of onRequestPermissionsResult.
     */
    int PERMISSION_ALL = 1;
    String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private void checkDevicePermission() {

    }
    /**
     * Starts the location settings check through enableLoc as a side effect, then returns true
     * when the GPS provider is switched off.
     */
    public boolean noLocation(){
        LocationManager locationManager= (LocationManager) getApplicationContext()
                .getSystemService(LOCATION_SERVICE);
        enableLoc();
    return !locationManager.isProviderEnabled(locationManager.GPS_PROVIDER);
    }
    /**
     * Builds the API client, connects it and asks the settings service whether high-accuracy
     * location is available. The null guard means only the first call does any of this; later
     * calls return at once.
     */
    private  void enableLoc(){
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(getApplicationContext())
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                            Log.v("Location error ", String.valueOf(connectionResult.getErrorCode()));
                        }
                    }).build();
            mGoogleApiClient.connect();

            // Asks for updates every 30 s (30 * 1000 ms), and accepts them as often as every 5 s
            // when another client is already receiving them.
            mLocationRequest = LocationRequest.create();
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mLocationRequest.setInterval(30 * 1000);
            mLocationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(mLocationRequest);

            // always show the location settings dialog
            builder.setAlwaysShow(true);

            // The check can run before the client finishes connecting; the pending result delivers
            // its outcome to the callback below on a later call.
            PendingResult<LocationSettingsResult> result =
                    LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    // Only RESOLUTION_REQUIRED leads to an action, which is showing the system
                    // dialog. On success or when no change is possible, nothing happens here.
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            // All location settings are satisfied.
                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied. But could be fixed by showing the user
                            // a dialog.
                            try {

                                // The dialog's result comes back as an activity result tagged with
                                // REQUEST_LOCATION.
                                status.startResolutionForResult(New_TripPlanner_BusstopList.this.getParent(),REQUEST_LOCATION);

                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            // Location settings are not satisfied and cannot be fixed here.
                            break;
                    }
                }
            });
        }
    }

    /**
     *
     * @param context
     * @param permissions
     * @return  true when permission obtained
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // A null context or a null array skips the loop and yields true, and so does an empty
        // array. The first permission that is not granted returns false without checking the rest.
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private void AppPermission() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // A grant under the location code does nothing extra; a denial or an empty result array
        // only shows a toast. Other codes go to the framework.
        switch (requestCode) {
            case MAKE_LOCATION_PERMISSION_REQUEST_CODE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode,permissions,grantResults);

        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.new_tripplanner_busstoplist);
        TransUtility.sendTracking(this,"New_TripPlanner_BusstopList");

        manager = new SessionManager(this);
        relative_header = (RelativeLayout) findViewById(R.id.relative_header);
        // May be null when the caller does not send it. The swipe handler and the request both
        // read it as they find it.
        swipeString = getIntent().getStringExtra("BUSDIRECTION");
        intent_str_charted = getIntent().getStringExtra("CHARTED_SERVICE");
        // Any failure is only printed, leaving ValPass null for the request parameters.
        try {
            ValPass = ServerCommunication.getValueFromDB(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        tripplanner_swipe_image = (ImageView) findViewById(R.id.tripplanner_swipe_image);
        BusesList = getIntent().getStringExtra("BUSESLIST");
        txtsrc_newtripplanner = (TextView) findViewById(R.id.txtsrc_newtripplanner);
        txtdest_newtripplanner = (TextView) findViewById(R.id.txtdest_newtripplanner);
        go_showbusses_btnbox = (Button) findViewById(R.id.go_showbusses_btnbox);
        go_showschedule_btnbox = (Button) findViewById(R.id.go_showschedule_btnbox);
        routedb = new RouteDB(this);
        historyroutedb=new HistoryRouteDB(this);
        route_starimage=(ImageView)findViewById(R.id.route_starimage);
        favouritetitle=(TextView)findViewById(R.id.favouritetitle);

        // hide the favourite star and title when requested
        try {
            // When the HIDE_FAV extra is absent, equalsIgnoreCase throws on null. The empty catch
            // swallows that, so the star and its title stay visible.
            String hide= getIntent().getStringExtra("HIDE_FAV");
            if(hide.equalsIgnoreCase("YES")){
                route_starimage.setVisibility(View.GONE);
                favouritetitle.setVisibility(View.GONE);
            }
        }
        catch (Exception e){
        }

        // Toggles the star and the favourites table together. The row is written only when none
        // exists for this route and direction, and deleted only when one does.
        route_starimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (click==0){
                    route_starimage.setImageResource(R.drawable.star_yellow);
                    favouritetitle.setText(getResources().getString(R.string.tr_unfavourite));
                    click=1;
                    // The cursor is used only for its row count; it is not read or closed.
                    Cursor cr = routedb.getRoute(BusesList,swipeString);
                    if (cr.getCount() <= 0) {
                        // Clears any matching row before inserting, so a route and direction pair
                        // ends up with at most one favourite row from this path.
                        routedb.deleteRoute(BusesList,swipeString);
                        // Source and destination come from the session, which the last parsed
                        // reply stored.
                        routedb.insertRoute(BusesList,manager.getSourceId(),manager.getDestinationId(),swipeString);
                    }

                }else {
                    route_starimage.setImageResource(R.drawable.star_white);
                    favouritetitle.setText(getResources().getString(R.string.tr_favourite));
                    click=0;
                    Cursor cr = routedb.getRoute(BusesList,swipeString);
                    if (cr.getCount() > 0) {
                        routedb.deleteRoute(BusesList,swipeString);
                    }
                }


            }
        });

        // Tapping the header closes this screen and goes back to the caller.
        relative_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Registering click listeners just below can make these views clickable again, so the
        // buses handler checks for parsed data itself.
        go_showbusses_btnbox.setClickable(false);
        go_showschedule_btnbox.setClickable(false);
        // Opens the map only when the network is up, a reply has produced a path (or a request was
        // sent), and both end coordinates were parsed. Each missing piece shows the same "no
        // response" toast.
        go_showbusses_btnbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utility.isInternetAvailable(New_TripPlanner_BusstopList.this)) {
                    if (polylinepath != null) {
                        // Reads polylinepath.size() only after the null check above. isBypass lets
                        // an empty path through once a request has been sent.
                        if (polylinepath.size() > 0 || isBypass) {
                            Utility.printLog("BusList_BackgroundForGetting Background Response polylinepath.size go_showbusses_btnbox    :  " + polylinepath.size());
                            if (map_startlatlng != null) {
                                if (map_endlatlng != null) {
                                    // Passes the parallel bus lists, the decoded path, both end
                                    // stops and the current route and direction to the map screen.
                                    Intent i = new Intent(New_TripPlanner_BusstopList.this, Map_New_TripPlanner_BusstopList.class);
                                    i.putStringArrayListExtra("LAT", buslatitutelist);
                                    i.putStringArrayListExtra("LOG", buslongitudelist);
                                    i.putStringArrayListExtra("DecodedPath", polylinepath);
                                    i.putStringArrayListExtra("BUSSTOPLISTID", busidlist);
                                    i.putStringArrayListExtra("BUSSTOPLISTNUMBERS", busnumbersList);
                                    Utility.printLog("abc Map_New_TripPlanner_BusstopList Background Response before    :  " + map_startBusStopName);
                                    Utility.printLog("abc Map_New_TripPlanner_BusstopList Background Response  before   :  " + map_endBusStopName);
                                    Utility.printLog("abc Map_New_TripPlanner_BusstopList Background Response  before   :  " + map_startlatlng);
                                    Utility.printLog("abc Map_New_TripPlanner_BusstopList Background Response  before   :  " + map_endlatlng);

                                    i.putExtra("STARTBUSSTOPNAME", map_startBusStopName);
                                    i.putExtra("ENDTBUSSTOPNAME", map_endBusStopName);
                                    i.putExtra("STARTBUSSTOPLATLNG", map_startlatlng);
                                    i.putExtra("ENDBUSSTOPLATLNG", map_endlatlng);
                                    Utility.printLog("BusList_BackgroundForGetting Background Response polylinepath.size go_showbusses_btnbox busidlist   :  " + busidlist);
                                    i.putExtra("BUSROUTENUMBER", BusRouteNumber);
                                    i.putExtra("ROUTENO", BusesList);
                                    i.putExtra("DIRECTION", swipeString);
                                    startActivity(i);
                                } else {
                                    Toast.makeText(New_TripPlanner_BusstopList.this, "No response from server please try again later...", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(New_TripPlanner_BusstopList.this, "No response from server please try again later...", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(New_TripPlanner_BusstopList.this, "No response from server please try again later...", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(New_TripPlanner_BusstopList.this, "No response from server please try again later...", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(New_TripPlanner_BusstopList.this,getResources().getString(R.string.dd_internetcheck)+" ....",Toast.LENGTH_LONG).show();
                }


            }
        });
        // Opens the older trip planner screen with the original BUSESLIST extra and the current
        // direction, marking buses as available. Any failure is only logged.
        go_showschedule_btnbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent i = new Intent(New_TripPlanner_BusstopList.this, TripPlanner_BusstopList.class);
                    i.putExtra("BUS_AVAILABILITY", "YES");
                    i.putExtra("BUSESLIST", getIntent().getStringExtra("BUSESLIST"));
                    i.putExtra("MOVING", "ligt");
                    i.putExtra("DIRECTION", swipeString);
                    startActivity(i);
                }catch (Exception e){
                    Utility.printLog("the krishna krishna new "+e.getMessage());
                }
            }
        });
        // Flips the direction: "UP" becomes "DN", and any other value becomes "UP". The new value
        // is shown in a toast, then the route is fetched again for that direction when the network
        // is available.
        tripplanner_swipe_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (swipeString.equals("UP")) {
                    swipeString = "DN";
                    Toast.makeText(New_TripPlanner_BusstopList.this, swipeString, Toast.LENGTH_SHORT).show();
                    if (Utility.isInternetAvailable(New_TripPlanner_BusstopList.this)) {
                        BusList_BackgroundForGetting_Volley();
                    } else {
                        Toast.makeText(New_TripPlanner_BusstopList.this, getResources().getString(R.string.dd_internetcheck) + " ....", Toast.LENGTH_LONG).show();
                    }
                } else {
                    swipeString = "UP";
                    Toast.makeText(New_TripPlanner_BusstopList.this, swipeString, Toast.LENGTH_SHORT).show();
                    if (Utility.isInternetAvailable(New_TripPlanner_BusstopList.this)) {
                        BusList_BackgroundForGetting_Volley();
                    } else {
                        Toast.makeText(New_TripPlanner_BusstopList.this, getResources().getString(R.string.dd_internetcheck) + " ....", Toast.LENGTH_LONG).show();
                    }
                }

            }
        });
        // The first load happens only with a network connection, and the swipe image is shown in
        // that case. Otherwise only a toast appears and the screen stays empty.
        if(Utility.isInternetAvailable(this)){
            tripplanner_swipe_image.setVisibility(View.VISIBLE);
            if(Utility.isInternetAvailable(this)) {
                BusList_BackgroundForGetting_Volley();
            }else {
                Toast.makeText(New_TripPlanner_BusstopList.this, getResources().getString(R.string.dd_internetcheck) + " ....", Toast.LENGTH_LONG).show();
            }
        }else{
            Toast.makeText(New_TripPlanner_BusstopList.this, getResources().getString(R.string.dd_internetcheck) + " ....", Toast.LENGTH_LONG).show();
        }

    }
    /**
     * The activity is registered as the client's connection callback, but these bodies are empty,
     * so connecting does not start location updates.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

    }

    @Override
    public void onLocationChanged(Location location) {

    }

    /**
     * Returns true only when the given permission is granted to this activity.
     */
    private boolean checkPermission(String permission){
        int res = ContextCompat.checkSelfPermission(this, permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Sends one POST for the current route and direction and handles the reply on the main thread.
     * A non-empty JSON array of more than one entry fills the fields and the UI. An array of one
     * or zero entries, an empty body, a parse failure or a network error each end in a dialog that
     * closes the screen. A reply containing "Authentication Failed" only shows a toast.
     */
    private void BusList_BackgroundForGetting_Volley() {
        // Cleared so that a flip of direction does not count as sent until Volley asks for the
        // parameters of the new request.
        isBypass =false;
        // Each call makes a new queue whose HTTP stack uses the socket factory from
        // ClientSSLSocketFactory.
        RequestQueue volleyRequest = Volley.newRequestQueue(this, new HurlStack(null, ClientSSLSocketFactory.getSocketFactory()));
        String url = "https://transit-api.example/test/api/routemap/details";
        // A new progress dialog is created for every call, and dialogL then points to the newest
        // one. The listeners below dismiss whatever dialogL holds when they run.
        dialogL = Utility.GetProcessDialog(this);
        if(!dialogL.isShowing()) {
            dialogL.show();
        }
        // Post parameters
        try {
            StringRequest myReq = new StringRequest(Request.Method.POST,
                    url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            // Dismissed before anything else so the spinner closes on every reply
                            // branch, including the error dialogs.
                            if(dialogL.isShowing()){
                                dialogL.dismiss();
                            }
                            Log.d("TAG", "onPostExecute:init-JSON-->" + response);
                            Utility.printLog("bobby BusList_BackgroundForGetting Background Response     :  "+response);
                            // An empty or null body goes to the dialog at the end, whose message
                            // depends on BUS_AVAILABILITY.
                            if(response != null && !response.isEmpty()){
                                // The body is searched as plain text before JSON parsing, so an
                                // auth failure reply only shows a toast and leaves the screen as
                                // it was.
                                if (response.contains("Authentication Failed")){
                                    Toast.makeText(getApplicationContext(),"Auth Failed",Toast.LENGTH_LONG).show();
                                }else {
                                    Log.d("TAG", "onPostExecute: Authentication Pass");
                                    try {
                                        Log.d("TAG", "onPostExecute:init-JSON-->" + response);
                                        // The reply must be a top-level array; anything else
                                        // throws JSONException and goes to the "Alert" dialog that
                                        // closes the screen.
                                        JSONArray jsonObject = new JSONArray(response);
                                        Utility.printLog("BusList_BackgroundForGetting Background Response In if response jsonObject.length()   :  "+jsonObject.length());
                                        if(jsonObject.length()>0){
                                            // Fresh lists are made for each reply, so data from a
                                            // previous direction is dropped. busnumbersList, the
                                            // bus coordinates, polylinepath and busidlist are
                                            // fields read later by the buses button.
                                            busnumbersList=new ArrayList<String>();
                                            ArrayList<String> busrouteList;
                                            ArrayList<String> busdistanceList;
                                            ArrayList<String> routeidList;
                                            ArrayList<String> nextidList;
                                            ArrayList<String> startbusstopnamelist;
                                            ArrayList<String> endbusstopnamelist;
                                            ArrayList<String> typeList;
                                            ArrayList<String> fareList = new ArrayList<String>();
                                            buslatitutelist = new ArrayList<String>();
                                            buslongitudelist = new ArrayList<String>();
                                            polylinepath = new ArrayList<String>();

                                            busrouteList = new ArrayList<String>();
                                            busdistanceList = new ArrayList<String>();
                                            routeidList = new ArrayList<String>();
                                            nextidList = new ArrayList<String>();
                                            startbusstopnamelist = new ArrayList<String>();
                                            endbusstopnamelist = new ArrayList<String>();
                                            typeList = new ArrayList<String>();
                                            busidlist=new ArrayList<String>();


                                            // At least two entries are needed: one or more bus
                                            // entries followed by the path entry. A single entry
                                            // counts as "no route found".
                                            if(jsonObject.length()>1) {
                                                if (buslatitutelist.size() > 0) {
                                                    buslatitutelist.clear();
                                                    buslongitudelist.clear();
                                                    polylinepath.clear();
                                                    busidlist.clear();
                                                    busnumbersList.clear();
                                                }

                                                Utility.printLog("BusList_BackgroundForGetting abc value of the issue is  ");

                                                JSONArray jsonObjectResponse = null;
                                                Utility.printLog("BusList_BackgroundForGetting abc value of the issue is 1 ");

                                                // Every entry except the last is a bus entry. Index
                                                // i of the bus lists matches entry i of the reply.
                                                for (int i = 0; i < jsonObject.length(); i++) {
                                                    Utility.printLog("BusList_BackgroundForGetting abc value of the issue is :: " + i + " :: position");
                                                    // The last entry must itself be an array of point
                                                    // objects. If it is not, jsonObjectResponse stays
                                                    // null and the outer catch drops the whole path,
                                                    // leaving polylinepath empty.
                                                    if(i==jsonObject.length()-1){
                                                        // the last entry holds the route path points
                                                        try {
                                                            try {
                                                                jsonObjectResponse = jsonObject.getJSONArray(i);
                                                            } catch (Exception e) {
                                                                Utility.printLog("BusList_BackgroundForGetting  abc value of the issue is e.getMessage() :: "+e.getMessage());
                                                            }
                                                            Utility.printLog("BusList_BackgroundForGetting abc value of the issue is polyline.size() before :: "+polylinepath.size());
                                                            Utility.printLog("BusList_BackgroundForGetting abc value of the issue is jsonObjectResponse.length() :: "+jsonObjectResponse.length());
                                                            Utility.printLog("BusList_BackgroundForGetting abc value of the issue is jsonObject.length() :: "+jsonObject.length());
                                                                // Each point adds its "path" string in order. A
                                                                // point that lacks a field is logged and skipped,
                                                                // but any earlier fields it had already added stay.
                                                                for(int k=0;k<jsonObjectResponse.length();k++){
                                                                    try {
                                                                        JSONObject obj = (JSONObject) jsonObjectResponse.get(k);
                                                                        polylinepath.add(obj.getString("path"));
                                                                        // With a single point, k is both 0 and the last
                                                                        // index, so the start and end get the same
                                                                        // coordinates and name.
                                                                        if(k==0){
                                                                            map_startlatlng=obj.getString("latLng");
                                                                            map_startBusStopName=obj.getString("stopName");

                                                                        }
                                                                        if(k==jsonObjectResponse.length()-1){
                                                                            map_endlatlng=obj.getString("latLng");
                                                                            map_endBusStopName=obj.getString("stopName");
                                                                            Utility.printLog("BusList_BackgroundForGetting abc value of the issue is obj map_endBusStopName :: "+map_endBusStopName);
                                                                        }

                                                                    }catch (Exception e){
                                                                        Utility.printLog("BusList_BackgroundForGetting abc value of the issue is obj e.getMessage() :: "+e.getMessage());
                                                                    }

                                                                }

                                                            Utility.printLog("BusList_BackgroundForGetting abc value of the issue is polyline.size() after  :: "+polylinepath.size());
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }

                                                    }else {
                                                        // each field is a "key:value" string
                                                        Utility.printLog("BusList_BackgroundForGetting busnumber number the before sending " + i + " value is " + jsonObject.getJSONArray(i).getString(0).split(":", -1)[1]);
                                                        // Each field is read as the text after the first
                                                        // colon and before the second; for example
                                                        // "key:12:30" gives "12". Fields are taken by
                                                        // position: 0 bus number, 1 route, 2 and 3
                                                        // coordinates, 4 id, 5 type, 7 and 8 stop names, 9
                                                        // distance, 11 fare.
                                                        busnumbersList.add(jsonObject.getJSONArray(i).getString(0).split(":", -1)[1]);
                                                        busrouteList.add(jsonObject.getJSONArray(i).getString(1).split(":", -1)[1]);
                                                        busdistanceList.add(jsonObject.getJSONArray(i).getString(9).split(":", -1)[1]);
                                                        busidlist.add(jsonObject.getJSONArray(i).getString(4).split(":", -1)[1]);
                                                        // The route id is read from the same position 4 as
                                                        // the bus id, so both lists hold the same values.
                                                        routeidList.add(jsonObject.getJSONArray(i).getString(4).split(":", -1)[1]);
                                                        fareList.add(jsonObject.getJSONArray(i).getString(11).split(":", -1)[1]);
                                                        String type = jsonObject.getJSONArray(i).getString(5).split(":", -1)[1];
                                                        startbusstopnamelist.add(jsonObject.getJSONArray(i).getString(7).split(":", -1)[1]);
                                                        endbusstopnamelist.add(jsonObject.getJSONArray(i).getString(8).split(":", -1)[1]);

                                                        buslatitutelist.add(jsonObject.getJSONArray(i).getString(2).split(":", -1)[1]);
                                                        buslongitudelist.add(jsonObject.getJSONArray(i).getString(3).split(":", -1)[1]);

                                                    }

                                                }
                                                // Set only after a reply that reached the parsing
                                                // loop; an error or one-entry reply leaves the
                                                // previous clickable state in place.
                                                go_showbusses_btnbox.setClickable(true);
                                                go_showschedule_btnbox.setClickable(true);
                                                // The first bus entry stands for the whole route.
                                                // Its start and end names go to the session and then
                                                // to the labels and the history row.
                                                BusRouteNumber = busrouteList.get(0);
                                                manager.storeSourceId(startbusstopnamelist.get(0));
                                                manager.storeDestinationId(endbusstopnamelist.get(0));
                                                txtsrc_newtripplanner.setText(startbusstopnamelist.get(0));
                                                txtdest_newtripplanner.setText(endbusstopnamelist.get(0));

                                                // Looked up with the current direction, so each of
                                                // UP and DN gets its own history row.
                                                final Cursor cr = historyroutedb.getRoute(BusesList,swipeString);
                                                // Without the charted-service extra, any existing
                                                // row is deleted and then inserted again, so each
                                                // route and direction pair keeps one history row and
                                                // it is rewritten on every load.
                                                if(intent_str_charted==null){
                                                    if (cr.getCount()>0){
                                                        historyroutedb.deleteRoute(BusesList,swipeString);
                                                        historyroutedb.insertRoute(BusesList,manager.getSourceId(),manager.getDestinationId(),swipeString);

                                                    }else{
                                                        historyroutedb.insertRoute(BusesList,manager.getSourceId(),manager.getDestinationId(),swipeString);
                                                    }
                                                }


                                                // Sets the star from the table instead of from the
                                                // click field, so the star matches storage after
                                                // every load or direction flip.
                                                Cursor favouriteRoute = routedb.getRoute(BusesList,swipeString);
                                                if (favouriteRoute.getCount()>0)
                                                {
                                                    // Only the first matching row is read; its route
                                                    // number and direction are compared again before the
                                                    // star turns yellow.
                                                    favouriteRoute.moveToNext();
                                                    String storedRouteNumber=favouriteRoute.getString(favouriteRoute.getColumnIndex("route_number"));
                                                    // When the stored route number differs, nothing here
                                                    // runs, and the star and click keep their previous
                                                    // state.
                                                    if (BusesList.equals(storedRouteNumber))
                                                    {
                                                        if (swipeString.equals(favouriteRoute.getString(favouriteRoute.getColumnIndex("direction"))))
                                                        {
                                                            route_starimage.setImageResource(R.drawable.star_yellow);
                                                            favouritetitle.setText(getResources().getString(R.string.tr_unfavourite));
                                                            click=1;
                                                        }else {
                                                            route_starimage.setImageResource(R.drawable.star_white);
                                                            favouritetitle.setText(getResources().getString(R.string.tr_favourite));
                                                            click=0;
                                                        }

                                                    }
                                                }else {
                                                    route_starimage.setImageResource(R.drawable.star_white);
                                                    favouritetitle.setText(getResources().getString(R.string.tr_favourite));
                                                    click=0;
                                                }

                                            }else {
                                                // A reply with exactly one entry has no bus entries.
                                                // Accepting the dialog closes the screen.
                                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(New_TripPlanner_BusstopList.this);
                                                alertDialogBuilder.setTitle(getResources().getString(R.string.dd_noroutefound)+" !");
                                                alertDialogBuilder
                                                        .setMessage(getResources().getString(R.string.dd_nobusrunning))
                                                        .setCancelable(false)
                                                        .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog,int id) {
                                                                finish();
                                                            }
                                                        });

                                                AlertDialog alertDialog = alertDialogBuilder.create();
                                                alertDialog.show();
                                            }

                                        }else{
                                            // An empty JSON array gets the same no-route dialog,
                                            // which also closes the screen.
                                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(New_TripPlanner_BusstopList.this);
                                            alertDialogBuilder.setTitle(getResources().getString(R.string.dd_noroutefound)+" !");
                                            alertDialogBuilder
                                                    .setMessage(getResources().getString(R.string.dd_nobusrunning))
                                                    .setCancelable(false)
                                                    .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog,int id) {
                                                            finish();
                                                        }
                                                    });

                                            AlertDialog alertDialog = alertDialogBuilder.create();
                                            alertDialog.show();
                                        }
                                    } catch (JSONException e) {
                                        // A parse failure anywhere in the reply handling (except
                                        // inside the guarded path loop) ends in this dialog.
                                        // Accepting it closes the screen.
                                        e.printStackTrace();
                                        Log.d("TAG", "onPostExecute: catch-blockkk-->" + e.getMessage());
                                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(New_TripPlanner_BusstopList.this);
                                        alertDialogBuilder.setTitle("Alert");
                                        alertDialogBuilder.setMessage(R.string.response_null)
                                                .setCancelable(false)
                                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        New_TripPlanner_BusstopList.this.finish();
                                                    }
                                                });
                                        alertDialogBuilder.create().show();
                                    }
                                }
                            }else{
                                // An empty body chooses its message from BUS_AVAILABILITY. Every
                                // choice closes the screen when accepted.
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(New_TripPlanner_BusstopList.this);
                                alertDialogBuilder.setTitle(getResources().getString(R.string.dd_noroutefound)+" !");
                                // Not every caller sends BUS_AVAILABILITY (the stops screen's route list does not).
                                if("NO".equals(getIntent().getStringExtra("BUS_AVAILABILITY"))){
                                    alertDialogBuilder.setMessage("No bus running between source and destination").setCancelable(false).setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,int id) {
                                            New_TripPlanner_BusstopList.this.finish();
                                        }
                                    });
                                }else{
                                    alertDialogBuilder.setMessage("Please check the route number").setCancelable(false).setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,int id) {
                                            New_TripPlanner_BusstopList.this.finish();
                                        }
                                    });
                                }
                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.show();
                            }

                        }
                    }
                    ,new Response.ErrorListener() {
                // Called after the retry policy gives up or the server returns an error status. It
                // shows the same two-way dialog as an empty body, and both choices close the
                // screen.
                @Override
                public void onErrorResponse(VolleyError error) {
                    // error
                    if (dialogL.isShowing()) {
                        dialogL.dismiss();
                    }

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(New_TripPlanner_BusstopList.this);
                    alertDialogBuilder.setTitle(getResources().getString(R.string.dd_noroutefound)+" !");
                    if("NO".equals(getIntent().getStringExtra("BUS_AVAILABILITY"))){
                        alertDialogBuilder.setMessage("No bus running between source and destination").setCancelable(false).setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                New_TripPlanner_BusstopList.this.finish();
                            }
                        });
                    }else{
                        alertDialogBuilder.setMessage("Please check the route number").setCancelable(false).setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                New_TripPlanner_BusstopList.this.finish();
                            }
                        });
                    }
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }
            ){
                // Volley calls this when it builds the form body of the request, so isBypass turns
                // true only once the request is really being sent.
                @Override
                public Map<String, String> getParams()
                        throws AuthFailureError {
                    Map<String, String>  params = new HashMap<String, String>();
                    params.put("routeNO",BusesList);
                    params.put("direction", swipeString);
                    isBypass=true;
                    // The value is the result of ServerCommunication.md5 applied to ValPass
                    // followed by the route number.
                    params.put("salt_value",ServerCommunication.md5(ValPass + BusesList));

                    return params;
                }
            };

            // The first attempt waits 60 s, and one retry follows. Volley's DefaultRetryPolicy
            // adds the current timeout times the multiplier of 1.0, so the retry waits 120 s. The
            // error dialog can therefore take about three minutes to appear.
            int socketTimeout = 60000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
            myReq.setRetryPolicy(policy);
            volleyRequest.add(myReq);
        } catch (Exception e) {
            Utility.printLog("timetable_bustimings something2 error" + e.getMessage());
        }
    }


    /**
     * Shows a dismissable dialog at once and returns its builder. Calling show on the returned
     * builder would open a second dialog.
     */
    public AlertDialog.Builder alertBuilder(String title, String msg) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle(title);
        builder1.setMessage(msg);
        builder1.setCancelable(true);
        builder1.create().show();
        return builder1;
    }
    @Override
    public void onBackPressed() {
        // The default back handling already finishes the activity, so the extra finish only
        // repeats the close.
        super.onBackPressed();
        finish();
    }


}
