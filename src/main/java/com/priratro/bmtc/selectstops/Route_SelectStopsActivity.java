/*
 * Shows a grid of route entries passed in through the launching intent's "ROUTEARRAYLIST" extra
 * and narrows it as the user types in the text field. Each text change lowercases the field with
 * the default locale, hands it to the adapter's filter and makes the grid visible. Tapping an
 * entry copies its text into the field, clears the stored source coordinates in the session,
 * splits the text into a route number and a two-character direction, and opens
 * New_TripPlanner_BusstopList with both as extras. Tapping the header closes the activity.
 */
package com.priratro.bmtc.selectstops;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.priratro.bmtc.newtripplanner.New_TripPlanner_BusstopList;
import com.priratro.bmtc.tripplanner.Utility;
import com.priratro.bmtc.utility.SessionManager;
import com.priratro.bmtc.utility.TransUtility;
import com.priratro.mybmtc.R;

import java.util.ArrayList;
import java.util.Locale;

public class Route_SelectStopsActivity extends Activity {

    private String route_number;
    private GridView routelist;
    private EditText busnumber_edittext;
    /**
     * Static, so one list is shared by every instance of this activity; each onCreate replaces it
     * with the list from its own intent.
     */
    static  ArrayList<String> busroutename_List;
    private Selectstops_RouteList_ListViewAdapter routelist_adapter;
    private SessionManager manager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.route_selectstopsactivity);
        TransUtility.sendTracking(this, "Route_SelectStopsActivity");
        busroutename_List = new ArrayList<String>();
        // If the intent has no "ROUTEARRAYLIST" extra, getStringArrayListExtra returns null and
        // the adapter is built with null.
        busroutename_List = getIntent().getStringArrayListExtra("ROUTEARRAYLIST");
        manager = new SessionManager(Route_SelectStopsActivity.this);
        busnumber_edittext = (EditText)findViewById(R.id.selectroute_busnumber_edittext);
        routelist = (GridView)findViewById(R.id.selectroute_routes_listview);


        // Any exception while building or attaching the adapter is caught and ignored, so onCreate
        // still goes on to wire the header, grid and text field listeners.
        try
        {


            routelist_adapter =	new Selectstops_RouteList_ListViewAdapter(Route_SelectStopsActivity.this,busroutename_List);
            routelist.setAdapter(routelist_adapter);


        } catch (Exception e) {
        }

        // The header acts as a back button: tapping it finishes this activity.
        relative_header = (RelativeLayout)findViewById(R.id.relative_header);
        relative_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        routelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {


                try {
                    // The position indexes the adapter's routeNumbers, not
                    // busroutename_List. Setting the text also fires afterTextChanged, which makes
                    // the grid visible again.
                    busnumber_edittext.setText(routelist_adapter.routeNumbers.get(arg2));
                    busnumber_edittext.setFocusable(false);
                    Route_SelectStopsActivity.hideKeyboard(Route_SelectStopsActivity.this);
                    // Both source coordinates are set to null before the stop list opens, so the
                    // session holds no source location at that point.
                    manager.storeSourceLatitude(null);
                    manager.storeSourceLongitude(null);
                    Utility.printLog("trip planner something  lat lng "+manager.getSourceLatitude()+","+manager.getSourceLongitude());

                    Utility.printLog("trip planner something  route_number "+route_number);
                    Intent i = new Intent(Route_SelectStopsActivity.this, New_TripPlanner_BusstopList.class);
                    Utility.printLog("trip planner something  route_number 1 ");
                    Utility.printLog("trip planner something  route_number 2 ");
                    // The last two characters of the selected entry hold the direction
                    String routeEntry=busnumber_edittext.getText().toString();
                    // Worked example: a selected entry "X12DN" (length 5) gives routeNumber "X12"
                    // and direction "DN". Text shorter than two characters makes substring throw,
                    // which the catch below only logs, so no activity starts.
                    String routeNumber=routeEntry.substring(0,routeEntry.length()-2);
                    String direction=routeEntry.substring(routeEntry.length()-2, routeEntry.length());
                    Utility.printLog("trip planner something  route_number 3 "+routeNumber);
                    Utility.printLog("trip planner something  route_number 4 "+direction);
                    i.putExtra("BUSESLIST", routeNumber);
                    i.putExtra("BUSDIRECTION",direction);
                    Utility.printLog("trip planner something  route_number 5 ");
                    // The grid is hidden before the next screen opens; it shows again only when
                    // afterTextChanged runs on the next edit.
                    routelist.setVisibility(View.GONE);
                    startActivity(i);
                    Utility.printLog("trip planner something  route_number 6 ");
                } catch (Exception e) {
                    Utility.printLog("trip planner something  lat lng  catch block"+e.getMessage());
                }


            }
        });



        // Tapping the field makes it focusable again after an item click turned focus off, so the
        // user can edit the text once more.
        busnumber_edittext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                busnumber_edittext.setFocusable(true);
                busnumber_edittext.setFocusableInTouchMode(true);
            }
        });
        busnumber_edittext.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                // This runs on every change, including the setText done by an item click, so the
                // grid is shown and refiltered each time.
                routelist.setVisibility(View.VISIBLE);

                String text = busnumber_edittext.getText().toString()
                        .toLowerCase(Locale.getDefault());
                routelist_adapter.filter(text);

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }
        });




    }

    /**
     * mContext must be an Activity; any other Context makes the cast throw, which is caught and
     * printed. If no view has focus, the method returns without hiding anything.
     */
    public static void hideKeyboard(Context mContext) {

        try {
            InputMethodManager inputManager = (InputMethodManager) mContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            View v = ((Activity) mContext).getCurrentFocus();
            if (v == null)
                return;

            inputManager.hideSoftInputFromWindow(v.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private RelativeLayout relative_header;
}
