/*
 * Decides whether location services are on and, if not, shows a dialog whose button opens the
 * system location settings. checkGPS is the public entry: it runs the private isGPSEnabled check
 * and builds the dialog only on a false result. The check follows one of three paths: with
 * fine-location permission it asks LocationManager about the GPS provider; without it, it reads
 * the allowed-providers setting below API 19 or the location mode from API 19 on.
 */
package com.priratro.bmtc.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.priratro.mybmtc.R;

public class LocationChecker {

    // This method is used to cross check whether GPS is enabled or not
    // If not then appropriate dialog is given
    public static void checkGPS(final Context context) {
        // Check whether GPS is enabled or not
        // If not enabled then show alert
        if(!isGPSEnabled(context)) {
            // Needs a window-capable Context such as an Activity; show() returns at once without
            // waiting for the user.
            alertToEnableLocationService(context);
        }
    }

    // GPS is not enabled, show dialog
    private static void alertToEnableLocationService(final Context context) {
        // Show alert dialog
        new AlertDialog.Builder(context)
                .setTitle(context.getResources().getString(R.string.enable_location_services))
                .setMessage(context.getResources().getString(R.string.enable_location_services_message))
                .setPositiveButton(context.getResources().getString(R.string.enable_location_services),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only a positive button is set, and nothing here re-checks the
                                // setting after the user returns.
                                context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        })
                .show();
    }

    // Checks whether GPS location is available
    @SuppressLint("InlinedApi")
    private static boolean isGPSEnabled(final Context context) {
        // Stays false on any path that cannot confirm a provider.
        boolean gpsEnabled = false;

        // This should be called before checking any location provider
        if (context.getPackageManager()
                .checkPermission(Manifest.permission.ACCESS_FINE_LOCATION,
                        context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {

            LocationManager lm = (LocationManager) context.getSystemService(
                    Context.LOCATION_SERVICE);
            // Only the GPS provider counts here; network-only location gives false.
            gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

        } else {

            // Without the permission, secure settings decide; LOCATION_MODE replaced
            // LOCATION_PROVIDERS_ALLOWED from API 19.
            if (Build.VERSION.SDK_INT < 19) {
                String provider = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                if (!TextUtils.isEmpty(provider)) {
                    // Substring test on a comma-separated list, so "network,gps" gives true; a
                    // null or empty value leaves false.
                    gpsEnabled = provider.contains(LocationManager.GPS_PROVIDER);
                }
            } else {
                try {
                    int status = Settings.Secure.getInt(context.getContentResolver(),
                            Settings.Secure.LOCATION_MODE);
                    // Every mode but OFF counts as enabled, including battery saving, which uses
                    // no GPS; unknown values leave false.
                    switch (status) {
                        case Settings.Secure.LOCATION_MODE_BATTERY_SAVING:
                            gpsEnabled = true;
                            break;
                        case Settings.Secure.LOCATION_MODE_HIGH_ACCURACY:
                            gpsEnabled = true;
                            break;
                        case Settings.Secure.LOCATION_MODE_OFF:
                            break;
                        case Settings.Secure.LOCATION_MODE_SENSORS_ONLY:
                            gpsEnabled = true;
                            break;
                    }
                } catch (Settings.SettingNotFoundException e) {
                    // A missing setting is only logged, so false is returned.
                    e.printStackTrace();
                }
            }
        }

        return gpsEnabled;
    }
}
