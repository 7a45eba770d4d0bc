/*
 * Starts loading a banner ad and an interstitial ad, using one shared request, as soon as the
 * object is constructed. Only the interstitial has a listener, and that listener controls both the
 * supplied view's visibility and the showing of the interstitial. The banner's own load result
 * does not change the view.
 */
package com.priratro.bmtc.utility;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.priratro.mybmtc.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class LoadAdBanner {

    View view;
    private InterstitialAd interstitial;

    public LoadAdBanner(Context c, AdView mAdView, View view) {
        this.view = view;

        interstitial = new InterstitialAd(c);
        interstitial.setAdUnitId(c.getResources().getString(
                R.string.adUnitId));

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading your ad.
        mAdView.loadAd(adRequest);
        interstitial.loadAd(adRequest);


        // On load, the view is made visible and the interstitial is shown right away; on failure,
        // the view is set to GONE. The view is invalidated after each change so that it redraws.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                Handler han = new Handler();
                han.postAtTime(new Runnable() {
                    @Override
                    public void run() {

                        LoadAdBanner.this.view.setVisibility(View.VISIBLE);
                        LoadAdBanner.this.view.invalidate();

                    }
                }, 1000);

                displayInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

                Handler han = new Handler();
                han.postAtTime(new Runnable() {

                    @Override
                    public void run() {
                        LoadAdBanner.this.view.setVisibility(View.GONE);

                        LoadAdBanner.this.view.invalidate();
                    }
                }, 1000);

            }
        });


    }

    /**
     * Has no effect if the interstitial has not finished loading, so calling it early does
     * nothing.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }
}
