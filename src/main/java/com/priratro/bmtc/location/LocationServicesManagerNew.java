package com.priratro.bmtc.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.priratro.mybmtc.TransApplication;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a GoogleApiClient fused location feed, keeps the best fix seen so far, and passes it to
 * permanent and one-time listeners.
 */
public class LocationServicesManagerNew implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    // Constants
    private final static int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
    /**
     * 1000 * 60 * 2 = 120000 ms, the age gap beyond which a newer fix wins regardless of accuracy.
     */
    private static final int TWO_MINUTES = 1000 * 60 * 2;
    // Milliseconds per second
    private static final int MILLISECONDS_PER_SECOND = 1000;
    // Update frequency in seconds
    private static final int UPDATE_INTERVAL_IN_SECONDS = 5;
    // Update frequency in milliseconds
    private static final long UPDATE_INTERVAL =
            MILLISECONDS_PER_SECOND * UPDATE_INTERVAL_IN_SECONDS;
    // The fastest update frequency, in seconds
    private static final int FASTEST_INTERVAL_IN_SECONDS = 2;
    // A fast frequency ceiling in milliseconds
    private static final long FASTEST_INTERVAL =
            MILLISECONDS_PER_SECOND * FASTEST_INTERVAL_IN_SECONDS;

    // Declaration
    public boolean isReady = false;
    GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    private boolean mUpdatesRequested;
    private List<LocationServicesManagerListener> listeners = new ArrayList<>();
    private List<LocationServicesManagerListener> oneTimeListeners = new ArrayList<>();
    private Location mCurrentLocation;
    /** The Activity that started the manager last (LocationSessionManager sets it). */
    Activity baseActivity;
    private Context context;

    public LocationServicesManagerNew(Activity activity) {
        // The application context serves the client and permission checks. The Activity is kept
        // for resolution dialogs and for reaching the application object.
        context = activity.getApplicationContext();
        baseActivity = activity;

        // Create the GoogleApiClient object
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        // Create the LocationRequest object
        mLocationRequest = LocationRequest.create();
        // Use high accuracy
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Set the update interval to 5 seconds
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        // Set the fastest update interval to 2 seconds
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        // This makes onConnected request updates on every connection, including reconnects after
        // locationOnStop.
        mUpdatesRequested = true;
    }

    public Location getCurrentLocation() {
        // Returns null until the first fix has been accepted.
        if (!isReady)
            return null;
        return mCurrentLocation;
    }

    @Override
    public void onLocationChanged(Location location) {

        // If location is better than currentBestLocation
        // then store it and update listeners
        if (isBetterLocation(location, mCurrentLocation)) {
            // State is stored before notifying, so listeners that call getCurrentLocation see this
            // fix.
            mCurrentLocation = location;
            isReady = true;
            updateListeners(location);
            FireOneTimeListeners(location);
        }

        // Once the app is in the background the client disconnects after this fix. It connects
        // again only through the next LocationServicesManagerOnStart.
        if (((TransApplication) baseActivity.getApplication()).appInBackground())
            locationOnStop();

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        /*
		 * Google Play services can resolve some errors it detects. If the error
		 * has a resolution, try sending an Intent to start a Google Play
		 * services activity that can resolve error.
		 */
        if (connectionResult.hasResolution()) {

            try {
                // The result goes back to baseActivity under request code 9000. This class does
                // not handle it.
                connectionResult.startResolutionForResult(baseActivity,
                        CONNECTION_FAILURE_RESOLUTION_REQUEST);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }

        } else {
            Log.e("Location", "Error with no solution has occurred");
        }
    }

    @Override
    public void onConnected(Bundle dataBundle) {
        if (mUpdatesRequested) {
            startLocationUpdates();
        }
    }

    protected void startLocationUpdates() {
        try {
            // Either fine or coarse permission is enough. With neither, no updates are requested
            // and nothing reports it.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionSuspended(int arg0) {
    }

    // Used to notify location update for just onetime and then remove it from list
    public void addOneTimeListener(LocationServicesManagerListener Listener) {

        // If a fix is already known, every pending one-time listener fires at once and is removed.
        // Otherwise the listener waits for the next accepted fix.
        Location newLocation = getCurrentLocation();
        if (newLocation != null) {
            oneTimeListeners.add(Listener);
            FireOneTimeListeners(newLocation);
        } else {
            oneTimeListeners.add(Listener);
        }
    }

    public void addListener(LocationServicesManagerListener locationservicelistener) {
        // Duplicates are not checked, so a listener added twice is called twice per fix.
        listeners.add(locationservicelistener);
    }

    public void removeListener(LocationServicesManagerListener Listener) {
        listeners.remove(Listener);
    }

    // This method is used to update all classes who are listening to this event
    private void updateListeners(Location location) {
        // Callbacks must not add or remove listeners: modifying the ArrayList during this loop
        // throws ConcurrentModificationException.
        for (final LocationServicesManagerListener l : listeners) {
            l.locationUpdateWasReceived(location);
        }
    }

    // Notifies the one-time listeners and then removes them from the list
    private void FireOneTimeListeners(Location location) {
        // Fired listeners are collected and removed only after the loop, so the list is not
        // modified while it is being iterated.
        List<LocationServicesManagerListener> firedListeners = new ArrayList<>();
        for (final LocationServicesManagerListener l : oneTimeListeners) {
            l.locationUpdateWasReceived(location);
            firedListeners.add(l);
        }
        for (final LocationServicesManagerListener l : firedListeners) {
            oneTimeListeners.remove(l);
        }
    }

    public void locationOnStart() {
        mGoogleApiClient.connect();
    }

    public void locationOnStop() {
        if (mGoogleApiClient.isConnected()) {
            Log.v("Location", "Stop called");
        }
        // Disconnect runs unconditionally. The connection check above only gates the log line.
        mGoogleApiClient.disconnect();
    }

    public boolean locationClientIsConnected() {
        return mGoogleApiClient.isConnected();
    }

    /**
     * A fix more than two minutes newer wins and one more than two minutes older loses. Otherwise
     * accuracy, recency and provider decide.
     */
    protected boolean isBetterLocation(Location location, Location currentBestLocation) {

        if (currentBestLocation == null) {
            // A new location is always better than no location
            return true;
        }

        // Check whether the new location fix is newer or older
        long timeDelta = location.getTime() - currentBestLocation.getTime();

        boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
        boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
        boolean isNewer = timeDelta > 0;

        // If it's been more than two minutes since the current location, use the
        // new
        // location
        // because the user has likely moved
        if (isSignificantlyNewer) {
            return true;
        } else if (isSignificantlyOlder) {
            // If the new location is more than two minutes older, it must be
            // worse
            return false;
        }

        // Check whether the new location fix is more or less accurate
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation
                .getAccuracy());
        // Accuracy is a radius in metres, so larger is worse. The int cast treats gaps under 1 m
        // as equal: 10.6 vs 10.0 gives 0.
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        // A newer fix up to 200 m less accurate is still accepted when it comes from the same
        // provider.
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        // Check if the old and new location are from the same provider
        boolean isFromSameProvider = isSameLocationProvider(
                location.getProvider(), currentBestLocation.getProvider());

        // Determine location quality using a combination of timeliness and
        // accuracy
        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            // A newer fix with equal accuracy wins, so ties on accuracy still move forward in
            // time.
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate
                && isFromSameProvider) {
            return true;
        }
        // Also reached for an equally accurate fix with the same or an earlier time.
        return false;
    }

    /**
     * Checks whether two providers are the same
     */
    private boolean isSameLocationProvider(String provider1, String provider2) {
        // Null-safe equality, where two null providers count as the same.
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }
}
