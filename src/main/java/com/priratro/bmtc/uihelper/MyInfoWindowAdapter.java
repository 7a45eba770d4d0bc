/*
 * Builds a custom info window for Google Map markers, choosing its content by the tagName given at
 * construction. The constructor loads a typeface and two background colors once. Each call to
 * getInfoWindow inflates a fresh layout; for the nearby tag it also fills in the title and picks
 * the background color. Because getInfoContents returns null, a null from getInfoWindow makes the
 * map fall back to its default window.
 */
package com.priratro.bmtc.uihelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priratro.bmtc.utility.TAG;
import com.priratro.mybmtc.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter, TAG {

    /**
     * Compared case-insensitively with the INFO_* constants from TAG. Any other value still
     * returns the inflated layout, with nothing filled in.
     */
    String tagName = "";
    Activity activity;

    Typeface lato_reg;
    int orangeColor, blueColor;


    public MyInfoWindowAdapter(Activity activity,
                               String tagName) {
        this.activity = activity;
        this.tagName = tagName;

        // The asset path comes from a string resource, and the font is read once here rather than
        // once per marker.
        lato_reg = Typeface.createFromAsset(activity.getAssets(), activity.getResources().getString(R.string.lato_regular));

        blueColor = activity.getResources().getColor(R.color.info_blue_bg);
        orangeColor = activity.getResources().getColor(R.color.info_orange_bg);

    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getInfoWindow(Marker marker) {

        View v = null;
        try {
            v = activity.getLayoutInflater().inflate(
                    R.layout.info_window, null);
            if (tagName
                    .equalsIgnoreCase(INFO_NEAR)) {
                // // Near by Marker

                String titleText = marker.getTitle();

                // Inflating with a null root leaves the view without layout params, so
                // WRAP_CONTENT params are set here.
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                v.setLayoutParams(llp);

                LinearLayout infoLinearLayout = (LinearLayout) v.findViewById(R.id.infoMainLay);

                TextView titleView = (TextView) v.findViewById(R.id.valueTitle);
                titleView.setTypeface(lato_reg);
                titleView.setText(titleText);

                // The match ignores case, so a title of "you are here" also gets orange. A null
                // title throws here; the exception is caught and the default window is shown.
                if (!titleText.equalsIgnoreCase("You Are Here"))
                    infoLinearLayout.setBackgroundColor(blueColor);
                else
                    infoLinearLayout.setBackgroundColor(orangeColor);


            } else if (tagName
                    .equalsIgnoreCase(INFO_TIME)) {
                // // Time Table Marker


            } else if (tagName
                    .equalsIgnoreCase(INFO_TRIP)) {
                // // Trip Planner Marker

            }
        } catch (Exception e) {
            e.printStackTrace();
            v = null;
        }
        return v;
    }

}
