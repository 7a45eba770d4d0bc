/*
 * Shows one planned bus trip on a Google Map. The stops come from the trip object the hosting
 * activity supplies, and the road path between them is either reused from that object or fetched
 * from a directions web service one pair of consecutive stops at a time. onCreateView gathers the
 * trip data and asks for the map. onMapReady then either draws the cached paths at once or starts
 * a chain of requests; its listener appends each decoded path to resultList and, after the final
 * pair, draws markers and polylines and stores the paths back on the trip object. resultList,
 * busStopsDetails, lostPostion and isMarkerShown are shared by the drawing, request and
 * marker-toggle code, and mGoogleMap must be set before any of them draw. Header buttons toggle
 * the trip as a favourite in the local database, recenter on the first stop, show or hide
 * intermediate stop markers, or open the list view of the route.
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
 * Implements the click, marker-click and map-ready callbacks itself, so this one instance is
 * registered with the views, with the map and with getMapAsync.
 */
public class TripplannerRouteMapViewFragment extends BaseFragment implements View.OnClickListener, TAG, GoogleMap.OnMarkerClickListener,OnMapReadyCallback {
	/**
	 * Width and color read by drawRoute for every polyline; being public and static, a change
	 * applies to every route drawn afterwards.
	 */
	public static int POLY_LINE_WIDTH=5;
	public static int POLY_LINE_COLOR=android.graphics.Color.BLACK;
	AdView adView;
    ApiService apiService;
	TextView bellTextView,heartTextview,listawesomeTextView;
	Typeface fontawesome,lato_reg;
	ImageView bannerImageView,setMarker_image,referesh_image;
	CustomProgressDialog lProgressDialog;
	/**
	 * Trip data from the hosting activity; tpiObject carries the header fields (route number,
	 * endpoints, fare, times) used by loadViews and the favourite code.
	 */
	TripPlannerObject tpObject;
	TripPlannerIntermediateObject tpiObject;
	private TripPlannerListener tripPlannerListener;
	TextView numberHeadingTextView,sourceTextView,destinationTextView,fareTextView;
	/**
	 * Stays null until onMapReady, yet every drawing method dereferences it.
	 */
	GoogleMap mGoogleMap=null;
	DbHelper db=null;
	private boolean favouriteStatus=false;
	/**
	 * Passed as the direction when a favourite is saved; nothing in this class changes it.
	 */
	String directionValue="u";
	/**
	 * True while the intermediate stop markers are on the map; setMarker() flips it.
	 */
	private Boolean isMarkerShown =false;
	private MenuInterfaceListener mainListener;
	View bottomAdLayout;

	/**
	 * Index of the stop where the segment now being requested starts; the segment runs to the next
	 * stop.
	 */
	private int lostPostion = 0;
	/**
	 * Paths parsed from the most recent directions reply only.
	 */
	List<List<HashMap<String, String>>> routes=null;
	/**
	 * All paths gathered so far, in segment order; once complete it is cached on tpObject and
	 * redrawn whenever markers are toggled off.
	 */
	List<List<HashMap<String, String>>> resultList=null;
	/**
	 * Ordered stops of the trip; index 0 is the source and the last index the destination, which
	 * decides marker icons and info window colors.
	 */
	private ArrayList<TimeTableBusStops> busStopsDetails;
	/**
	 * Builds a custom window for titled markers; when getInfoWindow returns null the map asks
	 * getInfoContents, and null from both leaves the map's default window.
	 */
	private GoogleMap.InfoWindowAdapter myInfoWindowAdapter = new GoogleMap.InfoWindowAdapter() {


		@Override
		public View getInfoWindow(Marker marker) {
			View view = null;

			/*
			Check if the marker has a valid title.
			first create the layout shown as info window and then initialise all the layout views.
			set title to the title of marker
			and position is used to check the marker position in the total bus
			so we can use a different design
			 *
			 */
			String titleText = marker.getTitle();
			if (titleText != null) {

				// Inflated without a parent, so layout params are set by hand on the next lines.
				view = getActivity().getLayoutInflater().inflate(R.layout.info_window, null);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				view.setLayoutParams(lp);
				LinearLayout infoLinearLayout = (LinearLayout) view.findViewById(R.id.infoMainLay);
				TextView valuedTextView = (TextView) view.findViewById(R.id.valueTitle);
				valuedTextView.setText(titleText);
				// getMarkerPosition matches by stop name, so a title that matches no stop gives 0
				// and the source color, and a repeated stop name takes the color of its first
				// occurrence.
				int pos=getMarkerPosition(titleText);

				if(pos==0){
					infoLinearLayout.setBackgroundColor(getResources().getColor(R.color.time_bg));
				}
				else if(pos==busStopsDetails.size()-1){
					infoLinearLayout.setBackgroundColor(getResources().getColor(R.color.info_blue_bg));
				}
				else{
					infoLinearLayout.setBackgroundColor(getResources().getColor(R.color.black));
				}
			}
			return view;
		}
		@Override
		public View getInfoContents(Marker marker) {
			return null;
		}
	};

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tripplanerroutemapview, container, false);
		// The hosting activity must implement both listener interfaces, or these casts throw
		// ClassCastException.
		mainListener=(MenuInterfaceListener)getActivity();
		tripPlannerListener=(TripPlannerListener)getActivity();
        apiService = new ApiService(getActivity());
         db = new DbHelper(getActivity());
		// Receives this fragment, which overrides onDialogDismiss to cancel the pending direction
		// request.
		lProgressDialog = new CustomProgressDialog(getActivity(), this);
		/**
		 * Get the object of tripplanner from this object will get the TripplannerIntermediateObject object
		 */
		if(tripPlannerListener.getTripPlannerInformation()!=null){
			tpObject=tripPlannerListener.getTripPlannerInformation();
			tpiObject=tpObject.getTripPlannerIntermediateObject();
		}
		headerInitialize(rootView);
		initializeViews(rootView);
		loadGoogleMap();
		// Paths cached by an earlier visit, if any; onMapReady decides from this whether to fetch
		// them again.
		resultList=tpObject.getBusRoutePaths();
		// The progress stays up, not cancellable, until drawRoute, drawMarker or resetViews
		// dismisses it.
		lProgressDialog.changeCancelableStatus(false);
		lProgressDialog.showProgress();
		busStopsDetails=tpObject.getBusStopsDetails();
		// The route is drawn in onMapReady: mGoogleMap is null until the map is handed over.
        return rootView;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    	// Must run before loadViews, because it sets fontawesome, which the fare span uses.
    	setTypeFace();
        bellTextView.setOnClickListener(this);
		loadViews();
    }

	private void loadGoogleMap() {
		// The map fragment is inflated from this fragment's own layout, so it lives in the child
		// fragment manager.
		SupportMapFragment supportMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map1);
		// onMapReady on this fragment is called once the map is available.
		supportMapFragment.getMapAsync(this);
	}

	public void setTypeFace(){
		fontawesome = Typeface.createFromAsset(getActivity().getAssets(),getResources().getString(R.string.fontawesome));
		heartTextview.setText(getResources().getString(R.string.heart_awesome));
		listawesomeTextView.setText(getResources().getString(R.string.listawesome));
		bellTextView.setText(getResources().getString(R.string.bellawesome));
		bellTextView.setTypeface(fontawesome);
		heartTextview.setTypeface(fontawesome);
		listawesomeTextView.setTypeface(fontawesome);

		lato_reg=  Typeface.createFromAsset(getActivity().getAssets(),getResources().getString(R.string.lato_regular));
		numberHeadingTextView.setTypeface(lato_reg);
		sourceTextView.setTypeface(lato_reg);
		destinationTextView.setTypeface(lato_reg);
		fareTextView.setTypeface(lato_reg);
		bellTextView.setVisibility(android.view.View.INVISIBLE);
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
		// Cancels any direction request still pending under the tag createRoute uses, before the
		// view goes away.
		if(apiService!=null){
			apiService.cancelRequest("trip_planner_fragment_url5");
		}
		Fragment simpleMapFrgment=getChildFragmentManager().findFragmentById(R.id.map1);
		if (simpleMapFrgment != null) {
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			// The transaction is begun either way, but the map fragment is removed and committed
			// only while it is resumed.
			if(simpleMapFrgment.isResumed()){
			// Remove simpleMapFrgment
			ft.remove(simpleMapFrgment);
			ft.commit();
			}
		}
		super.onDestroyView();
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
			case R.id.imageView1:
				showSourceLocation();
				break;
			case R.id.imageView2:
				/**
				 * At the first time if there is no path to draw we have not called the set marker
				 * so if the drawing path fail then don't call this set marker method
				 */
				if (resultList.size()>0) {
					// Toggles the markers after a one-second wait behind the progress dialog; see
					// addMarkerBgTask.
					new addMarkerBgTask().execute();
				}
				break;
			case R.id.listawesometext:
				mainListener.changeFragment("trip_planner_bus_route_view_fragment", new TripPlannerRouteViewFrgment(), false);
				break;
			case R.id.belltextview:
				callfastapporach();
				break;
			default:
				break;
		}
	}
	private void callfastapporach(){

		try {
			final Dialog d = new Dialog(getActivity());
			d.getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT,android.view.WindowManager.LayoutParams.WRAP_CONTENT);
			d.setCancelable(true);
			d.setCanceledOnTouchOutside(true);
			// Feature 1 is Window.FEATURE_NO_TITLE, and it has to be requested before
			// setContentView.
			d.requestWindowFeature(1);
			d.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			d.setContentView(R.layout.lay_fastapporach);
			ImageView close = (ImageView) d.findViewById(R.id.closeimg);
			//fontAwsome
			fontawesome = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.fontawesome));
			lato_reg=  Typeface.createFromAsset(getActivity().getAssets(),getResources().getString(R.string.lato_regular));
			TextView bell_textview=(TextView) d.findViewById(R.id.bell_textview);
			bell_textview.setText(getResources().getString(R.string.bellawesome));
			bell_textview.setTypeface(fontawesome);
			TextView fastappro_textview=(TextView) d.findViewById(R.id.fastappro_textview);
			fastappro_textview.setTypeface(lato_reg);

			d.show();
			close.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					d.dismiss();
				}
			});
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**Initialises the header views**/
	private void headerInitialize(View rootView){
		topMainLay = (RelativeLayout) rootView.findViewById(R.id.topMainLay);
		home_image = (ImageView) rootView.findViewById(R.id.home_image);
		headerTitle = (TextView) rootView.findViewById(R.id.headerTitle);
		topMainLay.setBackgroundColor(getResources().getColor(R.color.trip_bg));
		headerTitle.setText(getResources().getString(R.string.trip_planer));
		lato_reg = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.lato_regular));
		headerTitle.setTypeface(lato_reg);
		// The home button is handled in onClick, which asks the activity to open the drawer.
		home_image.setOnClickListener(this);
	}



    private void initializeViews(View rootView){
    	heartTextview = (TextView) rootView.findViewById(R.id.hearttextview);
      	listawesomeTextView = (TextView) rootView.findViewById(R.id.listawesometext);
      	bellTextView = (TextView) rootView.findViewById(R.id.belltextview);
    	numberHeadingTextView = (TextView) rootView.findViewById(R.id.textviewbangoreroundnumber_heading);
		sourceTextView = (TextView) rootView.findViewById(R.id.textviewroutesourcestop);
		destinationTextView = (TextView) rootView.findViewById(R.id.textviewroutedestinationstop);
		fareTextView = (TextView) rootView.findViewById(R.id.fair_text);
    	setMarker_image=(ImageView) rootView.findViewById(R.id.imageView2);
      	referesh_image=(ImageView) rootView.findViewById(R.id.imageView1);
		bottomAdLayout=(View)rootView.findViewById(R.id.bottomAdLayout);
		bannerImageView=(ImageView)rootView.findViewById(R.id.bannerImageView);
		adView=(AdView)rootView.findViewById(R.id.adView);
		// The banner helper gets the ad view and its container at creation; no reference to it is
		// kept.
		new LoadAdBanner(getActivity(),adView,bottomAdLayout);

      	heartTextview.setOnClickListener(this);
      	listawesomeTextView.setOnClickListener(this);
      	referesh_image.setOnClickListener(this);
		setMarker_image.setOnClickListener(this);
    }

	private void loadViews(){
		// Without trip details the header texts stay empty, but the favourite state is still read.
		if(tpiObject!=null){
			numberHeadingTextView.setText(tpiObject.getBusRouteNo());
			sourceTextView.setText(tpiObject.getSourceName());
			destinationTextView.setText(tpiObject.getDestinationName());
			String rs = getResources().getString(R.string.Rs);
			// The symbol resource, a space and the fare are joined, e.g. a fare of 25 gives
			// symbol, space, 25; only index 0 to 1, the first character, is set in the icon font.
			String fareValue = rs + " " + tpiObject.getStopFare();
			Spannable span = new SpannableString(fareValue);
			//Show the currency symbol in the icon font
			span.setSpan(new CustomTypefaceSpan("", fontawesome), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			fareTextView.setText(span);
		}
		// Reads the database on each view creation so the heart color matches the saved state.
		favouriteStatus = readFavouriteStatus();
		checkFavadd(favouriteStatus);

	}

	/**
	 * Toggles the trip as a favourite: when not saved, it inserts a row keyed by bus number and
	 * start time with a JSON snapshot of the trip; otherwise it deletes by those two keys. The
	 * database is closed in finally whether or not this succeeds.
	 */
	private void favouriteDetail() {
		try {
			long busRouteId;
			String originName;
			String destinationName;
			String busno = tpiObject.getBusRouteNo();
			String startTime = tpiObject.getStartTime();
			busRouteId = tpiObject.getSeqId();
			String serviceType = tpiObject.getServiceType();
			if(busno != null){
				long status;
				db.opendb();
				if (!favouriteStatus) {
					String endtime =tpiObject.getEndTime();

					if (directionValue.equalsIgnoreCase("u")){
						originName = tpiObject.getSourceName();
						destinationName= tpiObject.getDestinationName();
					}else {
						originName = tpiObject.getSourceName();
						destinationName= tpiObject.getDestinationName();
					}
					// The same JSON as the route view stores, which the favourite screens read back.
					String tpiStringObject="{\"startTime\": \""+startTime+"\",\"endTime\":\""+endtime+"\",\"fareDetails\":"+tpiObject.getStopFare()+",\"serviceType\":\""+serviceType+"\",\"totalSec\":"+tpiObject.getTotalSec()+",\"busStopsDetails\": ["+TransUtility.getbusStopsDetailsList(busStopsDetails)+"]}";
					status = db.insertFavourites(serviceType, String.valueOf(busRouteId), directionValue, busno, originName, destinationName, startTime, endtime, "", tpiStringObject, 1);
					// A negative insert result means failure and leaves the heart unmarked; any
					// other value marks it.
					if (status < 0) {
						favouriteStatus = false;
					} else {
						favouriteStatus = true;
					}

				} else {
					// The delete result is not checked; the state becomes not favourite
					// regardless.
					db.deleteFavouriteByBusNo(busno,startTime);
					favouriteStatus = false;
				}
				checkFavadd(favouriteStatus);
			}
		} catch(Exception e){
			e.printStackTrace();
		} finally{
			if (db!=null){
				db.closeconnection();
			}
		}
	}

	/**
	 * Reports whether a favourite row exists for this bus number and start time; a null bus
	 * number, any exception or an empty cursor all give false.
	 */
	private boolean readFavouriteStatus(){
		Cursor cursor = null;
		try {
			if (tpiObject.getBusRouteNo()==null){
				return false;
			}else  {
				db.opendb();
				String busno = tpiObject.getBusRouteNo();
				String startTime = tpiObject.getStartTime();
				cursor = db.readFavouriteFromBusNo(busno, startTime);

				if (cursor.getCount() <= 0) {
					return false;
				} else {
					return true;
				}
			}
		} catch(Exception e){
			e.printStackTrace();
			return false;
		} finally{
			if (db!=null){
				db.closeconnection();
			}
		}
	}

	/**
	 * The heart color shows the state: complaint_bg when saved, yellow when not.
	 */
	private void checkFavadd(boolean favouriteStatus){
		if(favouriteStatus){
			heartTextview.setTextColor(getResources().getColor(R.color.complaint_bg));
		}else{
			heartTextview.setTextColor(getResources().getColor(R.color.yellow));
		}
	}


	/**
	 * Requests the road path for one segment, from stop listPostion to stop listPostion+1; the
	 * reply goes to directionListener, which either requests the next segment or draws. An index
	 * past the list, as with fewer than two stops, is caught and reported through resetViews.
	 */
	private void createRoute(int listPostion){
		try {

			TimeTableBusStops timeTableBusStops = busStopsDetails.get(listPostion);
			TimeTableBusStops timeTableBusStops1 = busStopsDetails.get(listPostion + 1);
			double sLat = 0.0;
			double sLan = 0.0;
			//continue from the last point of the path drawn so far
			if(resultList!=null && resultList.size() != 0) {
				try {
					// Starting from the last decoded point of the previous segment, rather than
					// from the stop itself, keeps consecutive polylines joined; e.g. after segment
					// 0 to 1, segment 1 to 2 starts where that path ended.
					List<HashMap<String, String>> path = resultList.get(resultList.size() - 1);
					if (path != null && path.size() > 0) {
						HashMap<String, String> point = path.get(path.size() - 1);
						sLat = Double.parseDouble(point.get("lat"));
						sLan = Double.parseDouble(point.get("lng"));
					}
				}catch (Exception e){
						// A missing or unparsable coordinate falls back to the stop's own
						// location.
						e.printStackTrace();
						sLat = timeTableBusStops.getStopLat();
						sLan = timeTableBusStops.getStopLng();
					}
				}
			else{
				sLat = timeTableBusStops.getStopLat();
				sLan = timeTableBusStops.getStopLng();

			}
			double eLat = timeTableBusStops1.getStopLat();
			double eLon = timeTableBusStops1.getStopLng();
			// Coordinates are joined as text, e.g. latitude 1.5 and longitude 2.25 become
			// 1.5,2.25.
			String URList = getDirectionsUrl(sLat + "," + sLan, eLat + "," + eLon);
			// The fixed tag lets onDestroyView and onDialogDismiss cancel this request.
			apiService.makeGetRequest("trip_planner_fragment_url5", URList, directionListener, errorListener);
		}catch (Exception e){
			resetViews("Unable to draw path");
		}
	}





	/**
	 * With true, adds markers for every stop except the first and last; with false, adds only the
	 * source and destination markers, and only when there are more than two stops. Neither clears
	 * the map first, so callers clear it when markers must go.
	 */
	private void drawMarker(boolean isMarkerShow){

		if(isMarkerShow) {
			for (int i = 1; i < busStopsDetails.size() - 1; i++) {
				TimeTableBusStops timeTableBusStops = busStopsDetails.get(i);
				double lati = timeTableBusStops.getStopLat();
				double longi = timeTableBusStops.getStopLng();
				String stopName = timeTableBusStops.getStopName();
				LatLng stopLatLng= new LatLng(lati,longi);
				setMarker(stopLatLng, stopName, i);
				// i reaches size-2 only on the final pass; with two stops or fewer the loop never
				// runs and the progress is not dismissed here.
				if(i==busStopsDetails.size()-2){
					lProgressDialog.dismissProgress();
				}
			}
		}else{
			if (busStopsDetails.size()>2){
			/*
			this method sets markers on the first and destination stop
			first get the source lat long and set marker with title as name
			then do the same for last.
			 */
			TimeTableBusStops timeTableBusStops = busStopsDetails.get(0);
			double lati = timeTableBusStops.getStopLat();
			double longi = timeTableBusStops.getStopLng();
			String stopName = timeTableBusStops.getStopName();
			LatLng stopLatLng= new LatLng(lati,longi);
			setMarker(stopLatLng, stopName, 0);
			timeTableBusStops= busStopsDetails.get(busStopsDetails.size()-1);
			lati = timeTableBusStops.getStopLat();
			longi = timeTableBusStops.getStopLng();
			stopName = timeTableBusStops.getStopName();
			LatLng lastStopLatLng= new LatLng(lati,longi);
			setMarker(lastStopLatLng,stopName,busStopsDetails.size()-1);
			}
		}
	}

	/**
	 * The icon follows the index: source icon for 0, destination icon for the last stop, bus icon
	 * otherwise. Only the source marker opens its info window at once, drawn by
	 * myInfoWindowAdapter.
	 */
	private void setMarker(LatLng position, String stopName, int i) {
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(position);
		markerOptions.title(stopName);
		if (i==0){
			markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.source_stop_marker));
		}else if (i==busStopsDetails.size()-1){
			markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.destination_stop_marker));
		}else{
			markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_black));
		}
		if (i==0) {
			Marker m1 = mGoogleMap.addMarker(markerOptions);
			m1.showInfoWindow();
		}else{
			mGoogleMap.addMarker(markerOptions);
		}
	}
	/**
	 * Linear search by stop name that returns the first match, or 0 when the title is null or
	 * matches no stop.
	 */
	private int getMarkerPosition(String titleText){
		if (titleText!=null) {
			for (int i=0;i< busStopsDetails.size();i++) {
				TimeTableBusStops timeTableBusStops = busStopsDetails.get(i);
				String stopName = timeTableBusStops.getStopName();
				if (stopName.equals(titleText)){
					return i;
				}
			}
		}
		return 0;
	}

	/**
	 * Adds one polyline per path and an arrow marker at each path's middle, then in finally, even
	 * if a point fails to parse, recenters on the first stop and dismisses the progress. It draws
	 * over whatever is already on the map.
	 */
	private void drawRoute(List<List<HashMap<String, String>>> result) {
		// Traversing through all the routes
		try {
			for (int i = 0; i < result.size(); i++) {
				ArrayList<LatLng> points = new ArrayList<LatLng>();
				PolylineOptions lineOptions = new PolylineOptions();
				List<HashMap<String, String>> path = result.get(i);
				// Fetching all the points in i-th route
				for (int j = 0; j < path.size(); j++) {
					HashMap<String, String> point = path.get(j);
					double lat = Double.parseDouble(point.get("lat"));
					double lng = Double.parseDouble(point.get("lng"));
					LatLng position = new LatLng(lat, lng);
					points.add(position);
				}
		     	// Adding all the points in the route to LineOptions
				lineOptions.addAll(points);
				lineOptions.width(POLY_LINE_WIDTH);
				lineOptions.color(POLY_LINE_COLOR);
				lineOptions.visible(true);
				// Drawing polyline in the Google Map for the i-th route
				mGoogleMap.addPolyline(lineOptions);
				// this is for draw the arrow head in to the middle of the path.
				if (points != null && points.size() > 2) {
					// The arrow runs from the middle point to the one after it; e.g. 7 points give
					// len 3, so points 3 to 4. Paths of two or fewer points get no arrow.
					int len = points.size() / 2;
					DrawArrowHead(mGoogleMap, points.get(len), points.get(len + 1));
				}
			}
		}catch(Exception e){
			e.printStackTrace();

		}
		finally {
			showSourceLocation();
			lProgressDialog.dismissProgress();
		}
	}

	/**
	 * Shows the progress, waits one second off the UI thread, then toggles the markers on the UI
	 * thread and dismisses the progress.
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
				// The sleep only delays; nothing is computed in the background.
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
 * Toggles the intermediate stop markers. Showing just adds them; hiding must clear the whole map,
 * which also removes the polylines, arrows and endpoint markers, so those are redrawn from
 * resultList. The button image is black while markers are shown and yellow while hidden.
 */
private void setMarker(){

	if(!isMarkerShown) {
		drawMarker(true);
		isMarkerShown=true;
		setMarker_image.setImageResource(R.drawable.busroute_black);
	}else{
		mGoogleMap.clear();
		isMarkerShown =false;
		drawMarker(false);
		drawRoute(resultList);
		setMarker_image.setImageResource(R.drawable.busroute_yellow);
	}
}

	/**
	 * Configures the map, then either redraws the cached paths or starts the segment chain at stop
	 * 0.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		mGoogleMap=googleMap;
		// The my-location layer needs a location permission; without one the map raises a
		// SecurityException, so it stays off then.
		if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
			mGoogleMap.setMyLocationEnabled(true);
		mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
		mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
		mGoogleMap.getUiSettings().setRotateGesturesEnabled(false);
		// The initial camera is a fixed point at zoom 12; drawRoute later recenters on the first
		// stop.
		LatLng blrLocation = new LatLng(12.9471108, 77.5944735);
		mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(blrLocation));
		mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(12.0f));
		mGoogleMap.setInfoWindowAdapter(myInfoWindowAdapter);
		mGoogleMap.setOnMarkerClickListener(this);
		mGoogleMap.clear();
		// Each new chain starts at the first segment.
		lostPostion = 0;
		if(resultList!=null && resultList.size()!=0){
			// Endpoints and route are drawn first; setMarker() then finds isMarkerShown false and
			// adds the intermediate markers, leaving all markers on and the button black.
			isMarkerShown=false;
			drawMarker(isMarkerShown);
			drawRoute(resultList);
			setMarker();
		}
		else{
			// A fresh list collects the segments, so the trip object's paths are replaced only
			// once the chain finishes.
			resultList = new ArrayList<List<HashMap<String, String>>>();
			createRoute(lostPostion);
		}
	}

	/**
	 * Handles each segment reply: parses it, appends the paths to resultList, and either requests
	 * the next segment or, after the last one, draws everything and hands the paths back to the
	 * activity on the trip object.
	 */
	public Response.Listener<String> directionListener=new Response.Listener<String>() {
		@Override
		public void onResponse(String result) {
			try {
				if(result!=null) {
					JSONObject jsonObject = new JSONObject(result);
					routes = responseParser(jsonObject);
					if (routes.size() > 0) {
						addListValues(routes);
						// lostPostion + 2 equals the stop count only when the segment just fetched
						// ends at the last stop; e.g. with 4 stops, segments 0, 1 and 2 are
						// requested and the chain ends when lostPostion is 2.
						if (lostPostion + 2 == busStopsDetails.size()) {
							drawMarker(false);
							isMarkerShown=false;
							drawRoute(resultList);
							setMarker();
							tpObject.setBusRoutePaths(resultList);
							tripPlannerListener.setTripPlannerInformation(tpObject);
						} else {
							lostPostion++;
							createRoute(lostPostion);
						}
					}else{
						resetViews("Unable to draw path");
					}
				}else{
                     // A null body only shows a toast; no further segment is requested.
                     TransUtility.showToast(getActivity(),"No Location Found");
                    }
			}catch (Exception e) {
				resetViews("Unable to draw path");
				e.printStackTrace();
			}
		}
	};

	/**
	 * Appends in order, so resultList stays in segment order.
	 */
	private void addListValues(List<List<HashMap<String, String>>> list){
		for (int i=0;i<list.size();i++){
			resultList.add(list.get(i));
		}
	}

	/**
	 * Turns a directions reply into point lists: for each route and each of its legs, every step's
	 * encoded polyline is decoded and its points are appended to that route's path, and the path
	 * is added to the result after each leg. A JSON error stops parsing and returns what was
	 * gathered, possibly an empty list, which the listener treats as no path.
	 */
	public List<List<HashMap<String, String>>> responseParser(JSONObject jObject) {
		List<List<HashMap<String, String>>> routes=new ArrayList<List<HashMap<String, String>>>();
		JSONArray jRoutes=null;
		JSONArray jLegs=null;
		JSONArray jSteps=null;
		try {
			jRoutes = jObject.getJSONArray("routes");
			if (jRoutes!=null) {
				for (int i = 0; i < jRoutes.length(); i++) {
					jLegs = ((JSONObject) jRoutes.get(i)).getJSONArray("legs");
					List<HashMap<String, String>> path = new ArrayList<HashMap<String, String>>();
					// It will get the Direction in between the two series
					if (jLegs != null) {

						for (int j = 0; j < jLegs.length(); j++) {
							JSONObject legValue = jLegs.getJSONObject(j);
							if (legValue != null) {
								jSteps = legValue.getJSONArray("steps");
								for (int k = 0; k < jSteps.length(); k++) {
									String polyline = (String) ((JSONObject) ((JSONObject) jSteps.get(k)).get("polyline")).get("points");
									Utility.printLog("The abc "+" polyline values are :: "+polyline);
									List<LatLng> list = TransUtility.decodePoly(polyline);
									Utility.printLog("The abc "+" list values are :: "+list);
									for (int l = 0; l < list.size(); l++) {
										HashMap<String, String> hm = new HashMap<String, String>();
										// Coordinates are stored as strings and parsed back with
										// Double.parseDouble in drawRoute and createRoute.
										hm.put("lat", Double.toString(list.get(l).latitude));
										hm.put("lng", Double.toString(list.get(l).longitude));
										path.add(hm);
									}
								}
								routes.add(path);
								Utility.printLog("The abc "+" routes values are :: "+routes);
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return routes;
	}


	/**
	 * A request error becomes a readable message and is handled like a failed parse.
	 */
	public Response.ErrorListener errorListener=new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			resetViews(ErrorRequestHelper.getMessage(error,getActivity()));
		}
	};

	/**
	 * Drops all gathered paths, dismisses the progress, clears the map and shows the message;
	 * afterwards the marker button does nothing, since onClick needs a non-empty resultList.
	 */
	private void resetViews(String errorMessage) {
		resultList.clear();
		lProgressDialog.dismissProgress();
		mGoogleMap.clear();
		TransUtility.showToast(getActivity(), errorMessage);
	}

	private void DrawArrowHead(final GoogleMap mMap, LatLng from, final LatLng to) {
		final double bearing = GetBearing(from, to);
		// E.g. a bearing of 200 gives round(66.67) = 67, times 3 is 201, and subtracting 120 once
		// gives index 81.
		double adjBearing = Math.round(bearing / 3) * 3;

		// Snap the bearing to a multiple of 3 degrees below 120 to pick the arrow image
		while (adjBearing >= 120)
			adjBearing -= 120;
		final int arrowIndex = (int) (adjBearing);
		// The arrow image is downloaded off the UI thread, and the marker is added back on it.
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				URL url = null;
				Bitmap image = null;
				try {
					// The arrow image is fetched by index over the network; a failed download
					// leaves image null, and then no arrow is added.
					url = new URL("http://www.google.com/intl/en_ALL/mapfiles/dir_" + arrowIndex + ".png");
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



				// Draw the arrow onto a bitmap twice its size, offset according to the bearing
				float centerX = 0.5f;
				float centerY = 0.5f;
				int arrowOffsetX = 0;
				int arrowOffsetY = 0;
				if (image != null) {
					// Offsets are chosen by 45-degree sector of the bearing; e.g. 90 falls in 67.5
					// to 112.5 and gives (0, 12). Bearings of 335.5 and above, or below 22.5, take
					// the last branch, (12, 24).
					if (bearing >= 292.5 && bearing < 335.5) {
						// offset arrow X/Y
						arrowOffsetX = 24;
						arrowOffsetY = 24;
					} else if (bearing >= 247.5 && bearing < 292.5) {
						arrowOffsetX = 24;
						arrowOffsetY = 12;
					} else if (bearing >= 202.5 && bearing < 247.5) {
						arrowOffsetX = 24;
						arrowOffsetY = 0;
					} else if (bearing >= 157.5 && bearing < 202.5) {
						arrowOffsetX = 12;
						arrowOffsetY = 0;
					} else if (bearing >= 112.5 && bearing < 157.5) {
						arrowOffsetX = 0;
						arrowOffsetY = 0;
					} else if (bearing >= 67.5 && bearing < 112.5) {
						arrowOffsetX = 0;
						arrowOffsetY = 12;
					} else if (bearing >= 22.5 && bearing < 67.5) {
						arrowOffsetX = 0;
						arrowOffsetY = 24;
					} else
					{
						arrowOffsetX = 12;
						arrowOffsetY = 24;
					}

					// The canvas is twice the arrow's size and is anchored at its center, so the
					// offset moves the arrow relative to the point to.
					Bitmap wideBmp = Bitmap.createBitmap(image.getWidth()*2, image.getHeight()*2, image.getConfig());
					Canvas wideBmpCanvas = new Canvas(wideBmp);
					Rect src = new Rect(0, 0, image.getWidth(), image.getHeight());
					Rect dest = new Rect(src);
					dest.offset(arrowOffsetX, arrowOffsetY);
					wideBmpCanvas.drawBitmap(image, src, dest, null);
					mMap.addMarker(new MarkerOptions().position(to).icon(BitmapDescriptorFactory.fromBitmap(wideBmp)).anchor(centerX, centerY));
				}

			}
		}.execute();
	}

	/**
	 * Initial bearing on a sphere from from to to, in degrees clockwise from north, in [0, 360).
	 * E.g. (0,0) to (0,1) gives atan2(negative, 0) = -90 degrees, which is negated to 90, due
	 * east; due west gives -90, which is shifted to 270.
	 */
	private double GetBearing(LatLng from, LatLng to) {
		double lat1 = from.latitude * Math.PI / 180.0;
		double lon1 = from.longitude * Math.PI / 180.0;
		double lat2 = to.latitude * Math.PI / 180.0;
		double lon2 = to.longitude * Math.PI / 180.0;
		double angle = -Math.atan2(Math.sin(lon1 - lon2) * Math.cos(lat2),
				Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1)
						* Math.cos(lat2) * Math.cos(lon1 - lon2));
		if (angle < 0.0)
			angle += Math.PI * 2.0;
		angle = angle * degreesPerRadian;

		return angle;
	}

	/**
	 * An instance field set at construction, so it has its value before GetBearing can run,
	 * although it is declared after it.
	 */
	private final double degreesPerRadian = 180.0 / Math.PI;


	/**
	 * Appends origin, destination, sensor=false and mode=driving to the base URL kept in a string
	 * resource; e.g. start 1.5,2.25 gives origin=1.5,2.25 as the first parameter.
	 */
	private String getDirectionsUrl(String start,String end) {
		// Origin of route
		String str_origin = "origin=" + start;
		// Destination of route
		String str_dest = "destination=" + end;
		// Sensor disabled
		String sensor = "sensor=false";
		// Building the parameters to the web service
		String parameters = str_origin + "&" + str_dest + "&" + sensor+ "&mode=driving";
		// Building the url to the web service
		String url = getString(R.string.google_direction_api) + parameters;

		return url;
	}

	/**
	 * Centers on the first stop at zoom 12; getLatLng gives null for an empty stop list, leaving
	 * the camera as it is, and exceptions such as a not-yet-ready map are caught.
	 */
	private void showSourceLocation(){
		try {
			LatLng sLatLng = getLatLng(0);
			if (sLatLng != null){
				mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(sLatLng));
				mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(12.0f));
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Returns the location of the bus stop at the given position, or null if it cannot be read.
	 * @param i
	 */
	private LatLng getLatLng(int i)  {
		LatLng latlng = null;
		try {
			TimeTableBusStops timeTableBusStops = busStopsDetails.get(i);
			double sLati = timeTableBusStops.getStopLat();
			double sLong = timeTableBusStops.getStopLng();
			latlng = new LatLng(sLati, sLong);
		}catch (Exception e){
			e.printStackTrace();
		}
		return latlng;
	}

	/**
	 * Untitled markers, such as the arrow heads, consume the click so nothing happens; titled stop
	 * markers return false, which lets the map do its default handling and open their info window.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		String titleText =marker.getTitle();
		if (titleText ==null){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Cancels any pending direction request under the tag createRoute uses.
	 */
	@Override
	public void onDialogDismiss() {
		if(apiService!=null){
			apiService.cancelRequest("trip_planner_fragment_url5");
		}
	}
}
