// Stand-in for the Google Play services client. connect always succeeds: the client becomes
// connected and onConnected(null) reaches the registered callbacks on the main looper.
package com.google.android.gms.common.api;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleApiClient {

    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<LocationListener, android.location.LocationListener> platformListeners =
            new HashMap<LocationListener, android.location.LocationListener>();
    private boolean connecting;
    private boolean connected;
    /** Counts connect and disconnect calls, so a delivery left over from before is dropped. */
    private int generation;

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        callbacks = new ArrayList<ConnectionCallbacks>(builder.callbacks);
    }

    /** Stand-in only: the context given to the Builder. */
    public Context getContext() {
        return context;
    }

    /**
     * Stand-in only: the platform listeners that forward location updates to the app's fused
     * listeners. The fused location stand-in fills it, and disconnect unregisters them.
     */
    public Map<LocationListener, android.location.LocationListener> getPlatformLocationListeners() {
        return platformListeners;
    }

    /** Does nothing while connecting or connected. */
    public void connect() {
        if (connecting || connected) {
            return;
        }
        connecting = true;
        final int myGeneration = ++generation;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (myGeneration != generation) {
                    return;
                }
                connecting = false;
                connected = true;
                for (ConnectionCallbacks c : new ArrayList<ConnectionCallbacks>(callbacks)) {
                    c.onConnected(null);
                }
            }
        });
    }

    /** Also cancels a connection still pending, and drops this client's location updates. */
    public void disconnect() {
        generation++;
        connecting = false;
        connected = false;
        if (!platformListeners.isEmpty()) {
            LocationManager lm = (LocationManager) context.getSystemService(
                    Context.LOCATION_SERVICE);
            for (android.location.LocationListener l : platformListeners.values()) {
                lm.removeUpdates(l);
            }
            platformListeners.clear();
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public interface ConnectionCallbacks {

        void onConnected(Bundle connectionHint);

        /**
         * This stub never calls it, since a connection is never suspended.
         */
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {

        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {

        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The API is ignored, and build accepts a builder with none; the real build rejects a
         * client without any API.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks.add(callbacks);
            return this;
        }

        /** Kept nowhere, since connecting never fails. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
