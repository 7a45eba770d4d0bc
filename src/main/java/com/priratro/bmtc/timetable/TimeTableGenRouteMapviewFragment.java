/*
 * Shows one bus route's stops and road path on a Google map, together with a header holding the
 * route number, the origin-to-destination text, the fare and a favourite toggle. onCreateView
 * takes the shared TimeTableObject from the activity's TimeTableListener; when it carries no
 * stored path, onViewCreated starts a chain of Volley direction requests, one per pair of
 * consecutive stops. Each reply is parsed, appended to resultList and triggers the next request;
 * after the last pair, markers and polylines are drawn and the paths are stored back on the shared
 * object. A stored path is drawn instead in onMapReady. Every drawing step uses mGoogleMap, which
 * is only set once onMapReady has run.
 */
package com.priratro.bmtc.timetable;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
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

public class TimeTableGenRouteMapviewFragment extends BaseFragment implements
		View.OnClickListener, TAG,GoogleMap.OnMarkerClickListener,
		OnMapReadyCallback {

	TextView heartTextview, listawesomeTextView;
	Typeface fontawesome;

	/**
	 * Set only in onMapReady; drawing, clearing and camera calls all go through it.
	 */
	GoogleMap mGoogleMap = null;

	AdView adView;
	ImageView bannerImageView;
	View bottomAdLayout;

	TimeTableObject tObj;
	private ArrayList<TimeTableBusStops> busStopsDetails;
	ImageView setMarker_image, referesh_image;

	TextView numberHeadingTextView, headingtTextView, fareTextView;
	Typeface lato_reg;
	int bus_route_id = 0;
	/**
	 * Only "u" selects the plain origin and destination getters; any other value uses the
	 * D-prefixed ones in setTypeFace and favouriteDetail.
	 */
	String directionValue = "u";// 'd-down','u'-up
	CustomProgressDialog lProgressDialog;

	DbHelper db = null;

	ApiService apiService;
	private boolean favouriteStatus = false;

	/**
	 * True while the intermediate stop markers are on the map; setMarker() flips it on each call.
	 */
	private Boolean isMarkerShown = false;
	/**
	 * Index of the start stop of the segment request in flight: request n asks for the path from
	 * stop n, or from the last point already drawn, to stop n+1.
	 */
	private int lostPostion = 0;
	List<List<HashMap<String, String>>> routes = null;
	/**
	 * Accumulated path segments, each a list of point maps with "lat" and "lng" kept as strings;
	 * replaced in onCreateView by the shared object's path list and handed back once the chain
	 * completes.
	 */
	List<List<HashMap<String, String>>> resultList = new ArrayList<List<HashMap<String, String>>>();

	private TimeTableListener tableListener;


	private MenuInterfaceListener mainListener;
	/**
	 * Chooses which route-list fragment the list icon opens; only 1, 2 and 3 lead anywhere.
	 */
	private int classType = 0;

	/** Used when the system recreates the fragment; classType is read back from the arguments. */
	public TimeTableGenRouteMapviewFragment() {
	}

	/**
	 * Stores classType in the arguments as well, so onCreateView can read it back after the system
	 * recreates the fragment through the empty constructor.
	 */
	public TimeTableGenRouteMapviewFragment(int classType) {
		this.classType = classType;
		Bundle arguments = new Bundle();
		arguments.putInt("classType", classType);
		setArguments(arguments);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.generalservicemapview,
				container, false);
		if (getArguments() != null)
			classType = getArguments().getInt("classType");
		// Both casts require the hosting activity to implement MenuInterfaceListener and
		// TimeTableListener; otherwise a ClassCastException is thrown here.
		mainListener = (MenuInterfaceListener) getActivity();
		TransUtility.sendTracking(getActivity(),
				"TimeTableGenRouteMapviewFragment");
		db = new DbHelper(getActivity());
		apiService = new ApiService(getActivity());
		tableListener=(TimeTableListener)getActivity();
		lProgressDialog = new CustomProgressDialog(getActivity(), this);
		tObj =new TimeTableObject();
		tObj.setBusRoutePaths(new ArrayList<>());
		// Without shared information (a recreated screen), an empty TimeTableObject is used and
		// the route id stays 0: with no stops, the map says that it cannot draw a path.
		if(tableListener.getTimeTableInformation() != null){
			tObj =tableListener.getTimeTableInformation();
			bus_route_id = tObj.getBusRouteId();
			directionValue = tObj.getRouteType();
		}
		headerInitialize(rootView);
		initializeViews(rootView);
		// Must follow inflation: the map fragment it looks up comes from this layout.
		loadGoogleMap();
		resultList = tObj.getBusRoutePaths();
		busStopsDetails =tObj.getBusStopsDetails();

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Needs the views found by initializeViews and the tObj chosen in onCreateView.
		setTypeFace();
		// The dialog stays up until drawRoute or resetViews dismisses it.
		lProgressDialog.changeCancelableStatus(false);
		lProgressDialog.showProgress();
		favouriteStatus = readFavouriteStatus();
		checkFavadd(favouriteStatus);
		// Restarts the segment chain at the first stop on each view creation.
		lostPostion = 0;
        // An empty path list starts the chained segment requests from the first stop. Otherwise
        // the cached route is drawn in onMapReady, once there is a map to draw on.
        if (resultList.size() == 0) {
			createRoute(lostPostion);
        }
	}

	private void loadGoogleMap(){
		// The map is inflated from this fragment's layout, so it lives in the child fragment
		// manager. getMapAsync later delivers it to onMapReady, which sets mGoogleMap.
		SupportMapFragment	supportMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
		 supportMapFragment.getMapAsync(this);

	}

	/**
	 * Loads the icon and text fonts, then fills the header from tObj, picking origin and
	 * destination by direction. In the fare text, only the first character, the start of the Rs
	 * resource string, is drawn in the icon font.
	 */
	public void setTypeFace() {

		fontawesome = Typeface.createFromAsset(getActivity().getAssets(),
				getResources().getString(R.string.fontawesome));

		heartTextview.setText(getResources().getString(R.string.heart_awesome));
		listawesomeTextView.setText(getResources().getString(
				R.string.listawesome));
		heartTextview.setTypeface(fontawesome);
		listawesomeTextView.setTypeface(fontawesome);

		lato_reg = Typeface.createFromAsset(getActivity().getAssets(),
				getResources().getString(R.string.lato_regular));
		numberHeadingTextView.setTypeface(lato_reg);
		headingtTextView.setTypeface(lato_reg);
		fareTextView.setTypeface(lato_reg);

		numberHeadingTextView.setText(tObj.getBusRouteNo());
		String stopDetail;
		if (directionValue.equalsIgnoreCase("u")) {
			String originName = tObj.getOriginBusStopName();
			String destinationName = tObj.getDestinationBusStopName();

			stopDetail = originName + " to " + destinationName;

		} else {
			String originName = tObj.getDoriginBusStopName();
			String destinationName = tObj.getDdestinationBusStopName();
			stopDetail = originName + " to " + destinationName;
		}
		headingtTextView.setText(stopDetail);
		String rs = getResources().getString(R.string.Rs);
		String fareValue = rs + " " + tObj.getFareDetails();
		// Loading span so special fonts and styles can be applied programmatically
		Spannable span = new SpannableString(fareValue);
		// Applying font style on first character with custom typeface
		span.setSpan(new CustomTypefaceSpan("", fontawesome), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		// Putting styled text into TextView
		fareTextView.setText(span);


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
		// Uses the same tag as createRoute, so a segment request in flight is dropped and its
		// listener never continues the chain.
		if (apiService != null)
			apiService.cancelRequest("time_table_fragment5");
		// The map is in the child fragment manager (see loadGoogleMap). It is removed only while
		// resumed.
		Fragment fragment = getChildFragmentManager()
				.findFragmentById(R.id.map);
		if (fragment != null) {
			FragmentTransaction ft = getChildFragmentManager()
					.beginTransaction();
			// The transaction is begun whenever the map fragment exists, but committed only in
			// this case.
			if (fragment.isResumed()) {
				ft.remove(fragment);
				ft.commit();
			}
		}

		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.home_image:
			mainListener.changeDrawyer();
			break;

		case R.id.hearttextview:
			favouriteDetail();
			break;

		case R.id.imageView1:// refresh
			showSourceLocation();
			break;
		case R.id.imageView2:// radio marker
			// Markers can only be toggled once a path exists; the toggle runs behind the progress
			// dialog through addMarkerBgTask.
			if (resultList.size() > 0) {
				new addMarkerBgTask().execute();
			}
			break;
		case R.id.listawesometext:
			// Each class type opens its own route list under its own fragment tag; the false
			// argument is passed through to changeFragment as is.
			if (classType == 1) {
				mainListener.changeFragment("time_table_fragment5",
						new TimetableGenServiceRouteFragment(1), false);
			} else if (classType == 2) {
				mainListener.changeFragment("time_table_fragment6",
						new TimetableGenServiceRouteFragment(2), false);

			} else if (classType == 3) {
				mainListener.changeFragment("time_table_fragment11",
						new TimetableGenServiceRouteFragment(3), false);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Colours the header with the timetable background, sets its title and font, and routes the
	 * home icon to onClick, which opens the drawer.
	 */
	private void headerInitialize(View rootView) {
		topMainLay = (RelativeLayout) rootView.findViewById(R.id.topMainLay);
		home_image = (ImageView) rootView.findViewById(R.id.home_image);
		headerTitle = (TextView) rootView.findViewById(R.id.headerTitle);
		topMainLay.setBackgroundColor(getResources().getColor(R.color.time_bg));
		headerTitle.setText(getResources().getString(R.string.time_table));
		lato_reg = Typeface.createFromAsset(getActivity().getAssets(),
				getResources().getString(R.string.lato_regular));
		headerTitle.setTypeface(lato_reg);
		home_image.setOnClickListener(this);
	}

	private void initializeViews(View rootView) {

		heartTextview = (TextView) rootView.findViewById(R.id.hearttextview);
		listawesomeTextView = (TextView) rootView.findViewById(R.id.listawesometext);

		numberHeadingTextView = (TextView) rootView.findViewById(R.id.textviewbangoreroundnumber_heading);
		headingtTextView = (TextView) rootView.findViewById(R.id.textviewbangoreround_heading);
		fareTextView = (TextView) rootView.findViewById(R.id.fair_text);
		setMarker_image = (ImageView) rootView.findViewById(R.id.imageView2);
		referesh_image = (ImageView) rootView.findViewById(R.id.imageView1);
		adView = (AdView) rootView.findViewById(R.id.adView);
		bannerImageView = (ImageView) rootView.findViewById(R.id.bannerImageView);
		bottomAdLayout = rootView.findViewById(R.id.bottomAdLayout);

		// Loads the bottom banner into adView inside bottomAdLayout.
		new LoadAdBanner(getActivity(), adView, bottomAdLayout);

		heartTextview.setOnClickListener(this);
		listawesomeTextView.setOnClickListener(this);
		referesh_image.setOnClickListener(this);
		setMarker_image.setOnClickListener(this);
	}

	/**
	 * Toggles intermediate markers. Showing them only adds markers on top. Hiding them needs
	 * clear(), which also wipes polylines, arrows and endpoint markers, so those are redrawn;
	 * drawRoute also recentres the camera and dismisses the progress dialog.
	 */
	private void setMarker(){
		if (!isMarkerShown) {
			drawMarker(true);
			isMarkerShown = true;
			setMarker_image.setImageResource(R.drawable.busroute_black);
		} else {
			// remove all overlays
			mGoogleMap.clear();
			isMarkerShown = false;
			drawMarker(false);
			drawRoute(resultList);
			setMarker_image.setImageResource(R.drawable.busroute_yellow);
		}
	}

	/**
	 * Toggles the favourite row for this route. On insert, a negative id counts as failure and
	 * leaves the state false; delete matches route number and start time. Exceptions are only
	 * logged, which skips the heart colour update, and the connection is closed in finally.
	 */
	private void favouriteDetail() {

		try {

			String busno = tObj.getBusRouteNo();
			String startTime = tObj.getStartTime();
			int busRouteId = tObj.getBusRouteId();
			db.opendb();

			if (favouriteStatus == false) {// insert favourite

				String endtime = tObj.getEndTime();
				String originName,destinationName = "";
				if (directionValue.equalsIgnoreCase("u")) {
					originName = tObj.getOriginBusStopName();
					destinationName = tObj.getDestinationBusStopName();

				} else {
					originName = tObj.getDoriginBusStopName();
					destinationName = tObj.getDdestinationBusStopName();
				}
				String busServiceTypeString=tObj.getServiceType();
				// The whole object is stored in its toString() form next to the separate columns.
				String tObjString = tObj.toString();

				long status = db.insertFavourites(busServiceTypeString, String.valueOf(busRouteId), directionValue,
						busno, originName, destinationName, startTime, endtime, "",tObjString,1);
				if (status < 0) {
					favouriteStatus = false;
				} else {
					favouriteStatus = true;
				}
			} else {// delete from favourite
				db.deleteFavouriteByBusNo(busno, startTime);
				favouriteStatus = false;
			}
			checkFavadd(favouriteStatus);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			db.closeconnection();

		}
	}

	/**
	 * True when at least one favourite row matches route number and start time; any exception is
	 * logged and yields false.
	 */
	private boolean readFavouriteStatus() {
		Cursor c = null;
		try {

			db.opendb();
			String busno = tObj.getBusRouteNo();
			String startTime = tObj.getStartTime();
			 c = db.readFavouriteFromBusNo(busno, startTime);
			int count = c.getCount();
			if (count > 0) {
				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (db != null)
				db.closeconnection();
		}
		return false;
	}

	/**
	 * Heart colour shows the state: complaint_bg when a favourite, yellow otherwise.
	 */
	private void checkFavadd(boolean state) {
		if (state) {
			heartTextview.setTextColor(getResources().getColor(
					R.color.complaint_bg));
		} else {
			heartTextview.setTextColor(getResources()
					.getColor(R.color.yellow));
		}
	}

    /**
     * Requests directions for the segment from stop listPostion to stop listPostion+1. With four
     * stops the chain asks for 0→1, 1→2 and 2→3. A null list or fewer than two stops throws here,
     * and the outer catch ends the chain with "Unable to draw path".
     */
    private void createRoute(int listPostion) {
		try {
			TimeTableBusStops timeTableBusStops = busStopsDetails.get(listPostion);
			TimeTableBusStops timeTableBusStopsNext = busStopsDetails.get(listPostion + 1);

			double lat = 0, lon = 0;
			// After the first segment, the new request starts at the last point already drawn, so
			// consecutive polylines join end to end.
			if (resultList != null && resultList.size() != 0) {
				try {
					List<HashMap<String, String>> path = resultList.get(resultList.size() - 1);
					if(path != null && path.size() > 0) {
						HashMap<String, String> point = path.get(path.size() - 1);
						lat = Double.parseDouble(point.get("lat"));
						lon = Double.parseDouble(point.get("lng"));
					}
				}catch (Exception e){
					e.printStackTrace();
					lat = timeTableBusStops.getStopLat();
					lon = timeTableBusStops.getStopLng();
				}

			}else {
				lat = timeTableBusStops.getStopLat();
				lon = timeTableBusStops.getStopLng();
			}

			double lat1 = timeTableBusStopsNext.getStopLat();
			double lon1 = timeTableBusStopsNext.getStopLng();

			// Both ends are passed as "lat,lng" text, for example "12.5,77.25".
			String url = TransUtility.getDirectionsUrl(getActivity(),lat+","+lon,lat1+","+lon1);
			// The tag matches the one cancelled in onDestroyView and onDialogDismiss; success goes
			// to directionListener and failure to errorListener.
			apiService.makeGetRequest("time_table_fragment5",url, directionListener, errorListener);
        }catch (Exception e){
			resetViews("Unable to draw path");
			lProgressDialog.dismissProgress();
		}

	}

	/**
	 * Draws the intermediate stop markers, or only the first and last stop markers.
	 * 
	 */
	private void drawMarker(boolean isAllMarker) {
		if (isAllMarker) {
			for (int i = 1; i < busStopsDetails.size() - 1; i++) {
				TimeTableBusStops timeTableBusStops = busStopsDetails.get(i);
				double lat = timeTableBusStops.getStopLat();
				double lon = timeTableBusStops.getStopLng();
				String name = timeTableBusStops.getStopName();
				LatLng latLng = new LatLng(lat, lon);
					setMarker(latLng, name,i);

			}
		}else{
			if (busStopsDetails.size() > 2) {
				TimeTableBusStops timeTableBusStops = busStopsDetails.get(0);
				double lat = timeTableBusStops.getStopLat();
				double lon = timeTableBusStops.getStopLng();
				String name = timeTableBusStops.getStopName();
				LatLng latLng = new LatLng(lat, lon);
				setMarker(latLng, name,0);
				TimeTableBusStops timeTableBusStops1 = busStopsDetails.get(busStopsDetails.size() - 1);
				double lat1 = timeTableBusStops1.getStopLat();
				double lon1 = timeTableBusStops1.getStopLng();
				String name1 = timeTableBusStops1.getStopName();
				// Names are compared ignoring case; a route ending at its starting stop gets one
				// marker.
				if(!name.equalsIgnoreCase(name1)){
					LatLng latLng1 = new LatLng(lat1, lon1);
					setMarker(latLng1, name1,busStopsDetails.size() - 1);
				}
			}
		}
	}

	/**
	 * The icon follows the index: 0 gets the source icon, the last index the destination icon, all
	 * others the bus icon.
	 */
	private void setMarker(LatLng latLng, String title,int position){

		MarkerOptions markerOptions = new MarkerOptions();

		// Setting the position for the marker
		markerOptions.position(latLng);

		// Setting the title for the marker.
		// This will be displayed on taping the marker
		markerOptions.title(title);

		if(position == 0){
			markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.source_stop_marker));
		}else if(position == busStopsDetails.size() - 1){
			markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.destination_stop_marker));
		}else{
			markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_black));
		}

		// The source stop marker opens its info window right away
		if(position == 0) {
			Marker m1 = mGoogleMap.addMarker(markerOptions);
			m1.showInfoWindow();
		}else{
			mGoogleMap.addMarker(markerOptions);
		}
	}

	/**
	 * Builds the custom window for titled markers and colours its background from the index found
	 * by stop name. Untitled markers, such as the arrow heads, get null here and from
	 * getInfoContents, so the map falls back to its default window.
	 */
	private GoogleMap.InfoWindowAdapter myInfoWindowAdapter = new GoogleMap.InfoWindowAdapter() {

		@Override
		public View getInfoWindow(Marker marker) {
			View v = null;
			final String titleText = marker.getTitle();

			if (titleText != null) {
				v = getActivity().getLayoutInflater().inflate(R.layout.info_window, null);

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				v.setLayoutParams(lp);
				LinearLayout infoLinearLayout =(LinearLayout) v.findViewById(R.id.infoMainLay);
				TextView valuedTextView = (TextView) v.findViewById(R.id.valueTitle);
				valuedTextView.setText(titleText);
				// The lookup is by name, so duplicate names resolve to the first index, and an
				// unknown name resolves to 0 and gets the source colour.
				int pos = getMarkerPosition(titleText);
				if(pos == 0){
					infoLinearLayout.setBackgroundColor(getResources().getColor(R.color.time_bg));
				}else if(pos == (busStopsDetails.size()-1)){
					infoLinearLayout.setBackgroundColor(getResources().getColor(R.color.info_blue_bg));
				}else{
					infoLinearLayout.setBackgroundColor(getResources().getColor(R.color.black));
				}
			}
			return v;
		}

		@Override
		public View getInfoContents(Marker arg0) {
			return null;
		}
	};

	/**
	 * Returns the first index whose stop name equals the title exactly, case-sensitively, or 0
	 * when there is none or the title is null.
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
	 * Draws one polyline per segment. For a segment of seven points, routePosition is 3, so the
	 * arrow goes from point 3 toward point 4 and is placed at point 4; segments of two or fewer
	 * points get no arrow. A bad "lat" or "lng" value throws to the caller.
	 */
	private void drawRoute(List<List<HashMap<String, String>>> result) {
		// drawing polyline
		for (int i = 0; i < result.size(); i++) {
			ArrayList<LatLng> points = new ArrayList<LatLng>();
			PolylineOptions lineOptions = new PolylineOptions();
			List<HashMap<String, String>> path = result.get(i);

			// Fetching all the points in i-th route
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

			// Draw route direction
			if (points != null && points.size() > 2) {
				int routePosition = points.size() / 2;
				DrawArrowHead(mGoogleMap, points.get(routePosition),points.get(routePosition + 1));
			}
		}

		// Recentring here and dismissing the dialog make this the chain's final visible step.
		showSourceLocation();
		lProgressDialog.dismissProgress();

	}

	/**
	 * Appends every parsed list in reply order after the segments already held.
	 */
	private void addListValues(List<List<HashMap<String, String>>> list){
		for (int i = 0; i < list.size(); i++) {
			resultList.add(list.get(i));
		}
	}

	/**
	 * Parses a Google Directions response into lists of lat/lng points.
	 */
	public List<List<HashMap<String, String>>> responseParser(JSONObject jObject) {

		List<List<HashMap<String, String>>> routes = new ArrayList<List<HashMap<String, String>>>();
		JSONArray jRoutes = null;
		JSONArray jLegs = null;
		try {

			jRoutes = jObject.getJSONArray("routes");
			if (jRoutes != null) {
				/** Traversing all routes */
				for (int i = 0; i < jRoutes.length(); i++) {
					jLegs = ((JSONObject) jRoutes.get(i)).getJSONArray("legs");
					ArrayList<HashMap<String, String>> path = new ArrayList<HashMap<String, String>>();

					/** Traversing all legs */
					if (jLegs != null) {
						for (int j = 0; j < jLegs.length(); j++) {

							JSONObject legValue = jLegs.getJSONObject(j);
							if (legValue != null) {
								JSONArray jSteps = legValue
										.getJSONArray("steps");
								/** Traversing all steps */
								for (int k = 0; k < jSteps.length(); k++) {
									String polyline = "";
									// Each step must hold a "polyline" object with a string
									// "points"; anything else throws and ends parsing.
									polyline = (String) ((JSONObject) ((JSONObject) jSteps
											.get(k)).get("polyline"))
											.get("points");

									List<LatLng> list = TransUtility
											.decodePoly(polyline);

									/** Traversing all points */
									for (int l = 0; l < list.size(); l++) {
										HashMap<String, String> hm = new HashMap<String, String>();
										hm.put("lat", Double.toString((list
												.get(l)).latitude));
										hm.put("lng", Double.toString((list
												.get(l)).longitude));
										path.add(hm);
									}
								}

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
	 * Drives the chain: after segment lostPostion→lostPostion+1, it either requests the next one
	 * or finishes. With four stops, lostPostion 0 gives 2≠4 and advances, 1 gives 3≠4 and
	 * advances, and 2 gives 4==4 and finishes.
	 */
	public Response.Listener<String> directionListener = new Response.Listener<String>() {

		public void onResponse(final String result) {

			try {
				if (result == null) {
					TransUtility.showToast(getActivity(), "No Location Found");

				} else {
					JSONObject jsonObject = new JSONObject(result);
					routes = responseParser(jsonObject);

					if (routes.size() > 0) {
						addListValues(routes);

						if(lostPostion+2 != busStopsDetails.size() ){
							lostPostion = lostPostion + 1;
							createRoute(lostPostion);

						}else{
							// Finishing draws the endpoint markers and the route; setMarker() then
							// adds the intermediates because isMarkerShown is false. The paths are
							// saved on tObj and handed to the activity, so a later visit draws
							// from them without new requests.
							isMarkerShown = false;
							drawMarker(false);
							drawRoute(resultList);
							setMarker();
							tObj.setBusRoutePaths(resultList);
							tableListener.setTimeTableInformation(tObj);
						}

					}else{
						// An empty parse, like any exception below, ends the chain and discards
						// all segments gathered so far.
						resetViews("Unable to draw path");
					}

				}
			} catch (Exception e) {
				resetViews("Unable to draw path");
				e.printStackTrace();
			}
		}
	};

	public Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {

			// Any network failure ends the chain with the message ErrorRequestHelper builds for
			// it.
			resetViews(ErrorRequestHelper.getMessage(error, getActivity()));
		}
	};

    private void resetViews(String errorMessage){
		// Drops partial segments so a failed chain leaves no path behind.
		resultList.clear();
		lProgressDialog.dismissProgress();
		// The map may not have arrived yet, e.g. when there are no stops to draw a path between.
		if (mGoogleMap != null)
			mGoogleMap.clear();
		TransUtility.showToast(getActivity(),errorMessage);
	}

    private final double degreesPerRadian = 180.0 / Math.PI;

	/**
	 * Rounds the bearing to the nearest multiple of 3 and reduces it below 120 to form the image
	 * index: 200.4 gives 201 and then 81, and 359 gives 360 and then 0. The image is downloaded
	 * off the UI thread and added as a marker back on it; a failed download adds nothing.
	 */
	private void DrawArrowHead(final GoogleMap mMap, LatLng from, final LatLng to) {
		final double bearing = GetBearing(from, to);
		double adjBearing = Math.round(bearing / 3) * 3;

		while (adjBearing >= 120) {
			adjBearing -= 120;
		}
		final int arrowIndex = (int) adjBearing;
		// The image is downloaded off the UI thread, and the marker is added back on it.
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				// Create Large Bitmap
				Bitmap image = null;
				try {
					URL url = new URL("http://www.google.com/intl/en_ALL/mapfiles/dir_"
							+ arrowIndex + ".png");
					try {
						image = BitmapFactory.decodeStream(url.openConnection()
								.getInputStream());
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
				if (image != null) {
					int offsetX, offsetY;
					float anchorX = 0.5F, anchorY = 0.5F;

					// The bearing's sector picks where the image sits in the doubled bitmap: 45
					// falls in 22.5 up to 67.5 and gives offset (0, 24), while bearings from 335.5
					// up and below 22.5 fall to the last branch.
					if (bearing >= (360 - 67.5) && bearing < 335.5) {
						offsetX = 24;
						offsetY = 24;
					} else if (bearing >= (270 - 22.5) && bearing < (360 - 67.5)) {
						offsetX = 24;
						offsetY = 12;
					} else if (bearing >= (270 - 67.5) && bearing < (270 - 22.5)) {
						offsetX = 24;
						offsetY = 0;
					} else if (bearing >= (180 - 22.5) && bearing < (270 - 67.5)) {
						offsetX = 12;
						offsetY = 0;
					} else if (bearing >= (180 - 67.5) && bearing < (180 - 22.5)) {
						offsetX = 0;
						offsetY = 0;
					} else if (bearing >= (90 - 22.5) && bearing < (180 - 67.5)) {
						offsetX = 0;
						offsetY = 12;
					} else if (bearing >= 22.5 && bearing < (90 - 22.5)) {
						offsetX = 0;
						offsetY = 24;
					} else {
						offsetX = 12;
						offsetY = 24;
					}

					Bitmap wideBmp;
					Canvas wideBmpCanvas;
					Rect src, dest;

					// The doubled canvas leaves room for the offset copy, and the centre anchor
					// places the canvas middle on the point.
					wideBmp = Bitmap.createBitmap(image.getWidth() * 2,
							image.getHeight() * 2, image.getConfig());
					wideBmpCanvas = new Canvas(wideBmp);
					src = new Rect(0, 0, image.getWidth(), image.getHeight());
					dest = new Rect(src);
					dest.offset(offsetX, offsetY);
					wideBmpCanvas.drawBitmap(image, src, dest, null);

					mMap.addMarker(new MarkerOptions().position(to)
							.icon(BitmapDescriptorFactory.fromBitmap(wideBmp))
							.anchor(anchorX, anchorY));
				}
			}
		}.execute();
	}

	/**
	 * Computes the initial great-circle bearing in degrees clockwise from north. From (0, 0) to
	 * (0, 1), the atan2 arguments are a negative sine and a zero cosine term, giving π/2 after
	 * negation, which is 90, due east.
	 */
	private double GetBearing(LatLng from, LatLng to) {
		double lat1 = from.latitude * Math.PI / 180.0;
		double lon1 = from.longitude * Math.PI / 180.0;
		double lat2 = to.latitude * Math.PI / 180.0;
		double lon2 = to.longitude * Math.PI / 180.0;

		double angle = -Math.atan2(
				Math.sin(lon1 - lon2) * Math.cos(lat2),
				Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1)
						* Math.cos(lat2) * Math.cos(lon1 - lon2));

		// Maps the atan2 range (-π, π] onto [0, 2π), so results lie in [0, 360).
		if (angle < 0.0)
			angle += Math.PI * 2.0;

		return angle * degreesPerRadian;
	}

	/**
	 * Centres on the first stop, then zooms to 12; with no stops nothing moves, and a null map
	 * only logs an exception.
	 */
	private void showSourceLocation() {
		try {
			LatLng sourceLocation = getLatLng(0);

			// latitude and longitude
			if (sourceLocation != null) {
				mGoogleMap.moveCamera(CameraUpdateFactory
						.newLatLng(sourceLocation));
				mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(12));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the list is null or the index is out of range, since both throw and are
	 * only logged.
	 */
	private LatLng getLatLng(int position) {
		LatLng latlng = null;
		try {
			TimeTableBusStops timeTableBusStops = busStopsDetails.get(position);
            double lat = timeTableBusStops.getStopLat();
            double lon = timeTableBusStops.getStopLng();
            latlng = new LatLng(lat, lon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return latlng;
    }

	public static int POLY_LINE_WIDTH = 5;
	public static int POLY_LINE_COLOR = Color.BLACK;



	/**
	 * Returning true for titled markers consumes the click, so the map's default camera move and
	 * info window do not happen; untitled arrow markers keep the default behaviour.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		String titleText = marker.getTitle();
		if (titleText == null) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		mGoogleMap = googleMap;

		// Without a location permission the my-location layer would throw, so it stays off.
		if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
			mGoogleMap.setMyLocationEnabled(true);
		mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
		mGoogleMap.getUiSettings().setRotateGesturesEnabled(false);// disable
																	// rotation
		mGoogleMap.getUiSettings().setZoomControlsEnabled(false);// disable
		// A fixed starting view until a route is drawn; showSourceLocation later moves it to the
		// first stop.
		mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(
				12.9471108, 77.5944735)));
		mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(12));
		mGoogleMap.setInfoWindowAdapter(myInfoWindowAdapter);
		mGoogleMap.setOnMarkerClickListener(this);
		// A route cached on the shared object is drawn now: setMarker() then adds the
		// intermediate markers, because isMarkerShown was just set to false.
		if (resultList.size() > 0) {
			isMarkerShown = false;
			drawMarker(false);
			drawRoute(resultList);
			setMarker();
		}
	}

	@Override
	public void onDialogDismiss() {
		if (apiService != null)
			apiService.cancelRequest("time_table_fragment5");
	}

	/**
	 * Waits one second on a background thread while the progress dialog shows, then toggles
	 * markers and dismisses the dialog on the UI thread.
	 */
	class addMarkerBgTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			lProgressDialog.showProgress();
		}

		@Override
		protected String doInBackground(String... params) {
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

}
