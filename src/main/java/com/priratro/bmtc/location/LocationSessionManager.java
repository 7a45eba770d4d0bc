package com.priratro.bmtc.location;

import android.app.Activity;
import android.location.Location;

/**
 * Holds a static instance of locationServices manager, so only one instance of ServicesManager is created.
 */
public class LocationSessionManager {
	/**
	 * The single process-wide instance. It works with the Activity that started it last.
	 */
	private static LocationServicesManagerNew locationServicesManagerInstance;


	public static Location getLastLocation() {
        // Null before the manager exists or before its first accepted fix.
        if (locationServicesManagerInstance == null) return null;
		return locationServicesManagerInstance.getCurrentLocation();
	}

    // Creates the services manager if needed and connects it when it is not connected
    public static void LocationServicesManagerOnStart(Activity baseActivity) {
        // Later calls reuse the existing instance and hand it the new Activity.
        if (locationServicesManagerInstance == null) {
            locationServicesManagerInstance = new LocationServicesManagerNew(baseActivity);
        }
        locationServicesManagerInstance.baseActivity = baseActivity;

        if (!locationServicesManagerInstance.locationClientIsConnected()) {
            locationServicesManagerInstance.locationOnStart();
        }
    }


    /**
     * Asks for updates again, for a client that connected before location permission was granted.
     */
    public static void RequestUpdates() {
        if (locationServicesManagerInstance != null)
            locationServicesManagerInstance.startLocationUpdates();
    }

    /**
     * Calls made before LocationServicesManagerOnStart are silently dropped, so listeners must
     * register after it.
     */
    public static void AddListener(LocationServicesManagerListener Listener) {
        if (locationServicesManagerInstance != null)
            locationServicesManagerInstance.addListener(Listener);
    }

    public static void RemoveListener(LocationServicesManagerListener Listener) {
        if (locationServicesManagerInstance != null)
            locationServicesManagerInstance.removeListener(Listener);
    }

	/**
	 * Fires immediately when a fix is already known, otherwise on the next accepted fix.
	 */
	public static void NotifyMeOnNextUpdate(LocationServicesManagerListener Listener) {
		if (locationServicesManagerInstance != null)
            locationServicesManagerInstance.addOneTimeListener(Listener);
	}

}
