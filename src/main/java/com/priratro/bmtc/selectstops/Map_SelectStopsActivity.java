/*
 * Shows a bus stop on a Google map together with the buses the server reports for it, and puts an
 * estimated arrival time on a bus marker. onCreate reads the stop id and coordinates from the
 * launching intent and makes sure location permissions are held. loadMapData then pins the stop
 * once the map is ready and posts the stop id to the server. The reply fills four parallel lists
 * (latitude, longitude, route id, route name), and each bus is drawn as a marker. goNew fetches an
 * ETA for the first bus automatically and for any tapped bus, writing it into that marker's
 * snippet; the refresh icon clears the map and repeats the fetch, and the route names are handed
 * to Route_SelectStopsActivity.
 */
package com.priratro.bmtc.selectstops;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Menu;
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
import com.priratro.bmtc.pojo.RequestManager;
import com.priratro.bmtc.tripplanner.Utility;
import com.priratro.bmtc.utility.ServerCommunication;
import com.priratro.bmtc.utility.TransUtility;
import com.priratro.mybmtc.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Map_SelectStopsActivity extends Activity implements GoogleApiClient.ConnectionCallbacks {

    /**
     * Set only in onMapReady, so it stays null until the map fragment has delivered its GoogleMap;
     * refreshImageClick checks for this, while the reply handler draws on it directly.
     */
    GoogleMap map;
    /**
     * Stop coordinates and id exactly as received from the intent extras; the coordinates are
     * parsed with Double.parseDouble each time the stop pin is drawn or a tapped marker is
     * compared, so they must hold numeric text.
     */
    String busstop_latitude, busstop_longitude, id_busstop;


    /**
     * Parallel lists rebuilt on every non-empty server reply: entry j of each list describes the
     * same bus, and busroutename_List is what the route button passes on to the next screen.
     */
    ArrayList<String> buslatitude_List, buslongitude_List, busrouteid_List, busroutename_List;
    ArrayList<LatLng> lll = new ArrayList<>();


    /**
     * Created once by enableLoc; the null check there is what keeps later calls from building and
     * connecting a second client.
     */
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * Request code handed to the location settings resolution dialog, so that its outcome can be
     * told apart from other activity results.
     */
    static final int REQUEST_LOCATION = 199;

    private Button map_gotobusroute;
    ProgressDialog dialogL;
    int c = 0;
    private ImageView refresh_image_route;
    private TextView refreshtitle;
    private RelativeLayout relative_header;
    private String ValPass;

    private Marker selectedmarker;
    private String srcLat;
    private String desLat;
    private String desLng;
    private String scrLng;

    //PERMISSION PARAMETERS
    int PERMISSION_ALL = 1;
    /**
     * Checked together by hasPermissions in onCreate and requested with PERMISSION_ALL, whose
     * value 1 is the case handled in onRequestPermissionsResult; that handler reads only
     * grantResults[0], so the fine location entry must stay first for the decision to rest on it.
     */
    String[] PERMISSIONS = {
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION,

    };

    /**
     * Location permission flow built on Dexter for SDK levels above 23; on 23 and below it goes
     * straight to noLocation. Any exception thrown while setting up the request is printed and
     * otherwise ignored.
     */
    private void checkDevicePermission() {
        try {
            if (Build.VERSION.SDK_INT > 23) {


                // Both permissions are asked for in one request, and the listener receives a
                // single report covering the pair.
                Dexter.withActivity(this)
                        .withPermissions(
                                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                                android.Manifest.permission.ACCESS_FINE_LOCATION
                        )
                        .withListener(new MultiplePermissionsListener() {
                            // The two checks are independent. When everything is granted, the
                            // location settings check starts through noLocation. When any
                            // permission is permanently denied, the app settings page is the only
                            // way left, so the dialog leading there is shown. A denial that is not
                            // permanent triggers neither.
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                                // check if all permissions are granted
                                if (report.areAllPermissionsGranted()) {
                                    Toast.makeText(Map_SelectStopsActivity.this, "All permissions are granted!", Toast.LENGTH_SHORT).show();

                                    noLocation();
                                }

                                // check for permanent denial of any permission
                                if (report.isAnyPermissionPermanentlyDenied()) {
                                    // show alert dialog navigating to Settings
                                    showSettingsDialog();
                                }
                            }

                            // Continues the request straight away, so the system prompt appears
                            // again with no rationale screen in between.
                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                                           PermissionToken token) {
                                token.continuePermissionRequest();
                            }
                        })
                        .withErrorListener(new PermissionRequestErrorListener() {
                            // Errors from Dexter itself, as opposed to denials, only produce a
                            // toast; no retry is attempted.
                            @Override
                            public void onError(DexterError error) {
                                Toast.makeText(Map_SelectStopsActivity.this, "Error occurred! ", Toast.LENGTH_SHORT).show();
                            }
                        })
                        .onSameThread()
                        .check();


            } else
                noLocation();


        } catch (Exception j) {
            j.printStackTrace();
        }
    }

    //LOCATION CHECK
    public boolean noLocation() {
        // Starts the settings check through enableLoc before reading the provider state. The
        // returned value therefore reflects GPS at this moment, before the user has answered any
        // settings dialog; true means the GPS provider is off.
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        enableLoc();

        return !manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    //FOR TURNING ON LOCATION
    private void enableLoc() {

        // This guard makes the whole block run once per activity instance: the client, the
        // LocationRequest and the settings check are created on the first call only, and later
        // calls return without doing anything.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {

                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                            Log.v("Location error ", String.valueOf(connectionResult.getErrorCode()));
                        }
                    }).build();
            // connect() returns at once; success is reported to onConnected, and failure to the
            // listener above, which only logs the error code.
            mGoogleApiClient.connect();

            // Describes the accuracy and rate the settings check is measured against: high
            // accuracy, an interval of 30 seconds (30 * 1000 ms) and a fastest interval of 5
            // seconds.
            mLocationRequest = LocationRequest.create();
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mLocationRequest.setInterval(30 * 1000);
            mLocationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(mLocationRequest);

            builder.setAlwaysShow(true);

            PendingResult<LocationSettingsResult> result =
                    LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());

            // Only RESOLUTION_REQUIRED is acted on, by starting the system dialog for turning
            // location on with REQUEST_LOCATION. Success and settings that cannot be changed fall
            // through the switch without any action.
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    switch (status.getStatusCode()) {

                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                // If the resolution intent cannot be sent, the exception is
                                // dropped, so the user sees nothing and location settings stay as
                                // they were.
                                status.startResolutionForResult(Map_SelectStopsActivity.this, REQUEST_LOCATION);
                            } catch (IntentSender.SendIntentException e) {
                            }
                            break;
                    }
                }
            });
        }
    }


    //PERMISSION SETTINGS DIALOG
    private void showSettingsDialog() {
        // Shown after a permanent denial or a refused first permission. The positive button leads
        // to the app settings page; Cancel only closes the dialog, and nothing in this class
        // reloads the map afterwards.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");


        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is closed first so it is not left behind the settings screen.
                dialog.cancel();
                openSettings();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    // navigating user to app settings
    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package scheme with this app's own package name selects which app's details page the
        // system opens.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    /**
     * Returns true only when every listed permission is granted. A null context or null array
     * skips the loop and also returns true, as does an empty list. Example: with fine location
     * granted and coarse denied, the loop returns false at the second entry.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Request code 1 is PERMISSION_ALL from onCreate. Only the first result, the fine location
     * permission, decides the outcome: granted loads the map and stop data, while anything else
     * shows a toast and the settings dialog. An empty array from a cancelled request counts as
     * refused.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadMapData();
                } else {
                    Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                    showSettingsDialog();
                }
                return;
            }
            default:
                // Other request codes go to the framework's default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.mapfragment_selectstops_activity);
        TransUtility.sendTracking(this, "Map_SelectStopsActivity");
        Utility.printLog("you are in the list view section of the issue map service 1");

        // This value is concatenated with the stop id, or with a latitude in goNew, and hashed
        // into the salt_value sent with each request, so it has to be loaded before any request is
        // made.
        ValPass = ServerCommunication.getValueFromDB(this);

        // Everything below runs inside one try: an exception while finding views, reading extras
        // or wiring listeners is only logged, and any listener not yet set stays unset.
        try {
            //GETTING THE IDS FROM THE XML
            map_gotobusroute = (Button) findViewById(R.id.map_gotobusroute);
            refresh_image_route = (ImageView) findViewById(R.id.refresh_image_route);
            refreshtitle = (TextView) findViewById(R.id.refreshtitle);
            relative_header = (RelativeLayout) findViewById(R.id.relative_header);

            Utility.printLog("you are in the list view section of the issue map service 3");


            //GETTING THE DETAILS FROM THE BUNDLE FROM THE PREVIOUS ACTIVITY

            Utility.printLog("you are in the list view section of the issue map service 4");
            // Extras arrive as strings and none is checked here; a missing coordinate only fails
            // later, when Double.parseDouble is called on it in onMapReady or refreshImageClick.
            busstop_latitude = getIntent().getStringExtra("BUSSTOPLATITUDE");
            Utility.printLog("you are in the list view section of the issue map service 5");
            busstop_longitude = getIntent().getStringExtra("BUSSTOPLONGITUDE");
            Utility.printLog("you are in the list view section of the issue map service 6");
            id_busstop = getIntent().getStringExtra("BUSSTOPID");
            Utility.printLog("you are in the list view section of the issue map service 7");


            // With both permissions already held, the map loads at once; otherwise the system
            // prompt is shown and loading waits for onRequestPermissionsResult.
            if (!hasPermissions(this, PERMISSIONS)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
            } else {
                loadMapData();
            }


            refresh_image_route.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Marks that a manual refresh has happened; from then on, every successful
                    // reply stamps refreshtitle with the current time instead of the word Refresh.
                    // Nothing in this class sets it back to 0.
                    c = 1;

                    refreshImageClick();

                }
            });

            // Tapping the header closes the screen.
            relative_header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            //ONCLICK OF THE BUTTON FOR THE NEXT PAGE
            map_gotobusroute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes busroutename_List as filled by the latest reply; it is null until a
                    // non-empty reply has been parsed, so a tap before then sends a null extra.
                    Intent i = new Intent(Map_SelectStopsActivity.this, Route_SelectStopsActivity.class);
                    i.putExtra("ROUTEARRAYLIST", busroutename_List);
                    startActivity(i);
                }
            });
        } catch (Exception ex) {
            Utility.printLog("Map_SelectStopsActivity Background Response catch  " + ex.getMessage());
        }
    }

    private void loadMapData() {

        // The fragment lookup needs setContentView to have run. getMapAsync calls back later on
        // the main thread, so the network request below is started before map is assigned.
        MapFragment fm = (MapFragment) getFragmentManager().findFragmentById(R.id.mapfragment_selectstops_activity);
        fm.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                //GOOGLE MAPS
                map = googleMap;


                // The my-location layer needs a location permission at runtime; this path is
                // reached only after hasPermissions or the permission result has reported a grant.
                map.setMyLocationEnabled(true);
                //ADD BUSSTOP MARKER ON THE MAP
                map.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(busstop_latitude), Double.parseDouble(busstop_longitude))).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_icon)));
                // Zoom level 11 centres the camera on the stop; refreshImageClick redraws the same
                // pin at the same zoom after it clears the map.
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(busstop_latitude), Double.parseDouble(busstop_longitude)), 11));
                Utility.printLog("you are in the list view section of the issue map");

            }
        });

        //CHECK WHETHER THE INTERNET IS AVAILABLE OR NOT
        if (Utility.isInternetAvailable(Map_SelectStopsActivity.this)) {
            // When offline, only a toast appears and nothing is retried; the user can try again
            // with the refresh icon.
            Utility.printLog("you are in the list view section of the issue map service 8");

            //CALLING THE BACKGROUND PARSING FOR GETTING THE BUS NUMBER AND THE ROUTE
            Map_SelectStopsActivity_BackgroundForGetting_Volley();

        } else {
            //DISPLAY THE MESSAGE
            Toast.makeText(Map_SelectStopsActivity.this, getResources().getString(R.string.dd_internetcheck) + " ....", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Posts the stop id to the server and turns the reply into bus markers. The reply is read as a
     * JSON array whose items are arrays of at least four key:value strings, in the order latitude,
     * longitude, route id, route name. Only the text between the first colon and the next one (or
     * the end) is kept, so "x:12.97" yields "12.97". Every branch that finds no buses ends in a
     * dialog whose OK button closes the activity.
     */
    private void Map_SelectStopsActivity_BackgroundForGetting_Volley() {
        // A new queue with its own HTTP stack is created on each call, and HTTPS connections use
        // the socket factory returned by ClientSSLSocketFactory.
        RequestQueue volleyRequest = Volley.newRequestQueue(this, new HurlStack(null, ClientSSLSocketFactory.getSocketFactory()));

        String url = "https://transit-api.example/test/api/itsstopwise/details";
        // prepare the Request

        dialogL = Utility.GetProcessDialog(this);
        // The progress dialog is replaced on every call; both the success and the error listener
        // dismiss it, so it closes whatever the outcome.
        if (!dialogL.isShowing()) {
            dialogL.show();
        }

        // request POST

        try {
            StringRequest myReq = new StringRequest(Request.Method.POST,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (dialogL.isShowing()) {
                                dialogL.dismiss();
                            }


                            Utility.printLog("Map_SelectStopsActivity_BackgroundForGetting Background Response     :  " + response);
                            // A null or empty body is treated like a server reporting no routes,
                            // through the same dialog choice as an empty array.
                            if (response != null && !response.isEmpty()) {
                                Utility.printLog("Map_SelectStopsActivity_BackgroundForGetting Background Response In if not null    :  " + response);

                                try {
                                    Utility.printLog("Map_SelectStopsActivity_BackgroundForGetting Background Response In if response   :  " + response);
                                    // Parsing as an array means a JSON object or a malformed body
                                    // throws and lands in the catch at the end. That catch only
                                    // logs, so no dialog appears, and the progress dialog is
                                    // already closed.
                                    JSONArray jsonObject = new JSONArray(response);
                                    Utility.printLog("Map_SelectStopsActivity_BackgroundForGetting Background Response In if response jsonObject.length()   :  " + jsonObject.length());


                                    // An empty array goes to the no-route dialog; a non-empty one
                                    // rebuilds all four lists from scratch, dropping the previous
                                    // reply's entries.
                                    if (jsonObject.length() > 0) {

                                        //INITIALIZING THE ARRAYLISTS
                                        buslatitude_List = new ArrayList<>();
                                        buslongitude_List = new ArrayList<>();
                                        busrouteid_List = new ArrayList<>();
                                        busroutename_List = new ArrayList<>();

                                        Utility.printLog("Map_SelectStopsActivity_BackgroundForGetting abc value of the issue is  " + jsonObject.length());
                                        Utility.printLog("Map_SelectStopsActivity_BackgroundForGetting abc value of the issue is 1  " + jsonObject.length());

                                        // The hh:mm a pattern gives a 12-hour clock with an AM/PM
                                        // marker, for example 02:05 PM.
                                        if (c == 1) {
                                            Calendar calander = Calendar.getInstance();
                                            SimpleDateFormat simpledateformat = new SimpleDateFormat("hh:mm a");
                                            String date = simpledateformat.format(calander.getTime());
                                            refreshtitle.setText(date);
                                        } else {
                                            refreshtitle.setText("Refresh");
                                        }


                                        //LOOPING
                                        for (int i = 0; i < jsonObject.length(); i++) {

                                            try {
                                                // Each row is parsed inside its own try, so a bad
                                                // row is logged and the loop moves on to the next. A
                                                // string without a colon makes index 1 out of bounds
                                                // and ends up in that catch.
                                                buslatitude_List.add(jsonObject.getJSONArray(i).getString(0).split(":")[1]);
                                                buslongitude_List.add(jsonObject.getJSONArray(i).getString(1).split(":")[1]);
                                                busrouteid_List.add(jsonObject.getJSONArray(i).getString(2).split(":")[1]);
                                                busroutename_List.add(jsonObject.getJSONArray(i).getString(3).split(":")[1]);

                                            } catch (Exception e) {
                                                Utility.printLog("Map_SelectStopsActivity_BackgroundForGetting busnumber number the before sending try " + i + " value is error value " + e.getMessage());
                                            }
                                        }

                                        //If array list size is greater than zero
                                        if (buslatitude_List.size() > 0) {
                                            // A bus-icon marker is drawn for every parsed row,
                                            // titled with the route name; the first bus also gets
                                            // an immediate ETA request.
                                            for (int j = 0; j < buslatitude_List.size(); j++) {
                                                map.addMarker(new MarkerOptions()
                                                        .position(new LatLng(Double.parseDouble(buslatitude_List.get(j)), Double.parseDouble(buslongitude_List.get(j))))
                                                        .title(busroutename_List.get(j))

                                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_icon)));
                                                // A second marker is placed on the first bus and
                                                // handed to goNew, so this is the marker whose
                                                // snippet and info window are updated when the ETA
                                                // arrives.
                                                if (j == 0) {
                                                    //ETA NEW
                                                    Marker marker1 = map.addMarker(new MarkerOptions()
                                                            .position(new LatLng(Double.parseDouble(buslatitude_List.get(0)), Double.parseDouble(buslongitude_List.get(0))))
                                                            .title(busroutename_List.get(0))
                                                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_icon))
                                                    );
                                                    goNew(busstop_latitude, busstop_longitude,
                                                            buslatitude_List.get(0), buslongitude_List.get(0),
                                                            marker1);


                                                }


                                                // The listener is set again on every pass; each copy
                                                // is identical, and the last one set is the one
                                                // active. It reads the tapped marker's position and
                                                // asks goNew for that bus's ETA.
                                                map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                                                    @Override
                                                    public boolean onMarkerClick(Marker arg0) {

                                                        // Getting latitude of the bus which is clicked
                                                        LatLng po = arg0.getPosition();
                                                        Double doblat = po.latitude;


                                                        // Getting longitude of the bus which is clicked
                                                        Double doblng = po.longitude;


                                                        // Compare the values
                                                        int retval = Double.compare(doblat, Double.parseDouble(busstop_latitude));
                                                        String strlat;

                                                        int retvallng = Double.compare(doblng, Double.parseDouble(busstop_longitude));
                                                        String strlng;


                                                        // Only a tapped marker whose latitude and longitude
                                                        // both differ from the stop's gets an ETA request.
                                                        // If either coordinate equals the stop's exactly, as
                                                        // it does for the stop pin itself, Double.compare
                                                        // returns 0 and no request is made. All four sign
                                                        // combinations make the same call with the tapped
                                                        // marker's own coordinates.
                                                        if (retval > 0) {
                                                            if (retvallng > 0) {

                                                                strlat = String.valueOf(doblat);

                                                                strlng = String.valueOf(doblng);
                                                                goNew(busstop_latitude, busstop_longitude,
                                                                        strlat, strlng,
                                                                        arg0);

                                                            } else if (retvallng < 0) {

                                                                strlat = String.valueOf(doblat);

                                                                strlng = String.valueOf(doblng);
                                                                goNew(busstop_latitude, busstop_longitude,
                                                                        strlat, strlng,
                                                                        arg0);


                                                            }


                                                        } else if (retval < 0) {

                                                            if (retvallng > 0) {

                                                                strlat = String.valueOf(doblat);

                                                                strlng = String.valueOf(doblng);
                                                                goNew(busstop_latitude, busstop_longitude,
                                                                        strlat, strlng,
                                                                        arg0);

                                                            } else if (retvallng < 0) {

                                                                strlat = String.valueOf(doblat);

                                                                strlng = String.valueOf(doblng);
                                                                goNew(busstop_latitude, busstop_longitude,
                                                                        strlat, strlng,
                                                                        arg0);


                                                            }

                                                        }


                                                        // Returning false keeps the map's default tap
                                                        // handling, which centres the camera on the marker
                                                        // and opens its info window.
                                                        return false;
                                                    }
                                                });

                                            }

                                        } else {
                                            // Reached when the array had items but none of them
                                            // parsed into the lists. The dialog cannot be
                                            // dismissed with Back, and its OK button closes the
                                            // activity.
                                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Map_SelectStopsActivity.this);
                                            // set title
                                            alertDialogBuilder.setTitle(getResources().getString(R.string.dd_pleasewait));
                                            // set dialog message
                                            alertDialogBuilder
                                                    .setMessage(getResources().getString(R.string.dd_afterminutes))
                                                    .setCancelable(false)
                                                    .setPositiveButton(getResources().getString(R.string.dd_ok), new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            finish();
                                                        }
                                                    });

                                            // create alert dialog
                                            AlertDialog alertDialog = alertDialogBuilder.create();
                                            // show it
                                            alertDialog.show();
                                        }
                                    } else {

                                        //NO BUS AVAILABLE FOR THE SPECIFIC BUS STOP, SO A POPUP MESSAGE IS DISPLAYED
                                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Map_SelectStopsActivity.this);
                                        // set title
                                        alertDialogBuilder.setTitle(getResources().getString(R.string.dd_noroutefound) + " !");

                                        // BUS_AVAILABILITY from the launching intent picks the
                                        // message. "NO" selects the text about no bus running
                                        // between source and destination; any other value, or no
                                        // extra at all, selects the text about checking the route
                                        // number.
                                        String getData = getIntent().getStringExtra("BUS_AVAILABILITY");
                                        if (getData == null) {
                                            getData = "";
                                        }

                                        if (getData.equals("NO")) {

                                            // set dialog message
                                            alertDialogBuilder
                                                    .setMessage(getResources().getString(R.string.dd_nobusrunningbetweensrcdes))
                                                    .setCancelable(false)
                                                    .setPositiveButton(getResources().getString(R.string.dd_ok), new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            finish();

                                                        }
                                                    });

                                        } else {
                                            alertDialogBuilder
                                                    .setMessage(getResources().getString(R.string.dd_checkroutenum))
                                                    .setCancelable(false)
                                                    .setPositiveButton(getResources().getString(R.string.dd_ok), new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            finish();

                                                        }
                                                    });
                                        }
                                        // create alert dialog
                                        AlertDialog alertDialog = alertDialogBuilder.create();

                                        // show it
                                        alertDialog.show();

                                    }


                                } catch (Exception ex) {
                                    // Also catches failures while drawing markers or parsing their
                                    // coordinates; these are only printed and logged, with no
                                    // dialog.
                                    ex.printStackTrace();
                                    Utility.printLog("Map_SelectStopsActivity_BackgroundForGetting Background Response  of the error ::  " + ex.getMessage());

                                }
                            } else {
                                //NO BUS AVAILABLE FOR THE SPECIFIC BUS STOP, SO A POPUP MESSAGE IS DISPLAYED
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Map_SelectStopsActivity.this);
                                // set title
                                alertDialogBuilder.setTitle(getResources().getString(R.string.dd_noroutefound) + " !");

                                // Same message choice as for an empty array, driven by the
                                // BUS_AVAILABILITY extra.
                                String getData = getIntent().getStringExtra("BUS_AVAILABILITY");
                                if (getData == null) {
                                    getData = "";
                                }

                                if (getData.equals("NO")) {

                                    // set dialog message
                                    alertDialogBuilder
                                            .setMessage(getResources().getString(R.string.dd_nobusrunningbetweensrcdes))
                                            .setCancelable(false)
                                            .setPositiveButton(getResources().getString(R.string.dd_ok), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    finish();

                                                }
                                            });
                                } else {
                                    alertDialogBuilder
                                            .setMessage(getResources().getString(R.string.dd_checkroutenum))
                                            .setCancelable(false)
                                            .setPositiveButton(getResources().getString(R.string.dd_ok), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    finish();

                                                }
                                            });
                                }
                                // create alert dialog
                                AlertDialog alertDialog = alertDialogBuilder.create();

                                // show it
                                alertDialog.show();
                            }
                        }

                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // Network errors, timeouts after the retries and HTTP error codes all
                            // end here. They show the same no-route dialog as an empty reply, with
                            // the same choice of message.
                            if (dialogL.isShowing()) {
                                dialogL.dismiss();
                            }

                            //NO BUS AVAILABLE FOR THE SPECIFIC BUS STOP, SO A POPUP MESSAGE IS DISPLAYED
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Map_SelectStopsActivity.this);
                            // set title
                            alertDialogBuilder.setTitle(getResources().getString(R.string.dd_noroutefound) + " !");
                            String getData = getIntent().getStringExtra("BUS_AVAILABILITY");
                            if (getData == null) {
                                getData = "";
                            }

                            if (getData.equals("NO")) {

                                // set dialog message
                                alertDialogBuilder
                                        .setMessage(getResources().getString(R.string.dd_nobusrunningbetweensrcdes))
                                        .setCancelable(false)
                                        .setPositiveButton(getResources().getString(R.string.dd_ok), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                finish();

                                            }
                                        });
                            } else {
                                alertDialogBuilder
                                        .setMessage(getResources().getString(R.string.dd_checkroutenum))
                                        .setCancelable(false)
                                        .setPositiveButton(getResources().getString(R.string.dd_ok), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                finish();

                                            }
                                        });
                            }
                            // create alert dialog
                            AlertDialog alertDialog = alertDialogBuilder.create();

                            // show it
                            alertDialog.show();

                        }
                    }
            ) {
                @Override
                public Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();

                    // salt_value is the ServerCommunication.md5 result over ValPass followed
                    // directly by the stop id, with no separator between them.
                    params.put("stopID", id_busstop);

                    params.put("salt_value", ServerCommunication.md5(ValPass + id_busstop));

                    return params;
                }

            };

            //SET RETRY POLICY
            int socketTimeout = 60000;//60 seconds
            // Each attempt may wait up to 60000 ms before timing out; the retry count and backoff
            // multiplier are Volley's defaults.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            myReq.setRetryPolicy(policy);

            //ADD THE REQUEST TO THE QUEUE
            volleyRequest.add(myReq);
        } catch (Exception ex) {
            Utility.printLog("timetable_bustimings something2 error" + ex.getMessage());

        }

    }


    //TO REFRESH THE MAP
    void refreshImageClick() {

        // Before onMapReady has run there is nothing to redraw, so the tap is ignored entirely,
        // including the network fetch.
        if (map == null) {
            return;
        }

        // clear removes every marker, including the bus markers from the previous reply and their
        // info windows, before the stop pin is put back.
        map.clear();

        map.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(busstop_latitude), Double.parseDouble(busstop_longitude))).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_icon)));
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(busstop_latitude), Double.parseDouble(busstop_longitude)), 11));

        Utility.printLog("you are in the list view section of the issue map");


        // Same fetch as in loadMapData; because c was set to 1 before this call, a successful
        // reply shows the refresh time.
        if (Utility.isInternetAvailable(Map_SelectStopsActivity.this)) {
            Utility.printLog("you are in the list view section of the issue map service 8");

            //CALLING THE BACKGROUND PARSING FOR GETTING THE BUS NUMBER AND THE ROUTE
            Map_SelectStopsActivity_BackgroundForGetting_Volley();


        } else {
            //DISPLAY THE MESSAGE
            Toast.makeText(Map_SelectStopsActivity.this, getResources().getString(R.string.dd_internetcheck) + " ....", Toast.LENGTH_LONG).show();
        }
    }


    //FETCH THE ETA OF A BUS AND SHOW IT ON ITS MARKER
    void goNew(String beginLat, String beginLong, String endLat, String endLong, final Marker busMarker) {

        getResources().getString(R.string.google_place_api_key);
        // The four strings are placed unencoded into the URL path in order, beginLat and beginLong
        // in the vehicle slots and endLat and endLong in the source slots. Callers pass the stop
        // coordinates first and the bus coordinates second.
        String etaUrl = "https://transit-api.example/test/api/itsroutewise/digit/vehiclelat/" + beginLat + "/vehiclelong/" + beginLong + "/sourcelat/" + endLat + "/sourcelong/" + endLong;
        Utility.printLog("SplashActivity something1 url" + etaUrl);


        StringRequest myReq = new StringRequest(Request.Method.GET,
                etaUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The reply must be a JSON object with an integer ETA. Anything else
                        // throws JSONException, which is printed and leaves the marker's snippet
                        // as it was.
                        try {
                            // ETA is given in seconds
                            int etaSeconds = new JSONObject(response).getInt("ETA");
                            String etaSnippet = "";
                            // Above 120 seconds, the value is split into minutes and hours, and
                            // only a time under an hour with at least one minute produces text.
                            // Example: 605 s gives min 10 and hr 0, so the snippet is the t_eta
                            // text followed by " : 10 min". For 3700 s, hr is 1, so the snippet
                            // stays empty and only the title shows.
                            if (etaSeconds > 120) {
                                int s = etaSeconds % 60;
                                int min = etaSeconds / 60;
                                min = min % 60;
                                int hr = etaSeconds / 60;
                                hr = hr / 60;
                                hr = hr % 24;

                                if (hr <= 0) {
                                    if (min > 0) {
                                        etaSnippet = getApplicationContext().getResources().getString(R.string.t_eta) + " : " + min + " min";
                                    }
                                }


                            } else {
                                // 120 seconds or less, including zero and negative values, shows
                                // the t_eta text followed by the near-stop text.
                                etaSnippet = getApplicationContext().getResources().getString(R.string.t_eta) + " " + getApplicationContext().getResources().getString(R.string.near_stop);
                            }


                            // Opens this marker's info window with the new snippet; the map shows
                            // one info window at a time, so any other open one closes.
                            busMarker.setSnippet(etaSnippet);
                            busMarker.showInfoWindow();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Failures are only logged, and the marker keeps whatever snippet it had.
                        Utility.printLog("SplashActivity something1 error" + error.getMessage());


                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // salt_value here is the ServerCommunication.md5 result over ValPass followed by
                // beginLat, the first coordinate placed in the URL.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("salt_value", ServerCommunication.md5(ValPass + beginLat));
                return headers;
            }
        };


        //SET RETRY POLICY
        int socketTimeout = 60000;//60 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        myReq.setRetryPolicy(policy);

        //ADD THE REQUEST TO THE QUEUE
        RequestManager.getInstance(Map_SelectStopsActivity.this).addToRequestQueue(myReq, "stop_map_eta");
    }


    /**
     * No menu resource is inflated, so returning true adds nothing visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * enableLoc registers this activity for GoogleApiClient connection callbacks. Connecting and
     * suspension trigger no work here, because the settings check is issued right after connect()
     * is called.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }
}
