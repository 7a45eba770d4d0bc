/*
 * Shows the stops between a chosen source and destination on one bus route, with an estimated
 * clock time at each stop, the fare and the total ride time. The trip data come from the hosting
 * activity through TripPlannerListener. When that trip holds no stops yet, getRouteNames asks the
 * server for the in-between stops, the response listener passes the JSON to loadValues, which
 * builds the stops and their times, and loadViews fills the header and the list. loadViews writes
 * the stops back onto the shared trip object, so a later visit skips the request. The heart icon
 * adds or removes the trip as a favourite in the local database, keyed by bus number and
 * first-stop time, and its colour shows the current state.
 */
package com.priratro.bmtc.tripplanner;

import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for the header and icons, and as the ApiInterface that the progress
 * dialog calls through onDialogDismiss.
 */
public class TripPlannerRouteViewFrgment extends BaseFragment implements View.OnClickListener,ApiInterface,TAG {

	TextView heartTextview,locationTextview,bellTextView,numberHeadingTextView,sourceTextView;
	TextView destinationTextView,busStandTextView,time_Textview,fareTextView,
	approxTimeTextView;
	RouteListAdapter   adapter_normal;
	ListView Routelist;
	/**
	 * Rows for the list adapter; each map holds "route" (the stop name) and "time" (HH:mm).
	 * loadViews replaces it with a new list instead of clearing it.
	 */
	ArrayList<HashMap<String, String>> list = new ArrayList<>();
	private MenuInterfaceListener mainListener;
	private TripPlannerListener tripPlannerListener;
	Typeface  fontawesome;
	Typeface  lato_reg;
	ImageView bannerImageView;
	View bottomAdLayout;
	AdView adView;
	/**
	 * Stops of the current trip, taken from the trip object or filled by loadValues from the
	 * response, then stored back by loadViews.
	 */
	ArrayList<TimeTableBusStops> bList;
	ApiService apiService;
	TripPlannerObject tpObject;
	TripPlannerIntermediateObject tpiObject;
	CustomProgressDialog lProgressDialog;
	/**
	 * dFormat gives today's date, which is joined with a stop time and parsed by dFormat2.
	 * dFormat1 renders each stop's time.
	 */
	SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat dFormat1 = new SimpleDateFormat("HH:mm");
	SimpleDateFormat dFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	DbHelper db = null;
	/**
	 * Read from the database in loadViews and updated by favouriteDetail after each insert or
	 * delete.
	 */
	private boolean favouriteStatus = false;
	/**
	 * Direction saved with a favourite; it stays "u" unless the trip object supplies one.
	 */
	String directionValue = "u";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.tripplannerrouteview,container, false);

		// Both casts throw ClassCastException if the activity does not implement these listeners.
		mainListener = (MenuInterfaceListener) getActivity();		
		tripPlannerListener = (TripPlannerListener)getActivity();
		// Passing this fragment lets a dismissal of the dialog reach onDialogDismiss.
		lProgressDialog = new CustomProgressDialog(getActivity(),this);
		apiService = new ApiService(getActivity());
		db = new DbHelper(getActivity());
		if(tripPlannerListener.getTripPlannerInformation()!=null) {
			tpObject = tripPlannerListener.getTripPlannerInformation();
			tpiObject = tpObject.getTripPlannerIntermediateObject();
		} else{
			// Without trip data the activity is asked to redirect with code 1, and the layout is
			// still inflated below.
			tripPlannerListener.redirectPage(1);
		}
		headerInitialize(rootView);
		initializeViews(rootView);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Must run before getRouteNames, because loadViews can run synchronously from there and
		// needs fontawesome for the currency span.
		setTypeFace();
		getRouteNames();
		// While a request is pending, list is still empty here, so no rows show until loadViews
		// installs its own adapter. With cached stops, loadViews has already replaced list, and
		// this adapter shows the same rows.
		final RouteListAdapter arrayAdapter = new RouteListAdapter(getActivity(),list);
		Routelist.setAdapter(arrayAdapter); 
		Routelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

			}

		});

	}

	private void getRouteNames()
	{
		try
		{

			bList = tpObject.getBusStopsDetails();
			if(bList == null)
			{
				bList = new ArrayList<TimeTableBusStops>();
			}

			// An empty list means the stops have not been fetched for this trip yet.
			if(bList.size() == 0)
			{
				if(lProgressDialog != null)
				{
					lProgressDialog.changeCancelableStatus(false);
					lProgressDialog.showProgress();
				}
				// Cleared before the request. loadValues sets them again from the first and last
				// stop; they stay empty and zero if the response never arrives or cannot be
				// parsed.
				tpiObject.setStartTime("");
				tpiObject.setEndTime("");
				tpiObject.setTotalSec((long)0);
				long bus_route_id = tpObject.getTripPlannerIntermediateObject().getSeqId();
				long sourcestage = tpObject.getTripPlannerIntermediateObject().getSourceStage();
				long destinationstage = tpObject.getTripPlannerIntermediateObject().getDestinationStage();
				String directionvalue = tpObject.getTripPlannerIntermediateObject().getDirection();
				String url = String.format("https://transit-api.example/test/api/v1/trip_planner/inbetween_stops.json?source_stage=%d&destination_stage=%d&bus_route_id=%d&direction=%s",
						sourcestage,destinationstage,bus_route_id,directionvalue);
				// The tag must match the one cancelled in onDialogDismiss and onDestroyView.
				apiService.makeGetRequest("trip_planner_fragment_url2", url, tripPlannerRouteListener, errorListener);
			}
			else
			{
				loadViews();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	public Response.Listener<String> tripPlannerRouteListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String result) {
			try
			{
				if(result == null)
				{
					TransUtility.showToast(getActivity(), "No Results Found");
					return;
				}
				JSONObject jsonObject = new JSONObject(result);
				loadValues(jsonObject);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				// Runs on success, on a null result and on a parse failure alike, so the dialog
				// never stays up after a response.
				if(lProgressDialog != null)
				{
					lProgressDialog.dismissProgress();
				}
			}
		};
	};
	public Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			TransUtility.showToast(getActivity(), ErrorRequestHelper.getMessage(error, getActivity()));
			if(lProgressDialog != null)
			{
				lProgressDialog.dismissProgress();
			}
		}
	};
	/**
	 * Turns the server's cumulative journey times into a clock time for each stop, appends the
	 * stops to bList, records the first and last times and the total seconds on tpiObject, then
	 * calls loadViews.
	 */
	private void loadValues(JSONObject jObject)
	{
		try
		{
			long totalSec = 0;
			if(jObject != null)
			{
				// The first stop's time is today's date joined with the trip's stop time and
				// parsed as yyyy-MM-dd HH:mm. A stop time in any other form makes parse throw, and
				// the catch leaves the views unfilled.
				String startTime = tpObject.getTripPlannerIntermediateObject().getStopTime();
				Date d = new Date(); 
				String currentDate = dFormat.format(d);
				currentDate = currentDate+" "+startTime;
				Date convertDate = dFormat2.parse(currentDate);
				Calendar cd = Calendar.getInstance();
				cd.setTime(convertDate);
				JSONArray jArray = jObject.getJSONArray("inbetween_stops");
				Date previousDate = convertDate;
				int previousSec = 0;
				if(jArray != null)
				{
					for(int i = 0;i < jArray.length();i++)
					{
						JSONObject jObj = jArray.optJSONObject(i);
						TimeTableBusStops stop = new TimeTableBusStops();
						int stopOrder = jObj.optInt("busroute_order");
						int avgSec = jObj.optInt("journey_time_from_origin");
						double lat = 0;
						double lng = 0;
						String busstopName = jObj.optString("busstop_name");
						String lat1 = jObj.optString("busstop_lat");
						String lng1 = jObj.optString("busstop_lang");
						// A missing coordinate is kept as 0. A non-numeric one makes parseDouble
						// throw, which abandons the rest of the loop through the catch.
						if(!TextUtils.isEmpty(lat1))
						{
							lat =  Double.parseDouble(lat1);
						}
						if(!TextUtils.isEmpty(lng1))
						{
							lng =  Double.parseDouble(lng1);
						}
						// Each stop's time is the previous stop's time plus the journey-time difference
						cd.setTime(previousDate);
						// Example: with stop time 08:30 and journey_time_from_origin values 0, 300
						// and 720, the first stop shows 08:30. The second adds 300 s and shows
						// 08:35. The third adds 720-300=420 s and shows 08:42, and totalSec ends
						// at 720. The first stop's own offset is never added.
						if(i > 0)
						{
							int sec = avgSec - previousSec; 
							totalSec = totalSec + sec;
							cd.add(Calendar.SECOND, sec);
						}
						previousSec = avgSec;
						// The shown time is HH:mm, while the next stop counts on from the full
						// time, seconds included.
						String dateValue = dFormat1.format(cd.getTime());
						previousDate = cd.getTime();

						stop.setStopOrder(stopOrder);
						stop.setStopName(busstopName);
						stop.setStopLat(lat);
						stop.setStopLng(lng);
						stop.setStopSec(avgSec);
						stop.setTimeValue(dateValue);
						bList.add(stop);
						// With a single stop both tests pass, but only the start time is set, so
						// the end time stays empty.
						if(i == 0 || i+1 == jArray.length())
						{
							if(i == 0)
							{
								tpiObject.setStartTime(dateValue);
							}
							else
							{
								tpiObject.setEndTime(dateValue);
							}
						}
					}
				}
				// Equals the last stop's offset minus the first stop's offset.
				tpiObject.setTotalSec(totalSec);
				loadViews();
			}
			else
			{
				TransUtility.showToast(getActivity(), "Unable to retrieve bus route details");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	@Override
	public void onDialogDismiss() {
		// Called when the progress dialog is dismissed. It cancels the pending stop request by its
		// tag.
		if(apiService != null)
		{
			apiService.cancelRequest("trip_planner_fragment_url2");
		}
	}
	private void loadViews()
	{
		// Storing the list through the listener lets the next getRouteNames for this trip find it
		// non-empty and skip the request.
		tpObject.setBusStopsDetails(bList);
		tripPlannerListener.setTripPlannerInformation(tpObject);
		list = new ArrayList<HashMap<String,String>>();
		ArrayList<TimeTableBusStops> stopList = tpObject.getBusStopsDetails();
		if(stopList != null && stopList.size() > 0)
		{
			for(int i = 0;i < stopList.size();i++)
			{
				HashMap<String, String>  stopHash = new HashMap<String, String>();
				TimeTableBusStops stops = stopList.get(i);
				stopHash.put("route", stops.getStopName());
				stopHash.put("time", stops.getTimeValue());
				list.add(stopHash);
			}
		}
		numberHeadingTextView.setText(tpiObject.getBusRouteNo());
		sourceTextView.setText(tpiObject.getSourceName());
		destinationTextView.setText(tpiObject.getDestinationName());
		String rs = getResources().getString(R.string.Rs);
		String fareValue = rs+" "+tpiObject.getStopFare();
		Spannable span = new SpannableString(fareValue);
		// The span covers only index 0, the first character of the R.string.Rs text, and draws it
		// with fontawesome.
		span.setSpan(new CustomTypefaceSpan("", fontawesome),0, 1,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		fareTextView.setText(span);
		long totalSec = tpiObject.getTotalSec();
		String calHour = "";
		// With a zero total, for example a single stop, the label reads just " Approx".
		if(totalSec > 0)
		{
			calHour = TransUtility.calculateTime(totalSec);  
		}
		approxTimeTextView.setText(calHour+" Approx");
		final RouteListAdapter arrayAdapter = new RouteListAdapter(getActivity(),list);
		Routelist.setAdapter(arrayAdapter); 
		Routelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

			}

		});
		// Read only after loadValues has set the start time, because the lookup keys on bus number
		// and start time.
		favouriteStatus = readFavouriteStatus();
		checkFavadd(favouriteStatus);
	}
	public void setTypeFace()
	{

		// Icon glyphs come from string resources and render only with this font.
		fontawesome=Typeface.createFromAsset(getActivity().getAssets(),
				getResources().getString(R.string.fontawesome));
		heartTextview.setText(getResources().getString(R.string.heart_awesome));
		locationTextview.setText(getResources().getString(R.string.locationmarker_awesome));
		bellTextView.setText(getResources().getString(R.string.bellawesome));
		heartTextview.setTypeface (fontawesome);
		bellTextView.setTypeface (fontawesome);
		locationTextview.setTypeface (fontawesome);

		lato_reg=Typeface.createFromAsset(getActivity().getAssets(),
				getResources().getString(R.string.lato_regular));
		numberHeadingTextView.setTypeface (lato_reg);
		sourceTextView.setTypeface (lato_reg);
		destinationTextView.setTypeface (lato_reg);
		busStandTextView.setTypeface (lato_reg);
		time_Textview.setTypeface (lato_reg);
		fareTextView.setTypeface (lato_reg);
		approxTimeTextView.setTypeface (lato_reg);
		// The bell icon gets its glyph and font but is kept hidden.
		bellTextView.setVisibility(View.INVISIBLE);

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
		// Cancels the pending request with the same tag before the view is torn down.
		if(apiService != null)
		{
			apiService.cancelRequest("trip_planner_fragment_url2");
		}
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {

		// Handles the three views that register this fragment as their click listener: the
		// header's home image, the heart and the location icon.
		int id = v.getId();
		switch (id) {
			case R.id.home_image:
				mainListener.changeDrawyer();
				break;
			case R.id.hearttextview:
				favouriteDetail();
				break;
			case R.id.locationtextview:
				mainListener.changeFragment("trip_planner_bus_route_mapview_type_fragment",new TripplannerRouteMapViewFragment(),false);
				break;

		}
	}
	/**
	 * Toggles the favourite. If the trip is not stored, it inserts a row built from tpiObject and
	 * getJsonString; otherwise it deletes the row. The icon colour is then refreshed. Nothing
	 * happens when the bus number is null.
	 */
	private void favouriteDetail()
	{
		try
		{
			String busno = tpiObject.getBusRouteNo();
			String startTime = tpiObject.getStartTime();
			String serviceType = tpiObject.getServiceType();
			long busRouteId = tpiObject.getSeqId();
			if(tpiObject.getDirection() != null)
				directionValue = tpiObject.getDirection();
			if (busno != null)
			{
				db.opendb();
				if (!favouriteStatus)
				{
					String endtime =tpiObject.getEndTime();
					String originName = "";
					String destinationName = "";
					if(directionValue.equalsIgnoreCase("u"))
					{
						originName = tpiObject.getSourceName();
						destinationName =tpiObject.getDestinationName();
					}
					else
					{
						originName = tpiObject.getSourceName();
						destinationName = tpiObject.getDestinationName();
					}
					String tpiStringObject = getJsonString();
					// A negative insert result leaves the status false, so the icon keeps its
					// non-favourite colour.
					if(db.insertFavourites(serviceType,String.valueOf(busRouteId),directionValue ,busno,originName,destinationName,startTime,endtime,"",tpiStringObject,1) < 0)
					{
						favouriteStatus = false;
					}
					else
					{
						favouriteStatus = true;
					}
				}
				else
				{
					// Deletes by the same bus number and start time that readFavouriteStatus uses
					// for its lookup.
					db.deleteFavouriteByBusNo(busno,startTime);
					favouriteStatus = false;
				}
				checkFavadd(favouriteStatus);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Closes the connection whether the insert, the delete or an exception ran.
			if(db != null)
				db.closeconnection();
		}
	}
	/**
	 * Builds the JSON text stored with a favourite by joining strings: the times and service type
	 * are quoted, the fare and totalSec are bare numbers, and the stop array body comes from
	 * TransUtility over bList.
	 */
	public String getJsonString()
	{
		String startTime = tpiObject.getStartTime();
		String endTime =tpiObject.getEndTime();
		double fareValue = tpiObject.getStopFare();
		long totalSec = tpiObject.getTotalSec();
		String serviceType = tpiObject.getServiceType();
		return "{\"startTime\": \""+startTime+"\",\"endTime\":\""+endTime+"\",\"fareDetails\":"+fareValue+",\"serviceType\":\""+serviceType+"\",\"totalSec\":"+totalSec+",\"busStopsDetails\": ["+TransUtility.getbusStopsDetailsList(bList)+"]}";
	}

	/**
	 * Sets up the shared header: background colour, title text, Lato font, and this fragment as
	 * the home button's click listener.
	 */
	private  void headerInitialize(View v)
	{
		topMainLay  = (RelativeLayout)v.findViewById(R.id.topMainLay);
		home_image  = (ImageView)v.findViewById(R.id.home_image);
		headerTitle = (TextView)v.findViewById(R.id.headerTitle);
		topMainLay.setBackgroundColor(getResources().getColor(R.color.trip_bg));
		headerTitle.setText(getResources().getString(R.string.trip_planer));
		lato_reg=Typeface.createFromAsset(getActivity().getAssets(),getResources().getString(R.string.lato_regular));
		headerTitle.setTypeface (lato_reg);
		home_image.setOnClickListener(this);
	}
	private void initializeViews(View v)
	{
		Routelist = (ListView) v.findViewById(R.id.bg_routelist);
		heartTextview = (TextView) v.findViewById(R.id.hearttextview);
		locationTextview = (TextView) v.findViewById(R.id.locationtextview);
		bellTextView = (TextView) v.findViewById(R.id.belltextview);
		numberHeadingTextView = (TextView) v.findViewById(R.id.textviewbangoreroundnumber_heading);
		sourceTextView= (TextView)v.findViewById(R.id.textviewroutesourcestop);
		destinationTextView = (TextView)v.findViewById(R.id.textviewroutedestinationstop);
		busStandTextView = (TextView)v.findViewById(R.id.textview_bussatnd);
		time_Textview = (TextView)v.findViewById(R.id.textviewb_time);
		fareTextView = (TextView)v.findViewById(R.id.fair_text);
		approxTimeTextView = (TextView)v.findViewById(R.id.textview_traveltime);
		bottomAdLayout = v.findViewById(R.id.bottomAdLayout);
		bannerImageView = (ImageView)v.findViewById(R.id.bannerImageView);
		adView = (AdView)v.findViewById(R.id.adView);
		// Loads the banner into adView within bottomAdLayout.
		new LoadAdBanner(getActivity(), adView,bottomAdLayout);
		locationTextview.setOnClickListener(this);
		heartTextview.setOnClickListener(this);

	}
	/**
	 * Returns true when a stored favourite matches the bus number and start time. A null bus
	 * number or any exception gives false.
	 */
	private boolean readFavouriteStatus()
	{
		try
		{
			if(tpiObject.getBusRouteNo() == null)
			{
				return false;
			}
			db.opendb();
			String busno =tpiObject.getBusRouteNo();
			String startTime =tpiObject.getStartTime();
			Cursor cursor = db.readFavouriteFromBusNo(busno,startTime);
			if (cursor.getCount() > 0)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (db != null)
				db.closeconnection();
		}
		return false;
	}
	/**
	 * complaint_bg marks a stored favourite and yellow marks one that is not stored.
	 */
	private void checkFavadd(boolean state)
	{
		if(state)
		{
			heartTextview.setTextColor(getResources().getColor(R.color.complaint_bg));
		}
		else
		{
			heartTextview.setTextColor(getResources().getColor(R.color.yellow));
		}
	}
}
