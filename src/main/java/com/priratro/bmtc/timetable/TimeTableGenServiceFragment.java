/*
 * Shows one bus route's timetable as two grids of departure times, one for each direction, and
 * opens a stop-by-stop route page when a time is tapped. Route data lives in a TimeTableObject
 * kept by the host activity through TimeTableListener. If that object already holds a route
 * number, the grids are drawn from it directly. Otherwise the route is fetched through ApiService,
 * parsed by loadValues into the same object, and then drawn by loadViews. classType, set at
 * construction, picks the request's query, which route fragment opens, and whether the return
 * direction is shown; the pending request is cancelled when the view is destroyed or the progress
 * dialog is dismissed.
 */
package com.priratro.bmtc.timetable;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.priratro.bmtc.adapters.TimeTableGridAdapter;
import com.priratro.bmtc.customview.CustomProgressDialog;
import com.priratro.bmtc.http.ApiInterface;
import com.priratro.bmtc.http.ApiService;
import com.priratro.bmtc.listener.MenuInterfaceListener;
import com.priratro.bmtc.listener.TimeTableListener;
import com.priratro.bmtc.main.BaseFragment;
import com.priratro.bmtc.pojo.ErrorRequestHelper;
import com.priratro.bmtc.pojo.TimeTableBusStops;
import com.priratro.bmtc.pojo.TimeTableObject;
import com.priratro.bmtc.utility.ExpandableHeightGridView;
import com.priratro.bmtc.utility.LoadAdBanner;
import com.priratro.bmtc.utility.TAG;
import com.priratro.bmtc.utility.TransUtility;
import com.priratro.mybmtc.R;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimeTableGenServiceFragment extends BaseFragment implements
        View.OnClickListener, TAG, ApiInterface {

    /**
     * Both grids are ExpandableHeightGridView instances, cast back in initializeViews, so they
     * grow to fit every time instead of scrolling inside the page.
     */
    GridView generealservicesourcetimetablegridview,
            generealservicedestinationtimetablegridview;
    Typeface lato_reg;

    private MenuInterfaceListener mainListener;
    private TimeTableListener tableListener;
    TextView numberHeadingTextView, headingtTextView,
            sourceRouteTextView, destinationRouteTextView;
    /**
     * Shared route state: it is read from the activity in onCreateView, filled by loadValues, and
     * written back in getIntermediateStops for the route fragment to read.
     */
    TimeTableObject tObj;

    /**
     * These start empty and are replaced in loadViews by the lists held in tObj, with null
     * becoming an empty list.
     */
    ArrayList<String> sourcetimetablelist = new ArrayList<String>(),
            destinationtimetablelist = new ArrayList<String>();
    LinearLayout sourceToDestinationLayout, destinationToSourceLayout;
    /**
     * A value of 0 means the activity supplied no route, and onViewCreated then redirects instead
     * of loading.
     */
    int bus_route_id = 0;
    String origin_bus1 = "", origin_bus2 = "", down_origin_bus1 = "",
            down_origin_bus2 = "";

    View bottomAdLayout;
    AdView adView;
    ImageView bannerImageView;
    /**
     * 1, 2 or 3 select the request query and target fragment; any other value makes
     * getTimeTableDetails send nothing and makes a tap open no page.
     */
    private int classType = 0;

    CustomProgressDialog lProgressDialog;
    ApiService apiService;

    /** Used when the system recreates the fragment; classType is read back from the arguments. */
    public TimeTableGenServiceFragment() {
    }

    /**
     * The type is kept both in the field and in the arguments Bundle, so a copy rebuilt through
     * the empty constructor gets it back in onCreateView.
     */
    public TimeTableGenServiceFragment(int type) {
        this.classType = type;
        Bundle arguments = new Bundle();
        arguments.putInt("classType", type);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.generalservice_timetable,
                container, false);
        // Arguments take precedence over the field, which is what lets a recreated fragment
        // recover its type.
        if (getArguments() != null)
            classType = getArguments().getInt("classType");
        // The host activity must implement both MenuInterfaceListener and TimeTableListener, or
        // these casts throw ClassCastException.
        mainListener = (MenuInterfaceListener) getActivity();
        tableListener = (TimeTableListener) getActivity();
        // code for tracking
        TransUtility.sendTracking(getActivity(),
                "TimeTableGenServiceFragment");
        tObj = new TimeTableObject();
        // Without stored information tObj stays a fresh object and bus_route_id stays 0, which
        // later leads to redirectPage(1).
        if (tableListener.getTimeTableInformation() != null) {
            tObj = tableListener.getTimeTableInformation();
            bus_route_id = tObj.getBusRouteId();
        }

        // The dialog is created before any request, so getTimeTableDetails and the response
        // listeners can show and dismiss it.
        lProgressDialog = new CustomProgressDialog(getActivity(), this);
        apiService = new ApiService(getActivity());
        headerInitialize(rootView);
        initializeViews(rootView);
        setTypeface();

        return rootView;
    }

    private void headerInitialize(View rootView) {
        topMainLay = (RelativeLayout) rootView.findViewById(R.id.topMainLay);
        home_image = (ImageView) rootView.findViewById(R.id.home_image);
        headerTitle = (TextView) rootView.findViewById(R.id.headerTitle);
        topMainLay.setBackgroundColor(getResources().getColor(R.color.time_bg));
        headerTitle.setText(getResources().getString(R.string.time_table));
        // The Lato typeface is loaded here for the header, and setTypeface loads it again for the
        // body text views.
        lato_reg = Typeface
                .createFromAsset(getActivity().getAssets(), getResources()
                        .getString(R.string.lato_regular));
        headerTitle.setTypeface(lato_reg);
        home_image.setOnClickListener(this);
    }

    private void initializeViews(View rootView) {
        generealservicesourcetimetablegridview = (ExpandableHeightGridView) rootView
                .findViewById(R.id.generalservicesourcestation_gridview);
        ((ExpandableHeightGridView) generealservicesourcetimetablegridview).setExpanded(true);
        generealservicedestinationtimetablegridview = (ExpandableHeightGridView) rootView
                .findViewById(R.id.generalservicedestinationstation_gridview);
        ((ExpandableHeightGridView) generealservicedestinationtimetablegridview).setExpanded(true);
        numberHeadingTextView = (TextView) rootView.findViewById(R.id.textviewbangoreroundnumber_heading);
        headingtTextView = (TextView) rootView.findViewById(R.id.textviewbangoreround_heading);
        sourceRouteTextView = (TextView) rootView.findViewById(R.id.textview_sourceroute);
        destinationRouteTextView = (TextView) rootView.findViewById(R.id.textview_destinationroute);
        sourceToDestinationLayout = (LinearLayout) rootView.findViewById(R.id.sourcetodestinationlayout);
        destinationToSourceLayout = (LinearLayout) rootView.findViewById(R.id.destinationtosourcelayout);

        adView = rootView.findViewById(R.id.adView);
        bannerImageView = rootView.findViewById(R.id.bannerImageView);
        bottomAdLayout = rootView.findViewById(R.id.bottomAdLayout);
        // The banner helper is given the ad view and its container and works on them itself;
        // nothing else in this class uses them.
        new LoadAdBanner(getActivity(), adView, bottomAdLayout);
    }

    private void setTypeface() {
        lato_reg = Typeface
                .createFromAsset(getActivity().getAssets(), getResources()
                        .getString(R.string.lato_regular));
        numberHeadingTextView.setTypeface(lato_reg);
        headingtTextView.setTypeface(lato_reg);
        sourceRouteTextView.setTypeface(lato_reg);
        destinationRouteTextView.setTypeface(lato_reg);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Route number null is taken as "not fetched yet": a route coming back from the route page
        // keeps its parsed data and is redrawn without a new request.
        if (bus_route_id != 0) {
            if (tObj.getBusRouteNo() == null) {
                getTimeTableDetails(bus_route_id);
            } else {
                loadViews();
            }
        } else {
            tableListener.redirectPage(1);
        }
        generealservicesourcetimetablegridview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            final View view, int position, long id) {
                        // Positions index the adapter's split times: one entry of the list may
                        // hold several comma-separated times, each a cell of its own.
                        String timeValue = (String) parent.getItemAtPosition(position);
                        // "u" marks a tap in the first grid (origin departures) and "d" a tap in
                        // the second, stored as the route type for the next page.
                        getIntermediateStops("u", timeValue);

                    }
                });

        generealservicedestinationtimetablegridview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            final View view, int position, long id) {
                        String timeValue = (String) parent.getItemAtPosition(position);
                        getIntermediateStops("d", timeValue);

                    }
                });

    }

    private void getIntermediateStops(String value, String timeValue) {
        // The tapped direction and time are written into the shared object before it is handed
        // back to the activity.
        tObj.setRouteType(value);
        tObj.setTimeValue(timeValue);
        tObj.getBusStopsDetails();
        // The list of stops is replaced with an empty list rather than cleared in place.
        ArrayList<TimeTableBusStops> blist = new ArrayList<>();
        // The stop list and the route paths are reset on every tap, so the route fragment and its
        // map never see stops or a path left from an earlier trip.
        tObj.setBusStopsDetails(blist);
        tObj.setBusRoutePaths(new ArrayList<>());
        // The object must be stored before the fragment change, because the new route fragment
        // reads it from the activity.
        tableListener.setTimeTableInformation(tObj);
        // Each type opens its own route fragment under its own back-stack tag, passing the same
        // type on.
        if (classType == 1) {
            mainListener.changeFragment("time_table_fragment5", new TimetableGenServiceRouteFragment(1), false);
        } else if (classType == 2) {
            mainListener.changeFragment("time_table_fragment6", new TimetableGenServiceRouteFragment(2), false);
        } else if (classType == 3) {
            mainListener.changeFragment("time_table_fragment11", new TimetableGenServiceRouteFragment(3), false);
        }
    }

    /**
     * Shows the progress dialog, then sends one GET for the route under tag
     * "time_table_fragment3", the tag used by both cancel paths.
     */
    private void getTimeTableDetails(int bus_route_id) {
        try {
            if (lProgressDialog != null) {
                lProgressDialog.showProgress();
            }
            if (classType == 1) {
                // The route id is formatted into the path with %d; for example id 335 gives
                // ".../routes/335.json".
                String url = String.format("https://routes-api.example/test/api/v1/routes/%d.json", bus_route_id);
                apiService.makeGetRequest("time_table_fragment3", url, timeTableListener, errorListener);
            } else if (classType == 2) {
                // Types 2 and 3 build the same URL, both with the AC service-type query.
                String url = String.format("https://routes-api.example/test/api/v1/routes/%d.json", bus_route_id) + "?service_type=AC";
                apiService.makeGetRequest("time_table_fragment3", url, timeTableListener, errorListener);
            } else if (classType == 3) {
                String url = String.format("https://routes-api.example/test/api/v1/routes/%d.json", bus_route_id) + "?service_type=AC";
                apiService.makeGetRequest("time_table_fragment3", url, timeTableListener, errorListener);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Parses the body and hands it to loadValues; the finally block dismisses the dialog on every
     * path, including the early return for a null body and a JSON parse failure.
     */
    public Response.Listener<String> timeTableListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String result) {
            try {
                if (result == null) {
                    TransUtility.showToast(getActivity(), "No Results Found");
                    return;
                }
                JSONObject jsonObject = new JSONObject(result);
                loadValues(jsonObject);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (lProgressDialog != null) {
                    lProgressDialog.dismissProgress();
                }
            }
        }
    };

    public Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // ErrorRequestHelper turns the Volley error into the text shown; the dialog is
            // dismissed here because the success listener's finally never runs on errors.
            TransUtility.showToast(getActivity(), ErrorRequestHelper.getMessage(error, getActivity()));
            if (lProgressDialog != null) {
                lProgressDialog.dismissProgress();
            }
        }
    };

    /**
     * Copies the route JSON into tObj field by field, then calls loadViews; loadViews runs even
     * when jObj is null, so it must cope with whatever tObj already holds.
     */
    private void loadValues(JSONObject jObj) {
        try {
            if (jObj != null) {
                String bus_route = jObj.optString("busroute_no");
                if (bus_route != null) {
                    tObj.setBusRouteNo(bus_route);
                }
                // optDouble yields NaN for a missing or non-numeric value, which leaves the stored
                // distance as it was; 12.5 is stored as the string "12.5".
                double jdistance = jObj.optDouble("journey_distance");
                if (!Double.isNaN(jdistance)) {
                    tObj.setJourneyDistance(jdistance + "");
                }
                tObj.setJourneyTime(jObj.optString("journey_time"));
                // These locals shadow the fields of the same names; the fields are set later from
                // tObj in loadViews.
                ArrayList<String> sourcetimetablelist = new ArrayList<>(), destinationtimetablelist = new ArrayList<>();
                try {
                    JSONArray jArray = jObj.optJSONArray("depature_time_form_origin");
                    // Each element is read as a string, one per entry; if reading fails part way,
                    // the entries already added are still stored below.
                    if (jArray != null) {
                        for (int i = 0; i < jArray.length(); i++) {
                            String timeValue = jArray.getString(i);
                            sourcetimetablelist.add(timeValue);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tObj.setDepartureTimeFormOrigin(sourcetimetablelist);
                try {
                    JSONArray jArray = jObj.optJSONArray("depature_time_form_destination");
                    if (jArray != null) {
                        for (int i = 0; i < jArray.length(); i++) {
                            String timeValue = jArray.getString(i);
                            destinationtimetablelist.add(timeValue);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tObj.setDepartureTimeFormDestination(destinationtimetablelist);

                // Four stop objects are read: origin and destination for the outward trip, and the
                // "down" pair that labels the return grid; a missing object leaves the earlier
                // values in tObj.
                JSONObject jObj1 = jObj.optJSONObject("origin_bus_stop");
                if (jObj1 != null) {
                    String sourceid = jObj1.optString("id");
                    String name = jObj1.optString("name");
                    tObj.setOriginBusStopId(sourceid);
                    tObj.setOriginBusStopName(name);
                }
                JSONObject jObj2 = jObj.optJSONObject("destination_bus_stop");
                if (jObj2 != null) {
                    String destinationid = jObj2.optString("id");
                    String name = jObj2.optString("name");
                    tObj.setDestinationBusStopId(destinationid);
                    tObj.setDestinationBusStopName(name);
                }

                JSONObject jObj3 = jObj.optJSONObject("down_origin_bus_stop");
                if (jObj3 != null) {
                    String sourceid = jObj3.optString("id");
                    String name = jObj3.optString("name");
                    tObj.setDoriginBusStopId(sourceid);
                    tObj.setDoriginBusStopName(name);
                }
                JSONObject jObj4 = jObj.optJSONObject("down_destination_bus_stop");
                if (jObj4 != null) {
                    String destinationid = jObj4.optString("id");
                    String name = jObj4.optString("name");
                    tObj.setDdestinationBusStopId(destinationid);
                    tObj.setDdestinationBusStopName(name);
                }


                // In org.json, optString returns an empty string for a missing key, so fare
                // becomes "" when absent.
                String faredetail = jObj.optString("fare");
                if (faredetail == null) {
                    faredetail = "";
                }
                tObj.setFareDetails(faredetail);

            }
            loadViews();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the headings and grids from tObj, the one source for both a fresh fetch and a cached
     * route.
     */
    private void loadViews() {
        origin_bus1 = tObj.getOriginBusStopName();
        origin_bus2 = tObj.getDestinationBusStopName();
        down_origin_bus1 = tObj.getDoriginBusStopName();
        down_origin_bus2 = tObj.getDdestinationBusStopName();
        // Null names become "" so headings read "From  to " rather than containing "null".
        if (origin_bus1 == null) {
            origin_bus1 = "";
        }
        if (origin_bus2 == null) {
            origin_bus2 = "";
        }
        if (down_origin_bus1 == null) {
            down_origin_bus1 = "";
        }
        if (down_origin_bus2 == null) {
            down_origin_bus2 = "";
        }

        sourcetimetablelist = tObj.getDepartureTimeFormOrigin();
        destinationtimetablelist = tObj.getDepartureTimeFormDestination();
        if (sourcetimetablelist == null) {
            sourcetimetablelist = new ArrayList<>();
        }
        if (destinationtimetablelist == null) {
            destinationtimetablelist = new ArrayList<>();
        }
        // The route number heading is set straight from tObj, with no null check.
        numberHeadingTextView.setText(tObj.getBusRouteNo());
        headingtTextView.setText(origin_bus1 + " to " + origin_bus2);
        sourceRouteTextView.setText("From " + origin_bus1 + " to "
                + origin_bus2);
        destinationRouteTextView.setText("From " + down_origin_bus1 + " to "
                + down_origin_bus2);
        // isData tracks the outward grid and isData1 the return grid; both false means no times at
        // all.
        boolean isData = true, isData1 = true;
        // An empty list hides the whole direction section instead of showing an empty grid.
        if (sourcetimetablelist.size() == 0) {
            sourceToDestinationLayout.setVisibility(View.GONE);
            isData = false;
        } else {
            generealservicesourcetimetablegridview
                    .setAdapter(new TimeTableGridAdapter(sourcetimetablelist, 1));
        }
        // For type 3 the return section is always hidden and isData1 stays true, so with an empty
        // outward list and type 3 no "not found" toast appears.
        if (classType == 3) {
            destinationToSourceLayout.setVisibility(View.GONE);
        } else {
            if (destinationtimetablelist.size() == 0) {
                destinationToSourceLayout.setVisibility(View.GONE);
                isData1 = false;
            } else {
                generealservicedestinationtimetablegridview
                        .setAdapter(new TimeTableGridAdapter(destinationtimetablelist, 2));
            }
        }

        // Example: types 1 or 2 with both lists empty hide both sections and show the toast.
        if (!isData && !isData1) {
            TransUtility.showToast(getActivity(), "No route details are found");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling the tagged request stops a late response from calling loadViews on views that
        // no longer exist.
        if (apiService != null) {
            apiService.cancelRequest("time_table_fragment3");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.home_image:
                // The home icon opens the navigation drawer through the activity rather than going
                // back.
                mainListener.changeDrawyer();
                break;
            default:
                break;
        }
    }


    @Override
    public void onDialogDismiss() {
        // Uses the same tag as getTimeTableDetails, so dismissing the progress dialog also drops
        // the pending timetable request.
        if (apiService != null) {
            apiService.cancelRequest("time_table_fragment3");
        }
    }
}
