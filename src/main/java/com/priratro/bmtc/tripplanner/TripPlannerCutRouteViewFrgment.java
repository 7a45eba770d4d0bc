/*
 * Shows a two-leg bus trip, with one bus for the first phase and another for the second, listing
 * every in-between stop with an estimated time at each, and lets the user save or remove the pair
 * as a favourite. It runs in one of two modes: a plan handed over through the host's
 * TripPlannerListener, or three string maps from a saved favourite passed to the constructor.
 * After the views are bound, getRouteNames asks the server for the in-between stops, or for an
 * offline favourite reads the stored JSON. loadValues turns the result into timed stop lists kept
 * in tpiObject, and loadViews draws both legs and the heart colour. Favourites are local database
 * rows, one per leg, that share a '###'-joined key built from both legs.
 */
package com.priratro.bmtc.tripplanner;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.priratro.bmtc.listener.TripPlannerListener;
import com.priratro.bmtc.main.BaseFragment;
import com.priratro.bmtc.pojo.ErrorRequestHelper;
import com.priratro.bmtc.pojo.TimeTableBusStops;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Must be hosted by an activity that implements both MenuInterfaceListener and
 * TripPlannerListener, because onCreateView casts getActivity() to each.
 */
public class TripPlannerCutRouteViewFrgment extends BaseFragment implements View.OnClickListener,TAG,ApiInterface {
	/**
	 * Containers that get one inflated row per stop: Routelist for the first leg and Routelist1
	 * for the second. loadViews empties both before refilling them.
	 */
	LinearLayout Routelist,Routelist1;
	TextView busStandTextView ,busStandTextView1;
	TextView time_Textview,time_TextView1;
	TextView numberHeadingTextView,numberHeadingTextView1;
	TextView sourceTextView,sourceTextView1;
	TextView destinationTextView,destinationTextView1;
	TextView fareTextView,fareTextView1;
	TextView approxTimeTextView,approxTimeTextView1;

	/**
	 * Set only in normal mode, by getRouteNames. Favourite mode leaves them null and reads the
	 * maps instead, so each use sits behind a !favourite check.
	 */
	TripPlannerTransitObject1 header;
	TripPlannerTransitObject2 firstPhase,secondPhase;
	ArrayList<HashMap<String,String>> list=new ArrayList<HashMap<String,String>>();
	Typeface lato_reg,fontawesome;
	/**
	 * Used by loadValues. dFormat gives today's date, dFormat2 parses that date joined with an
	 * HH:mm start time, and dFormat1 renders each stop's time. All three use the default locale
	 * and time zone.
	 */
	SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat dFormat1 = new SimpleDateFormat("HH:mm");
	SimpleDateFormat dFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	RouteListAdapter adapter_normal;
	TextView heartTextview,locationTextview,bellTextView;
	ImageView bannerImageView;
	AdView adView;
	View bottomAdLayout;

	ArrayList<TimeTableBusStops> bList;

	TextView titleTextView;

	CustomProgressDialog lProgressDialog;
	ApiService apiService;

	/**
	 * favouriteHashMap holds trip-wide values (source_stage, destination_stage, des_source_stage,
	 * des_destination_stage, first_route_fair, second_route_fair). Each phase map holds per-leg
	 * values such as busRouteId, directionValue, busNo, fromStation, toStation, fromTime,
	 * customRoute and objectValue, which is the leg's stored JSON.
	 */
	HashMap<String, String> favouriteHashMap,favouriteFirstPhaseMap,favouriteSecondPhaseMap;
	/**
	 * tpObject wraps tpiObject, which carries both legs' timed stop lists and total seconds.
	 * loadViews hands tpObject back to the host.
	 */
	TripPlannerObject tpObject;
	TripPlannerTransitIntermediateObject tpiObject;

	DbHelper db=null;
	/**
	 * Whether the trip on screen has a matching favourite row. It sets the heart colour and
	 * decides whether a tap inserts or deletes.
	 */
	private boolean favouriteStatus=false;
	String directionValue="u";

	/**
	 * True only when the fragment was built from favourite maps; it picks the data source in every
	 * method that branches on it.
	 */
	boolean favourite=false;
	private MenuInterfaceListener mainListener; //Listener with the host activity
	private TripPlannerListener tripPlannerListener;

	public TripPlannerCutRouteViewFrgment(){
		favourite=false;
	}

	/**
	 * Favourite mode keeps the three maps as given and reads them later by key. A missing numeric
	 * key makes Long.valueOf throw, and the calling methods catch that and print it.
	 */
	public TripPlannerCutRouteViewFrgment(HashMap<String, String> hashMap, HashMap<String, String> firstPhaseMap,HashMap<String, String> secondPhaseMap) {
		this.favouriteHashMap=hashMap;
		this.favouriteFirstPhaseMap=firstPhaseMap;
		this.favouriteSecondPhaseMap=secondPhaseMap;
		favourite=true;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.tripplannercutrouteview,container,false);
		// Both casts throw ClassCastException if the host activity lacks either interface.
		mainListener = (MenuInterfaceListener) getActivity();
		tripPlannerListener =(TripPlannerListener)getActivity();
		lProgressDialog=new CustomProgressDialog(getActivity(),this);
		lProgressDialog.changeCancelableStatus(false);

		apiService = new ApiService(getActivity());

		db=new DbHelper(getActivity());

		// Normal mode reuses the plan the host already holds. Without one, fresh empty objects are
		// used: favourite mode fills them in loadValues, while normal mode asks the host to
		// redirect to page 1.
		if(tripPlannerListener.getTripPlannerInformation()!=null){
			tpObject=tripPlannerListener.getTripPlannerInformation();
			tpiObject=tpObject.getTransitIntermediateObj();
		}else{
			tpObject=new TripPlannerObject();
			tpiObject=new TripPlannerTransitIntermediateObject();

			if(!favourite){
				tripPlannerListener.redirectPage(1);
			}
		}

		// Views are bound here, before onViewCreated, because setTypeFace and getRouteNames write
		// to them.
		headerInitialize(rootView);
		initializeViews(rootView);
		return rootView;

	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// setTypeFace must run before any loadViews call, since the fare span uses the fontawesome
		// typeface it loads.
		setTypeFace();
		getRouteNames();

	}
	/**
	 * Starts loading both legs' stops. In normal mode it always sends a request. In favourite mode
	 * it sends one only when online and otherwise draws from the saved JSON. Drawing happens
	 * later, in the response listener or in loadValues().
	 */
	private void getRouteNames() {
		try {

			if(!favourite){
				if(tpiObject!=null){
					header=(TripPlannerTransitObject1)tpiObject.getHeaderObj();
					firstPhase=(TripPlannerTransitObject2)tpiObject.getFirstPhaseObj();
					secondPhase=(TripPlannerTransitObject2)tpiObject.getSecondPhaseObj();

					// Normal mode takes the title from the plan's header; favourite mode clears it
					// here and loadViews sets it from the stop names.
					titleTextView.setText(header.getTitleHeader());

					TripPlannerTransitObject4 firstRoute=firstPhase.getRouteDetails();
					TripPlannerTransitObject4 secondRoute=secondPhase.getRouteDetails();

					// The server identifies each leg by route id, direction and the route-order
					// positions of its boarding and alighting stops.
					long bus_route_id=firstRoute.getRouteId();
					String source_direction=firstRoute.getRouteDirection();
					long source_stage=firstPhase.getSourceStop().getTransitRouteOrder();
					long destination_stage=firstPhase.getDestinationStop().getTransitRouteOrder();

					long des_bus_route_id=secondRoute.getRouteId();
					String des_source_direction=secondRoute.getRouteDirection();
					long des_source_stage=secondPhase.getSourceStop().getTransitRouteOrder();
					long des_destination_stage=secondPhase.getDestinationStop().getTransitRouteOrder();

					// Both legs go into one GET request, using first_phase[...] and
					// second_phase[...] query fields. Both branches use the tag
					// trip_planner_fragment_url2, which onDialogDismiss uses to cancel the
					// request.
					String url=String.format("https://mobile-api.example/test/api/v1/trip_planner/transit_inbetween_stops?first_phase[bus_route_id]=%d&first_phase[direction]=%s&first_phase[source_stage]=%d&first_phase[destination_stage]=%d&second_phase[bus_route_id]=%d&second_phase[direction]=%s&second_phase[source_stage]=%d&second_phase[destination_stage]=%d",bus_route_id,source_direction,source_stage,destination_stage,des_bus_route_id,des_source_direction,des_source_stage,des_destination_stage);
					lProgressDialog.showProgress();
					apiService.makeGetRequest("trip_planner_fragment_url2", url,  tripPlannerRouteListener, errorListener);

				}
			}else{
				// Stage numbers for both legs come from the trip-wide map, while route id and
				// direction come from each leg's own map.
				if(favouriteHashMap!=null){
					titleTextView.setText("");

					long bus_route_id=Long.valueOf(favouriteFirstPhaseMap.get("busRouteId"));
					String source_direction=favouriteFirstPhaseMap.get("directionValue");
					long source_stage=Long.valueOf(favouriteHashMap.get("source_stage"));
					long destination_stage=Long.valueOf(favouriteHashMap.get("destination_stage"));

					long des_bus_route_id=Long.valueOf(favouriteSecondPhaseMap.get("busRouteId"));
					String des_source_direction=favouriteSecondPhaseMap.get("directionValue");
					long des_source_stage=Long.valueOf(favouriteHashMap.get("des_source_stage"));
					long des_destination_stage=Long.valueOf(favouriteHashMap.get("des_destination_stage"));

					// Offline, a favourite is drawn from the JSON saved with it instead of asking
					// the server. Normal mode has no offline path.
					boolean isInternetOn=new TransUtility().isInternetOn(getActivity());
					if(isInternetOn){
						String url=String.format("https://mobile-api.example/test/api/v1/trip_planner/transit_inbetween_stops?first_phase[bus_route_id]=%d&first_phase[direction]=%s&first_phase[source_stage]=%d&first_phase[destination_stage]=%d&second_phase[bus_route_id]=%d&second_phase[direction]=%s&second_phase[source_stage]=%d&second_phase[destination_stage]=%d",bus_route_id,source_direction,source_stage,destination_stage,des_bus_route_id,des_source_direction,des_source_stage,des_destination_stage);
						lProgressDialog.showProgress();
						apiService.makeGetRequest("trip_planner_fragment_url2", url,  tripPlannerRouteListener, errorListener);

					}else{
						loadValues();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the icon font and sets the three action-icon glyphs from string resources, then
	 * applies the regular text font to the first leg's views.
	 */
	public void setTypeFace(){
		fontawesome=Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.fontawesome));
		heartTextview.setText(getResources().getString(R.string.heart_awesome));
		locationTextview.setText(getResources().getString(R.string.locationmarker_awesome));
		bellTextView.setText(getResources().getString(R.string.bellawesome));

		heartTextview.setTypeface(fontawesome);
		bellTextView.setTypeface(fontawesome);
		locationTextview.setTypeface(fontawesome);

		lato_reg=Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.lato_regular));
		numberHeadingTextView.setTypeface(lato_reg);
		sourceTextView.setTypeface(lato_reg);
		destinationTextView.setTypeface(lato_reg);
		busStandTextView.setTypeface(lato_reg);
		time_Textview.setTypeface(lato_reg);
		fareTextView.setTypeface(lato_reg);
		approxTimeTextView.setTypeface(lato_reg);
		// setTypeFace runs after initializeViews, so this INVISIBLE replaces the earlier GONE and
		// the bell keeps its layout space.
		bellTextView.setVisibility(View.INVISIBLE);

	}

	/**
	 * Colours the shared header bar, sets its title and font, and makes the home icon open the
	 * drawer through onClick.
	 */
	private void headerInitialize(View view){
		topMainLay = (RelativeLayout)view.findViewById(R.id.topMainLay);
		home_image = (ImageView)view.findViewById(R.id.home_image);
		headerTitle = (TextView)view.findViewById(R.id.headerTitle);
		topMainLay.setBackgroundColor(getResources().getColor(R.color.trip_bg));
		headerTitle.setText(getResources().getString(R.string.trip_planer));
		lato_reg=Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.lato_regular));
		headerTitle.setTypeface(lato_reg);

		home_image.setOnClickListener(this);
	}

	/**
	 * Binds the two stop containers, the action icons and the text views of both legs, then starts
	 * the ad banner at the bottom.
	 */
	private void initializeViews(View view) {


		Routelist=(LinearLayout)view.findViewById(R.id.bg_routelist);

		Routelist1=(LinearLayout)view.findViewById(R.id.bg_routelist1);

		//Action icons
		heartTextview=(TextView)view.findViewById(R.id.hearttextview);
		locationTextview=(TextView)view.findViewById(R.id.locationtextview);
		bellTextView=(TextView)view.findViewById(R.id.belltextview);

		heartTextview.setOnClickListener(this);
		locationTextview.setOnClickListener(this);
		bellTextView.setVisibility(View.GONE);

		//first phase views
		titleTextView = (TextView)view.findViewById(R.id.textview_title);
		numberHeadingTextView = (TextView)view.findViewById(R.id.textviewbangoreroundnumber_heading);
		sourceTextView = (TextView)view.findViewById(R.id.textviewroutesourcestop);
		destinationTextView = (TextView)view.findViewById(R.id.textviewroutedestinationstop);
		busStandTextView = (TextView)view.findViewById(R.id.textview_bussatnd);
		time_Textview = (TextView)view.findViewById(R.id.textviewb_time);
		fareTextView =(TextView)view.findViewById(R.id.fair_text);
		approxTimeTextView = (TextView)view.findViewById(R.id.textview_traveltime);

		//second phase views
		numberHeadingTextView1 = (TextView)view.findViewById(R.id.textviewbangoreroundnumber_heading1);
		sourceTextView1 = (TextView)view.findViewById(R.id.textviewroutesourcestop1);
		destinationTextView1 = (TextView)view.findViewById(R.id.textviewroutedestinationstop1);
		busStandTextView1 = (TextView)view.findViewById(R.id.textview_bussatnd1);
		fareTextView1 =(TextView)view.findViewById(R.id.fair_text1);
		approxTimeTextView1 = (TextView)view.findViewById(R.id.textview_traveltime1);

		//Ad views
		bottomAdLayout=view.findViewById(R.id.bottomAdLayout);
		bannerImageView = (ImageView)view.findViewById(R.id.bannerImageView);

		adView = (AdView)view.findViewById(R.id.adView);
		new LoadAdBanner(getActivity(),adView,bottomAdLayout);
	}

	/**
	 * Called when the progress dialog is dismissed. It cancels the pending stops request by the
	 * same tag used when it was sent.
	 */
	@Override
	public void onDialogDismiss() {
		if(apiService!=null){
			apiService.cancelRequest("trip_planner_fragment_url2");
		}
	}
	/**
	 * Offline favourite path. Each leg map's objectValue is parsed as JSON, and its
	 * busStopsDetails array and phaseTotalSec are copied into tpiObject, so the stop times shown
	 * are those saved earlier.
	 */
	private void loadValues() {

		try {
			String objectValue=favouriteFirstPhaseMap.get("objectValue");
			JSONObject json = new JSONObject( objectValue);

			long totalSec=json.getLong("phaseTotalSec");

			String objectValue1=favouriteSecondPhaseMap.get("objectValue");
			JSONObject json1 = new JSONObject( objectValue1);

			long totalSec1=json1.getLong("phaseTotalSec");

			tpiObject.setTripPlannerIntermediateFirstPhaseList(TransUtility.getTimeTableBusStops(json.getJSONArray("busStopsDetails")));
			tpiObject.setFirstPhaseTotalSec(totalSec);

			tpiObject.setTripPlannerIntermediateSecondPhaseList(TransUtility.getTimeTableBusStops(json1.getJSONArray("busStopsDetails")));
			tpiObject.setSecondPhaseTotalSec(totalSec1);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after the try block, so the plan is published and drawn even when parsing failed;
		// the screen then shows whatever tpiObject already held.
		tpObject.setTransitIntermediateObj(tpiObject);
		loadViews();
	}

	/**
	 * Builds the stop lists from the server response and draws them. For a favourite opened
	 * online, it then rewrites the saved JSON of both legs' rows with the fresh data.
	 */
	private void loadValues(JSONObject jObj) {
		try {

			// optJSONArray returns null for a missing key, so each leg is filled only if its array
			// is present and the other leg is left as it was.
			JSONArray jArr= jObj.optJSONArray("first_phase_inbetween_stops");
			JSONArray jArr1= jObj.optJSONArray("second_phase_inbetween_stops");
			if(jArr!=null){
				ArrayList<TimeTableBusStops> firstPhaseList=new ArrayList<>();

				String startTime;
				// The start time must be HH:mm so that it can be joined to today's date and parsed
				// by dFormat2. A favourite uses its saved fromTime; normal mode uses the route's
				// getRouteDurationValue.
				if(favourite){
					startTime=favouriteFirstPhaseMap.get("fromTime");
				}else{
					startTime=firstPhase.getRouteDetails().getRouteDurationValue();
				}

				Date d=new Date();
				String currentDate=dFormat.format(d);
				currentDate=currentDate+" "+startTime;

				// A start time in another format throws ParseException here. That skips the rest
				// of both legs, because one catch covers both, but loadViews still runs below.
				Date convertDate=dFormat2.parse(currentDate);
				Calendar cd = Calendar.getInstance();
				cd.setTime(convertDate);

				Date previousDate=convertDate;
				int previousSec=0;
				int totalSec=0;
				for (int i = 0; i < jArr.length(); i++) {
					JSONObject jObj1= jArr.getJSONObject(i);
					if(jObj1!=null){
						TimeTableBusStops busStop=new TimeTableBusStops();

						String stopName=jObj1.optString("busstop_name");
						// opt getters never throw for a missing key: stop order and offset become
						// 0, latitude and longitude become NaN, and the name becomes an empty
						// string.
						int stopOrder=jObj1.optInt("busroute_order");
						double stopLat=jObj1.optDouble("busstop_lat");
						double stopLng=jObj1.optDouble("busstop_lang");
						int avgSec=jObj1.optInt("journey_time_from_origin");

						// Each stop's time is the previous stop's full time plus the gap in
						// journey_time_from_origin. For example, start 10:00 with offsets 0, 90
						// and 200 gives 10:00, then 10:01:30 shown as 10:01, then 10:01:30 plus
						// 110 s, which is 10:03:20 shown as 10:03.
						cd.setTime(previousDate);

						// The first stop keeps the start time itself; its own offset only seeds
						// previousSec.
						if(i>0){
							int sec=avgSec-previousSec;
							// The gaps add up to the last offset minus the first. For offsets 0,
							// 90 and 200, totalSec is 90 + 110 = 200. An empty array leaves it 0,
							// and loadViews then shows no duration.
							totalSec+=sec;
							cd.add(Calendar.SECOND, sec);
						}
						previousSec=avgSec;

						String dateValue=dFormat1.format(cd.getTime());
						// The next stop starts from cd itself, so seconds are carried forward
						// and dropped only from the displayed time.
						previousDate=cd.getTime();

						busStop.setStopName(stopName);
						busStop.setStopLat(stopLat);
						busStop.setStopLng(stopLng);
						busStop.setStopOrder(stopOrder);
						busStop.setStopSec(avgSec);
						busStop.setTimeValue(dateValue);
						firstPhaseList.add(busStop);

					}
				}
				tpiObject.setTripPlannerIntermediateFirstPhaseList(firstPhaseList);
				tpiObject.setFirstPhaseTotalSec(totalSec);
			}
			// Same timing rule as the first leg, but starting from the second leg's own start
			// time.
			if(jArr1!=null){
				ArrayList<TimeTableBusStops> secondPhaseList=new ArrayList<>();

				String startTime;
				if(favourite){
					startTime=favouriteSecondPhaseMap.get("fromTime");
				}else{
					startTime=secondPhase.getRouteDetails().getRouteDurationValue();
				}

				Date d=new Date();
				String currentDate=dFormat.format(d);
				currentDate=currentDate+" "+startTime;

				Date convertDate=dFormat2.parse(currentDate);
				Calendar cd = Calendar.getInstance();
				cd.setTime(convertDate);

				Date previousDate=convertDate;
				int previousSec=0;
				int totalSec=0;
				for (int i = 0; i < jArr1.length(); i++) {
					JSONObject jObj1= jArr1.getJSONObject(i);
					if(jObj1!=null){
						TimeTableBusStops busStop=new TimeTableBusStops();

						String stopName=jObj1.optString("busstop_name");
						int stopOrder=jObj1.optInt("busroute_order");
						double stopLat=jObj1.optDouble("busstop_lat");
						double stopLng=jObj1.optDouble("busstop_lang");
						int avgSec=jObj1.optInt("journey_time_from_origin");

						cd.setTime(previousDate);

						if(i>0){
							int sec=avgSec-previousSec;
							totalSec+=sec;
							cd.add(Calendar.SECOND, sec);
						}
						previousSec=avgSec;

						String dateValue=dFormat1.format(cd.getTime());
						previousDate=cd.getTime();

						busStop.setStopName(stopName);
						busStop.setStopLat(stopLat);
						busStop.setStopLng(stopLng);
						busStop.setStopOrder(stopOrder);
						busStop.setStopSec(avgSec);
						busStop.setTimeValue(dateValue);
						secondPhaseList.add(busStop);

					}
				}
				tpiObject.setTripPlannerIntermediateSecondPhaseList(secondPhaseList);
				tpiObject.setSecondPhaseTotalSec(totalSec);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		tpObject.setTransitIntermediateObj(tpiObject);
		loadViews();

		boolean isInternetOn=new TransUtility().isInternetOn(getActivity());
		// Only a favourite opened online reaches this point, since the offline path never calls
		// this method. Each leg's row, found by its customRoute key, receives that leg's freshly
		// built JSON.
		if(isFromFavourites()&&isInternetOn){
			//Update favourite object
			String customRoute=favouriteFirstPhaseMap.get("customRoute");
			int firstId=-1;

			try {

				//first phase
				db.opendb();
				Cursor cur=db.readFavouriteFromCustomRoute(customRoute);

				// The first matching row is taken as the first leg; its id is kept so the second
				// leg does not overwrite the same row.
				if(cur.getCount() > 0) {
					if(cur.moveToFirst()) {
						int id=cur.getInt(cur.getColumnIndex("favId"));
						firstId=id;
						String firstPhaseStringOBJ=TransUtility.getJsonString(0, tpiObject);
						db.updateFavourites(id, firstPhaseStringOBJ);
					}
				}

				cur.close();

				//second phase

				customRoute=favouriteSecondPhaseMap.get("customRoute");
				Cursor cur1=db.readFavouriteFromCustomRoute(customRoute);

				if(cur1.getCount() > 0) {
					if(cur1.moveToFirst()) {
						int id=cur1.getInt(cur1.getColumnIndex("favId"));
						// Skips rows already used for the first leg. With rows 7 and 8, the first
						// leg updated 7, so this moves on to 8 and updates it. With only row 7, id
						// stays 7 and nothing is written.
						while(id==firstId&&cur1.moveToNext()){
							id=cur1.getInt(cur1.getColumnIndex("favId"));
						}
						if(id!=firstId){
							String secondPhaseStringOBJ=TransUtility.getJsonString(1, tpiObject);
							db.updateFavourites(id, secondPhaseStringOBJ);
						}
					}
				}
				cur1.close();
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(db!=null){
					db.closeconnection();
				}
			}
		}

	}

	/**
	 * Publishes the plan to the host, fills both legs' headings, fares, end stops and durations,
	 * then rebuilds one row per stop. It finishes by reading the favourite state from the database
	 * to colour the heart.
	 */
	private void loadViews() {
		tripPlannerListener.setTripPlannerInformation(tpObject);
		String sFirstPhaseRouteName;
		String sFirstPhaseRouteFare;
		String sFirstPhaseSourceName;
		String sFirstPhaseDestinationName;

		String sSecondPhaseRouteName;
		String sSecondPhaseRouteFare;
		String sSecondPhaseSourceName;
		String sSecondPhaseDestinationName;

		if(!favourite){
			sFirstPhaseRouteName=firstPhase.getRouteDetails().getRouteNo();
			sFirstPhaseRouteFare=String.valueOf(firstPhase.getRouteDetails().getRouteFare());
			sFirstPhaseSourceName=firstPhase.getSourceStop().getTransitStopName();
			sFirstPhaseDestinationName=firstPhase.getDestinationStop().getTransitStopName();

			sSecondPhaseRouteName=secondPhase.getRouteDetails().getRouteNo();
			sSecondPhaseRouteFare=String.valueOf(secondPhase.getRouteDetails().getRouteFare());
			sSecondPhaseSourceName=secondPhase.getSourceStop().getTransitStopName();
			sSecondPhaseDestinationName=secondPhase.getDestinationStop().getTransitStopName();
		}else{
			sFirstPhaseRouteName=favouriteFirstPhaseMap.get("busNo");
			sFirstPhaseRouteFare=favouriteHashMap.get("first_route_fair");
			sFirstPhaseSourceName=favouriteFirstPhaseMap.get("fromStation");
			sFirstPhaseDestinationName=favouriteFirstPhaseMap.get("toStation");

			sSecondPhaseRouteName=favouriteSecondPhaseMap.get("busNo");
			sSecondPhaseRouteFare=favouriteHashMap.get("second_route_fair");
			sSecondPhaseSourceName=favouriteSecondPhaseMap.get("fromStation");
			sSecondPhaseDestinationName=favouriteSecondPhaseMap.get("toStation");

			// For example, stops A to B on the first leg and a second leg ending at C give "A TO B
			// TO C".
			titleTextView.setText(sFirstPhaseSourceName+" TO "+sFirstPhaseDestinationName
					+" TO "+sSecondPhaseDestinationName);
		}

		numberHeadingTextView.setText(sFirstPhaseRouteName);
		String rs=getResources().getString(R.string.Rs);
		String fareValue=rs+" "+sFirstPhaseRouteFare;
		Spannable span = new SpannableString(fareValue);
		// Only the first character of the Rs string is drawn in the icon font; the fare text after
		// the space keeps the view's own font.
		span.setSpan(new CustomTypefaceSpan("", fontawesome), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		fareTextView.setText(span);
		sourceTextView.setText(sFirstPhaseSourceName);
		destinationTextView.setText(sFirstPhaseDestinationName);

		long totalSec=tpiObject.getFirstPhaseTotalSec();
		String calHour="";

		// TransUtility.calculateTime is called only for a positive total, so a zero or missing
		// total shows just " Approx".
		if(totalSec>0){
			calHour=TransUtility.calculateTime(totalSec);
		}
		approxTimeTextView.setText(calHour+" Approx");

		// Clearing first keeps repeated loads from stacking duplicate rows.
		Routelist.removeAllViews();
		Routelist1.removeAllViews();

		ArrayList<TimeTableBusStops> firstPhaseList=tpiObject.getTripPlannerIntermediateFirstPhaseList();
		if(firstPhaseList!=null){
			for (int i = 0; i < firstPhaseList.size(); i++) {
				String flag;
				// index 0 is tested first, so a one-stop list shows only the source icon and never
				// the destination icon.
				if(i==0){
					flag="source";
				}else if(i==(firstPhaseList.size()-1)){
					flag="destination";
				}else{
					flag="other";
				}
				Routelist.addView(addListItem(flag, firstPhaseList.get(i)) );

			}
		}

		numberHeadingTextView1.setText(sSecondPhaseRouteName);
		String fareValue1=rs+" "+sSecondPhaseRouteFare;
		Spannable span1 = new SpannableString(fareValue1);
		span1.setSpan(new CustomTypefaceSpan("", fontawesome), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		fareTextView1.setText(span1);
		sourceTextView1.setText(sSecondPhaseSourceName);
		destinationTextView1.setText(sSecondPhaseDestinationName);

		long totalSec1=tpiObject.getSecondPhaseTotalSec();
		String calHour1="";

		if(totalSec1>0){
			calHour1=TransUtility.calculateTime(totalSec1);
		}
		approxTimeTextView1.setText(calHour1+" Approx");

		ArrayList<TimeTableBusStops> secondPhaseList=tpiObject.getTripPlannerIntermediateSecondPhaseList();
		if(secondPhaseList!=null){
			for (int i = 0; i < secondPhaseList.size(); i++) {
				String flag;
				if(i==0){
					flag="source";
				}else if(i==(secondPhaseList.size()-1)){
					flag="destination";
				}else{
					flag="other";
				}
				Routelist1.addView(addListItem(flag, secondPhaseList.get(i)) );

			}
		}
		// Runs after the lists are set, because readFavouriteStatus builds its key from the first
		// and last stop times.
		favouriteStatus=readFavouriteStatus();
		checkFavadd(favouriteStatus);
	}

	/**
	 * Inflates one stop row with no parent and sets the stop name and its HH:mm time. The flag
	 * picks the source, destination or in-between icon, and any flag other than the first two gets
	 * the in-between icon.
	 */
	public View addListItem(String flag,TimeTableBusStops timeTableBusStops)
	{
		LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View convertView=mInflater.inflate(R.layout.routelistview, null);

		LinearLayout layout=(LinearLayout)convertView.findViewById(R.id.parent);
		TextView route = (TextView)convertView.findViewById(R.id.routestopname);
		TextView routetime = (TextView)convertView.findViewById(R.id.routetime);
		ImageView img=(ImageView)convertView.findViewById(R.id.routeimgeview);

		route.setText(timeTableBusStops.getStopName());
		routetime.setText(timeTableBusStops.getTimeValue());

		lato_reg=Typeface.createFromAsset(getActivity().getAssets(),getActivity().getString(R.string.lato_regular));
		route.setTypeface(lato_reg);
		routetime.setTypeface(lato_reg);

		if(flag.equals("source")){
			img.setImageResource(R.drawable.source);
		}else if(flag.equals("destination")){
			img.setImageResource(R.drawable.destination);
		}else{
			img.setImageResource(R.drawable.remaingstops);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.home_image: {
				mainListener.changeDrawyer();
				break;
			}

			case R.id.hearttextview:{
				favouriteDetail();
				break;
			}

			// The map screen gets the favourite maps in favourite mode; in normal mode it is
			// created with no arguments and under a different tag.
			case R.id.locationtextview: {
				if(favourite){
					mainListener.changeFragment("trip_planner_bus_cut_route_mapview_favourite_fragment", new TripplannerCutRouteMapViewFragment(favouriteHashMap,favouriteFirstPhaseMap,favouriteSecondPhaseMap), false);
				}else{
					mainListener.changeFragment("trip_planner_bus_cut_route_mapview_type_fragment", new TripplannerCutRouteMapViewFragment(), false);
				}
			}
			break;
			default:
				break;
		}
	}

	/**
	 * Toggles the favourite for the trip on screen. It gathers both legs' fields from the plan or
	 * the maps, builds the shared key, then inserts two rows or deletes all rows with that key.
	 */
	private void favouriteDetail() {

		try {
			String firstPhaseRouteNO,firstPhaseDirection,firstPhaseSourceName,firstPhaseDestinationName,firstPhaseRouteFare,firstPhaseStringOBJ;
			String secondPhaseRouteNO,secondPhaseDirection,secondPhaseSourceName,secondPhaseDestinationName,secondPhaseRouteFare,secondPhaseStringOBJ;
			long firstPhaseBusRouteId,firstPhaseSourceStage,firstPhaseDestinationStage;
			long secondPhaseBusRouteId,secondPhaseSourceStage,secondPhaseDestinationStage;

			if(!favourite){
				TripPlannerTransitObject4 firstRoute=firstPhase.getRouteDetails();
				firstPhaseRouteNO=firstRoute.getRouteNo();
				firstPhaseBusRouteId=firstRoute.getRouteId();
				firstPhaseDirection=firstRoute.getRouteDirection();
				firstPhaseSourceName=firstPhase.getSourceStop().getTransitStopName();
				firstPhaseDestinationName=firstPhase.getDestinationStop().getTransitStopName();
				firstPhaseSourceStage=firstPhase.getSourceStop().getTransitRouteOrder();
				firstPhaseDestinationStage=firstPhase.getDestinationStop().getTransitRouteOrder();
				firstPhaseRouteFare=String.valueOf(firstPhase.getRouteDetails().getRouteFare());

				TripPlannerTransitObject4 secondRoute=secondPhase.getRouteDetails();
				secondPhaseRouteNO=secondRoute.getRouteNo();
				secondPhaseBusRouteId=secondRoute.getRouteId();
				secondPhaseDirection=secondRoute.getRouteDirection();
				secondPhaseSourceName=secondPhase.getSourceStop().getTransitStopName();
				secondPhaseDestinationName=secondPhase.getDestinationStop().getTransitStopName();
				secondPhaseSourceStage=secondPhase.getSourceStop().getTransitRouteOrder();
				secondPhaseDestinationStage=secondPhase.getDestinationStop().getTransitRouteOrder();
				secondPhaseRouteFare=String.valueOf(secondPhase.getRouteDetails().getRouteFare());
				firstPhaseStringOBJ=TransUtility.getJsonString(0, tpiObject);
				secondPhaseStringOBJ=TransUtility.getJsonString(1, tpiObject);

			}else{
				firstPhaseRouteNO=favouriteFirstPhaseMap.get("busNo");
				firstPhaseBusRouteId=Long.valueOf(favouriteFirstPhaseMap.get("busRouteId"));
				firstPhaseDirection=favouriteFirstPhaseMap.get("directionValue");
				firstPhaseSourceName=favouriteFirstPhaseMap.get("fromStation");
				firstPhaseDestinationName=favouriteFirstPhaseMap.get("toStation");
				firstPhaseSourceStage=Long.valueOf(favouriteHashMap.get("source_stage"));
				firstPhaseDestinationStage=Long.valueOf(favouriteHashMap.get("destination_stage"));
				firstPhaseRouteFare=favouriteHashMap.get("first_route_fair");
				firstPhaseStringOBJ=favouriteFirstPhaseMap.get("objectValue");

				secondPhaseRouteNO=favouriteSecondPhaseMap.get("busNo");
				secondPhaseBusRouteId=Long.valueOf(favouriteSecondPhaseMap.get("busRouteId"));
				secondPhaseDirection=favouriteSecondPhaseMap.get("directionValue");
				secondPhaseSourceName=favouriteSecondPhaseMap.get("fromStation");
				secondPhaseDestinationName=favouriteSecondPhaseMap.get("toStation");
				secondPhaseSourceStage=Long.valueOf(favouriteHashMap.get("des_source_stage"));
				secondPhaseDestinationStage=Long.valueOf(favouriteHashMap.get("des_destination_stage"));
				secondPhaseRouteFare=favouriteHashMap.get("second_route_fair");
				secondPhaseStringOBJ=favouriteSecondPhaseMap.get("objectValue");
			}

			ArrayList<TimeTableBusStops> firstPhaseList=tpiObject.getTripPlannerIntermediateFirstPhaseList();
			// get(0) throws on an empty list; the catch below then prints it and nothing is saved.
			String firstPhaseStartTime=firstPhaseList.get(0).getTimeValue();
			String firstPhaseEndTime=firstPhaseList.get(firstPhaseList.size()-1).getTimeValue();

			ArrayList<TimeTableBusStops> secondPhaseList=tpiObject.getTripPlannerIntermediateSecondPhaseList();
			String secondPhaseEndTime=secondPhaseList.get(secondPhaseList.size()-1).getTimeValue();
			String secondPhaseStartTime=secondPhaseList.get(0).getTimeValue();

			String separator="###";
			// Key layout: routeNo###sourceStage###destinationStage###fare###startTime for the
			// first leg, then the same fields for the second leg, ending with its end time.
			// Example: X###3###9###20###10:00###Y###1###6###15###10:55. Because the stop times are
			// part of the key, any change to how they are formatted stops new keys from matching
			// saved rows.
			String customRoute=firstPhaseRouteNO+separator+firstPhaseSourceStage+separator+firstPhaseDestinationStage+separator+firstPhaseRouteFare+separator+firstPhaseStartTime+separator+
					secondPhaseRouteNO+separator+secondPhaseSourceStage+separator+secondPhaseDestinationStage+separator+secondPhaseRouteFare+separator+secondPhaseEndTime;

			db.opendb();

			// When not yet saved, one row per leg is inserted, each with its own route, stops,
			// times and JSON but both with the same key.
			if(!favouriteStatus) {
				String serviceType="";

				long status=db.insertFavourites(serviceType,String.valueOf(firstPhaseBusRouteId),firstPhaseDirection, firstPhaseRouteNO, firstPhaseSourceName, firstPhaseDestinationName,
						firstPhaseStartTime, firstPhaseEndTime, customRoute, firstPhaseStringOBJ,0);

				long status1=db.insertFavourites(serviceType,String.valueOf(secondPhaseBusRouteId),secondPhaseDirection, secondPhaseRouteNO, secondPhaseSourceName, secondPhaseDestinationName,
						secondPhaseStartTime, secondPhaseEndTime, customRoute, secondPhaseStringOBJ,0);

				// The trip counts as saved if either insert returns a positive row id.
				if((status>0)||(status1>0)){
					favouriteStatus=true;
				}else{
					favouriteStatus=false;
				}

			}else{
				// Deletes by the shared key, which removes both legs' rows together.
				db.deleteFavouriteByCustomRoute(customRoute);
				favouriteStatus=false;
			}
			checkFavadd(favouriteStatus);

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db!=null){
				db.closeconnection();
			}
		}
	}

	/**
	 * Normal mode rebuilds the key exactly as favouriteDetail does, while favourite mode uses the
	 * key saved in the first leg's map. Any matching row means saved.
	 */
	private boolean readFavouriteStatus() {
		try {
			String customRoute;
			if(!favourite){
				TripPlannerTransitObject4 firstRoute=firstPhase.getRouteDetails();
				String firstPhaseRouteNO=firstRoute.getRouteNo();
				long firstPhaseSourceStage=firstPhase.getSourceStop().getTransitRouteOrder();
				long firstPhaseDestinationStage=firstPhase.getDestinationStop().getTransitRouteOrder();
				String firstPhaseRouteFare=String.valueOf(firstPhase.getRouteDetails().getRouteFare());

				TripPlannerTransitObject4 secondRoute=secondPhase.getRouteDetails();
				String secondPhaseRouteNO=secondRoute.getRouteNo();
				long secondPhaseSourceStage=secondPhase.getSourceStop().getTransitRouteOrder();
				long secondPhaseDestinationStage=secondPhase.getDestinationStop().getTransitRouteOrder();
				String secondPhaseRouteFare=String.valueOf(secondPhase.getRouteDetails().getRouteFare());

				ArrayList<TimeTableBusStops> firstPhaseList=tpiObject.getTripPlannerIntermediateFirstPhaseList();
				String firstPhaseStartTime=firstPhaseList.get(0).getTimeValue();


				ArrayList<TimeTableBusStops> secondPhaseList=tpiObject.getTripPlannerIntermediateSecondPhaseList();
				String secondPhaseEndTime=secondPhaseList.get(secondPhaseList.size()-1).getTimeValue();

				String separator="###";
				customRoute=firstPhaseRouteNO+separator+firstPhaseSourceStage+separator+firstPhaseDestinationStage+separator+firstPhaseRouteFare+separator+firstPhaseStartTime+separator+
						secondPhaseRouteNO+separator+secondPhaseSourceStage+separator+secondPhaseDestinationStage+separator+secondPhaseRouteFare+separator+secondPhaseEndTime;
			}else{
				customRoute=favouriteFirstPhaseMap.get("customRoute");
			}


			db.opendb();
			Cursor cur=db.readFavouriteFromCustomRoute(customRoute);
			if(cur.getCount()> 0) {
				return true;
			}else{
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db!=null){
				db.closeconnection();
			}
		}

		// Reached only when building the key or the query threw, for example on empty stop lists;
		// the trip is then treated as not saved.
		return false;
	}


	public boolean isFromFavourites(){
		return favourite;
	}

	/**
	 * The complaint_bg colour marks a saved trip and yellow marks an unsaved one.
	 */
	private void checkFavadd(boolean favouriteStatus){
		if(favouriteStatus){
			heartTextview.setTextColor(getResources().getColor(R.color.complaint_bg));
		}else{
			heartTextview.setTextColor(getResources().getColor(R.color.yellow));
		}
	}


	/**
	 * Volley success callback for the stops request. Parsing and drawing happen in loadValues; the
	 * finally block closes the progress dialog on every path, including the early return for a
	 * null body.
	 */
	public Response.Listener<String> tripPlannerRouteListener=new Response.Listener<String>(){

		@Override
		public void onResponse(String result) {
			try {
				if(result==null)
				{
					TransUtility.showToast(getActivity(), "No Results Found");
					return;
				}
				JSONObject jObj=new JSONObject(result);
				if(jObj!=null){
					loadValues(jObj);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(lProgressDialog!=null){
					lProgressDialog.dismissProgress();
				}
			}
		}
	};
	/**
	 * Volley failure callback. It shows a message from ErrorRequestHelper and closes the progress
	 * dialog, leaving the stop lists as they were.
	 */
	public Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error)
		{
			TransUtility.showToast(getActivity(),ErrorRequestHelper.getMessage(error, getActivity()));
			if(lProgressDialog!=null){lProgressDialog.dismissProgress();}
		}
	};
}
