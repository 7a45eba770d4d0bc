/*
 * Shows a map centred on an origin point, lists nearby places of a chosen category as markers, and
 * draws a walking route to whichever place marker the user taps. onCreateView asks for location
 * permission and loads the map; onResume then starts a background thread that polls the host for a
 * fix, reverse-geocodes it and posts loadValues back to the UI thread to place the origin marker.
 * Picker results from ListItemsActivity either change the origin or start a paged places request,
 * whose listener fills the parallel placesList/placeTitleList and pins them. A marker tap fetches
 * directions, and responseParser and drawRoute turn them into a polyline and a distance panel.
 * Every network request shares one tag, so onDestroyView and onDialogDismiss can cancel them all
 * at once.
 */
package com.priratro.bmtc.nearby;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.priratro.bmtc.customview.CustomProgressDialog;
import com.priratro.bmtc.http.ApiInterface;
import com.priratro.bmtc.http.ApiService;
import com.priratro.bmtc.listener.MenuInterfaceListener;
import com.priratro.bmtc.location.LocationSessionManager;
import com.priratro.bmtc.main.BaseFragment;
import com.priratro.bmtc.pojo.ErrorRequestHelper;
import com.priratro.bmtc.pojo.PlaceDetails;
import com.priratro.bmtc.pojo.PlacePhotos;
import com.priratro.bmtc.pojo.RequestManager;
import com.priratro.bmtc.pojo.TripLocationDetails;
import com.priratro.bmtc.tripplanner.Utility;
import com.priratro.bmtc.uihelper.MyInfoWindowAdapter;
import com.priratro.bmtc.utility.LoadAdBanner;
import com.priratro.bmtc.utility.ServerCommunication;
import com.priratro.bmtc.utility.TAG;
import com.priratro.bmtc.utility.TransUtility;
import com.priratro.mybmtc.ListItemsActivity;
import com.priratro.mybmtc.R;
import com.google.android.gms.ads.AdView;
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
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click, marker-click, map-ready and Google API client listener, so all of
 * those callbacks read and write the same fields declared below.
 */
public class NearByFragment extends BaseFragment implements View.OnClickListener, TAG, GoogleMap.OnMarkerClickListener, ApiInterface,OnMapReadyCallback
        ,GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener,LocationListener{

    /**
     * Request code for the address picker; onActivityResult sends matching results to
     * processAutoAddress. It is neither final nor private, so other code could change it.
     */
    public static int ACTIVITY_ADDRESS=4586;
    /**
     * Request code for the category picker; onActivityResult sends matching results to
     * processMapCategory.
     */
    public static int NEARBY_MAP_TYPE=8425;

    /**
     * The only request code that onRequestPermissionsResult acts on.
     */
    public final static int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    /**
     * Passed to startResolutionForResult in enableLoc when location settings need changing.
     */
    static final int REQUEST_LOCATION = 199;

    /**
     * Stays null until onMapReady runs, so every map call in this class checks it first.
     */
    GoogleMap mGoogleMap = null;

    /**
     * Place-type value taken from select_type_value at the same index as the chosen name; cleared
     * whenever a new origin address is picked.
     */
    private String selected_categories_type = "";
    /**
     * Passed unchanged as the radius argument of generatePlaceApiURL.
     */
    private String selected_radius = "1500";

    private TextView searchLocation,nearBySearchType;
    ImageView removeAddImageView;
    private NetworkImageView imageDestinationPlace;
    private TextView textDesitnation;
    private TextView textCloseDistance, textCloseDistance1, textDistance, textWalkingTime;
    private MyInfoWindowAdapter myInfoWindow;
    Typeface lato_reg, fontawesome;

    private static final int INITIAL_REQUEST=1337;
    private static final int LOCATION_REQUEST=INITIAL_REQUEST+3;
    private static final String[] INITIAL_PERMS={
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    private static final String[] LOCATION_PERMS={
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    private LinearLayout bottomLayout, linearDistanceLayout;
    /**
     * The angle strings are icon glyphs drawn with the fontawesome typeface; openText/closeText
     * and the glyphs switch together when the route panel opens or closes.
     */
    private String angleUp_Id, angleDown_Id, openText, closeText, noaddressmsg;


    AdView adView;
    View bottomAdLayout;
    ImageView bannerImageView;
    ImageLoader networkImageLoader;

    /**
     * Measured on the first layout pass of the photo view and used to size photo URLs; both are 0
     * until that pass has run.
     */
    int imageViewWidth, imageViewHeight;

    ApiService apiService;
    String[] select_type_name, select_type_value;
    /**
     * placesList and placeTitleList are appended together in placeListener, so index i names the
     * same place in both; setLocationPhoto relies on this when it looks up a place by title.
     */
    public List<PlaceDetails> placesList = new ArrayList<>();
    public List<String> placeTitleList = new ArrayList<>();
    /**
     * The last parsed directions result: each inner list is one path of points stored as
     * "lat"/"lng" string pairs.
     */
    List<List<HashMap<String, String>>> routes = null;

    /**
     * Route text filled by responseParser and shown by drawRoute. address is the origin label that
     * currentMarker puts in searchLocation.
     */
    private String end_address = "", txt_duration = "", txt_distance = "",address="";

    /**
     * lat/lng is the route origin (device fix, fallback, or picked place); lat1/lng1 is the tapped
     * destination. A value of 0 in either origin coordinate is treated as "no location".
     */
    private double lat1, lng1,lat,lng;

    /**
     * fromActivity true makes onResume start a location lookup; isRouteStatus marks a route on
     * screen; content_status records whether the bottom panel is expanded.
     */
    private boolean fromActivity=false,isRouteStatus=false,content_status=false;

    private CustomProgressDialog progressDialog;

    private MenuInterfaceListener mainListener;


    /**
     * True when the polling thread got a real fix, false when it fell back to BMTC_LAT/BMTC_LNG.
     * The runnable's local Location variable of the same name is scoped to the loop, so this field
     * is the one set afterwards.
     */
    private boolean currentLocation=false;

    /**
     * Title of the tapped marker, reused as the title of the route's end marker.
     */
    private String title1;

    int actionBarHeight=0,parentHeight=0;

    int PERMISSION_ALL = 1;

    String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Built lazily by enableLoc and set back to null by stopLocationUpdates, which lets the next
     * enableLoc build and check again.
     */
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;



    public NearByFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_near_by, container, false);
        // fromActivity is set here so that the first onResume, which always follows onCreateView,
        // starts the current-location lookup.
        TransUtility.sendTracking(getActivity(), "NearByFragment");
        fromActivity=true;
        checkDevicePermission();
        initializeViews(rootView);
        return rootView;
    }

    /**
     * Checks fine location only; the coarse permission is not consulted here.
     */
    private boolean lacksLocationPermission() {
        return(lacksPermission(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    private boolean lacksPermission(String perm) {
        return(ActivityCompat.checkSelfPermission(getActivity(), perm)!= PackageManager.PERMISSION_GRANTED);
    }




    /**
     * Below API 23, permissions are granted at install, so the map is loaded directly. Any
     * exception thrown while setting up the request is printed and swallowed, which leaves the map
     * unloaded.
     */
    private void checkDevicePermission() {
        try {
            // From API 23 (M) onwards the map loads only after the runtime permission request.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                Dexter.withActivity(getActivity())
                        .withPermissions(
                                Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION).
                        withListener(new MultiplePermissionsListener() {
                            // The two checks are independent. If a permission is denied but not
                            // permanently, neither branch runs and the map stays unloaded until
                            // permission is checked again.
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                                // check if all permissions are granted
                                if (report.areAllPermissionsGranted()) {
                                    Toast.makeText(getActivity(), "All permissions are granted!", Toast.LENGTH_SHORT).show();
                                    // Location updates start before the map is requested, so the
                                    // host's getCurrentLoc has a chance to return a fix when the
                                    // polling thread runs.
                                    LocationSessionManager.RequestUpdates();
                                    loadGoogleMap();



                                }
                                // check for permanent denial of any permission
                                if (report.isAnyPermissionPermanentlyDenied()) {
                                    // show alert dialog navigating to Settings
                                    showSettingsDialog();
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                // Continues straight to the system prompt without showing the user
                                // any rationale.
                                token.continuePermissionRequest();
                            }
                        }).
                        withErrorListener(new PermissionRequestErrorListener() {
                            @Override
                            public void onError(DexterError error) {
                                Toast.makeText(getActivity(), "Error occurred! ", Toast.LENGTH_SHORT).show();
                            }
                        })
                        .onSameThread()
                        .check();
            } else {
                loadGoogleMap();
            }



        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A two-button dialog: the positive button opens this app's system settings page, and the
     * negative button only closes the dialog.
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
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

    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package URI built from the activity's package name makes the settings screen open on
        // this app's details page.
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        // onActivityResult does not handle code 101, so coming back from settings triggers nothing
        // in this fragment.
        startActivityForResult(intent, 101);
    }

    /**
     * Calls enableLoc as a side effect, which may show the enable-location dialog, then returns
     * true when the GPS provider is off. The caller in onRequestPermissionsResult ignores the
     * result.
     */
    public boolean noLocation(){

        LocationManager manager=(LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);
        enableLoc();
        return(!manager.isProviderEnabled(LocationManager.GPS_PROVIDER));

    }


    /**
     * Runs only while no client exists, so repeated calls do not prompt again until
     * stopLocationUpdates clears the client. The request asks for high accuracy with a 30 s
     * interval and 5 s fastest interval, and the settings check goes out right after connect();
     * its callback arrives later.
     */
    private void enableLoc() {
            if (mGoogleApiClient == null) {
                mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                        .addApi(LocationServices.API)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {

                            @Override
                            public void onConnectionFailed(ConnectionResult connectionResult) {
                                Log.v("Location error " , String.valueOf(connectionResult.getErrorCode()));
                            }
                        }).build();
                mGoogleApiClient.connect();

                mLocationRequest = LocationRequest.create();
                mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                mLocationRequest.setInterval(30 * 1000);
                mLocationRequest.setFastestInterval(5 * 1000);
                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);

                builder.setAlwaysShow(true);

                PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
                result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(LocationSettingsResult result) {
                        final Status status = result.getStatus();
                        // Only RESOLUTION_REQUIRED leads to action, by showing the system dialog.
                        // Every other status, including success, is ignored.
                        switch (status.getStatusCode()) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                // Location settings are not satisfied. But could be fixed by showing the user a dialog.
                                try {
                                    // Show the dialog by calling startResolutionForResult().
                                    status.startResolutionForResult(getActivity(), REQUEST_LOCATION);
                                } catch (IntentSender.SendIntentException e) {
                                    // Ignore the error.
                                }

                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // After grantResults[0] is granted, fine location is checked again before noLocation is
        // called to prompt for enabling location services. Any other request code is ignored.
        switch(requestCode){
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.ACCESS_FINE_LOCATION);

                    if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                       noLocation();
                    }
                }
            }
            break;

        }

    }

    /**
     * Returns false at the first permission not granted. It returns true for a null context, a
     * null array or an empty array, because then nothing is checked.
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

    @Override
    public void onStart() {
        super.onStart();


    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Cancels every request sent with the shared tag so that no listener runs against a destroyed
     * view. The map fragment is removed only when it is resumed.
     */
    @Override
    public void onDestroyView() {
        if (apiService != null) {
            apiService.cancelRequest("nearby_main_page_fragment");
        }
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.map);
        if (fragment != null) {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            if (fragment.isResumed()) {
                ft.remove(fragment);
                ft.commit();
            }
        }

        // Dismisses the progress dialog so it does not outlive the view.
        if(progressDialog!=null) {
            progressDialog.dismissProgress();
        }

        super.onDestroyView();
    }





    @Override
    public void onResume() {
        super.onResume();

        // lat/lng are zeroed first so the polling thread can tell whether a fresh fix arrived. The
        // dialog is cancelable, so the user can abort the wait.
        if(fromActivity){
            progressDialog.changeCancelableStatus(true);
            progressDialog.showProgress();
            lat=0;
            lng=0;
            Thread t = new Thread(getCurrentLocationRunnable);
            t.start();

        }



        // Taking focus lets the key listener receive the back key. On release, back switches the
        // host to item 1 through TransUtility and finishes the activity.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ) {
                    TransUtility.selectItem(1, getActivity(), 1);
                    getActivity().finish();
                    return true;
                }
                return false;
            }
        });




    }

    /**
     * Acts only on a connected client. It removes this fragment as a location listener and drops
     * the client so that enableLoc can build a new one.
     */
    protected void stopLocationUpdates() throws Exception{
        if(mGoogleApiClient!= null && mGoogleApiClient.isConnected()){
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient=null;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with data is handled. Clearing fromActivity stops the onResume that
        // follows the result from restarting the location lookup, unless processAutoAddress sets
        // it again.
        if(requestCode==ACTIVITY_ADDRESS||requestCode==NEARBY_MAP_TYPE){
            if(resultCode == Activity.RESULT_OK){
                if(data!=null){
                    fromActivity=false;
                    if(requestCode==ACTIVITY_ADDRESS){
                        processAutoAddress(data);
                    } else if(requestCode==NEARBY_MAP_TYPE){
                        processMapCategory(data);
                    }else if(resultCode==REQUEST_LOCATION){
                        switch(resultCode){
                            case Activity.RESULT_CANCELED:
                                // The user was asked to change settings, but chose not to
                                try {
                                    stopLocationUpdates();
                                }catch(Exception e){
                                    e.printStackTrace();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }

    }


    /**
     * The host activity must implement MenuInterfaceListener, or the cast throws. The progress
     * dialog receives this fragment as its listener, so dismissing it reaches onDialogDismiss.
     */
    private void initializeViews(View rootView) {
        apiService = new ApiService(getActivity());
        mainListener = (MenuInterfaceListener) getActivity();
        progressDialog = new CustomProgressDialog(getActivity(), this);
        networkImageLoader= RequestManager.getInstance(getActivity()).getImageLoader();

        removeAddImageView=(ImageView)rootView.findViewById(R.id.removeAddImageView);
        removeAddImageView.setVisibility(View.VISIBLE);
        bottomAdLayout=rootView.findViewById(R.id.bottomAdLayout);
        bannerImageView=(ImageView)rootView.findViewById(R.id.bannerImageView);
        adView=(AdView)rootView.findViewById(R.id.adView);

        new LoadAdBanner(getActivity(), adView, bottomAdLayout);


        select_type_name = getResources().getStringArray(R.array.nearBy_list_name);
        select_type_value = getResources().getStringArray(R.array.nearBy_list);
        openText = getResources().getString(R.string.nearby_open);
        closeText = getResources().getString(R.string.nearby_close);
        noaddressmsg = getResources().getString(R.string.address_not_found);

        topMainLay=(RelativeLayout)rootView.findViewById(R.id.topMainLay);
        headerTitle = (TextView) rootView.findViewById(R.id.headerTitle);
        home_image = (ImageView) rootView.findViewById(R.id.home_image);
        searchLocation = (TextView) rootView.findViewById(R.id.searchLocation);
        nearBySearchType=(TextView)rootView.findViewById(R.id.nearBySearchType);

        linearDistanceLayout = (LinearLayout) rootView.findViewById(R.id.linearDistanceLayout);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.bottomLayout);
        textCloseDistance = (TextView) rootView.findViewById(R.id.textCloseDistance);
        textCloseDistance1 = (TextView) rootView.findViewById(R.id.textCloseDistance1);
        textDesitnation = (TextView) rootView.findViewById(R.id.textDesitnation);
        textDistance = (TextView) rootView.findViewById(R.id.textDistance);
        textWalkingTime = (TextView) rootView.findViewById(R.id.textWalkingTime);
        imageDestinationPlace=(NetworkImageView) rootView.findViewById(R.id.imageDestinationPlace);
        imageDestinationPlace.setDefaultImageResId(R.drawable.nearby_imagebox);
        imageDestinationPlace.setErrorImageResId(R.drawable.nearby_imagebox);

        // Measures the photo view once after its first layout, then removes itself.
        // hideRouteDetails also runs at this point, so the route panel always starts collapsed.
        ViewTreeObserver vt= imageDestinationPlace.getViewTreeObserver();
        vt.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                imageViewHeight= imageDestinationPlace.getHeight();
                imageViewWidth= imageDestinationPlace.getWidth();
                ViewTreeObserver vt1= imageDestinationPlace.getViewTreeObserver();
                vt1.removeGlobalOnLayoutListener(this);

                hideRouteDetails();

            }
        });



        // Lets the multi-line destination address scroll inside its own TextView.
        textDesitnation.setMovementMethod(ScrollingMovementMethod.getInstance());




        topMainLay.setBackgroundColor(getResources().getColor(R.color.trip_bg));

        headerTitle.setText(getResources().getString(R.string.nearBy_title));

        setClickListeners();
        setTypeFace();

    }

    /**
     * All listed views report to onClick(View), which tells them apart by id.
     */
    private void setClickListeners() {

        home_image.setOnClickListener(this);
        linearDistanceLayout.setOnClickListener(this);
        nearBySearchType.setOnClickListener(this);
        searchLocation.setOnClickListener(this);
        searchLocation.setOnClickListener(this);
        removeAddImageView.setOnClickListener(this);

    }

    /**
     * Also loads the glyph strings that onClick and showRouteDetails rely on, so it must run
     * before any click. The panel label starts in the open state with the up-angle glyph.
     */
    private void setTypeFace() {
        lato_reg = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.lato_regular));
        fontawesome = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.fontawesome));

        headerTitle.setTypeface(lato_reg);
        searchLocation.setTypeface(lato_reg);
        textCloseDistance.setTypeface(lato_reg);
        textDesitnation.setTypeface(lato_reg);
        textDistance.setTypeface(lato_reg);
        textWalkingTime.setTypeface(lato_reg);
        nearBySearchType.setTypeface(lato_reg);

        angleUp_Id = getResources().getString(R.string.fa_angle_up);
        angleDown_Id = getResources().getString(R.string.fa_angle_down);

        textCloseDistance.setText(openText);
        textCloseDistance1.setText(angleUp_Id);
        textCloseDistance1.setTypeface(fontawesome);
    }

    /**
     * The map fragment comes from the child fragment manager; onMapReady is called later, and
     * asynchronously.
     */
    private void loadGoogleMap() {
        SupportMapFragment supportMapFragment=(SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.map);
        supportMapFragment.getMapAsync(this);
    }



    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.home_image:
                mainListener.changeDrawyer();
                break;
            case R.id.removeAddImageView:
                removeAddImageView.setVisibility(View.GONE);
                adView.setVisibility(View.GONE);
                break;
            // Toggles the bottom panel and swaps the label and glyph, with content_status
            // recording the current state.
            case R.id.linearDistanceLayout:
                if(!content_status){
                    textCloseDistance.setText(closeText);
                    textCloseDistance1.setText(angleDown_Id);
                    bottomLayout.setVisibility(View.VISIBLE);
                    content_status=true;
                } else {
                    textCloseDistance.setText(openText);
                    textCloseDistance1.setText(angleUp_Id);
                    bottomLayout.setVisibility(View.GONE);
                    content_status=false;
                }
                break;
            // Type 1 opens the address picker and type 2 the category picker; results return
            // through onActivityResult.
            case R.id.searchLocation:
                callAutoCompleteIntent(1);
                break;
            case R.id.nearBySearchType:
                callAutoCompleteIntent(2);
                break;
        }
    }


    /**
     * Polls the host for a fix up to 21 times (count 0 through 20), sleeping 500 ms between tries,
     * so it waits at most about 10.5 s. If a sleep is interrupted, count is not incremented and
     * that try is repeated.
     */
    private Runnable getCurrentLocationRunnable = new Runnable() {

        @Override
        public void run() {
            int count = 0;
            while (count <= 20) {
                Location currentLocation = setLocationValue();
                if(currentLocation!=null){
                    break;
                }
                try {
                    Thread.sleep(500);
                    count = count + 1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // If either coordinate is still exactly 0, the origin falls back to BMTC_LAT/BMTC_LNG
            // and currentLocation is set to false.
            if (lat != 0 && lng != 0) {
                currentLocation=true;

            } else {
                currentLocation=false;
                lat = BMTC_LAT;
                lng = BMTC_LNG;

            }

            // Locale.US keeps '.' as the decimal separator; a locale that uses commas would turn
            // the latlng pair into four numbers.
            String url = String.format(Locale.US,
                    "https://maps.googleapis.com/maps/api/geocode/json?latlng=%f,%f&sensor=true",
                    lat, lng);

            // A blocking network call, which is why this code runs on a background thread rather
            // than the UI thread.
            String result= ServerCommunication.getDataFromServer(url);

            TripLocationDetails currentLocationDetails= TransUtility.getAddressValue(result);

            // If parsing yields nothing, address keeps its previous value. If the parsed details
            // have no address, TransUtility.getAddress is tried for the same coordinates.
            if(currentLocationDetails!=null){
               if(currentLocationDetails.getAddress()==null){
                   address= TransUtility.getAddress(getActivity(), lat, lng);
               } else {
                   address=currentLocationDetails.getAddress();
               }
            }

            // getActivity() returns null once the fragment is detached; the resulting exception is
            // caught, so loadValues simply never runs.
            try {
                getActivity().runOnUiThread(loadValues);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Runs on the UI thread. It places the origin marker only when both coordinates are non-zero,
     * clears fromActivity so the lookup is not repeated, and closes the progress dialog.
     */
    private Runnable loadValues = new Runnable() {

        @Override
        public void run() {
            if(!currentLocation){
            }
            if (lat != 0 && lng != 0) {
                currentMarker();
                fromActivity=false;
            }

            progressDialog.dismissProgress();
            progressDialog.changeCancelableStatus(true);


        }
    };

    /**
     * Called from the polling thread; it overwrites lat/lng only when the host returns a location,
     * and returns null otherwise so the loop keeps waiting.
     */
    private Location setLocationValue() {
        Location currentLocation = mainListener.getCurrentLoc();
        if (currentLocation != null) {
            lat = currentLocation.getLatitude();
            lng = currentLocation.getLongitude();
        }

        return currentLocation;
    }


    /**
     * Any type other than 1 or 2 starts the list activity with an empty list type and request code
     * 0, which onActivityResult ignores.
     */
    private void callAutoCompleteIntent(int type){
        int tagValue=0;
        String calltype="";
        Intent i=new Intent(getActivity(), ListItemsActivity.class);

        if(type==1){
            calltype="nearby_autocomplete";
            tagValue=ACTIVITY_ADDRESS;
        } else if(type==2){
            calltype="nearby_maptypes";
            tagValue=NEARBY_MAP_TYPE;
        }

        i.putExtra("list_activity_type", calltype);
        startActivityForResult(i, tagValue);
    }


    /**
     * Clears markers, places, the category and the route panel before applying the new origin. The
     * value "current" (any case) re-arms fromActivity so the next onResume reloads the device
     * location; anything else is treated as a place id and resolved through getLatLng.
     */
    private void processAutoAddress(Intent data) {
        String placeId=data.getStringExtra("selected_Value");

        resetViews();

        selected_categories_type="";
        nearBySearchType.setText("");

        hideRouteDetails();


        if(placeId.equalsIgnoreCase("current")){
            fromActivity=true;
        } else {
            progressDialog.showProgress();
            getLatLng(placeId);
        }

    }

    /**
     * selected_Value is an index into the parallel arrays select_type_name and select_type_value;
     * for example, "2" selects the third name and the third type value together.
     */
    private void processMapCategory(Intent data) {

        String maptype=data.getStringExtra("selected_Value");
        int maptype1=Integer.parseInt(maptype);

        try{

        resetViews();
        hideRouteDetails();

        // A search needs a non-zero origin and a non-empty origin label; otherwise the user is
        // asked to enter a location.
        if(lat!=0&&lng!=0&&searchLocation.getText().length()>0){

            isRouteStatus = false;
            nearBySearchType.setText(select_type_name[maptype1]);
            selected_categories_type = select_type_value[maptype1];

            String latlng = lat + "," + lng;
            String url = TransUtility.generatePlaceApiURL(getActivity(), selected_categories_type, selected_radius, latlng);

            Utility.printLog("the near by url is :: " + url);
            progressDialog.showProgress();
            // Both lists are emptied before the first page because placeListener appends every
            // later page to them.
            placesList.clear();
            placeTitleList.clear();


            apiService.makeGetRequest("nearby_main_page_fragment", url, placeListener, errorListener);

        } else {
            TransUtility.showToast(getActivity(), "Please Enter current location");
        }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Asks the place details service for this id; placeListener1 takes the response and
     * errorListener1 handles failure. The shared tag makes the request cancelable.
     */
    private void getLatLng(String placeId){
        String API_KEY= getResources().getString(R.string.google_place_api_key);
        String placeUrl=String.format("https://maps.googleapis.com/maps/api/place/details/json?placeid=%s&key=%s",
                placeId,API_KEY);

        apiService.makeGetRequest("nearby_main_page_fragment", placeUrl, placeListener1, errorListener1);
    }

    /**
     * Clears the map, the place lists and all destination and route state. The origin lat/lng and
     * address are kept.
     */
    private void resetViews() {
        if (mGoogleMap != null) {
            mGoogleMap.clear();
        }
        placesList.clear();
        placeTitleList.clear();

        isRouteStatus = false;
        end_address = "";
        lat1 = 0;
        lng1 = 0;

        txt_distance = "";
        txt_duration = "";

        title1="";
    }

    /**
     * Draws the place pins again and collapses the route panel; directionListener calls it when
     * directions return no routes.
     */
    public void reloadPlaces(){
        loadGoogleMapPin();
        hideRouteDetails();
        isRouteStatus=false;

    }

    public boolean isRouteVisible() {
        return isRouteStatus;
    }

    /**
     * Moves the camera to each place in turn at zoom 12, then currentMarker moves it to the origin
     * at zoom 15, so the view always ends on the origin. An empty list shows a toast but still
     * draws the origin marker.
     */
    private void loadGoogleMapPin() {

        if (mGoogleMap != null) {
            mGoogleMap.clear();
        }

        if(placesList.size()==0){
            TransUtility.showToast(getActivity(), getActivity().getResources().getString(R.string.dd_nocategoryfound));
        }


        for (int i = 0; i < placesList.size(); i++) {
            MarkerOptions markerOptions = new MarkerOptions();
            PlaceDetails hmPlace = placesList.get(i);
            double lat = hmPlace.getPlace_Lat();
            double lng = hmPlace.getPlace_Lng();
            String name = hmPlace.getPlace_Name();

            LatLng latLng = new LatLng(lat, lng);
            markerOptions.position(latLng);
            markerOptions.title(name);
            markerOptions.icon(BitmapDescriptorFactory
                    .fromResource(R.drawable.blue_marker));

            if (mGoogleMap != null) {
                mGoogleMap.addMarker(markerOptions);

                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(12));


            }
        }
        currentMarker();
    }


    /**
     * Draws the orange "You Are Here" origin marker. searchLocation shows address, or is cleared
     * with a toast when address is empty.
     */
    private void currentMarker(){
        MarkerOptions markerOptions = new MarkerOptions();
        LatLng latLng = new LatLng(lat, lng);
        markerOptions.position(latLng);
        markerOptions.title("You Are Here");
        markerOptions.icon(BitmapDescriptorFactory
                .fromResource(R.drawable.orange_marker));

        if (mGoogleMap != null) {
            mGoogleMap.addMarker(markerOptions);
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lng)));
            mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
        }


         searchLocation.setText("");

        if(address.length()==0){
            TransUtility.showToast(getActivity(),noaddressmsg);
            searchLocation.setText("");
        }else {
            searchLocation.setText(address);
        }
    }

    /**
     * The origin marker, whose title is "You Are Here" compared case-insensitively, never starts a
     * route. A place tap with no route shown loads its photo and requests directions; a tap while
     * a route is shown only reopens the panel. Returning false keeps the map's default marker
     * behaviour.
     */
    @Override

    public boolean onMarkerClick(Marker marker) {

            lat1 = marker.getPosition().latitude;
            lng1 = marker.getPosition().longitude;
            title1 = marker.getTitle();

            if (!title1.equalsIgnoreCase("You Are Here") && !isRouteStatus) {

                setLocationPhoto(title1);

                createRoute();

            } else if (isRouteStatus && !title1.equalsIgnoreCase("You Are Here")) {


                showRouteDetails();

            }


        return false;
    }

    /**
     * Expands the panel and sets the close label and down-angle glyph so onClick's next toggle
     * collapses it.
     */
    private void showRouteDetails() {
        content_status = true;
        linearDistanceLayout.setVisibility(View.VISIBLE);
        textCloseDistance.setText(closeText);
        textCloseDistance1.setText(angleDown_Id);
        bottomLayout.setVisibility(View.VISIBLE);

        removeAddImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Collapses the panel, shows the ad again and hides the button that removes it.
     */
    private void hideRouteDetails(){
        content_status=false;

        linearDistanceLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);

        adView.setVisibility(View.VISIBLE);
        removeAddImageView.setVisibility(View.GONE);
    }



    /**
     * Clearing the map removes the place pins until reloadPlaces draws them again. isRouteStatus
     * is set before the response arrives, so later taps only reopen the panel. The directions URL
     * gets walking mode appended.
     */
    private void createRoute() {
        if (mGoogleMap != null) {
            mGoogleMap.clear();
        }

        isRouteStatus = true;

        mainListener.changeTagName("nearby_route_page_fragment");


        String origin = lat + "," + lng;
        String destination = lat1 + "," + lng1;

        String url = TransUtility.getDirectionsUrl(getActivity(), origin, destination) + "&mode=walking";


        Utility.printLog("the near by url is atm " + url);

        apiService.makeGetRequest("nearby_main_page_fragment", url, directionListener, errorListener);
    }



    /**
     * Handles place search pages. Each page is appended to both lists. When a page has a
     * next_page_token, a new thread waits 3 s and requests the next page with this same listener,
     * so pages build up until one has no token; only then are the pins drawn and the dialog
     * closed.
     */
    public Response.Listener<String> placeListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String result) {
            try {
                if (result == null) {
                    TransUtility.showToast(getActivity(), "No Location Found");
                } else {
                    JSONObject jsonObject = new JSONObject(result);

                    // A status other than OK still draws whatever earlier pages collected and
                    // closes the dialog.
                    if (jsonObject.optString("status").equals("OK")) {

                        final String nextPageToken = jsonObject.optString("next_page_token");

                        // optString returns "" for a missing key, so in practice only the length
                        // test decides whether another page follows.
                        boolean isNextPage = (nextPageToken != null && nextPageToken.length() > 0) ? true : false;

                        JSONArray jsonArray = jsonObject.getJSONArray("results");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            try {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                // Entries for which getPlace returns null are skipped in both
                                // lists, which keeps their indexes aligned.
                                PlaceDetails place = TransUtility.getPlace(jsonObject1);
                                if (place != null) {
                                    placeTitleList.add(place.getPlace_Name());
                                    placesList.add(place);
                                }

                            } catch (JSONException je) {
                                je.printStackTrace();
                            }
                        }

                        if (!isNextPage) {
                            loadGoogleMapPin();
                            progressDialog.dismissProgress();
                        } else {
                            // Load the next page of results after a short delay
                            Thread t = new Thread(new Runnable() {
                                @Override
                                public void run() {

                                    try {
                                        Thread.sleep(3000);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        String url = TransUtility.generatePlaceApiAdditionalResult(getActivity(), nextPageToken);
                                        apiService.makeGetRequest("nearby_main_page_fragment", url, placeListener, errorListener);
                                    } catch (Exception e) {
                                    }
                                }
                            });
                            t.start();
                        }
                    } else {
                        loadGoogleMapPin();
                        progressDialog.dismissProgress();


                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Clears the route text first. An empty parse result restores the place pins; otherwise the
     * route is drawn and the panel opened.
     */
    public Response.Listener<String> directionListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String result) {
            try {

                end_address = "";
                txt_distance = "";
                txt_duration = "";
                if (result == null) {
                    TransUtility.showToast(getActivity(), "No Location Found");
                } else {
                    JSONObject jObject = new JSONObject(result);
                    routes = responseParser(jObject);
                    if (routes.isEmpty()) {
                        reloadPlaces();
                    } else {
                        drawRoute(routes);
                        showRouteDetails();
                    }
                    progressDialog.dismissProgress();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    };

    /**
     * Turns the place details response into the new origin: lat/lng become the place's location
     * and its name becomes the address shown by currentMarker. Missing keys throw and are caught.
     * The finally block closes the dialog on every path, including the early return.
     */
    public Response.Listener<String> placeListener1 = new Response.Listener<String>() {
        @Override
        public void onResponse(String result) {
            try {

                if(result==null){
                    TransUtility.showToast(getActivity(), "No Location Found");
                    return;
                }
                JSONObject jObj = new JSONObject(result);
                if(jObj.getString("status").equalsIgnoreCase("OK")){
                    JSONObject jObj1=jObj.getJSONObject("result");
                    if(jObj1!=null){
                        String placename=jObj1.getString("name");
                        JSONObject locationObject=jObj1.getJSONObject("geometry").getJSONObject("location");
                        lat=locationObject.getDouble("lat");
                        lng=locationObject.getDouble("lng");

                        address=placename;

                        currentMarker();

                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }finally {
                progressDialog.dismissProgress();
            }



        }
    };



    /**
     * Shared by place and directions requests. It resets everything and redraws only the origin
     * marker, so after a failure the map shows the origin alone.
     */
    public Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            progressDialog.dismissProgress();
            resetViews();
            currentMarker();

            TransUtility.showToast(getActivity(), ErrorRequestHelper.getMessage(error, getActivity()));
        }
    };

    /**
     * Used for place details requests; it leaves the map and the origin unchanged.
     */
    public Response.ErrorListener errorListener1 = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            TransUtility.showToast(getActivity(), ErrorRequestHelper.getMessage(error, getActivity()));


            progressDialog.dismissProgress();
        }
    };







    /**
     * Method Used to get the latitude and longitude
     * @param jObject JSONObject to get the values
     * @return list list with the latitude and longitude
     */
    private List<List<HashMap<String, String>>> responseParser(JSONObject jObject) {
        // Fills end_address, txt_distance and txt_duration from each leg, so the last leg's values
        // are kept. Each step's encoded polyline is decoded and its points are stored as strings.
        // A JSON error is printed and anything else is swallowed; either way the routes collected
        // so far are returned, and a response without "routes" gives an empty list.
        List<List<HashMap<String, String>>> routes = new ArrayList<List<HashMap<String, String>>>();
        JSONArray jRoutes;
        JSONArray jLegs;
        JSONArray jSteps;

        try {

            end_address = "";
            txt_distance = "";
            txt_duration = "";

            jRoutes = jObject.getJSONArray("routes");

            if (jRoutes != null) {
                /** Traversing all routes */
                for (int i = 0; i < jRoutes.length(); i++) {
                    jLegs = ((JSONObject) jRoutes.get(i)).getJSONArray("legs");

                    List path = new ArrayList<HashMap<String, String>>();

                    /** Traversing all legs */
                    if (jLegs != null) {
                        for (int j = 0; j < jLegs.length(); j++) {

                            JSONObject legValue = jLegs.getJSONObject(j);


                            /** set the end location **/
                            if (legValue != null) {
                                end_address = legValue.getString("end_address");
                                JSONObject duration = legValue.getJSONObject("duration");
                                JSONObject distance = legValue.getJSONObject("distance");

                                if(duration!=null){
                                    txt_duration = duration.getString("text");
                                }
                                if(distance!=null){
                                    txt_distance = distance.getString("text");
                                }


                                jSteps = legValue.getJSONArray("steps");

                                /** Traversing all steps */
                                for (int k = 0; k < jSteps.length(); k++) {
                                    String polyline = "";
                                    polyline = (String) ((JSONObject) ((JSONObject) jSteps.get(k)).get("polyline")).get("points");
                                    List<LatLng> list = TransUtility.decodePoly(polyline);

                                    /** Traversing all points */
                                    for (int l = 0; l < list.size(); l++) {
                                        HashMap<String, String> hm = new HashMap<String, String>();
                                        // Points are stored as strings with Double.toString;
                                        // drawRoute parses them back with Double.parseDouble.
                                        hm.put("lat", Double.toString(list.get(l).latitude));
                                        hm.put("lng", Double.toString(list.get(l).longitude));
                                        path.add(hm);
                                    }
                                }

                                routes.add(path);
                            }

                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        return routes;
    }

    /**
     * Looks the place up by title, so with duplicate names the first match wins. Without a usable
     * photo reference, the placeholder drawable is shown; the photo URL is sized to the measured
     * view.
     */
    private void setLocationPhoto(String title1) {
        boolean photoAvailable=false;
        if(title1!=null){
            int index=placeTitleList.indexOf(title1);
            if(index!=-1){
                PlaceDetails detail=placesList.get(index);
                if(detail!=null){
                    ArrayList<PlacePhotos> photoList=detail.getPlace_Photos();
                    if(photoList!=null&&photoList.size()>0){
                        for(int i=0;i<photoList.size();i++){
                            String pref=photoList.get(i).getPReference();
                            if(pref!=null){
                                imageDestinationPlace.setImageUrl(TransUtility.generatePhotoURL(getActivity(),photoList.get(0).getPReference(),
                                        imageViewWidth, imageViewHeight), networkImageLoader);
                                photoAvailable=true;
                                break;
                            }
                        }
                    }
                }
            }
        }

        if(!photoAvailable){
            imageDestinationPlace.setImageDrawable(getResources().getDrawable(
                    R.drawable.nearby_imagebox));
        }

    }

    /**
     * Called only with a non-empty list, because directionListener checks first, so lineOptions is
     * set before addPolyline. In each path, the first point gets the orange origin marker and the
     * last gets a blue marker titled title1; a one-point path gets only the origin marker.
     */
    private void drawRoute(List<List<HashMap<String, String>>> result) {
        ArrayList<LatLng> points = null;
        PolylineOptions lineOptions = null;

        for (int i = 0; i < result.size(); i++) {
            points = new ArrayList<LatLng>();
            lineOptions = new PolylineOptions();

            List<HashMap<String, String>> path = result.get(i);

            for (int j = 0; j < path.size(); j++) {
                HashMap<String, String> point = path.get(j);

                double lat = Double.parseDouble(point.get("lat"));
                double lng = Double.parseDouble(point.get("lng"));
                LatLng latLng = new LatLng(lat, lng);

                points.add(latLng);

                if (j == 0) {
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(latLng);
                    markerOptions.title("You Are Here");
                    markerOptions.icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.orange_marker));
                    if (mGoogleMap != null) {
                        mGoogleMap.addMarker(markerOptions);
                    }
                } else if (j == (path.size() - 1)) {
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(latLng);
                    markerOptions.title(title1);
                    markerOptions.icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.blue_marker));
                    if (mGoogleMap != null) {
                        mGoogleMap.addMarker(markerOptions);
                    }
                }

            }

            lineOptions.addAll(points);
            lineOptions.width(POLY_LINE_WIDTH);
            lineOptions.color(Color.BLACK);
            lineOptions.visible(true);

        }

        textDistance.setText("Distance:" + txt_distance);
        textWalkingTime.setText(txt_duration + " Walk");
        // Each comma becomes a line break, so "A, B" is shown as " A" and " B" on separate lines.
        textDesitnation.setText(" " + end_address.replaceAll(",", "\n"));

        bottomLayout.setVisibility(View.VISIBLE);
        linearDistanceLayout.setVisibility(View.VISIBLE);

        if (mGoogleMap != null) {
            mGoogleMap.addPolyline(lineOptions);
        }

    }



    /**
     * Cancels every request sent with the shared tag; the progress dialog was created with this
     * fragment as its listener.
     */
    @Override
    public void onDialogDismiss() {
        if (apiService != null) {
            apiService.cancelRequest("nearby_main_page_fragment");
        }
    }

    /**
     * The client callbacks are empty; connection failures are logged by the anonymous listener
     * registered in enableLoc.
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
    public void onLocationChanged(Location location) {

    }

    /**
     * Keeps the map for all later drawing. The blue my-location layer is turned on, but its
     * built-in button and the zoom controls are hidden. Marker taps go to onMarkerClick, and info
     * windows use the custom adapter.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap=googleMap;
        myInfoWindow = new MyInfoWindowAdapter(getActivity(), "nearby_info_window");

        if (mGoogleMap != null) {
            mGoogleMap.setMyLocationEnabled(true);
            mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
            mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
            mGoogleMap.setOnMarkerClickListener(this);
            mGoogleMap.setInfoWindowAdapter(myInfoWindow);

        }
    }
}
