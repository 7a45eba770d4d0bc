/*
 * Shows the stop-by-stop timetable for one bus route and direction, with fare, approximate journey
 * time, a map link and a favourite toggle. onCreateView reads the class type and an optional
 * favourite map from the arguments and takes the shared TimeTableObject from the hosting activity.
 * onViewCreated then calls getRouteDetails, which takes one of three paths: it reuses stops
 * already on that object, requests them from the server and converts the JSON in loadValues, or,
 * for a favourite opened offline, rebuilds them from the JSON text stored with the favourite in
 * getOfflineValues. Every successful path ends in loadViews, which writes the object back to the
 * activity, fills the list and header, and syncs the heart icon with the favourites database.
 */
package com.priratro.bmtc.timetable;

import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.priratro.bmtc.adapters.RouteListAdapter;
import com.priratro.bmtc.customview.CustomProgressDialog;
import com.priratro.bmtc.db.DbHelper;
import com.priratro.bmtc.http.ApiInterface;
import com.priratro.bmtc.http.ApiService;
import com.priratro.bmtc.listener.MenuInterfaceListener;
import com.priratro.bmtc.listener.TimeTableListener;
import com.priratro.bmtc.main.BaseFragment;
import com.priratro.bmtc.pojo.ErrorRequestHelper;
import com.priratro.bmtc.pojo.TimeTableBusStops;
import com.priratro.bmtc.pojo.TimeTableObject;
import com.priratro.bmtc.uihelper.CustomTypefaceSpan;
import com.priratro.bmtc.utility.LoadAdBanner;
import com.priratro.bmtc.utility.TAG;
import com.priratro.bmtc.utility.TransUtility;
import com.priratro.mybmtc.R;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * onDialogDismiss is overridden here, and the progress dialog receives this fragment as its second
 * argument, so closing the dialog can cancel the pending stop request.
 */
public class TimetableGenServiceRouteFragment extends BaseFragment implements
        View.OnClickListener, TAG, ApiInterface {
    RouteListAdapter adapter_normal;
    private MenuInterfaceListener mainListener;
    ListView Routelist;

    TextView heartTextview, locationTextview;

    Typeface fontawesome;
    Typeface lato_reg;
    /**
     * Rows for the list adapter, each with a "route" key holding the stop name and a "time" key
     * holding its clock time; rebuilt from scratch on every loadViews call.
     */
    ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
    TextView numberHeadingTextView, headingtTextView,
            busStandTextView, time_Textview;
    TextView approxTimeTextView, fareTextView;

    private TimeTableListener tableListener;
    /**
     * Shared timetable state; when the activity already holds one, this is that same instance, so
     * setters here change what the activity sees.
     */
    TimeTableObject tObj;
    /**
     * Stop list taken from tObj in getRouteDetails; loadValues and getOfflineValues append to it,
     * and loadViews stores it back on tObj.
     */
    ArrayList<TimeTableBusStops> bList;
    CustomProgressDialog lProgressDialog;
    /**
     * Zero means no route has been chosen, which makes getRouteDetails send the user back instead
     * of loading.
     */
    int bus_route_id = 0;
    /**
     * "u" (any case) selects the origin and destination names; any other value selects the
     * D-prefixed ones.
     */
    String directionValue = "u";
    String scheduleTime = "";

    AdView adView;
    ImageView bannerImageView;
    View bottomAdLayout;
    /**
     * dFormat gives today's date, dFormat2 parses that date joined with the start time, and
     * dFormat1 formats each stop's computed arrival as hours and minutes.
     */
    SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat dFormat1 = new SimpleDateFormat("HH:mm");
    SimpleDateFormat dFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    DbHelper db = null;
    /**
     * True when a favourites row matches this bus number and start time; it decides both the heart
     * colour and whether a tap inserts or deletes.
     */
    private boolean favouriteStatus = false;

    /**
     * Also chooses which map fragment and tag the location icon opens; a value other than 1, 2 or
     * 3 loads no stops.
     */
    private int classType = 0;
    ApiService apiService;

    /*
     * 1 and 2 load general service stops, 3 loads AC service stops
     */

    boolean favourite = false;
    /**
     * Saved favourite row with keys such as busRouteId, directionValue, busNo, fromStation,
     * toStation, fromTime and objectValue.
     */
    HashMap<String,String> favouriteHashMap;
    /**
     * Database row id of the matching favourite, found by readFavouriteStatus; 0 means none, and
     * updateFavValue then does nothing.
     */
    int favId = 0;

    /** Used when the system recreates the fragment; classType is read back from the arguments. */
    public TimetableGenServiceRouteFragment() {
    }

    /**
     * Puts classType into the arguments so that a fragment recreated through the empty constructor
     * gets it back in onCreateView.
     */
    public TimetableGenServiceRouteFragment(int classType) {
        this.classType = classType;
        Bundle arguments = new Bundle();
        arguments.putInt("classType", classType);
        setArguments(arguments);
    }

    /**
     * Also stores the favourite map in the arguments; onCreateView sets favourite from whether
     * that map is present.
     */
    public TimetableGenServiceRouteFragment(int classType,HashMap<String,String> hashMap) {
        this.classType = classType;
        this.favouriteHashMap = hashMap;
        this.favourite = true;
        Bundle arguments = new Bundle();
        arguments.putInt("classType", classType);
        arguments.putSerializable("favouriteHashMap", hashMap);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.generalserviceroute,
                container, false);
        // Arguments win over the constructor fields, so a recreated fragment ends up with the same
        // class type and favourite state.
        if (getArguments() != null) {
            classType = getArguments().getInt("classType");
            favouriteHashMap = (HashMap<String, String>) getArguments().getSerializable("favouriteHashMap");
            favourite = favouriteHashMap != null;
        }
        // The hosting activity must implement MenuInterfaceListener and TimeTableListener, or
        // these casts throw ClassCastException.
        mainListener = (MenuInterfaceListener) getActivity();

        TransUtility.sendTracking(getActivity(),

                "TimetableGenServiceRouteFragment");

        db = new DbHelper(getActivity());
        apiService = new ApiService(getActivity());
        tableListener = (TimeTableListener) getActivity();
        lProgressDialog = new CustomProgressDialog(getActivity(), this);
        // Fresh object used only when the activity has no timetable information yet.
        tObj = new TimeTableObject();
        if (tableListener.getTimeTableInformation() != null) {
            tObj = tableListener.getTimeTableInformation();
            bus_route_id = tObj.getBusRouteId();
            directionValue = tObj.getRouteType();
            scheduleTime = tObj.getTimeValue();
        }

        // Favourite values overwrite what came from the activity; route id, direction and time are
        // read again because setValuestotObj has just changed them.
        if(favourite){
            tObj.setFavourite(favourite);
            setValuestotObj();
            bus_route_id = tObj.getBusRouteId();
            directionValue = tObj.getRouteType();
            scheduleTime = tObj.getTimeValue();
        }

        // Views must be bound here, before onViewCreated, because setTypeFace and loadViews use
        // them.
        headerInitialize(rootView);
        initializeViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTypeFace();
        // Runs after setTypeFace because loadViews needs the fontawesome typeface for the fare
        // span.
        getRouteDetails();
    }

    /**
     * Integer.valueOf throws if busRouteId is missing or not numeric, and a missing directionValue
     * makes equalsIgnoreCase throw, so the favourite map must hold both.
     */
    private void setValuestotObj() {
        if(favouriteHashMap != null){
            String reouteId = favouriteHashMap.get("busRouteId");
            String directionValue = favouriteHashMap.get("directionValue");
            String busType = favouriteHashMap.get("busType");
            String busNo = favouriteHashMap.get("busNo");
            String fromStation = favouriteHashMap.get("fromStation");
            String toStation = favouriteHashMap.get("toStation");
            String fromTime = favouriteHashMap.get("fromTime");

            tObj.setBusRouteId(Integer.valueOf(reouteId));
            tObj.setBusRouteNo(busNo);
            tObj.setTimeValue(fromTime);
            tObj.setRouteType(directionValue);
            // This local directionValue, not the field, decides which pair of name setters
            // receives the station names.
            if(directionValue.equalsIgnoreCase("u")) {
                tObj.setOriginBusStopName(fromStation);
                tObj.setDestinationBusStopName(toStation);
            }else{
                tObj.setDoriginBusStopName(fromStation);
                tObj.setDdestinationBusStopName(toStation);
            }
            // Empty lists give getRouteDetails a non-null, empty stop list, so it fetches the
            // stops and the loaders have a list to append to.
            if (tObj.getBusStopsDetails() == null)
                tObj.setBusStopsDetails(new ArrayList<>());
            if (tObj.getBusRoutePaths() == null)
                tObj.setBusRoutePaths(new ArrayList<>());

        }
    }

    /**
     * If tObj already has stops they are shown at once; otherwise totals are reset and the stops
     * are fetched, or read from stored text for an offline favourite.
     */
    private void getRouteDetails() {
        try {
            if (bus_route_id != 0) {
                bList = tObj.getBusStopsDetails();
                if (bList == null || bList.size() == 0) {
                    if (lProgressDialog != null)
                        lProgressDialog.showProgress();

                    // Clearing the totals first means a load that fails part way does not leave
                    // the previous route's start, end or duration on tObj.
                    tObj.setTotalSec(0);
                    tObj.setStartTime("");
                    tObj.setEndTime("");
                    TransUtility utility = new TransUtility();
                    boolean isInternetOn = utility.isInternetOn(getActivity());
                    if (classType == 1 || classType == 2) {
                        // Only a favourite opened without a connection uses the stored
                        // "objectValue" text; an online favourite is fetched fresh like any other
                        // route.
                        if (isFromFavourites() && !isInternetOn) {
                            getOfflineValues(favouriteHashMap.get("objectValue"));
                        } else {
                            // Route id, direction and schedule time come from the fields set in
                            // onCreateView; the request tag lets onDestroyView and onDialogDismiss
                            // cancel it.
                            String url = String.format("https://transit-api.example/test/api/v1/routes/%d/bus_stops.json?direction=%s&service_type=general&route_id=%d&schedule_time=%s", bus_route_id, directionValue, bus_route_id, scheduleTime);
                            apiService.makeGetRequest("time_table_fragment5", url, stopListener, errorListener);
                        }
                    } else if (classType == 3) {
                        if (isFromFavourites() && !isInternetOn) {
                            getOfflineValues(favouriteHashMap.get("objectValue"));
                        } else {
                            String url = String.format("https://transit-api.example/test/api/v1/routes/%d/bus_stops.json?direction=%s&service_type=AC&route_id=%d&schedule_time=%s", bus_route_id, directionValue, bus_route_id, scheduleTime);
                            apiService.makeGetRequest("time_table_fragment5", url, stopListener, errorListener);
                        }
                    }
                } else {
                    loadViews();
                }

            } else {
                // No route id, so the activity is asked to redirect to page 1 instead of loading.
                tableListener.redirectPage(1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Request Start
    public Response.Listener<String> stopListener = new Response.Listener<String>() {

        @Override
        public void onResponse(String result) {
            try {

                if (result != null) {


                    // Malformed JSON throws here and is only logged; the finally block closes the
                    // progress dialog on every outcome.
                    JSONObject jsonObj = new JSONObject(result);
                    loadValues(jsonObj);

                } else {
                    TransUtility.showToast(getActivity(),
                            "No Results Found");
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (lProgressDialog != null)
                    lProgressDialog.dismissProgress();
            }

        }

    };
    // Error Listener
    public Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // ErrorRequestHelper turns the Volley error into the toast text; the dialog is closed
            // here because the success listener's finally block does not run for errors.
            TransUtility.showToast(getActivity(),
                    ErrorRequestHelper.getMessage(error, getActivity()));
            if (lProgressDialog != null) {
                lProgressDialog.dismissProgress();
            }

        }

    };
    //Request End

    private void loadValues(JSONObject jObj) {
        // Each stop's clock time is the start time plus its journey_time_from_origin seconds, and
        // the last stop's seconds become the total journey time.
        long totalSec = 0;
        try {

            if (jObj != null) {
                String startTime = tObj.getTimeValue();
                // Without a start time no stops are parsed, totalSec stays 0 and loadViews still
                // renders the header and an empty list.
                if (startTime != null && startTime.length() > 0) {
                    Date d = new Date();
                    String currentDate = dFormat.format(d);
                    currentDate += " " + startTime;
                    // For a start time of "08:30", today's date joined with it, such as
                    // "yyyy-MM-dd 08:30", is parsed into the base instant used for every stop.
                    Date convertDate = dFormat2.parse(currentDate);
                    Calendar cd = Calendar.getInstance();
                    JSONArray jArray = jObj.getJSONArray("bus_stops");
                    // getDouble throws when "fare" is missing, which jumps to the catch block so
                    // loadViews is never called; the fare is stored as the double's text, such as
                    // "25.0".
                    double fareDetails = jObj.getDouble("fare");
                    String serviceType = jObj.optString("service_type");

                    tObj.setFareDetails(fareDetails + "");
                    tObj.setServiceType(serviceType);

                    if (jArray != null) {

                        int count = jArray.length();
                        for (int i = 0; i < count; i++) {
                            JSONObject jObj1 = jArray.optJSONObject(i);

                            TimeTableBusStops stops = new TimeTableBusStops();
                            if (jObj1 != null) {
                                int stopOrder = jObj1.optInt("busroute_order");
                                int avgSec = jObj1.optInt("journey_time_from_origin");

                                // Only the last element sets totalSec, for example 3600 seconds if
                                // its journey time from origin is 3600.
                                if (count == (i + 1)) {
                                    totalSec = avgSec;
                                }
                                // Resetting to the base time on every pass keeps each offset
                                // measured from the origin rather than added onto the previous
                                // stop: 08:30 plus 900 seconds gives "08:45".
                                cd.setTime(convertDate);
                                cd.add(Calendar.SECOND, avgSec);
                                String dateValue = dFormat1.format(cd.getTime());
                                String stopName = jObj1
                                        .optString("busstop_name");
                                // optString returns an empty string for an absent coordinate,
                                // parseDouble rejects it, and the whole load then ends in the
                                // catch block without rendering.
                                double lat = Double.parseDouble(jObj1
                                        .optString("busstop_lat"));
                                double lng = Double.parseDouble(jObj1
                                        .optString("busstop_lang"));

                                stops.setStopOrder(stopOrder);
                                stops.setStopName(stopName);
                                stops.setStopSec(avgSec);
                                stops.setTimeValue(dateValue);
                                stops.setStopLat(lat);
                                stops.setStopLng(lng);
                                bList.add(stops);

                                // The first stop's time becomes the start time and the last stop's
                                // the end time; with a single stop only the start time is set,
                                // because the i == 0 branch is checked first.
                                if (i == 0 || ((i + 1) == jArray.length())) {
                                    if (i == 0) {
                                        tObj.setStartTime(dateValue);
                                    } else {
                                        tObj.setEndTime(dateValue);
                                    }
                                }

                            }

                        }

                    }

                }

                // Stored even when no stops were parsed, in which case it is 0.
                tObj.setTotalSec(totalSec);

                }
            loadViews();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Missing or non-numeric totalSec, stopOrder, stopSec or coordinates throw; the empty catch
     * hides the failure and loadViews is skipped, but the finally block still closes the dialog.
     */
    private void getOfflineValues(String stringValue){
        try{
            JSONObject jsonObject = new JSONObject(stringValue);
            tObj.setStartTime(jsonObject.optString("startTime"));
            tObj.setEndTime(jsonObject.optString("endTime"));
            tObj.setFareDetails(jsonObject.optString("fareDetails"));
            tObj.setServiceType(jsonObject.optString("serviceType"));
            tObj.setTotalSec(Long.valueOf(jsonObject.optString("totalSec")));

            JSONArray jArray = jsonObject.getJSONArray("busStopsDetails");
            int count = jArray.length();
            for (int i = 0; i < count; i++) {
                TimeTableBusStops stops = new TimeTableBusStops();
                JSONObject jObj1 = jArray.optJSONObject(i);
                String stopName = jObj1.optString("stopName");
                double lat = Double.parseDouble(jObj1
                        .optString("stopLat"));
                double lng = Double.parseDouble(jObj1
                        .optString("stopLng"));

                stops.setStopOrder(Integer.valueOf(jObj1.optString("stopOrder")));
                stops.setStopName(stopName);
                stops.setStopSec(Integer.valueOf(jObj1.optString("stopSec")));
                stops.setTimeValue(jObj1.optString("timeValue"));
                stops.setStopLat(lat);
                stops.setStopLng(lng);
                bList.add(stops);
            }
            // Reached only when every stored stop parsed.
            loadViews();
        }catch(Exception e){

        }finally{
            if (lProgressDialog != null)
                lProgressDialog.dismissProgress();
        }
    }

    private void loadViews(){
        // Writing the stops back to the activity's object lets a later getRouteDetails on the same
        // object find a non-empty list and skip the request.
        tObj.setBusStopsDetails(bList);
        tableListener.setTimeTableInformation(tObj);
        list = new ArrayList<HashMap<String, String>>();
        String calHour = "";
        long totalSec = tObj.getTotalSec();
        // With zero seconds the duration stays blank, so the label reads only " Approx".
        if (totalSec > 0) {
            calHour = TransUtility.calculateTime(totalSec);
        }

        ArrayList<TimeTableBusStops> stopList = tObj.getBusStopsDetails();
        if (stopList != null && stopList.size() > 0) {
            for (int i = 0; i < stopList.size(); i++) {
                HashMap<String, String> stopHash = new HashMap<String, String>();
                TimeTableBusStops stops = stopList.get(i);
                stopHash.put("route", stops.getStopName());
                stopHash.put("time", stops.getTimeValue());
                list.add(stopHash);
            }
        }

        String originName, destinationName, stopDetail = "";
        numberHeadingTextView.setText(tObj.getBusRouteNo());
        // Uses the field directionValue, which onCreateView has already aligned with tObj.
        if (directionValue.equalsIgnoreCase("u")) {
            originName = tObj.getOriginBusStopName();
            destinationName = tObj.getDestinationBusStopName();
            stopDetail = originName + " to " + destinationName;
        } else {
            originName = tObj.getDoriginBusStopName();
            destinationName = tObj.getDdestinationBusStopName();
            stopDetail = originName + " to " + destinationName;
        }
        headingtTextView.setText(stopDetail);
        String rs = getResources().getString(R.string.Rs);
        String fareValue = rs + " " + tObj.getFareDetails();
        Spannable span = new SpannableString(fareValue);
        // The span covers only index 0, the first character of R.string.Rs, drawing that symbol in
        // fontawesome while the fare digits stay in the view's typeface.
        span.setSpan(new CustomTypefaceSpan("", fontawesome), 0, 1,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        fareTextView.setText(span);
        approxTimeTextView.setText(calHour + " Approx");
        RouteListAdapter arrayAdapter = new RouteListAdapter(this.getActivity(), list);
        Routelist.setAdapter(arrayAdapter);
        Routelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

            }
        });
        // The favourite lookup keys on the start time, which is known only after loading, so it
        // runs here rather than when the view is created.
        favouriteStatus = readFavouriteStatus();
        checkFavadd(favouriteStatus);
        // For a favourite, the stored object text is replaced with the freshly loaded timetable
        // through favId, which readFavouriteStatus has just set.
        if (isFromFavourites())
            updateFavValue();
    }

    /**
     * set the typeFace for the fonts
     */
    public void setTypeFace() {
        // Must run before loadViews because the fare span uses fontawesome; the heart and location
        // icons are fontawesome glyphs taken from string resources.
        fontawesome = Typeface.createFromAsset(getActivity()
                        .getAssets(), getResources()
                        .getString(R.string.fontawesome));
        heartTextview.setText(getResources().getString(R.string.heart_awesome));
        locationTextview.setText(getResources().getString(
                R.string.locationmarker_awesome));
        heartTextview.setTypeface(fontawesome);
        locationTextview.setTypeface(fontawesome);
        lato_reg = Typeface.createFromAsset(this.getActivity().getAssets(),
                getResources().getString(R.string.lato_regular));
        numberHeadingTextView.setTypeface(lato_reg);
        headingtTextView.setTypeface(lato_reg);
        busStandTextView.setTypeface(lato_reg);
        time_Textview.setTypeface(lato_reg);
        approxTimeTextView.setTypeface(lato_reg);
        fareTextView.setTypeface(lato_reg);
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
        // Cancelling by tag stops the response listeners from running after the view is gone.
        apiService.cancelRequest("time_table_fragment5");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.home_image:
                mainListener.changeDrawyer();
                break;
            case R.id.hearttextview:
                favouriteDetail();
                break;
            case R.id.locationtextview:
                // Each class type opens the map fragment with the same type number under its own
                // tag.
                if(classType == 1){
                    mainListener.changeFragment("time_table_fragment7",
                            new TimeTableGenRouteMapviewFragment(1), false);
                }else if(classType == 2){
                    mainListener.changeFragment("time_table_fragment8",
                            new TimeTableGenRouteMapviewFragment(2), false);
                }else if(classType == 3){
                    mainListener.changeFragment("time_table_fragment12",
                            new TimeTableGenRouteMapviewFragment(3), false);
                }
                break;
        }
    }

    private void headerInitialize(View rootView) {
        topMainLay = (RelativeLayout) rootView.findViewById(R.id.topMainLay);
        home_image = (ImageView) rootView.findViewById(R.id.home_image);
        headerTitle = (TextView) rootView.findViewById(R.id.headerTitle);
        topMainLay.setBackgroundColor(getResources().getColor(R.color.time_bg));
        headerTitle.setText(getResources().getString(
                        R.string.time_table));
        // Loaded here as well because setTypeFace runs only after onCreateView returns.
        lato_reg = Typeface.createFromAsset(this.getActivity().getAssets(),
                getResources().getString(R.string.lato_regular));
        headerTitle.setTypeface(lato_reg);
        home_image.setOnClickListener(this);

    }

    private void initializeViews(View rootView) {
        Routelist = (ListView) rootView.findViewById(R.id.bg_routelist);
        heartTextview = (TextView) rootView.findViewById(R.id.hearttextview);
        locationTextview = (TextView) rootView.findViewById(R.id.locationtextview);
        numberHeadingTextView = (TextView) rootView
                .findViewById(R.id.textviewbangoreroundnumber_heading);
        headingtTextView = (TextView) rootView
                .findViewById(R.id.textviewbangoreround_heading);
        busStandTextView = (TextView) rootView.findViewById(R.id.textview_bussatnd);
        time_Textview = (TextView) rootView.findViewById(R.id.textviewb_time);
        fareTextView = (TextView) rootView.findViewById(R.id.fair_text);
        approxTimeTextView = (TextView) rootView
                .findViewById(R.id.textview_traveltime);

        adView = (AdView) rootView.findViewById(R.id.adView);
        bannerImageView = (ImageView) rootView.findViewById(R.id.bannerImageView);
        bottomAdLayout = (View) rootView.findViewById(R.id.bottomAdLayout);
        // Hands the ad view and its bottom layout to LoadAdBanner, which sets up the banner.
        new LoadAdBanner(getActivity(), adView, bottomAdLayout);

        locationTextview.setOnClickListener(this);
        heartTextview.setOnClickListener(this);
    }

    /**
     * Inserts the current route as a favourite or deletes it depending on favouriteStatus, then
     * recolours the heart; a negative insert result counts as failure and keeps the status false.
     */
    private void favouriteDetail() {

        try {

            String busno = tObj.getBusRouteNo();
            String startTime = tObj.getStartTime();
            int busRouteId = tObj.getBusRouteId();
            // Without a route number nothing is written or recoloured, though the finally block
            // still closes the database connection.
            if (busno != null) {

                db.opendb();
                if (!favouriteStatus) {
                    String endtime = tObj.getEndTime();

                    String originName, destinationName;
                    if (directionValue.equalsIgnoreCase("u")) {
                        originName = tObj.getOriginBusStopName();
                        destinationName = tObj.getDestinationBusStopName();
                    } else {
                        originName = tObj.getDoriginBusStopName();
                        destinationName = tObj.getDdestinationBusStopName();
                    }
                    // The object's toString text is saved with the favourite row, and
                    // updateFavValue later overwrites that text.
                    String tObjString = tObj.toString();
                    Log.v("tObjString", tObjString);
                    String busServiceTypeString = tObj.getServiceType();
                    long favval = db.insertFavourites(busServiceTypeString, String.valueOf(busRouteId), directionValue, busno,
                            originName, destinationName, startTime, endtime, "", tObjString, 1);

                    if (favval < 0) {
                        favouriteStatus = false;
                    } else {
                        favouriteStatus = true;
                    }
                } else {
                    // Deletion uses the same bus number and start time pair that
                    // readFavouriteStatus uses for lookup.
                    db.deleteFavouriteByBusNo(busno, startTime);
                    favouriteStatus = false;
                }
                checkFavadd(favouriteStatus);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.closeconnection();
        }

    }

    //Update Favourites Value
    private void updateFavValue(){
        try{
            // A favId of zero means no matching row was found, so no update is attempted.
            if(favId > 0){
                db.opendb();
                String stringObjValue = tObj.toString();
                db.updateFavourites(favId,stringObjValue);
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(db != null)
                db.closeconnection();
        }
    }

    /**
     * Returns true when any favourites row matches the bus number and start time, recording the
     * first row's favId; favId is reset first so an earlier match is not reused.
     */
    private boolean readFavouriteStatus() {
        boolean b = false;
        try {
            favId = 0;
            if (tObj.getBusRouteNo() != null) {
                db.opendb();
                String busno = tObj.getBusRouteNo();
                String startTime = tObj.getStartTime();

                Cursor cursor = db.readFavouriteFromBusNo(busno, startTime);
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        favId = cursor.getInt(cursor.getColumnIndex("favId"));
                    }
                    b = true;

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.closeconnection();
            }

        }

        return b;
    }

    /**
     * Saved favourites show the heart in complaint_bg colour and unsaved ones in yellow.
     */
    private void checkFavadd(boolean state) {
        if (state) {
            heartTextview.setTextColor(getResources()
                    .getColor(R.color.complaint_bg));
        } else {
            heartTextview.setTextColor(getResources().getColor(R.color.yellow));
        }

    }

    /**
     * Reads the flag put on tObj in onCreateView when the fragment was opened with a favourite
     * map.
     */
    public boolean isFromFavourites(){
        return tObj.isFavourite();
    }

    @Override
    public void onDialogDismiss() {
        if(apiService != null)
            apiService.cancelRequest("time_table_fragment5");
    }

}
