/*
 * Shows the bus routes found between the source and destination stop groups held in a shared
 * trip-planner object, either as direct routes or as transit routes made of three list entries
 * each. onCreateView reads that object from the hosting activity, onViewCreated picks the route
 * kind and list, and loadViews binds the matching adapter. Pulling up from the list end requests
 * the next page, and routeListener appends to or replaces the list, with isLoadMore deciding
 * whether the response ends in an adapter refresh or a full redraw. Each list change is written
 * back to the activity, and tapping a route stores the chosen item and switches to a detail
 * fragment.
 */
package com.priratro.bmtc.tripplanner;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.priratro.bmtc.adapters.TripPlannerBusrouteAdapter;
import com.priratro.bmtc.adapters.TripPlannerCutRoutesAdapter;
import com.priratro.bmtc.customview.CustomProgressDialog;
import com.priratro.bmtc.http.ApiInterface;
import com.priratro.bmtc.http.ApiService;
import com.priratro.bmtc.listener.MenuInterfaceListener;
import com.priratro.bmtc.listener.TripPlannerListener;
import com.priratro.bmtc.main.BaseFragment;
import com.priratro.bmtc.pojo.ErrorRequestHelper;
import com.priratro.bmtc.pojo.TripFilterDetail;
import com.priratro.bmtc.pojo.TripPlannerIntermediateObject;
import com.priratro.bmtc.pojo.TripPlannerObject;
import com.priratro.bmtc.pojo.TripPlannerTransitIntermediateObject;
import com.priratro.bmtc.pojo.TripPlannerTransitListener;
import com.priratro.bmtc.utility.LoadAdBanner;
import com.priratro.bmtc.utility.TAG;
import com.priratro.bmtc.utility.TransUtility;
import com.priratro.mybmtc.R;
import com.google.android.gms.ads.AdView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class TripPlannerBusRouteFragment extends BaseFragment implements
		View.OnClickListener, TAG, ApiInterface {

	private MenuInterfaceListener mainListener;
	/**
	 * 1 means direct routes in busRouteList and 2 means transit routes in transitRouteList;
	 * loading, paging and item taps all branch on this value.
	 */
	private int routeType = 1;

	LinearLayout busRouteLay, busNoRouteLay, alertMessageLayout;

	TextView fromTextView, toTextView, noRouteFoundTextView, noRouteFoundTextView1, noRouteFoundTextView2, alertMessageText;
	TextView fromSourceTextView, toDestinationTextView;

	PullToRefreshListView routeListView;

	Typeface lato_reg;
	/**
	 * Shared trip state from the activity holding the selected stops, route lists, totals and
	 * filter details; changes to it are written back with setTripPlannerInformation.
	 */
	TripPlannerObject tObj;
	private TripPlannerListener tripPlannerListener;

	TripPlannerBusrouteAdapter tripDirectAdapter;
	TripPlannerCutRoutesAdapter tripTransitAdapter;
	
	ApiService apiService;
	CustomProgressDialog progressDialog;
	/**
	 * Route count reported by the server, used both for the page count and for the result label.
	 */
	private long totalNoRoutes = 0;
	
	ListView routeListViewMain;
	/**
	 * totalPage and currentPage count pages of 50 routes; loadMoreValues stops requesting once the
	 * two are equal.
	 */
	private int totalPage = 0;
	private int currentPage = 0;
	/**
	 * Set while a next-page request is in flight, so that the response appends to the list and
	 * refreshes the adapter instead of rebuilding it; stopListRefreshing clears it.
	 */
	private boolean isLoadMore = false;

	RelativeLayout filterLay;
	TextView filterImage, filterResult;
	/**
	 * Copied from the trip object. When set, an empty result still shows the list and the filter
	 * button, and next-page requests repeat the filter query parameters.
	 */
	private boolean fromFilter = false;

	ImageView bannerImageView, removeAddImageView, refreshImageview;
	View bottomAdLayout;
	AdView adView;

	/**
	 * Transit entries come in groups of three per route: a header followed by two phases.
	 */
	ArrayList<TripPlannerTransitListener> transitRouteList = new ArrayList<TripPlannerTransitListener>();
	ArrayList<TripPlannerIntermediateObject> busRouteList = new ArrayList<TripPlannerIntermediateObject>();

	/**
	 * dFormat writes 24-hour times for the filter query, and dFormat1 parses 12-hour AM/PM times
	 * prefixed with a fixed date so that two times can be compared.
	 */
	SimpleDateFormat dFormat = new SimpleDateFormat("HH:mm");
	SimpleDateFormat dFormat1 = new SimpleDateFormat("yyyy-MM-dd hh:mm a");

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.tripplannerbusroute, container, false);
		// The host activity must implement both MenuInterfaceListener and TripPlannerListener, or
		// these casts throw ClassCastException.
		mainListener = (MenuInterfaceListener) getActivity();
		apiService = new ApiService(getActivity());
		progressDialog = new CustomProgressDialog(getActivity(),this);
		tripPlannerListener = (TripPlannerListener) getActivity();
		// Without stored trip information the activity is asked to redirect, tObj stays null, and
		// onViewCreated returns before using it.
		if(tripPlannerListener.getTripPlannerInformation() != null){
			tObj = tripPlannerListener.getTripPlannerInformation();
		}else{
			tripPlannerListener.redirectPage(1);
		}
		headerInitialize(rootView);
		initializeViews(rootView);
		return rootView;
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (tObj == null)
			return;
		boolean status = false;
		routeType = 1;
		// status records whether the chosen list has any routes. Transit routes take precedence
		// over direct ones when the trip object marks them as available.
		if (tObj.isTransitAvailable()) {
			transitRouteList = tObj.getTransitRoute();
			if (transitRouteList != null && transitRouteList.size() > 0)
				status = true;
			routeType = 2;
		}else{
			busRouteList = tObj.getTripPlannerIntermediateList();
			if (busRouteList != null && busRouteList.size() > 0)
				status = true;
		}
		fromFilter = tObj.isFromFilter();
		routeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// List positions include the pull-to-refresh header row, so the direct-route index
				// is position minus one.
				if(routeType == 1){
					tObj.setTripPlannerIntermediateObject(busRouteList.get(position - 1));
					// Clearing the stops and paths makes the detail fragment work only from the
					// newly chosen route.
					tObj.setBusStopsDetails(new ArrayList<>());
					tObj.setBusRoutePaths(new ArrayList<>());
					tripPlannerListener.setTripPlannerInformation(tObj);
					mainListener.changeFragment("trip_planner_bus_route_view_fragment", new TripPlannerRouteViewFrgment(),false);
				}else{
					// Each transit route takes three consecutive rows, so the tapped row is mapped
					// to the index of its group's header. Rows 1 to 3 give 0. Row 5 gives 5 % 3 =
					// 2, then 5 - 2 = 3. Row 6 gives remainder 0, then 6 - 3 = 3. So rows 4 to 6
					// all start at entry 3, and the next two entries are that route's phases.
					int post = 0;
					if(position <= 3){
						post = 0;
					}else { 
						post = position % 3;
						if(post == 0){
							post = position - 3;
						}else{
							post = position - post;
						}
					}
					TripPlannerTransitIntermediateObject transitIntermediate = new TripPlannerTransitIntermediateObject();
					transitIntermediate.setHeaderObj(transitRouteList.get(post));
					transitIntermediate.setFirstPhaseObj(transitRouteList.get(post+1));
					transitIntermediate.setSecondPhaseObj(transitRouteList.get(post+2));
					tObj.setBusRoutePaths(new ArrayList<>());
					tObj.setTransitIntermediateObj(transitIntermediate);
					tripPlannerListener.setTripPlannerInformation(tObj);
					mainListener.changeFragment("trip_planner_bus_cut_route_view_fragment", new TripPlannerCutRouteViewFrgment(),false);
				}
			}
		});

		// Pull-down does nothing; the list mode set in initializeViews only allows pulling from
		// the end.
		routeListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Exceptions raised while building or sending the next-page request are printed
				// and swallowed.
				try {
					loadMoreValues();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
		// Paging starts at page 1 when routes exist. An empty filtered result is still drawn so
		// the filter can be changed, while an empty unfiltered result shows the no-route layout.
		if (status) {
			currentPage = 1;
			loadViews(false);
		}else{
			if(!fromFilter)
				showNoRoute();
			else
				loadViews(false);
		}
	}
	
	/**
	 * Binds a fresh adapter for the current route kind, derives paging from the server total, and
	 * updates the stop names and result label. isShowRefreshIcon is true only after a failed first
	 * transit request, so in that case the empty-result alert asks the user to reload instead of
	 * saying no routes were found.
	 */
	private void loadViews(Boolean isShowRefreshIcon){
		tripPlannerListener.setTripPlannerInformation(tObj);
		if(routeType == 1){
			if(busRouteList.size() > 0){
				tripDirectAdapter = new TripPlannerBusrouteAdapter(getActivity(), busRouteList,1);
				routeListViewMain.setAdapter(tripDirectAdapter);

				totalNoRoutes = tObj.getTotalRoutes();
				// Pages hold 50 routes, and a partial last page counts as a page. For example, 120
				// routes give 120 / 50 = 2, plus one for the remainder of 20, so 3 pages. The
				// current page is the number of full pages already loaded.
				if (totalNoRoutes < 50) {
					totalPage = 1;
					currentPage = 1;
				} else {
					totalPage = (int) (totalNoRoutes / 50);
					int moduloTotal = (int) (totalNoRoutes % 50);
					if (moduloTotal > 0)
						totalPage++;
					currentPage = (int) busRouteList.size() / 50;
				}
			}
			showRoutesWithFilter();
		}else if(routeType == 2){
			if(transitRouteList.size() > 0){
				tripTransitAdapter = new TripPlannerCutRoutesAdapter(getActivity(), transitRouteList);
				routeListViewMain.setAdapter(tripTransitAdapter);

				totalNoRoutes = tObj.getTotalRoutes();
				if (totalNoRoutes < 50) {
					totalPage = 1;
					currentPage = 1;
				} else {
					totalPage = (int) (totalNoRoutes / 50);
					int moduloTotal = (int) (totalNoRoutes % 50);
					if (moduloTotal > 0)
						totalPage++;
					// Transit lists hold three entries per route, so 50 routes fill 150 entries;
					// 300 loaded entries therefore mean page 2.
					currentPage = (int) transitRouteList.size() / 150;
				}
			}
			showRoutesWithFilter();
		}
		fromSourceTextView.setText(tObj.getSelectedSource().getStopGroupName());
		toDestinationTextView.setText(tObj.getSelectedDestination().getStopGroupName());


		alertMessageLayout.setVisibility(View.GONE);
		String routeString = "";
		// The label reads no results, one result or the count. For transit with nothing found and
		// no filter, the alert layout and the refresh icon are shown as well.
		if (totalNoRoutes == 0){
			routeString = "No results found";
			if(routeType == 2 && !fromFilter){
				alertMessageLayout.setVisibility(View.VISIBLE);
				refreshImageview.setVisibility(View.VISIBLE);
				if(isShowRefreshIcon)
					alertMessageText.setText(getActivity().getResources().getString(R.string.alert_msg_reload_request));
				else
					alertMessageText.setText(getActivity().getResources().getString(R.string.alert_msg_no_routes_found));
			}
		}
		else if (totalNoRoutes == 1)
			routeString = "1 result found";
		else if (totalNoRoutes > 1)
			routeString = totalNoRoutes	+ " results found";
		filterResult.setText(routeString);
		// Filtering stays possible after a filtered search that returned nothing, so the filter
		// can be relaxed.
		filterImage.setEnabled(totalNoRoutes > 0 || fromFilter ? true : false);
	}
	
	/**
	 * Handles both the first transit request from cutRoute and every next-page request.
	 * Direct-route responses are read from success, total_routes and routes and are always
	 * appended. Transit responses use total_count and schedules; they replace the list on a first
	 * load and append to it on load-more.
	 */
	public Response.Listener<String> routeListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String result) {
			try {
				// A null body produces a toast about the source or destination; the finally block
				// still runs after this return.
				if(result == null){
					TransUtility.showToast(getActivity(), "Please try different source and destination, Given source or destination is not in Bangalore");
					
					return;
				}
				if (result.length() > 0) {
					if(routeType == 1){
						JSONObject jObject = new JSONObject(result);
						if(jObject != null){
							boolean status = jObject.optBoolean("success");
							if(status){
								try{
									long totalroute = jObject.getLong("total_routes");
									tObj.setTotalRoutes(totalroute);
									JSONArray routeArray = jObject.optJSONArray("routes");
									ArrayList<TripPlannerIntermediateObject> busRoutePageList = new ArrayList<TripPlannerIntermediateObject>();
									if (routeArray != null) {
										busRoutePageList = TransUtility.loadRoutes(routeArray);
									}
									for(TripPlannerIntermediateObject tp: busRoutePageList){
										busRouteList.add(tp);
									}
									// currentPage advances only after a successful parse, so a
									// page that failed is requested again on the next pull.
									currentPage++;
									tObj.setTripPlannerIntermediateList(busRouteList);
								}catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}else if(routeType == 2){
						if(!isLoadMore){
							JSONObject jObject = new JSONObject(result);
							long totalroute = jObject.getLong("total_count");
							tObj.setTotalRoutes(totalroute);
							JSONArray jArray = jObject.getJSONArray("schedules");
							// The whole list is replaced so no earlier transit result remains, and
							// loadViews then binds an adapter to the new list object.
							transitRouteList = new ArrayList<TripPlannerTransitListener>();
							if (jArray != null) {
								transitRouteList = TransUtility.loadTransitRoutes(jArray);
							}
							tObj.setTransitAvailable(true);
							tObj.setTransitRoute(transitRouteList);
							loadViews(false);
						}else{
							JSONObject jObject = new JSONObject(result);
							long totalroute = jObject.getLong("total_count");
							tObj.setTotalRoutes(totalroute);
							JSONArray jArray = jObject.getJSONArray("schedules");
							ArrayList<TripPlannerTransitListener> pageTransitList = new ArrayList<TripPlannerTransitListener>();
							if (jArray != null) {
								pageTransitList = TransUtility.loadTransitRoutes(jArray);
							}
							for(TripPlannerTransitListener tp: pageTransitList){
								transitRouteList.add(tp);
							}
							currentPage++;
							tObj.setTransitRoute(transitRouteList);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Only cutRoute shows the progress dialog, so only first loads dismiss it.
				// Load-more responses instead refresh the adapter and end the pull animation,
				// which also clears isLoadMore.
				if(isLoadMore == false)
					if(progressDialog != null)
						progressDialog.dismissProgress();
				if(isLoadMore)
					loadPaginatedViews();
			}
		}
	};
	
	/**
	 * A failed next page shows the error and ends the pull. A failed first transit load redraws
	 * with the reload alert, so the refresh icon can retry; a failed first direct load only shows
	 * the error.
	 */
	public Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			if(isLoadMore){
				TransUtility.showToast(getActivity(), ErrorRequestHelper.getMessage(error, getActivity()));
				stopListRefreshing();
			}else{
				if(progressDialog != null)
					progressDialog.dismissProgress();
				if(routeType == 2)
					loadViews(true);
				else
					TransUtility.showToast(getActivity(), ErrorRequestHelper.getMessage(error, getActivity()));
			}
		}
	};
	
	/**
	 * Writes the grown list back to the activity and tells the existing adapter that its data
	 * changed, without creating a new adapter.
	 */
	private void loadPaginatedViews(){
		tripPlannerListener.setTripPlannerInformation(tObj);
		if(routeType == 1){
			if(tripDirectAdapter != null)
				tripDirectAdapter.notifyDataSetChanged();
		}else if(routeType == 2){
			if(tripTransitAdapter != null)
				tripTransitAdapter.notifyDataSetChanged();
		}
		stopListRefreshing();
	}

	/**
	 * onRefreshComplete is posted so that it runs on a later turn of the UI thread, while
	 * isLoadMore is cleared at once.
	 */
	private void stopListRefreshing() {
		routeListView
		.post(new Runnable() {
			@Override
			public void run() {
				routeListView.onRefreshComplete();
			}
		});
		isLoadMore = false;
	}

	/**
	 * Hides the route list and the filter bar, and shows the no-route layout, whose underlined
	 * text starts a transit search. The ad stays visible without its close button.
	 */
	private void showNoRoute() {
		busRouteLay.setVisibility(View.GONE);
		busNoRouteLay.setVisibility(View.VISIBLE);
		filterLay.setVisibility(View.GONE);
		adView.setVisibility(View.VISIBLE);
		removeAddImageView.setVisibility(View.GONE);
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
		// Cancels pending requests under the tag shared by cutRoute and loadMoreValues, and closes
		// the dialog, before the views are torn down.
		if (apiService != null) {
			apiService.cancelRequest("trip_planner_fragment_url4");
		}
		if(progressDialog != null){ 
			progressDialog.dismissProgress();
		}
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.home_image:
			mainListener.changeDrawyer();
			break;

		case R.id.removeAddImageView:

			removeAddImageView.setVisibility(View.GONE);
			adView.setVisibility(View.GONE);

			break;

		// The reload icon and the underlined no-route text both switch to transit routes and start
		// a fresh first-page transit search.
		case R.id.refreshimageview:

			refreshImageview.setVisibility(View.GONE);
			routeType = 2;
			cutRoute();
			break;

		case R.id.noRouteTextView3:
			routeType = 2;
			cutRoute();
			break;

		case R.id.filterImage:
			mainListener.changeFragment("trip_planner_bus_route_filter_fragment", new TripPlannerBusTypesFilterFragment(),false);
			break;

		default:
			break;
		}
	}

	/**
	 * Colours the header, sets its title in the regular typeface, and routes home-icon taps to
	 * onClick, which opens the drawer.
	 */
	private void headerInitialize(View rootView) {
		topMainLay = (RelativeLayout) rootView.findViewById(R.id.topMainLay);
		home_image = (ImageView) rootView.findViewById(R.id.home_image);
		headerTitle = (TextView) rootView.findViewById(R.id.headerTitle);

		topMainLay.setBackgroundColor(getResources().getColor(R.color.trip_bg));
		headerTitle.setText(getResources().getString(R.string.trip_planer));
		lato_reg = Typeface.createFromAsset(getActivity().getAssets(),
				getResources().getString(R.string.lato_regular));
		headerTitle.setTypeface(lato_reg);
		home_image.setOnClickListener(this);

	}

	/**
	 * Looks up the views and wires their clicks to onClick. The list pulls only from its end,
	 * which is how next pages are requested, and routeListViewMain is the inner ListView that
	 * receives the adapters. Both route layouts and the ad start hidden until onViewCreated
	 * chooses what to show.
	 */
	private void initializeViews(View rootView) {

		busRouteLay = (LinearLayout) rootView.findViewById(R.id.busRouteLay);
		busNoRouteLay = (LinearLayout) rootView.findViewById(R.id.busNoRouteLay);
		alertMessageLayout= (LinearLayout) rootView.findViewById(R.id.alert_message_layout);
		alertMessageText = (TextView) rootView.findViewById(R.id.alert_message_text);
		refreshImageview = (ImageView)rootView.findViewById(R.id.refreshimageview);
		refreshImageview.setOnClickListener(this);
		
		routeListView = (PullToRefreshListView) rootView.findViewById(R.id.tripbusroutefarelist);
		
		routeListView.getLoadingLayoutProxy().setRefreshingLabel("Loading");
		routeListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		routeListViewMain = routeListView.getRefreshableView();
		registerForContextMenu(routeListView);

		fromTextView = (TextView) rootView.findViewById(R.id.fromtext);
		toTextView = (TextView) rootView.findViewById(R.id.to_text);

		fromSourceTextView = (TextView) rootView.findViewById(R.id.source_textview);
		toDestinationTextView = (TextView) rootView.findViewById(R.id.destination_text);

		noRouteFoundTextView = (TextView) rootView.findViewById(R.id.noRouteTextView1);
		noRouteFoundTextView1 = (TextView) rootView.findViewById(R.id.noRouteTextView2);
		noRouteFoundTextView2 = (TextView) rootView.findViewById(R.id.noRouteTextView3);
		
		filterLay = (RelativeLayout)rootView.findViewById(R.id.filterLay);
		filterImage = (TextView)rootView.findViewById(R.id.filterImage);
		filterResult = (TextView)rootView.findViewById(R.id.filterResult);

		lato_reg = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.lato_regular));
		Typeface fontawesome = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.fontawesome));
		fromTextView.setTypeface(lato_reg);
		toTextView.setTypeface(lato_reg);
		fromSourceTextView.setTypeface(lato_reg);
		toDestinationTextView.setTypeface(lato_reg);
		noRouteFoundTextView.setTypeface(lato_reg);
		noRouteFoundTextView1.setTypeface(lato_reg);
		noRouteFoundTextView2.setTypeface(lato_reg);
		alertMessageText.setTypeface(lato_reg);
		filterImage.setTypeface(fontawesome);
		filterResult.setTypeface(lato_reg);

		// The underline marks the third no-route text as a link; its click starts a transit
		// search.
		noRouteFoundTextView2.setPaintFlags(noRouteFoundTextView2.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
		noRouteFoundTextView2.setOnClickListener(this);
		
		filterImage.setOnClickListener(this);
		
		removeAddImageView = (ImageView) rootView.findViewById(R.id.removeAddImageView);
		removeAddImageView.setOnClickListener(this);

		//Initialize bottom banner ad view
		bottomAdLayout = (View) rootView.findViewById(R.id.bottomAdLayout);
		bannerImageView = (ImageView) rootView.findViewById(R.id.bannerImageView);
		adView = (AdView) rootView.findViewById(R.id.adView);
		new LoadAdBanner(getActivity(), adView,bottomAdLayout);

		busRouteLay.setVisibility(View.GONE);
		busNoRouteLay.setVisibility(View.GONE);
		adView.setVisibility(View.GONE);

	}
	
	/**
	 * First-page transit search. It shows the progress dialog, which routeListener or
	 * errorListener later dismisses, and requests page 1 for the selected stop groups. isLoadMore
	 * is false here, so the response replaces the transit list.
	 */
	private void cutRoute() {
		progressDialog.showProgress();
		long sourceGroupId = tObj.getSelectedSource().getStopGroupSeqId();
		long destinationGroupId = tObj.getSelectedDestination().getStopGroupSeqId();
		String url = String.format("https://api.transit.example/test/api/v1/trip_planner/transit_routes_1.json?source_busstop_group_id=%d&destination_busstop_group_id=%d&page=%d", sourceGroupId,destinationGroupId,1);
		apiService.makeGetRequest("trip_planner_fragment_url4", url, routeListener, errorListener);
	}
	
	/**
	 * Requests page currentPage + 1 for the current route kind, or only ends the pull animation
	 * when the last page is already loaded. The filter query is appended only for filtered
	 * searches.
	 */
	private void loadMoreValues(){
		isLoadMore = true;
		if (currentPage == totalPage) {
			loadPaginatedViews();
		} else {
			long sourceGroupId = tObj.getSelectedSource().getStopGroupSeqId();
			long destinationGroupId = tObj.getSelectedDestination().getStopGroupSeqId();
			String url = "";
			if(routeType == 1){
				url = String.format("https://api.transit.example/test/api/v1/trip_planner/get_routes.json?source_busstop_group_id=%d&destination_busstop_group_id=%d", sourceGroupId,destinationGroupId);
				url += "&page=" + (currentPage+1);
			}else if(routeType == 2){
				url = String.format("https://api.transit.example/test/api/v1/trip_planner/transit_routes_1.json?source_busstop_group_id=%d&destination_busstop_group_id=%d&page=%d", sourceGroupId,destinationGroupId,(currentPage+1));
			}

			if(fromFilter){
				TripFilterDetail tFilterDetail = tObj.getFilterDetail();
				String starttime = null, endtime = null;
				StringBuilder sb = new StringBuilder();

				if (tFilterDetail != null) {
					boolean isservice = tFilterDetail.isServiceAvailable();
					tFilterDetail.isServiceAll();
					ArrayList<String> serviceList = tFilterDetail.getServiceDetails();
					boolean sortStatus = tFilterDetail.isSort();
					boolean timeStatus = tFilterDetail.isTimeAvailable();
					String sortValue = tFilterDetail.getSortType();
					String stTime = tFilterDetail.getStartTime();
					String edTime = tFilterDetail.getEndTime();

					// Filter parameters are added only when at least one of service type, sort or
					// time range is active.
					if (isservice || sortStatus || timeStatus) {
						sb.append("&filter=True");
						if (isservice) {
							StringBuilder sb1 = new StringBuilder();
							int i = 0;
							int listcount = serviceList.size();
							// Joins the service types with commas and no trailing comma; for
							// example, A and B give service_type=A,B.
							for (String value : serviceList) {
								i = i + 1;
								if (i == listcount) {
									sb1.append(value );
								} else {
									sb1.append(value +",");
								}
							}

							String serviceValue = sb1.toString();
							sb.append("&service_type=" + serviceValue);

						}
						
						if (sortStatus) {
							sb.append("&sort_by=" + sortValue);
						}

						if (timeStatus) {
							Date d1 = null;
							Date d2 = null;

							try {
								d1 = dFormat1.parse("2014-05-01 " + stTime);

								// The end time moves to the next day only when the start is PM and
								// the end is AM, so a range can cross midnight: 10:00 PM to 02:00
								// AM becomes a 4-hour span.
								if (stTime.endsWith("PM")) {
									if (edTime.endsWith("PM")) {
										d2 = dFormat1.parse("2014-05-01 " + edTime);
									} else {
										d2 = dFormat1.parse("2014-05-02 " + edTime);
									}
								} else if (stTime.endsWith("AM")) {
									d2 = dFormat1.parse("2014-05-01 " + edTime);
								}

								long diff = d2.getTime() - d1.getTime();
								boolean status = false;
								// Empty or reversed spans, and spans over 12 hours, stop the
								// request with a message. For example, 08:00 AM to 09:00 PM is 13
								// hours and is refused.
								if (diff <= 0) {
									status = true;
								} else {
									if ((diff / (60 * 60 * 1000) % 24) > 12) {
										status = true;
									}
								}

								if (status) {
									TransUtility.showToast(getActivity(), "Please enter from and till time within 12 hours");
									return;
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}

							// Times are sent in 24-hour HH:mm:00 form, so 10:00 PM becomes
							// 22:00:00.
							if (d1 != null)
								starttime = dFormat.format(d1) + ":00";
							if (d2 != null)
								endtime = dFormat.format(d2) + ":00";
						}
						// The time range is added only when both ends were parsed.
						if (!TextUtils.isEmpty(starttime) && !TextUtils.isEmpty(endtime))
							sb.append("&start_time=" + starttime + "&end_time=" + endtime);
					}
				}
				url = url + sb.toString();
			}
			// Uses the same tag as cutRoute, so one cancel call stops either request.
			apiService.makeGetRequest("trip_planner_fragment_url4", url, routeListener, errorListener);
		}
	}

	/**
	 * Called when the progress dialog is dismissed; it cancels the pending request under the
	 * shared tag.
	 */
	@Override
	public void onDialogDismiss() {
		if (apiService != null) {
			apiService.cancelRequest("trip_planner_fragment_url4");
		}
	}


	/**
	 * Shows the route list, the filter bar, and the ad with its close button, and hides the
	 * no-route layout.
	 */
	private void showRoutesWithFilter() {
		busRouteLay.setVisibility(View.VISIBLE);
		busNoRouteLay.setVisibility(View.GONE);
		adView.setVisibility(View.VISIBLE);
		removeAddImageView.setVisibility(View.VISIBLE);
		filterLay.setVisibility(View.VISIBLE);
	}

}
