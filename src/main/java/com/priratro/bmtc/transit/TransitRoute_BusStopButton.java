/*
 * Shows a screen without a title bar that has one button leading to
 * TransitRoute_srcdesbusstoplist. A tracking event is sent each time the screen is created. Both
 * the home image and the header title close the activity. Failures while wiring or launching are
 * logged, not rethrown.
 */
package com.priratro.bmtc.transit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratro.bmtc.tripplanner.Utility;
import com.priratro.bmtc.utility.TransUtility;
import com.priratro.mybmtc.R;

public class  TransitRoute_BusStopButton extends Activity {
    Button transit_go_showbusses_btnbox;
    TextView headerTitle;
    ImageView home_image ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; the window feature has to be requested before content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.transit_busstopbutton);
        // Sent once per onCreate, so it fires again when the activity is recreated, such as after
        // a configuration change.
        TransUtility.sendTracking(TransitRoute_BusStopButton.this, "TransitRoute_BusStopButton");

        home_image = (ImageView) findViewById(R.id.home_image);
        headerTitle= (TextView) findViewById(R.id.headerTitle);
        // The home image and the header title do the same thing: finish returns to whatever screen
        // is below in the back stack.
        home_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        headerTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // If the button is missing from the layout, the exception is logged and the screen stays
        // open without a working button.
        try {
            transit_go_showbusses_btnbox=(Button)findViewById(R.id.transit_go_showbusses_btnbox);
            transit_go_showbusses_btnbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // No extras are attached; the next screen starts with nothing passed from
                        // this one.
                        Intent i = new Intent(TransitRoute_BusStopButton.this, TransitRoute_srcdesbusstoplist.class);
                        startActivity(i);
                    }
                    catch (Exception e){
                        Utility.printLog("The value in the TransitRoute_BusStopButton is "+e.getMessage());
                    }

                }
            });
        }
        catch (Exception e){
            Utility.printLog("The value in the TransitRoute_BusStopButton is "+e.getMessage());
        }

    }

}
