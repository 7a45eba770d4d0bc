/*
 * Shows a two-leg bus trip on a map and lets the user save or remove it as a favourite. The stops
 * of both phases are joined into busStopsDetails, and the road path between each pair of
 * neighbouring stops is requested from a directions web service one pair at a time; each response
 * is added to resultList before the next pair is requested. After the last pair, the paths are
 * drawn as polylines with arrow markers and stop markers are added. The finished path list is
 * stored in the activity's TripPlannerObject, so a later onMapReady draws it again without any
 * request. Header text, fares and favourite keys come either from the transit object or from three
 * favourite maps.
 */
package com.priratro.bmtc.tripplanner;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.priratro.bmtc.customview.CustomProgressDialog;
import com.priratro.bmtc.db.DbHelper;
import com.priratro.bmtc.http.ApiService;
import com.priratro.bmtc.listener.MenuInterfaceListener;
import com.priratro.bmtc.listener.TripPlannerListener;
import com.priratro.bmtc.main.BaseFragment;
import com.priratro.bmtc.pojo.ErrorRequestHelper;
import com.priratro.bmtc.pojo.TimeTableBusStops;
import com.priratro.bmtc.pojo.TripPlannerIntermediateObject;
import com.priratro.bmtc.pojo.TripPlannerObject;
import com.priratro.bmtc.pojo.TripPlannerTransitIntermediateObject;
import com.priratro.bmtc.pojo.TripPlannerTransitObject1;
import com.priratro.bmtc.pojo.TripPlannerTransitObject2;
import com.priratro.bmtc.pojo.TripPlannerTransitObject4;
import com.priratro.bmtc.uihelper.CustomTypefaceSpan;
import com.priratro.bmtc.utility.LoadAdBanner;
import com.priratro.bmtc.utility.TAG;
import com.priratro.bmtc.utility.TransUtility;
import com.priratro.mybmtc.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click, marker-click and map-ready listener. onCreateView casts its
 * activity to both MenuInterfaceListener and TripPlannerListener, so any host activity must
 * implement both or a ClassCastException is thrown.
 */
public class TripplannerCutRouteMapViewFragment extends BaseFragment implements View.OnClickListener, TAG, GoogleMap.OnMarkerClickListener, OnMapReadyCallback {
    /**
     * Stays null until onMapReady runs. setMarker, drawRoute and resetViews all use it, so the
     * request chain is only started from onMapReady.
     */
    GoogleMap mGoogleMap = null;
    TextView  bellTextView, heartTextview, listawesomeTextView,numberHeadingTextView, sourceTextView, destinationTextView, fareTextView;
    ImageView referesh_image,bannerImageView;
    Typeface fontawesome, lato_reg;
    DbHelper db = null;
    /**
     * True when a saved favourite with this trip's key exists. getRouteNames reads it from the
     * database, and favouriteDetail uses it to choose between insert and delete, then flips it.
     */
    private boolean favouriteStatus = false;
    String directionValue = "u";
    ApiService apiService;
    CustomProgressDialog lProgressDialog;
    HashMap<String, String> favouriteHashMap;
    HashMap<String, String> favouriteFirstPhaseMap;
    HashMap<String, String> favouriteSecondPhaseMap;
    ImageView setMarker_image;
    /**
     * Toggled only by setMarker(). It is true while the intermediate stop markers are on the map
     * and false while only the two end markers are shown.
     */
    private Boolean isMarkerShown = false;
    /**
     * Index of the stop pair whose path is being requested. That pair is stop lostPostion to stop
     * lostPostion+1. The listener stops requesting when lostPostion+2 equals the stop count.
     * Example: with 5 stops the pairs are 0 to 3, and after the answer for pair 3, 3+2 = 5, so
     * drawing starts.
     */
    private int lostPostion = 0;
    /**
     * Public statics shared by every instance. drawRoute applies them to each polyline, so
     * changing them affects all later drawings.
     */
    public static int POLY_LINE_WIDTH = 5;
    public static int POLY_LINE_COLOR = Color.BLACK;
    /**
     * Holds the first-phase stops followed by the second-phase stops, in order. Its indices drive
     * the path requests, the marker icons and the info window colours.
     */
    List<TimeTableBusStops> busStopsDetails = null;
    ArrayList<TimeTableBusStops> firstPhaseList=null,secondPhaseList = null;
    TripPlannerObject tpObject;
    TripPlannerIntermediateObject tpiObject;
    View bottomAdLayout;
    public Response.Listener<String> directionListener;
    public Response.ErrorListener errorListener;
    /**
     * routes holds only the last parsed response. resultList collects every path from every
     * response in request order; it is also the list handed to tpObject.
     */
    List<List<HashMap<String, String>>> routes = null;
    List<List<HashMap<String, String>>> resultList = null;
    private TripPlannerListener tripPlannerListener;
    /**
     * Set to true only by the three-map constructor. It decides whether the header, the fare and
     * the favourite key come from the favourite maps or from the transit objects.
     */
    boolean favourite = false;
    /**
     * Multiplier that turns radians into degrees in GetBearing; for example, π/2 times this value
     * is 90.
     */
    private final double degreesPerRadian = 180.0 / Math.PI;
    private MenuInterfaceListener mainListener;
    AdView adView;
    TripPlannerTransitIntermediateObject tpiIObject;
    TripPlannerTransitObject1 header;
    TripPlannerTransitObject2 firstPhase;
    TripPlannerTransitObject2 secondPhase;
    /**
     * Used to open a saved favourite. getRouteNames, favouriteDetail and readFavouriteStatus read
     * keys such as "busNo", "fromStation", "first_route_fair" and "customRoute" from these maps,
     * and any missing key makes those methods throw into their catch blocks.
     */
    public TripplannerCutRouteMapViewFragment(HashMap<String, String> favouriteHashMap, HashMap<String, String> favouriteFirstPhaseMap, HashMap<String, String> favouriteSecondPhaseMap) {
        this.favouriteHashMap = favouriteHashMap;
        this.favouriteFirstPhaseMap = favouriteFirstPhaseMap;
        this.favouriteSecondPhaseMap = favouriteSecondPhaseMap;
        favourite = true;
        // Handles each directions response in the chain. It parses the paths, adds them to
        // resultList, and then either requests the next stop pair or, after the last pair, draws
        // everything and stores the paths.
        directionListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                try {
                    // A null body shows a toast and ends the chain; no later request is made and
                    // nothing is drawn.
                    if(result == null) {
                        TransUtility.showToast(getActivity(),"No Location Found");
                    } else {
                        JSONObject jsonObject = new JSONObject(result);
                        routes = responseParser(jsonObject);
                        // An empty parse result covers a response with no routes, a missing
                        // "routes" key, or a parse error inside responseParser. All three clear
                        // the map through resetViews.
                        if (routes.size() > 0) {
                            addListValues(routes);
                            // More pairs remain while lostPostion+2 is below the stop count, so
                            // the index is advanced and the next pair is requested from inside
                            // this callback. This keeps the requests strictly one after another.
                            if (lostPostion + 2 != busStopsDetails.size()) {
                                lostPostion++;
                                createRoute(lostPostion);
                            } else {
                                // The order matters here. The end markers are drawn first, then
                                // the polylines. setMarker() then sees isMarkerShown as false,
                                // adds the intermediate markers and sets the flag to true.
                                drawMarker(false);
                                isMarkerShown = false;
                                drawRoute(resultList);
                                setMarker();
                                // Storing the paths in the shared trip object lets onCreateView
                                // load them into resultList next time, so onMapReady can draw
                                // without any network request.
                                tpObject.setBusRoutePaths(resultList);
                                tripPlannerListener.setTripPlannerInformation(tpObject);
                            }
                        } else {
                            resetViews("Unable to draw path");
                        }
                    }
                } catch (Exception de) {
                    // Any exception in this chain clears the gathered paths and the map, hides
                    // progress and shows the message. This includes invalid JSON and an index
                    // error from a stop list shorter than two.
                    resetViews("Unable to draw path");
                    de.printStackTrace();
                }
            }
        };
        // A network or HTTP failure takes the same reset path, showing the text that
        // ErrorRequestHelper builds from the Volley error.
        errorListener = new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                resetViews(ErrorRequestHelper.getMessage(error, getActivity()));
            }
        };
    }
    /**
     * Used for a freshly planned trip. The header and the favourite key are then read from the
     * transit objects in tpiIObject. The listeners it builds match those of the favourite
     * constructor.
     */
    public TripplannerCutRouteMapViewFragment() {
        favourite = false;
        directionListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                try {
                    if(result == null) {
                        TransUtility.showToast(getActivity(),"No Location Found");
                    } else {
                        JSONObject jsonObject = new JSONObject(result);
                        routes = responseParser(jsonObject);

                        if (routes.size() > 0) {
                            addListValues(routes);
                            if (lostPostion + 2 != busStopsDetails.size()) {
                                lostPostion++;
                                createRoute(lostPostion);
                            } else {
                                drawMarker(false);
                                isMarkerShown = false;
                                drawRoute(resultList);
                                setMarker();
                                tpObject.setBusRoutePaths(resultList);
                                tripPlannerListener.setTripPlannerInformation(tpObject);
                            }
                        } else {
                            resetViews("Unable to draw path");
                        }
                    }
                } catch (Exception de) {
                    resetViews("Unable to draw path");
                    de.printStackTrace();
                }
            }
        };
        errorListener = new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                resetViews(ErrorRequestHelper.getMessage(error, getActivity()));
            }
        };
    }
    /**
     * Pulls the trip from the activity's TripPlannerObject, binds the views and asks for the map.
     * It also shows a non-cancelable progress dialog, which drawRoute, drawMarker(true) or
     * resetViews later dismiss.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tripplanerroutemapview, container, false);
        mainListener = (MenuInterfaceListener) getActivity();
        tripPlannerListener = (TripPlannerListener) getActivity();
        apiService = new ApiService(getActivity());
        db = new DbHelper(getActivity());
        lProgressDialog = new CustomProgressDialog(getActivity(), this);

        // When the activity holds no trip, tpObject, tpiIObject and busStopsDetails stay null.
        // Later steps that index the stops then fail inside their catch blocks.
        if (tripPlannerListener.getTripPlannerInformation() != null) {
            tpObject = tripPlannerListener.getTripPlannerInformation();
            tpiObject = tpObject.getTripPlannerIntermediateObject();

            // Paths saved by an earlier visit come back here. A non-empty list makes onMapReady
            // draw at once instead of starting requests.
            resultList = tpObject.getBusRoutePaths();
            tpiIObject = tpObject.getTransitIntermediateObj();

            // A new list is made on every view creation, so a recreated view does not append the
            // same stops twice. The first phase goes before the second, which keeps the index
            // order the markers rely on.
            busStopsDetails = new ArrayList<TimeTableBusStops>();
            firstPhaseList = tpiIObject.getTripPlannerIntermediateFirstPhaseList();
            secondPhaseList = tpiIObject.getTripPlannerIntermediateSecondPhaseList();
            addTimeTableBusStops(firstPhaseList);
            addTimeTableBusStops(secondPhaseList);
        }
        headerInitialize(rootView);
        initializeViews(rootView);
        loadGoogleMap();
        // Cancelling is turned off so the dialog stays up until the route is drawn or the chain
        // fails.
        lProgressDialog.changeCancelableStatus(false);
        lProgressDialog.showProgress();
        // The route is drawn in onMapReady: mGoogleMap is null until the map is handed over.
        return rootView;
    }
    /**
     * A null phase list is skipped, and the stop order inside each phase is kept as given.
     */
    private void addTimeTableBusStops(ArrayList<TimeTableBusStops> phaseList) {
        if(phaseList != null) {
            for (TimeTableBusStops timeTableBusStops : phaseList) {
                busStopsDetails.add(timeTableBusStops);
            }
        }
    }
    /**
     * Runs after onCreateView, so the views are bound. setTypeFace must come first because
     * loadViews and getRouteNames use fontawesome in the fare span. getRouteNames runs last and
     * overwrites the header texts that loadViews set.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTypeFace();
        bellTextView.setOnClickListener(this);
        loadViews();
        getRouteNames();
    }
    private void loadGoogleMap() {
        // The map fragment is inflated from this fragment's own layout, so it is found in the child
        // fragment manager. onMapReady assigns mGoogleMap later, asynchronously.
        SupportMapFragment supportMapFragment = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map1));
        supportMapFragment.getMapAsync(this);
    }

    /**
     * Gives the heart, list and bell text views the icon font and glyph strings, and gives the
     * header texts the regular font. The bell stays hidden even though its click listener is set
     * in onViewCreated.
     */
    public void setTypeFace() {

        fontawesome = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.fontawesome));
        heartTextview.setText((getResources().getString(R.string.heart_awesome)));
        listawesomeTextView.setText((getResources().getString(R.string.listawesome)));
        bellTextView.setText((getResources().getString(R.string.bellawesome)));
        bellTextView.setTypeface(fontawesome);
        heartTextview.setTypeface(fontawesome);
        listawesomeTextView.setTypeface(fontawesome);

        lato_reg = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.lato_regular));
        numberHeadingTextView.setTypeface(lato_reg);
        sourceTextView.setTypeface(lato_reg);
        destinationTextView.setTypeface(lato_reg);
        fareTextView.setTypeface(lato_reg);
        bellTextView.setVisibility(View.INVISIBLE);
    }
    /**
     * Fills the header from one of two sources. It then reads the favourite status and colours the
     * heart. In non-favourite mode it also sets header, firstPhase and secondPhase, which
     * favouriteDetail and readFavouriteStatus use later.
     */
    private void getRouteNames() {
        try {
            String routeNumber = "";
            String sourceName = "";
            String destinationName = "";
            double totalBusFare = 0;
            // In non-favourite mode with no transit object, the texts stay empty and the fare
            // shows as 0.0.
            if (!favourite) {
                if(tpiIObject != null) {
                    header = (TripPlannerTransitObject1) tpiIObject.getHeaderObj();
                    firstPhase = (TripPlannerTransitObject2) tpiIObject.getFirstPhaseObj();
                    secondPhase = (TripPlannerTransitObject2) tpiIObject.getSecondPhaseObj();
                    // The two route numbers are joined with a slash; for example, "R1" and "R2"
                    // give "R1/R2".
                    routeNumber = firstPhase.getRouteDetails().getRouteNo() + "/" +secondPhase.getRouteDetails().getRouteNo();
                    sourceName = firstPhase.getSourceStop().getTransitStopName();
                    destinationName = secondPhase.getDestinationStop().getTransitStopName();
                    totalBusFare = firstPhase.getRouteDetails().getRouteFare() + secondPhase.getRouteDetails().getRouteFare();
                }
            } else {
                // Missing fare keys make Double.valueOf throw. The catch then skips the texts and
                // the favourite status check that follow.
                routeNumber = favouriteFirstPhaseMap.get("busNo") + "/" + favouriteSecondPhaseMap.get("busNo");
                sourceName = favouriteFirstPhaseMap.get("fromStation");
                destinationName = favouriteSecondPhaseMap.get("toStation");
                double first_phase_fair = Double.valueOf(favouriteHashMap.get("first_route_fair"));
                double second_phase_fair = Double.valueOf(favouriteHashMap.get("second_route_fair"));
                // Example: fares of 12.0 and 15.0 give a totalBusFare of 27.0. The fare text is
                // then the R.string.Rs text, a space and "27.0".
                totalBusFare = first_phase_fair + second_phase_fair;
            }
            numberHeadingTextView.setText(routeNumber);
            sourceTextView.setText(sourceName);
            destinationTextView.setText(destinationName);
            String fareValue = (getResources().getString(R.string.Rs) + " " + totalBusFare);
            Spannable span = new SpannableString(fareValue);
            // Only the first character, the currency glyph, gets the icon font through the span;
            // the amount keeps the view's regular font.
            span.setSpan(new CustomTypefaceSpan("", fontawesome), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            fareTextView.setText(span);
            // The stored status must be read before checkFavadd so the heart colour matches the
            // database.
            favouriteStatus = readFavouriteStatus();
            checkFavadd(favouriteStatus);
        } catch (Exception ex) {
            ex.printStackTrace();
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
        // Cancels by the same tag that createRoute uses, so a late directions response cannot
        // continue the chain against a view that is gone.
        if (apiService != null) {
            apiService.cancelRequest("trip_planner_fragment_url5");
        }
        // The map fragment lives in this fragment's child manager. It is removed only if it is
        // still resumed, with a plain commit during view teardown.
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.map1);
        if (fragment != null) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            // The map fragment is only removed while it is resumed. Otherwise it stays in the
            // child fragment manager.
            if (fragment.isResumed()) {
                ft.remove(fragment);
                ft.commit();
            }
        }
        super.onDestroyView();
    }
    @Override
    public void onClick(View v) {
        // Sends each tapped view id to its action. Ids without a case fall through to default and
        // do nothing.
        int id = v.getId();
        switch (id) {
            case R.id.home_image:
                mainListener.changeDrawyer();
                break;
            case R.id.hearttextview:
                favouriteDetail();
                break;
            case R.id.imageView1:
                showSourceLocation();
                break;
            case R.id.imageView2:
                // Markers are toggled only once at least one path exists. The task shows progress,
                // waits a second off the main thread, then calls setMarker back on it.
                if(resultList.size() >0) {
                    new addMarkerBgTask().execute();
                }
                break;
            case R.id.listawesometext:
                // Opens the list view of the same trip. In favourite mode it passes the same three
                // maps, so the list reads from the same source as this map.
                if (!favourite) {
                    mainListener.changeFragment("trip_planner_bus_cut_route_view_fragment", new TripPlannerCutRouteViewFrgment(), false);
                } else {
                    mainListener.changeFragment("trip_planner_bus_cut_route_view_favourite_fragment", new TripPlannerCutRouteViewFrgment(favouriteHashMap, favouriteFirstPhaseMap, favouriteSecondPhaseMap), false);
                }
                break;
            case R.id.belltextview:
                callfastapporach();
                break;
            default:
                break;
        }
    }
    /**
     * Builds a small dialog with the bell glyph and a text, closed by its close image, a tap
     * outside or back. requestWindowFeature must come before setContentView, since Android rejects
     * window features once content is set.
     */
    private void callfastapporach() {
        try {
            final Dialog d = new Dialog(getActivity());
            d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            d.setCancelable(true);
            d.setCanceledOnTouchOutside(true);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            d.setContentView(R.layout.lay_fastapporach);
            ImageView close = (ImageView) d.findViewById(R.id.closeimg);
            // The fonts are loaded again here, which also replaces the fields that setTypeFace
            // set.
            fontawesome = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.fontawesome));
            lato_reg = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.lato_regular));
            TextView bell_textview = (TextView) d.findViewById(R.id.bell_textview);
            bell_textview.setText((getResources().getString(R.string.bellawesome)));
            bell_textview.setTypeface(fontawesome);
            TextView fastappro_textview = (TextView) d.findViewById(R.id.fastappro_textview);
            fastappro_textview.setTypeface(lato_reg);
            d.show();
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sets the header background colour, title and font, and sends home icon taps to onClick,
     * which opens the drawer through mainListener.
     */
    private void headerInitialize(View rootView) {
        topMainLay = (RelativeLayout) rootView.findViewById(R.id.topMainLay);
        home_image = (ImageView) rootView.findViewById(R.id.home_image);
        headerTitle = (TextView) rootView.findViewById(R.id.headerTitle);
        topMainLay.setBackgroundColor(getResources().getColor(R.color.trip_bg));
        headerTitle.setText(getResources().getString(R.string.trip_planer));
        lato_reg = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.lato_regular));
        headerTitle.setTypeface(lato_reg);
        home_image.setOnClickListener(this);
    }
    /**
     * Binds the trip header views and the two map buttons, then starts the ad banner. The bell
     * listener is not set here; onViewCreated adds it.
     */
    private void initializeViews(View rootView) {
        heartTextview = (TextView) rootView.findViewById(R.id.hearttextview);
        listawesomeTextView = (TextView) rootView.findViewById(R.id.listawesometext);
        bellTextView = (TextView) rootView.findViewById(R.id.belltextview);

        numberHeadingTextView = (TextView) rootView.findViewById(R.id.textviewbangoreroundnumber_heading);
        sourceTextView = (TextView) rootView.findViewById(R.id.textviewroutesourcestop);
        destinationTextView = (TextView) rootView.findViewById(R.id.textviewroutedestinationstop);
        fareTextView = (TextView) rootView.findViewById(R.id.fair_text);

        setMarker_image = (ImageView) rootView.findViewById(R.id.imageView2);
        referesh_image = (ImageView) rootView.findViewById(R.id.imageView1);

        bottomAdLayout = rootView.findViewById(R.id.bottomAdLayout);
        bannerImageView = (ImageView) rootView.findViewById(R.id.bannerImageView);
        adView  = (AdView) rootView.findViewById(R.id.adView);
        new LoadAdBanner(getActivity(),adView,bottomAdLayout);
        heartTextview.setOnClickListener(this);
        listawesomeTextView.setOnClickListener(this);
        referesh_image.setOnClickListener(this);
        setMarker_image.setOnClickListener(this);
    }
    /**
     * Shows the values stored on the intermediate object when one exists. getRouteNames runs right
     * after and replaces these texts.
     */
    private void loadViews() {
        if (tpiObject != null) {
            numberHeadingTextView.setText(tpiObject.getBusRouteNo());
            sourceTextView.setText((tpiObject.getSourceName()));
            destinationTextView.setText((tpiObject.getDestinationName()));
            String rs = getResources().getString(R.string.Rs);
            String fareValue = (rs + " " + tpiObject.getStopFare());
            Spannable span = new SpannableString(fareValue);
            span.setSpan(new CustomTypefaceSpan("", fontawesome), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            fareTextView.setText(span);
        }
    }
    /**
     * Toggles the favourite state. It gathers both phases from the transit objects or the
     * favourite maps and builds a ten-field key joined by "###". It then inserts two rows that
     * share the key, or deletes by the key, and recolours the heart. The database is always closed
     * in finally.
     */
    private void favouriteDetail() {
        try {
            String firstPhaseRouteNO;long firstPhaseBusRouteId;String firstPhaseDirection;String firstPhaseSourceName;String firstPhaseDestinationName;long firstPhaseSourceStage;long firstPhaseDestinationStage;String firstPhaseRouteFare; String secondPhaseRouteNO;long secondPhaseBusRouteId;String secondPhaseDirection;String secondPhaseSourceName;String secondPhaseDestinationName;long secondPhaseSourceStage;long secondPhaseDestinationStage;String secondPhaseRouteFare;String firstPhaseStartTime,firstPhaseEndTime,secondPhaseEndTime,secondPhaseStartTime;
            if (!favourite) {
                // Depends on firstPhase and secondPhase set by getRouteNames. If that step failed,
                // a null here is caught and nothing is saved.
                TripPlannerTransitObject4 firstRoute = firstPhase.getRouteDetails();
                firstPhaseRouteNO = firstRoute.getRouteNo();
                firstPhaseBusRouteId = firstRoute.getRouteId();
                firstPhaseDirection = firstRoute.getRouteDirection();
                firstPhaseSourceName = firstPhase.getSourceStop().getTransitStopName();
                firstPhaseDestinationName = firstPhase.getDestinationStop().getTransitStopName();
                firstPhaseSourceStage = firstPhase.getSourceStop().getTransitRouteOrder();
                firstPhaseDestinationStage = firstPhase.getDestinationStop().getTransitRouteOrder();
                firstPhaseRouteFare = String.valueOf(firstPhase.getRouteDetails().getRouteFare());

                TripPlannerTransitObject4 secondRoute = secondPhase.getRouteDetails();
                secondPhaseRouteNO = secondRoute.getRouteNo();
                secondPhaseBusRouteId = secondRoute.getRouteId();
                secondPhaseDirection = secondRoute.getRouteDirection();
                secondPhaseSourceName = secondPhase.getSourceStop().getTransitStopName();
                secondPhaseDestinationName = secondPhase.getDestinationStop().getTransitStopName();
                secondPhaseSourceStage = secondPhase.getSourceStop().getTransitRouteOrder();
                secondPhaseDestinationStage = secondPhase.getDestinationStop().getTransitRouteOrder();
                secondPhaseRouteFare = String.valueOf(secondPhase.getRouteDetails().getRouteFare());
            } else {
                firstPhaseRouteNO = favouriteFirstPhaseMap.get("busNo");
                // Favourite maps hold ids and stages as strings, so they are parsed with
                // Long.valueOf. The stage numbers come from favouriteHashMap, not from the phase
                // maps.
                firstPhaseBusRouteId = Long.valueOf(favouriteFirstPhaseMap.get("busRouteId"));
                firstPhaseDirection = favouriteFirstPhaseMap.get("directionValue");
                firstPhaseSourceName = favouriteFirstPhaseMap.get("fromStation");
                firstPhaseDestinationName = favouriteFirstPhaseMap.get("toStation");
                firstPhaseSourceStage = Long.valueOf(favouriteHashMap.get("source_stage"));
                firstPhaseDestinationStage = Long.valueOf(favouriteHashMap.get("destination_stage"));
                firstPhaseRouteFare = favouriteHashMap.get("first_route_fair");


                secondPhaseRouteNO = favouriteSecondPhaseMap.get("busNo");
                secondPhaseBusRouteId = Long.valueOf(favouriteSecondPhaseMap.get("busRouteId"));
                secondPhaseDirection = favouriteSecondPhaseMap.get("directionValue");
                secondPhaseSourceName = favouriteSecondPhaseMap.get("fromStation");
                secondPhaseDestinationName = favouriteSecondPhaseMap.get("toStation");
                secondPhaseSourceStage =Long.valueOf(favouriteHashMap.get("des_source_stage"));
                secondPhaseDestinationStage = Long.valueOf(favouriteHashMap.get("des_destination_stage"));
                secondPhaseRouteFare = favouriteHashMap.get("second_route_fair");
            }

            // The times come from the intermediate stop lists in both modes. The first stop gives
            // the start time and the last stop gives the end time, and an empty list throws into
            // the catch, so nothing is saved.
            ArrayList<TimeTableBusStops> firstPhaseList = tpiIObject.getTripPlannerIntermediateFirstPhaseList();
            firstPhaseStartTime = firstPhaseList.get(0).getTimeValue();
            firstPhaseEndTime = firstPhaseList.get(firstPhaseList.size()-1).getTimeValue();
            ArrayList<TimeTableBusStops> secondPhaseList = tpiIObject.getTripPlannerIntermediateSecondPhaseList();
            secondPhaseEndTime = secondPhaseList.get(secondPhaseList.size()-1).getTimeValue();
            secondPhaseStartTime = secondPhaseList.get(0).getTimeValue();
            String separator = "###";

            // Example key: R1###3###9###12.0###T1###R2###2###6###15.0###T2. readFavouriteStatus
            // builds the same string field for field, so both places must change together or saved
            // trips stop matching.
            String customRoute = (firstPhaseRouteNO+separator+firstPhaseSourceStage+separator+firstPhaseDestinationStage+separator+firstPhaseRouteFare+separator+firstPhaseStartTime+separator+secondPhaseRouteNO+separator+secondPhaseSourceStage+separator+secondPhaseDestinationStage+separator+secondPhaseRouteFare+separator+secondPhaseEndTime);
            db.opendb();
            if (!favouriteStatus) {
                long status = 0;
                long status1 = 0;
                String serviceType = "";
                // Each phase row keeps its stops as the cut-route view stores them, for offline use.
                status = db.insertFavourites(serviceType, (String.valueOf(firstPhaseBusRouteId)), firstPhaseDirection, firstPhaseRouteNO, firstPhaseSourceName, firstPhaseDestinationName, firstPhaseStartTime, firstPhaseEndTime, customRoute, TransUtility.getJsonString(0, tpiIObject), 0);
                status1 = db.insertFavourites(serviceType, (String.valueOf(secondPhaseBusRouteId)), secondPhaseDirection, secondPhaseRouteNO, secondPhaseSourceName, secondPhaseDestinationName, secondPhaseStartTime, secondPhaseEndTime, customRoute, TransUtility.getJsonString(1, tpiIObject), 0);
                // The trip counts as saved if either insert returns a value above zero, even when
                // the other insert does not.
                if (status > 0 || status1 > 0 ) {
                    favouriteStatus = true;
                } else {
                    favouriteStatus = false;
                }
            } else {
                // Only the shared key is passed, which is how the two phase rows saved together
                // are found for removal.
                db.deleteFavouriteByCustomRoute(customRoute);
                favouriteStatus = false;
            }
            checkFavadd(favouriteStatus);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.closeconnection();
            }
        }
    }
    /**
     * Returns whether any favourite row has this trip's key. In non-favourite mode the key is
     * rebuilt as in favourideDetail; in favourite mode the stored "customRoute" value is used. The
     * finally block closes the database even after a return, and any exception gives false.
     */
    private boolean readFavouriteStatus() {
        try {
            String firstPhaseRouteNO;long firstPhaseSourceStage;long firstPhaseDestinationStage;String firstPhaseRouteFare;
            String secondPhaseRouteNO;long secondPhaseSourceStage;long secondPhaseDestinationStage;String secondPhaseRouteFare;String firstPhaseStartTime,secondPhaseEndTime;
            String customRoute;
            if(!favourite) {
                TripPlannerTransitObject4 firstRoute = firstPhase.getRouteDetails();
                firstPhaseRouteNO = firstRoute.getRouteNo();
                firstPhaseSourceStage = firstPhase.getSourceStop().getTransitRouteOrder();
                firstPhaseDestinationStage = firstPhase.getDestinationStop().getTransitRouteOrder();
                firstPhaseRouteFare = String.valueOf(firstPhase.getRouteDetails().getRouteFare());
                TripPlannerTransitObject4 secondRoute = secondPhase.getRouteDetails();
                secondPhaseRouteNO = secondRoute.getRouteNo();
                secondPhaseSourceStage = secondPhase.getSourceStop().getTransitRouteOrder();
                secondPhaseDestinationStage = secondPhase.getDestinationStop().getTransitRouteOrder();
                secondPhaseRouteFare = String.valueOf(secondPhase.getRouteDetails().getRouteFare());
                ArrayList<TimeTableBusStops> firstPhaseList = tpiIObject.getTripPlannerIntermediateFirstPhaseList();
                firstPhaseStartTime = firstPhaseList.get(0).getTimeValue();
                ArrayList<TimeTableBusStops> secondPhaseList = tpiIObject.getTripPlannerIntermediateSecondPhaseList();
                secondPhaseEndTime = secondPhaseList.get(secondPhaseList.size()-1).getTimeValue();
                String separator = "###";
                customRoute = (firstPhaseRouteNO+separator+firstPhaseSourceStage+separator+firstPhaseDestinationStage+separator+firstPhaseRouteFare+separator+firstPhaseStartTime+separator+secondPhaseRouteNO+separator+secondPhaseSourceStage+separator+secondPhaseDestinationStage+separator+secondPhaseRouteFare+separator+secondPhaseEndTime);
            } else{
                customRoute = favouriteFirstPhaseMap.get("customRoute");
            }
            db.opendb();
            Cursor favoriteChecker = db.readFavouriteFromCustomRoute(customRoute);
            // A count above zero means at least one matching row, whether there is one row or both
            // phase rows.
            if (favoriteChecker.getCount() > 0) {
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.closeconnection();
            }
        }
        return false;
    }
    /**
     * Colours the heart: complaint_bg when the trip is saved, yellow when it is not.
     */
    private void checkFavadd(boolean status) {
        if (status) {
            heartTextview.setTextColor(getResources().getColor(R.color.complaint_bg));
        } else {
            heartTextview.setTextColor(getResources().getColor(R.color.yellow));
        }
    }
    /**
     * Requests the road path for the stop pair (listPostion, listPostion+1). The first request
     * starts at the first stop's coordinates. Later requests start at the last point of the last
     * stored path, so the segments join end to end. Any failure, including too few stops, goes to
     * resetViews.
     */
    private void createRoute(int listPostion) {
        try{
            TimeTableBusStops timeTableBusStops = busStopsDetails.get(listPostion);
            TimeTableBusStops timeTableBusStops1 = busStopsDetails.get(listPostion + 1);
            double lat = 0, lon = 0;
            // resultList is empty on the first call because onMapReady has just created it.
            if (resultList == null || resultList.size() == 0) {
                lat = timeTableBusStops.getStopLat();
                lon = timeTableBusStops.getStopLng();
            } else {
                try {
                    List<HashMap<String, String>> path = resultList.get(resultList.size() - 1);
                    if (path != null && path.size() > 0) {
                        HashMap<String, String> point = path.get(path.size() - 1);
                        lat = Double.parseDouble(point.get("lat"));
                        lon = Double.parseDouble(point.get("lng"));
                    }
                } catch (Exception mde) {
                    mde.printStackTrace();
                    lat = timeTableBusStops.getStopLat();
                    lon = timeTableBusStops.getStopLng();
                }
            }
            double lat1 = timeTableBusStops1.getStopLat();
            double lon1 = timeTableBusStops1.getStopLng();
            // The coordinates are joined from doubles; for example, 12.5 and 77.6 become the
            // origin text "12.5,77.6".
            String url = getDirectionsUrl(lat + "," + lon, lat1 + "," + lon1);
            // The fixed tag lets onDestroyView and onDialogDismiss cancel whatever request is
            // pending.
            apiService.makeGetRequest("trip_planner_fragment_url5", url, directionListener, errorListener);
        } catch (Exception e) {
            resetViews("Unable to draw path");
        }
    }
    /**
     * With true, it adds markers for every intermediate stop, from index 1 to size-2, and
     * dismisses progress at the last one. For example, 6 stops give indexes 1 to 4. With false, it
     * adds only the first and last stop, and only when there are more than three stops.
     */
    private void drawMarker(boolean isShowMarkers) {
        if(isShowMarkers) {
            for (int i = 1; i < busStopsDetails.size() - 1; i++) {
                TimeTableBusStops timeTableBusStops = busStopsDetails.get(i);
                double lat = timeTableBusStops.getStopLat();
                double lon = timeTableBusStops.getStopLng();
                String name = timeTableBusStops.getStopName();
                LatLng latLng = new LatLng(lat, lon);

                setMarker(latLng,name,i);
                if(i == busStopsDetails.size() - 2) {
                    lProgressDialog.dismissProgress();
                }
            }

        } else {
            // With three stops or fewer, no end markers are added in this mode.
            if(busStopsDetails.size()>3) {
                TimeTableBusStops timeTableBusStops = busStopsDetails.get(0);
                double lat = timeTableBusStops.getStopLat();
                double lon = timeTableBusStops.getStopLng();
                String name = timeTableBusStops.getStopName();
                LatLng latLng = new LatLng(lat, lon);

                setMarker(latLng,name,0);

                TimeTableBusStops timeTableBusStops1 = busStopsDetails.get(busStopsDetails.size() - 1);
                lat = timeTableBusStops1.getStopLat();
                lon = timeTableBusStops1.getStopLng();
                name = timeTableBusStops1.getStopName();
                LatLng latLng1 = new LatLng(lat, lon);
                 setMarker(latLng1,name,(busStopsDetails.size() - 1));
            }
        }
    }
    /**
     * Chooses the icon by index. Index 0 gets the source icon; the sum of both phase sizes minus
     * one, which is the last index of busStopsDetails, gets the destination icon; every other
     * index gets the bus icon. Only the source marker opens its info window at once.
     */
    private void setMarker(LatLng latLng,String title,int position) {

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.title(title);

        if(position == 0)
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.source_stop_marker));
        else if(position == firstPhaseList.size()+secondPhaseList.size()-1)
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.destination_stop_marker));
        else
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_black));

        if(position == 0) {
            Marker m1 = mGoogleMap.addMarker(markerOptions);
            m1.showInfoWindow();
        } else
            mGoogleMap.addMarker(markerOptions);
    }
    /**
     * Returns the index of the first stop whose name equals the title, or 0 when the title is null
     * or has no match. Stops with the same name therefore resolve to the first one.
     */
    private int getMarkerPosition(String stopName1) {
        if (stopName1 != null) {
            for (int i = 0; i < busStopsDetails.size(); i++) {
                TimeTableBusStops timeTableBusStops = busStopsDetails.get(i);
                String stopName = timeTableBusStops.getStopName();
                if (stopName.equals(stopName1)) {
                    return i;
                }
            }
        }
        return 0;
    }
    /**
     * Turns each stored path into a polyline and puts one arrow head at its middle when it has
     * more than two points. For example, 7 points give index 3, with the arrow pointing from point
     * 3 to point 4. The finally block always centres on the first stop and dismisses progress,
     * even after a parse error.
     */
    private void drawRoute(List<List<HashMap<String, String>>> result) {
        try {
            for (int i = 0; i < result.size(); i++) {
                ArrayList<LatLng> points = new ArrayList<LatLng>();
                PolylineOptions lineOptions = new PolylineOptions();
                List<HashMap<String, String>> path = result.get(i);
                for (int j = 0; j < path.size(); j++) {
                    HashMap<String, String> point = path.get(j);
                    double lat = Double.parseDouble(point.get("lat"));
                    double lng = Double.parseDouble(point.get("lng"));
                    LatLng latLng = new LatLng(lat, lng);
                    points.add(latLng);
                }
                lineOptions.addAll(points);
                lineOptions.width(POLY_LINE_WIDTH);
                lineOptions.color(POLY_LINE_COLOR);
                lineOptions.visible(true);
                mGoogleMap.addPolyline(lineOptions);
                if (points != null && points.size() > 2) {
                    int index = points.size() / 2;
                    DrawArrowHead(mGoogleMap, points.get(index), points.get(index + 1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            showSourceLocation();
            lProgressDialog.dismissProgress();
        }
    }
    /**
     * Toggles the intermediate markers. Showing them just adds them. Hiding them clears the whole
     * map, because the markers are not kept individually, then redraws the end markers and
     * polylines, which downloads the arrow heads again.
     */
    private void setMarker() {
        if(!isMarkerShown) {
            drawMarker(true);
            isMarkerShown = true;
            setMarker_image.setImageResource(R.drawable.busroute_black);
        } else {
            mGoogleMap.clear();
            isMarkerShown = false;
            drawMarker(false);
            drawRoute(resultList);
            setMarker_image.setImageResource(R.drawable.busroute_yellow);
        }
    }
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Saves the map for all later drawing, then sets it up. The camera starts at a fixed point
        // at zoom 12 until drawRoute recentres on the first stop.
        mGoogleMap = googleMap;
        // Enabling the my-location layer needs location permission at runtime, or it throws a
        // SecurityException, so it stays off without one.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            mGoogleMap.setMyLocationEnabled(true);
        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
        mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
        mGoogleMap.getUiSettings().setRotateGesturesEnabled(false);
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(12.9471108, 77.5944735)));
        mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(12));
        mGoogleMap.setInfoWindowAdapter(myInfoWindowAdapter);
        mGoogleMap.setOnMarkerClickListener(this);
        // Clears any earlier drawing and resets the pair index, so a new chain always starts with
        // the pair at index 0.
        mGoogleMap.clear();
        lostPostion = 0;
        // Stored paths are drawn straight away: end markers, then polylines, then the intermediate
        // markers through setMarker(). No directions request is made.
        if (resultList != null && resultList.size() != 0) {
            isMarkerShown = false;
            drawMarker(false);
            drawRoute(resultList);
            setMarker();
        } else {
            // A new list is made before the first request, because createRoute reads resultList
            // and addListValues appends to it.
            resultList = new ArrayList<List<HashMap<String, String>>>();
            createRoute(lostPostion);
        }
    }
    /**
     * Adds a one-second background delay before toggling markers. onPostExecute runs on the main
     * thread, which the map calls in setMarker need. Progress is shown through the wait.
     */
    class addMarkerBgTask extends AsyncTask<Object, Void, String> {

        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            lProgressDialog.showProgress();
        }

        @Override
        protected String doInBackground(Object... parametros) {

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            setMarker();
            lProgressDialog.dismissProgress();
        }
    }
    /**
     * Appends in order, so resultList keeps the order in which the stop pairs were requested.
     */
    private void addListValues(List<List<HashMap<String, String>>> list) {
        for(int i=0;i<list.size();i++) {
            resultList.add(list.get(i));
        }
    }
    /**
     * Method to parse the JSON response from google maps
     */
    public List<List<HashMap<String, String>>> responseParser(JSONObject jObject) {

        // Flattens a directions response into lists of {"lat","lng"} string maps. Each route gets
        // one list that collects the decoded points of every step of every leg, and that list is
        // added to the result once per leg. An exception ends parsing, and whatever was built so
        // far is returned.
        List<List<HashMap<String, String>>> routes = new ArrayList<List<HashMap<String, String>>>();
        JSONArray jRoutes = null;
        JSONArray jLegs = null;
        JSONArray jSteps = null;
        try {
            jRoutes = jObject.getJSONArray("routes");
            if (jRoutes != null) {
                /** Traversing all routes */
                for (int i = 0; i < jRoutes.length(); i++) {
                    jLegs = ((JSONObject) jRoutes.get(i)).getJSONArray("legs");
                    List<HashMap<String, String>> path = new ArrayList<HashMap<String, String>>();
                    /** Traversing all legs */
                    if (jLegs != null) {
                        for (int j = 0; j < jLegs.length(); j++) {
                            JSONObject legValue = jLegs.getJSONObject(j);
                            if (legValue != null) {
                                jSteps = legValue.getJSONArray("steps");
                                /** Traversing all steps */
                                for (int k = 0; k < jSteps.length(); k++) {
                                    String polyline = "";
                                    // Reads steps[k].polyline.points. A missing key or a
                                    // non-string value throws, which the outer catches turn into
                                    // an early return.
                                    polyline = (String) ((JSONObject) ((JSONObject) jSteps.get(k)).get("polyline")).get("points");
                                    List<LatLng> list = TransUtility.decodePoly(polyline);
                                    /** Traversing all points */
                                    for (int l = 0; l < list.size(); l++) {
                                        HashMap<String, String> hm = new HashMap<String, String>();
                                        hm.put("lat",Double.toString(list.get(l).latitude));
                                        hm.put("lng",Double.toString(list.get(l).longitude));
                                        path.add(hm);
                                    }
                                }
                                // This sits inside the leg loop, so the route's list is added once
                                // for each leg it has.
                                routes.add(path);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return routes;
    }
    /**
     * Clears the gathered paths, hides progress, clears the map and shows the message. Because
     * resultList is emptied, the marker button does nothing until a route is drawn again.
     */
    private void resetViews(String message) {
        resultList.clear();
        lProgressDialog.dismissProgress();
        mGoogleMap.clear();
        TransUtility.showToast(getActivity(), message);
    }
    /**
     * Retrieves the url for the google directions api call
     */
    private String getDirectionsUrl(String origin,String destination){

        // Origin of route
        String str_origin = "origin="+origin;

        // Destination of route
        String str_dest = "destination="+destination;

        // Sensor disabled
        String sensor = "sensor=false";

        // Building the parameters to the web service
        String parameters = str_origin+"&"+str_dest+"&"+sensor+"&mode=driving";

        // Building the url to the web service
         String url = getString(R.string.google_direction_api) + parameters;
        // Example: origin "12.5,77.6" and destination "12.6,77.7" give the
        // R.string.google_direction_api text followed by
        // origin=12.5,77.6&destination=12.6,77.7&sensor=false&mode=driving.
        return url;
    }
    /**
     * Draws an arrow head at the end point of the given segment of the polyline
     */
    private void DrawArrowHead(final GoogleMap mMap, LatLng from, final LatLng to) {
        // obtain the bearing between the two points
        final double heading = GetBearing(from, to);
        // round it to a multiple of 3 and cast out 120s
        double adjHeading = Math.round(heading / 3) * 3;

        // Example: a heading of 250.0 divides to 83.33, which rounds to 83 and gives 249.
        // Subtracting 120 twice leaves 9, which becomes arrowIndex. A heading of 359 rounds to 360
        // and ends at 0.
        while (adjHeading >= 120) {
            adjHeading -= 120;
        }
        final int arrowIndex = (int) adjHeading;

        // The image is downloaded off the UI thread, and the marker is added back on it.
        new AsyncTask<Void, Void, Bitmap>() {
            // Downloads the arrow image for arrowIndex off the main thread. A bad URL or a read
            // failure returns null.
            @Override
            protected Bitmap doInBackground(Void... params) {
                URL url = null;
                Bitmap image = null;
                try {
                    url = new URL("http://www.google.com/intl/en_ALL/mapfiles/dir_"+ String.valueOf(arrowIndex) + ".png");
                    try {
                        image = BitmapFactory.decodeStream(url.openConnection().getInputStream());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                return image;
            }

            @Override
            protected void onPostExecute(Bitmap image) {

                // A null image adds no marker, so that segment has no arrow.
                if (image != null) {
                    // Set the anchor
                    float anchorX = 0.5f, anchorY = 0.5f;

                    int offsetX = 0, offsetY = 0;

                    //offset the image correctly
                    if (heading >= 292.5 && heading < 337.5) {
                        offsetX = 24; offsetY = 24;
                    }
                    else if (heading >= 247.5 && heading < 292.5) {
                        offsetX = 24; offsetY = 12;
                    }
                    else if (heading >= 202.5 && heading < 247.5) {
                        offsetX = 24; offsetY = 0;
                    }
                    else if (heading >= 157.5 && heading < 202.5) {
                        offsetX = 12; offsetY = 0;
                    }
                    else if (heading >= 112.5 && heading < 157.5) {
                        offsetX = 0; offsetY = 0;
                    }
                    else if (heading >= 67.5 && heading < 112.5) {
                        offsetX = 0; offsetY = 12;
                    }
                    else if (heading >= 22.5 && heading < 67.5) {
                        offsetX = 0; offsetY = 24;
                    }
                    else {
                        offsetX = 12; offsetY = 24;
                    }

                    // Create a new composite bitmap - the source image and the extra space for the
                    // arrow
                    Bitmap compositeBitmap = Bitmap.createBitmap(image.getWidth() * 2, image.getHeight() * 2, image.getConfig());
                    // Create a new canvas to draw on
                    Canvas canvasBmp = new Canvas(compositeBitmap);
                    // Create a rectangle the size of the original bitmap
                    Rect srcRect = new Rect(0, 0, image.getWidth(), image.getHeight());
                    // Create a copy of it for the target area in the composite bitmap
                    Rect tmpRect = new Rect(srcRect);
                    // Offset the rectangle
                    tmpRect.offset(offsetX, offsetY);
                    // Copy the original bitmap into the correct rectangle of the composite bitmap
                    canvasBmp.drawBitmap(image, srcRect, tmpRect, null);
                    // Add the composite bitmap at the last LatLng with the given anchor
                    mMap.addMarker(new MarkerOptions().position(to).icon(BitmapDescriptorFactory.fromBitmap(compositeBitmap)).anchor(anchorX, anchorY));
                }
            }
        }.execute();
    }
    /**
     * Calculates the bearing between two points in degrees
     */
    private double GetBearing(LatLng from, LatLng to) {
        // convert to radians
        double lat1 = from.latitude * Math.PI / 180;
        // Works in radians, then moves a negative angle into the range 0 to 2π and converts it to
        // degrees. Example: from (0,0) to (0,1), atan2 of a small negative number over 0 is -π/2,
        // negated to π/2, which gives 90. From (0,0) to (1,0) the result is 0.
        double long1 = from.longitude * Math.PI / 180;
        double lat2 = to.latitude * Math.PI / 180;
        double long2 = to.longitude * Math.PI / 180;

        // compute the angle
        double angle = -Math.atan2(Math.sin(long1 - long2) * Math.cos(lat2), Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(long1 - long2));

        // atan2 returns values from -π to π, so adding 2π once is enough to place the angle
        // between 0 and 2π.
        if (angle < 0.0)
            angle += Math.PI * 2.0;

        // And convert result to degrees.
        angle = angle * degreesPerRadian;

        return angle;
    }
    /**
     * Centres on the first stop at zoom 12. If no stop exists, getLatLng returns null and the
     * camera stays where it is.
     */
    private void showSourceLocation(){
        try {
            LatLng latLng = getLatLng(0);
            if (latLng != null) {
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(12));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns null instead of throwing when the list is null or the index is out of range.
     */
    private LatLng getLatLng(int position) {
        LatLng latlng = null;
        try {
            TimeTableBusStops timeTableBusStops = busStopsDetails.get(position);
            double lat = timeTableBusStops.getStopLat();
            double lon = timeTableBusStops.getStopLng();
            latlng = new LatLng(lat,lon);
        } catch (Exception e){
            e.printStackTrace();
        }
        return latlng;
    }
    /**
     * Returning true consumes the click, which Android Maps treats as skipping its default info
     * window and camera move. That happens only for markers without a title, which here are the
     * arrow markers.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        boolean isInfoWindowShown = false;
        String titleText = marker.getTitle();
        if (titleText == null) {
            isInfoWindowShown = true;
        }
        return isInfoWindowShown;
    }
    /**
     * Gives titled markers a custom window with the stop name. Its background follows the stop
     * index from getMarkerPosition: time_bg for index 0, info_blue_bg for the last stop, black
     * otherwise.
     */
    private GoogleMap.InfoWindowAdapter myInfoWindowAdapter = new GoogleMap.InfoWindowAdapter() {
        @Override
        public View getInfoWindow(Marker marker) {
            View v = null;
            String titleText = marker.getTitle();
            if(titleText != null) {
                v = getActivity().getLayoutInflater().inflate(R.layout.info_window, null);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                v.setLayoutParams(lp);
                LinearLayout infoLinearLayout = (LinearLayout) v.findViewById(R.id.infoMainLay);
                TextView valuedTextView = (TextView) v.findViewById(R.id.valueTitle);
                valuedTextView.setText(titleText);

                int pos = getMarkerPosition(titleText);

                if(pos == 0) {
                    infoLinearLayout.setBackgroundColor(getResources().getColor(R.color.time_bg));
                } else if(pos == busStopsDetails.size()-1){
                    infoLinearLayout.setBackgroundColor(getResources().getColor(R.color.info_blue_bg));
                } else {
                    infoLinearLayout.setBackgroundColor(getResources().getColor(R.color.black));
                }
            }
            return v;
        }
        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }
    };
    /**
     * These return the maps given to the favourite constructor; they stay null for an instance
     * built with the no-argument constructor.
     */
    public HashMap<String, String> favouriteHashMap() {
        return favouriteHashMap;
    }
    public HashMap<String, String> favouriteFirstPhaseMap() {
        return favouriteFirstPhaseMap;
    }
    public HashMap<String, String> favouriteSecondPhaseMap() {
        return favouriteSecondPhaseMap;
    }
    /**
     * True only for an instance built with the three favourite maps.
     */
    public boolean isFromFavourites() {
        return favourite;
    }
    /**
     * Dismiss callback. It cancels the pending request with the chain's tag, so no later response
     * calls createRoute again.
     */
    @Override
    public void onDialogDismiss() {
        if (apiService != null) {
            apiService.cancelRequest("trip_planner_fragment_url5");
        }
    }
}
