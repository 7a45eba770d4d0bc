// Stand-in for the fused location provider of Google Play services. It reads the platform
// LocationManager of the client's context: updates come from the GPS and network providers, and
// every fix the platform delivers is passed on (the request's intervals are not enforced).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Map;

public class FusedLocationProviderApi {

    private static final String LOG_TAG = "FusedLocationStandIn";
    private static final String[] UPDATE_PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    FusedLocationProviderApi() {
    }

    /**
     * Replaces an earlier request of the same listener. Without location permission the platform
     * refuses and the listener hears nothing.
     */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
            LocationListener listener) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        removeLocationUpdates(client, listener);
        LocationManager lm = locationManager(client);
        android.location.LocationListener forwarder = new Forwarder(listener);
        for (String provider : UPDATE_PROVIDERS) {
            try {
                // Fixes come on the main looper whichever thread calls, while the library uses the
                // calling thread's looper.
                lm.requestLocationUpdates(provider, 0L, 0f, forwarder, Looper.getMainLooper());
            } catch (SecurityException e) {
                Log.w(LOG_TAG, "No permission for " + provider, e);
            } catch (IllegalArgumentException e) {
                Log.w(LOG_TAG, "No provider " + provider, e);
            }
        }
        client.getPlatformLocationListeners().put(listener, forwarder);
    }

    /**
     * Like requestLocationUpdates, this returns nothing, where the library's methods return a
     * PendingResult<Status>.
     */
    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        Map<LocationListener, android.location.LocationListener> forwarders =
                client.getPlatformLocationListeners();
        android.location.LocationListener forwarder = forwarders.remove(listener);
        if (forwarder != null) {
            locationManager(client).removeUpdates(forwarder);
        }
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** A platform listener that passes each fix to the app's fused listener. */
    private static final class Forwarder implements android.location.LocationListener {

        private final LocationListener listener;

        Forwarder(LocationListener listener) {
            this.listener = listener;
        }

        @Override
        public void onLocationChanged(Location location) {
            // GPS and network fixes both come through here, interleaved, instead of as the one
            // fused stream the library gives.
            listener.onLocationChanged(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
