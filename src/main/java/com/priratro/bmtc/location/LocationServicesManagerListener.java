/*
 * Single callback through which a new Location is passed to observers.
 */
package com.priratro.bmtc.location;

import android.location.Location;

public interface LocationServicesManagerListener {
    public abstract void locationUpdateWasReceived(Location newLocation);
}
