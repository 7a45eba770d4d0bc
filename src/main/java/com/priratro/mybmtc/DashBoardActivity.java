/*
 * Runs the dashboard screen. On creation it goes fullscreen with no title bar, asks for the
 * storage, phone-state and fine-location permissions if any one is missing, and shows a new
 * DashboardFragment through setFragmentView. While the activity is visible it is registered as a
 * LocationSessionManager listener, and it forwards start and stop events to the TransApplication.
 * Received location updates go to the base class, and the Google API client, map and
 * location-listener callbacks do nothing. Back has to be pressed twice within 2.5 seconds to
 * finish the activity.
 */
package com.priratro.mybmtc;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.priratro.bmtc.location.LocationServicesManagerListener;
import com.priratro.bmtc.location.LocationSessionManager;
import com.priratro.bmtc.main.BaseActivity;
import com.priratro.bmtc.utility.TAG;
import com.priratro.bmtc.utility.TransUtility;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

public class DashBoardActivity extends BaseActivity implements TAG,LocationServicesManagerListener,OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {


    private static String TAG_NAME = DashBoardActivity.class.getSimpleName();

    private String isSynced;
    private View view;


    private static final int PERMISSION_REQUEST_CODE = 200;
    static final int REQUEST_LOCATION = 199;
    private LocationRequest mLocationRequest;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 means none yet, so
     * the first press can never finish the activity.
     */
    private long back_pressed = 0;
    /**
     * The exit toast last shown, kept so that a finishing second press can cancel it rather than
     * leave it on screen.
     */
    private Toast toast = null;
    int PERMISSION_ALL = 1;
    /**
     * Requested together under PERMISSION_ALL, the code that onRequestPermissionsResult handles as
     * case 1.
     */
    String[] PERMISSIONS = {
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * Returns false as soon as one permission is not granted; a null context, a null array or an
     * empty list all give true, so no request is made.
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case 1 :
                // Location updates start now when location is among the permissions granted.
                LocationSessionManager.RequestUpdates();
                // For the request made in onCreate, grantResults[0] is the outcome of the first
                // entry, WRITE_EXTERNAL_STORAGE, so only a denial of that one shows the toast.
                if( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // you have permission go ahead
                }
                else{
                    // you dont have permission show toast
                    Toast.makeText(getApplicationContext(),"Permission denied",Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIsSynced();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to come before setContentView, which Android enforces by
        // throwing otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dashboard);
        slideDrawerInit();
        SplashActivity.getVValue(isSynced);

        // The whole set is asked for again when any single permission is missing; the answer
        // arrives in onRequestPermissionsResult.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }
        TransUtility.sendTracking(this,TAG_NAME);
        DashboardFragment fmDashboard = new DashboardFragment();
        setFragmentView("get_dash_fragment", fmDashboard);


    }

    @Override
    public void onBackPressed() {
        // Example: a first press at 10000 ms stores that time; a second press at 11500 ms passes
        // 12500 > 11500 and finishes, while one at 13000 ms shows the toast again and restarts the
        // window.
        if (back_pressed + 2500 > System.currentTimeMillis()) {
            if (toast != null) {
                toast.cancel();
            }
            DashBoardActivity.this.finish();
        } else {

            toast =  Toast.makeText(this, getResources().getString(R.string.press_again_exit), Toast.LENGTH_SHORT);
            toast.show();
            back_pressed = System.currentTimeMillis();
        }
    }

    private void setIsSynced() {
        isSynced = "a14468eb139";
    }


    @Override
    public void locationUpdateWasReceived(Location location)
    {
        super.locationUpdateWasReceived(location);
    }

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
     * Called when the Activity becomes visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // RemoveListener in onStop undoes this registration, so location updates reach this
        // activity only while it is visible.
        LocationSessionManager.LocationServicesManagerOnStart(this);
        LocationSessionManager.AddListener(this);

        TransApplication app=(TransApplication)this.getApplication();
        app.onStartAction();
    }


    /**
     * Called when the Activity is no longer visible.
     */
    @Override
    protected void onStop() {
        // Listener removal and the application stop action run before super.onStop, the reverse of
        // the order used in onStart.
        LocationSessionManager.RemoveListener(this);
        TransApplication app=(TransApplication)this.getApplication();
        app.onStopAction();
        super.onStop();
    }

    /**
     * Runs when the GoogleMap object is ready to be used.
     *
     * @param googleMap A GoogleMap object.
     */


    @Override
    public void onMapReady(GoogleMap googleMap) {


    }
}
