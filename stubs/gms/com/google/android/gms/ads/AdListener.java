// Stand-in for the Google Mobile Ads listener, so the app runs under Robolectric without the ad service.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
