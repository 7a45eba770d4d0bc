/*
 * Static helpers shared by the screens, which hold no state and can be called in any order. One
 * writes debug logs under a single tag, one checks the active network through ConnectivityManager,
 * and one builds a spinner dialog that cannot be cancelled.
 */
package com.priratro.bmtc.tripplanner;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * Logging, connectivity and progress-dialog helpers shared by every screen.
 */
public class Utility {

    private static final String LOG_TAG = "BMTC";

    public static void printLog(String msg) {
        // String.valueOf turns a null message into the text "null", so Log.d never receives null.
        Log.d(LOG_TAG, String.valueOf(msg));
    }

    /**
     * True when the active network is connected. Needs ACCESS_NETWORK_STATE.
     */
    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and the case of no active network both end in false rather
        // than throwing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * A new "Loading" spinner that is not shown yet; the caller shows and dismisses it.
     */
    public static ProgressDialog GetProcessDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Loading");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(false);
        return dialog;
    }
}
