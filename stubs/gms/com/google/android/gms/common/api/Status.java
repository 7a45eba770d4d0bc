// Stand-in for a Google Play services status. Its resolution, when it has one, is a plain Intent
// that startResolutionForResult starts for result.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public final class Status {

    private final int statusCode;
    private final Intent resolution;

    public Status(int statusCode) {
        this(statusCode, null);
    }

    public Status(int statusCode, Intent resolution) {
        this.statusCode = statusCode;
        this.resolution = resolution;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean hasResolution() {
        return resolution != null;
    }

    /** Does nothing without a resolution. A null activity throws NullPointerException. */
    public void startResolutionForResult(Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        if (hasResolution()) {
            // No IntentSender is sent here, so SendIntentException is never thrown, unlike with
            // the library's PendingIntent.
            activity.startActivityForResult(resolution, requestCode);
        }
    }
}
