// Stand-in for the Google Play services connection result. The stand-in client never fails to
// connect, so a result has no resolution.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Fixed false; real results that hold a pending intent return true.
     */
    public boolean hasResolution() {
        return false;
    }

    /** Does nothing, since there is never a resolution to start. */
    public void startResolutionForResult(Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
    }
}
