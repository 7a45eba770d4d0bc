/*
 * Runs a transit screen with several tabs: a place-to-place trip planner, a route-number lookup,
 * and links out to the stop, platform and school screens. A place picked in the trip planner comes
 * back through onActivityResult and is turned into coordinates by a place-details request. Once
 * both ends are known, a nearby-stop-groups request fills sourceList and destinationList, and
 * listType steps from 0 through 1 (pick a source group) and 2 (pick a destination group) to 3
 * (route shown); reloadPlaces steps back one stage. In the separate stop-radius path, the chosen
 * source and destination stops are stored in SessionManager and an ETA is requested. The
 * route-number list is cached in a private file and downloaded again only when the server's update
 * check reports a change, while history and favourites come from local databases, newest first,
 * capped at 20 rows.
 */
package com.priratro.bmtc.tripplanner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.priratro.bmtc.SSLHandle.ClientSSLSocketFactory;
import com.priratro.bmtc.db.DB;
import com.priratro.bmtc.db.HistoryRouteDB;
import com.priratro.bmtc.db.HistoryTripDB;
import com.priratro.bmtc.db.RouteDB;
import com.priratro.bmtc.db.TripDB;
import com.priratro.bmtc.hisfav.HistoryRouteList;
import com.priratro.bmtc.hisfav.HistorySourceCustomList;
import com.priratro.bmtc.hisfav.RouteCustomList;
import com.priratro.bmtc.http.ApiInterface;
import com.priratro.bmtc.http.ApiService;
import com.priratro.bmtc.listener.MenuInterfaceListener;
import com.priratro.bmtc.listener.TripPlannerListener;
import com.priratro.bmtc.main.BaseFragment;
import com.priratro.bmtc.newpojo.POJO_BusRouteId;
import com.priratro.bmtc.newtripplanner.New_TripPlanner_BusstopList;
import com.priratro.bmtc.pis.PIS_Activity;
import com.priratro.bmtc.pojo.TripLocationDetails;
import com.priratro.bmtc.pojo.TripPlannerIntermediateObject;
import com.priratro.bmtc.pojo.TripPlannerObject;
import com.priratro.bmtc.pojo.TripStopBusDetails;
import com.priratro.bmtc.pojo.TripStopDetails;
import com.priratro.bmtc.selectstops.SelectStopsActivity;
import com.priratro.bmtc.timetable.Adapter_Select_BusstoprouteIDS;
import com.priratro.bmtc.utility.LoadAdBanner;
import com.priratro.bmtc.utility.ServerCommunication;
import com.priratro.bmtc.utility.SessionManager;
import com.priratro.bmtc.utility.TAG;
import com.priratro.bmtc.utility.TransUtility;
import com.priratro.buslist.response.SourceAndDestinationResponse;
import com.priratro.mybmtc.ListItemsActivity;
import com.priratro.mybmtc.R;
import com.priratro.mybmtc.SchoolServiceActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several fields are static, so the history lists, adapters, route rows and root view outlive a
 * single instance of the fragment and are shared with the static deleteItems.
 */
public class TripPlannerFragment extends BaseFragment implements View.OnClickListener, TAG, GoogleMap.OnMarkerClickListener, ApiInterface {
	/**
	 * Built by loadLocateHistory over the four static history lists; deleteItems notifies it after
	 * removing a row.
	 */
	public static HistoryRouteList historyrouteadapter;
	/**
	 * Kept across instances; onCreateView detaches it from its previous parent before inflating
	 * again and returns the old view if inflation fails.
	 */
	private static View rootView;
	/**
	 * Route rows behind the route-number list, cleared and rebuilt by busroot_idlist and
	 * pullDataFromFile from the same JSON array layout.
	 */
	static ArrayList<POJO_BusRouteId> arraylist = new ArrayList<POJO_BusRouteId>();
	/**
	 * Request codes for the source and destination place pickers; callListViews also sends them as
	 * the TAGVALUE extra, and onActivityResult matches on them.
	 */
	public static int TRIP_1 = 12335, TRIP_2 = 4458;
	TextView SelectBusStop_Text, SourceTextview, DestinationTextview, RightarrowTextview, minTextView, meterTextView;
	public static HistorySourceCustomList triphistoryadapter;
	/**
	 * Filled by loadLocateHistory with the locate-route history rows, index-aligned so position i
	 * in each list belongs to the same row; deleteItems removes one position from all four.
	 */
	public static List<String> sourcelist, destinationlist, route, direction;
	public static SourceCustomList tripfavoriteadapter;
	public static RouteCustomList routefavoriteadapter;
	public static ListView listview_history_tripplanner;
	int blueColor, orangeColor, greenColor, whiteColor, blackColor;
	String lastText = null;
	Polyline polygonLine = null;
	private MenuInterfaceListener mainListener;
	private TripPlannerListener tripListener;
	private TripPlannerObject tObject;
	ApiService apiService;
	ArrayList<TripStopDetails> sourceList = new ArrayList<TripStopDetails>();
	ArrayList<TripStopDetails> destinationList = new ArrayList<TripStopDetails>();
	/**
	 * The stop groups picked in showStopGroups; reloadPlaces resets them to empty objects. They are
	 * read by getRoutes and createBusRoute.
	 */
	private TripStopDetails selectedSource, selectedDestination;
	/**
	 * Decoded paths from the last directions reply, one list of "lat"/"lng" string maps per leg;
	 * it is cleared before each new routes or directions request.
	 */
	List<List<HashMap<String, String>>> routes = null;
	private Toast toast = null;
	private long back_pressed;
	DB newTestDB;

	/**
	 * Zero means no fix yet; the location runnable zeroes both before polling and replaces them
	 * with the fallback constants if either is still zero afterwards.
	 */
	private double currentLat, currentLng;

	/**
	 * Route rows from the routes reply, replaced by TransUtility.loadRoutes and passed on by
	 * getRoutes.
	 */
	ArrayList<TripPlannerIntermediateObject> tIntermediate = new ArrayList<TripPlannerIntermediateObject>();

	/**
	 * Stage of the place-based planner: 0 none, 1 choosing the source stop group, 2 choosing the
	 * destination group, 3 route between the two shown.
	 */
	private int listType = 0;
	/**
	 * Counts failed directions requests for errorListener1, which retries only while it is below
	 * 2.
	 */
	private int connectionRetry = 0;
	/**
	 * Group index in sourceList or destinationList, and stop index within that group, that
	 * directionListener and responseParser write their results into.
	 */
	private int startIndex = 0, startIndex1 = 0;
	/**
	 * Shortest leg distance seen while in stage 1 and where it was found; 0 means nothing recorded
	 * yet, and busstopListener resets all three.
	 */
	private long spreviousDistance = 0;
	private int sshortDistanceIndex = 0, sshortDistanceIndex1 = 0;
	/**
	 * The same shortest-distance tracking as above, for stage 2 and destinationList.
	 */
	private long dpreviousDistance = 0;
	private int dshortDistanceIndex = 0, dshortDistanceIndex1 = 0;
	/**
	 * When true, the next onResume starts a location lookup; loadValues clears it once the lookup
	 * has been applied.
	 */
	private boolean fromActivity = false;
	/**
	 * Set when the user picked "current" in a place picker; loadValues then writes the looked-up
	 * address into the matching text view once and clears it.
	 */
	private boolean fromListCurrent = false;
	/**
	 * True only if a real fix was obtained before the fallback coordinates were used.
	 */
	private boolean currentLocation = false;
	/**
	 * Cleared in onDestroyView so the location thread does not post loadValues to a view that no
	 * longer exists.
	 */
	private boolean isActive = true;
	/**
	 * 1 means source and 2 means destination; it decides which detail object placeListener and the
	 * location runnable fill.
	 */
	private int valueType = 0;
	private String address = "";
	private TripLocationDetails sourceDetail, destinationDetail,
			currentLocationDetails;
	private RelativeLayout cblist_rl_routeclass;
	LinearLayout listlayout;
	private CheckBox checkBox1, checkBox2, checkBox3, checkBox4, checkBox5,
			checkbox_time;
	/**
	 * Duration and distance texts of the last leg parsed in stage 3, shown in the route layout by
	 * loadPinValues.
	 */
	private String calculateTime, calculateDistance;
	private RelativeLayout tripplanner_route_rlclass;
	private RelativeLayout tripplanner_route_rltime;
	private RelativeLayout time_rl_routeclass;
	private RelativeLayout rl_big_destinationlayout, rl_big_sourcelayout;
	TextView tripplanner_route_txttime, tripplanner_route_txtclass, busstopname;
	SimpleDateFormat dFormat = new SimpleDateFormat("HH:mm", Locale.US);
	/**
	 * Session store that carries the back-key stage (0 to 3), the chosen stops' coordinates and
	 * names, the ETA and the route-list date between screens.
	 */
	private SessionManager manager;
	/** The server's route-list date, stored once the list it dates has been saved. */
	private String pendingRouteUpdate;
	/**
	 * Set when the user closes the ad; loadPinValues keeps the ad hidden while listType is above 0
	 * and clears the flag at stage 0.
	 */
	boolean isAddRemoved = false;
	AdView adView;
	View bottomAdLayout;

	private TextView sourcebusstop_morebutton, destinationbusstop_morebutton;
	LinearLayout busRouteLay;
	private ProgressBar src_bar, des_bar;
	RelativeLayout sourcebusstop_morerl, destinationbusstop_morerl;
	/**
	 * Value read from the local database; both stop-radius requests read it again in getHeaders
	 * and hash it together with a latitude into the salt_value header.
	 */
	private String ValPass;
	TripDB tripdb;
	RouteDB routedb;
	private EditText busnumber_edittext, seperate_busnumber_edittext;
	RelativeLayout gobusnumber_rlbox;
	private Button gobusnumber_btnbox;
	ListView Tripbusstoplist;
	private ListView listview_sourcebusstop1, listview_destinationbusstop1;
	private ListView listview_history_locateroute, listview_favorites_locateroute,
			listview_favorites_tripplanner;
	private RelativeLayout rl_history_locateroute, rl_favorite_locateroute;
	private RelativeLayout rl_history_favorites_locateroute, rl_history_favorites_tripplanner, rl_history_tripplanner,
			rl_favorite_tripplanner;
	private LinearLayout tabsTitle_locate_tripplanner, busrootbusstop_biglayout;
	private RelativeLayout tabsTitle_selectpis, tabsTitle_selectschool, tabsTitle_locatetab, tabsTitle_tripplanner,
			tabsTitle_selectbusstop;

	HistoryTripDB historytripdb;
	HistoryRouteDB historyroutedb;
	/**
	 * Remember which history or favourites tab was opened last, so onResume can reload that list
	 * after another activity returns.
	 */
	Boolean isFavClick, isLocateClick, isHisClick;

	private Button tripplanner_route_btnroute;
	private TimePicker time_picker_tripplanner;
	ProgressDialog progressDialog;

	private CheckBox ordinary_checkBox, vajra_checkBox, vayuvajra_checkBox;

	LinearLayout selectbusroutelayout;
	private RelativeLayout vayu_relative;
	ImageView removeAddImageView, bannerImageView;
	private RelativeLayout topMainLay;
	Typeface lato_reg, fontawesome;

	private String[] routestringArray, routestringArray1;
	private List<String> routeid_list, routename_list, service_type_name_list;
	private Adapter_Select_BusstoprouteIDS routelist_adapter;
	private ListView routelist;
	private ArrayList<String> routearraylist = new ArrayList<String>();
	/**
	 * True only after a route was picked from the route list, history or favourites; any edit to
	 * the bus number field clears it, and the Go button refuses to act while it is false.
	 */
	Boolean isClicked = false;

	/**
	 * Removes one row from the four static locate-history lists, which loadLocateHistory must have
	 * built first; it wraps them in ArrayList copies, so remove works. A position outside the
	 * lists throws IndexOutOfBoundsException.
	 */
	public static void deleteItems(int position) {
		route.remove(position);
		direction.remove(position);
		sourcelist.remove(position);
		destinationlist.remove(position);
		historyrouteadapter.notifyDataSetChanged();
		historyrouteadapter.notifyDataSetInvalidated();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		manager = new SessionManager(this.getActivity());
		Utility.printLog("Right now Hey  onCreate");
		// A view can have only one parent, so a view left from an earlier instance must be
		// detached before it is returned again; adding it while it still had a parent would throw
		// IllegalStateException.
		if (rootView != null) {
			Utility.printLog("Right now Hey  onCreate rootView");
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null)
				parent.removeView(rootView);
		}
		// If inflation throws InflateException, only a log line is written and the previous
		// rootView is used as it is.
		try {
			rootView = inflater.inflate(R.layout.fragment_tripplanner,
					container, false);
			Utility.printLog("Right now Hey  onCreate try");
		} catch (InflateException e) {
			Utility.printLog("Right now Hey  onCreate catch "
					+ e.getMessage());
		}
		TransUtility.sendTracking(getActivity(), "TripPlannerFragment");
		try {
			// Read once here; the header builders read it again for each request.
			ValPass = ServerCommunication.getValueFromDB(getActivity());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Both casts require the host activity to implement MenuInterfaceListener and
		// TripPlannerListener; any other host throws ClassCastException here.
		mainListener = (MenuInterfaceListener) getActivity();
		tripListener = (TripPlannerListener) getActivity();
		tObject = new TripPlannerObject();
		apiService = new ApiService(getActivity());
		// With fromActivity true and valueType 1, the first onResume starts a location lookup
		// whose result becomes the source detail.
		fromActivity = true;
		valueType = 1;
		isActive = true;
		isFavClick = false;
		isLocateClick = false;
		isHisClick = false;
		// The header views must exist before initializeViews, which replaces the header title when
		// the stored home page is 2 or 3.
		headerInitialize(rootView);

		initializeViews(rootView);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Both calls use views found in initializeViews, and setClickListeners also calls
		// getView(), which already returns the inflated view at this point.
		setTypeFace();
		setClickListeners();
		// The stop-group list stays hidden until stage 1 shows it through showStopGroups.
		changeListState(false);
	}

	@Override
	public void onResume() {
		super.onResume();

		/* tab click navigation based on activity finish */
		Utility.printLog("trip trip trip planner fragment outside ");

		// Reloads whichever history or favourites list was opened before the user left: trip or
		// locate favourites depending on isLocateClick, and likewise for history.
		if (isFavClick && !isLocateClick) {
			loadTripFavorites();
		} else if (isFavClick && isLocateClick) {
			loadLocateFavorites();
		}

		if (isHisClick && isLocateClick) {
			loadLocateHistory();

		}
		if (isHisClick && !isLocateClick) {
			loadTripHistory();
		}
		// The lookup sleeps and makes a blocking request, so it runs on its own thread; the
		// coordinates are zeroed first so an old fix is not taken as the new one.
		if (fromActivity) {
			Utility.printLog("trip trip trip planner fragment inside ");
			currentLat = 0;
			currentLng = 0;
			Thread t = new Thread(getCurrentLocationRunnable);
			t.start();
		}

		// The root view must be focusable and focused for its key listener to receive the back
		// key.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				boolean retVal = false;

				// Only the key-up of the back key is handled, so one press acts once; returning
				// true stops the activity from handling it as well.
				if (event.getAction() == KeyEvent.ACTION_UP
						&& keyCode == KeyEvent.KEYCODE_BACK) {

					Utility.printLog("Hey u press back button of fragment");

					// Back steps through the stored stage: 0 closes the source stop list, clears
					// both texts and moves to 3; 1 returns from the destination list to the source
					// list and stores 0; 2 closes the route panel, reopens the destination list
					// and stores 1; 3 or any other value finishes the activity.
					if (manager.getBackButton() == 0)

					{
						if (rl_big_sourcelayout.getVisibility() == View.VISIBLE) {
							rl_big_sourcelayout.setVisibility(View.GONE);

						}

						Utility.printLog("abc abc abc abc abc 0 ");

						SourceTextview.setText("");
						SourceTextview.setHint(R.string.select_sourecepalce);
						DestinationTextview.setText("");
						DestinationTextview
								.setHint(R.string.select_destinationpalce);

						manager.storeBackButton(3);
					} else if (manager.getBackButton() == 1)

					{
						if (rl_big_destinationlayout.getVisibility() == View.VISIBLE) {
							rl_big_destinationlayout.setVisibility(View.GONE);
							rl_big_sourcelayout.setVisibility(View.VISIBLE);

						}
						Utility.printLog("abc abc abc abc abc 1 ");
						manager.storeBackButton(0);

					} else if (manager.getBackButton() == 2) {
						if (busrootbusstop_biglayout.getVisibility() == View.VISIBLE) {
							busrootbusstop_biglayout.setVisibility(View.GONE);
							rl_big_destinationlayout
									.setVisibility(View.VISIBLE);

						}
						Utility.printLog("abc abc abc abc abc 2 ");

						manager.storeBackButton(1);

					} else if (manager.getBackButton() == 3) {
						// A pending toast is cancelled so it does not stay on screen after the
						// activity closes.
						if (toast != null)
							toast.cancel();
						getActivity().finish();
					} else {
						getActivity().finish();
					}
					retVal = true;
				}
				return retVal;
			}
		});

	}

	/**
	 * Sets the header colour, title and font for the trip planner and makes the home icon toggle
	 * the drawer through onClick.
	 */
	private void headerInitialize(View rootView) {
		topMainLay = (RelativeLayout) rootView.findViewById(R.id.topMainLay);
		home_image = (ImageView) rootView.findViewById(R.id.home_image);
		headerTitle = (TextView) rootView.findViewById(R.id.headerTitle);

		topMainLay.setBackgroundColor(getResources()
				.getColor(R.color.trip_bg));
		headerTitle.setText(getResources().getString(R.string.trip_planer));
		lato_reg = Typeface.createFromAsset(getActivity().getAssets(),
				getResources().getString(R.string.lato_regular));
		headerTitle.setTypeface(lato_reg);

		home_image.setOnClickListener(this);

	}

	/**
	 * Downloads the full route-number list and writes the raw body to busid_file.txt before
	 * parsing it, so pullDataFromFile can rebuild the list from that file later, including
	 * offline. The server date is stored only after the body parses as a JSON array, so a failed
	 * download keeps the old date and the next check asks for the list again.
	 */
	void busroot_idlist() {
		Utility.printLog("busroot_idlist something1 something1 inside : ");

		// The dialog is hidden in both the success and the error listener.
		progressDialog = ProgressDialog.show(getActivity(), "", getResources()
				.getString(R.string.dd_pleasewait));

		// Each call builds its own Volley queue over a HurlStack that uses
		// ClientSSLSocketFactory's socket factory.
		RequestQueue volleyRequest = Volley.newRequestQueue(getActivity(),
				new HurlStack(null, ClientSSLSocketFactory.getSocketFactory()));

		String url = "https://transit-backend.example/test/api/routemap/routeno";
		Utility.printLog("Select_Name_BusStops something1 url" + url);

		StringRequest myReq = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						Utility.printLog("busroot_idlist something1 something1: "
								+ response);

						progressDialog.hide();

						try {

							// save the route list for later offline use
							OutputStreamWriter osw = new OutputStreamWriter(getActivity().openFileOutput("busid_file.txt", Context.MODE_PRIVATE));
							osw.write(response);
							osw.close();

							// A body that is not a JSON array throws here and is logged by the
							// catch below; the file has already been overwritten, but the date is
							// not stored.
							JSONArray jsonObject = new JSONArray(response);
							// pendingRouteUpdate holds the date from the update check that
							// triggered this download.
							if (pendingRouteUpdate != null)
								new SessionManager(getActivity()).setRouteUpdate(pendingRouteUpdate);

							Log.d("TAG", "onResponse: JSON--res-->" + response);



							if (jsonObject.length() > 0) {

								int selectnamebusstoplistlength = jsonObject
										.length();
								int id_selectbusstoplistlength = jsonObject
										.length();



								// The three lists are index-aligned: element i of each list comes
								// from object i of the array.
								routeid_list = new ArrayList<String>();
								routename_list = new ArrayList<String>();
								service_type_name_list = new ArrayList<String>();

								Utility.printLog("Select_Name_BusStops something1 something1 selectnamebusstoplistlength : "
										+ selectnamebusstoplistlength);
								Utility.printLog("Select_Name_BusStops something1 something1 id_selectbusstoplistlength : "
										+ id_selectbusstoplistlength);
								Utility.printLog("Select_Name_BusStops something1 something1 id_selectbusstoplistlength 1 : ");

								if (routeid_list.size() > 0) {
									Utility.printLog("Select_Name_BusStops something1 something1 id_selectbusstoplistlength 2 : ");
									routeid_list.clear();
									routename_list.clear();
									service_type_name_list.clear();

								}
								Utility.printLog("Select_Name_BusStops something1 something1 id_selectbusstoplistlength 3 : ");
								// Each object must carry routeid, routename and service_type_name;
								// getString throws on a missing key, which ends the loop and is
								// caught below.
								for (int i = 0; i < selectnamebusstoplistlength; i++) {

									routeid_list.add(jsonObject.getJSONObject(i).getString("routeid"));
									routename_list.add(jsonObject.getJSONObject(i)
											.getString("routename"));
									service_type_name_list.add(jsonObject
											.getJSONObject(i).getString(
													"service_type_name"));

								}
								Utility.printLog("Select_Name_BusStops something1 something1 id_selectbusstoplistlength 4 : ");

								// When rows from an earlier load exist, the list is emptied and an
								// adapter over the empty list is set before the rows are added
								// again.
								if (arraylist.size() > 0) {
									arraylist.clear();
									routelist_adapter = new Adapter_Select_BusstoprouteIDS(getActivity(), arraylist);
									routelist.setAdapter(routelist_adapter);

								}
								Utility.printLog("Select_Name_BusStops something1 something1 id_selectbusstoplistlength 5 : ");
								for (int i = 0; i < selectnamebusstoplistlength; i++) {

									POJO_BusRouteId item = new POJO_BusRouteId(
											routeid_list.get(i),
											routename_list.get(i),
											service_type_name_list.get(i));


									arraylist.add(item);
								}
								Utility.printLog("Select_Name_BusStops something1 something1 id_selectbusstoplistlength 6 : ");

								Utility.printLog("Select_Name_BusStops something1 something1 id_selectbusstoplistlength 7 : ");

								Utility.printLog("Select_Name_BusStops something1 something1 id_selectbusstoplistlength 10 : ");

								Log.d("TAG", "onResponse:final_list->" + arraylist.toString() + "\t array-size-->" + arraylist.size());
								// The click reads the row from the adapter's static pojo_busstopid
								// list at the clicked position, writes its route number into the
								// field, then makes the field non-focusable, hides the list and
								// sets isClicked after setText, because the text watcher clears
								// isClicked on every change.
								routelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {
										Utility.printLog("you are in the list view section of the issue ");
										Toast.makeText(getActivity(), " data fetch..", Toast.LENGTH_SHORT).show();
										Log.d("TAG", "onItemClick: after-select-->" + Adapter_Select_BusstoprouteIDS.pojo_busstopid.get(arg2).getbusroutenumber());
										busnumber_edittext.setText(Adapter_Select_BusstoprouteIDS.pojo_busstopid.get(arg2)
												.getbusroutenumber());
										rl_history_favorites_locateroute.setVisibility(View.VISIBLE);

										busnumber_edittext.setFocusable(false);
										routelist.setVisibility(View.GONE);
										vayu_relative.setVisibility(View.VISIBLE);
										isClicked=true;
										hideKeyboard(getActivity());
									}
								});


								// Reads back the file written above and sets a new adapter and
								// click listener over arraylist, replacing the ones set here.
								pullDataFromFile();
							} else {


								// An empty array shows a dialog whose OK button only closes it;
								// the list and the stored date stay as they were.
								AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
								alertDialogBuilder.setTitle(getResources().getString(R.string.dd_noroutefound) + " !");
								alertDialogBuilder.setMessage(getResources().getString(R.string.dd_norouteavailable)).setCancelable(false)
										.setPositiveButton(getResources().getString(R.string.dd_ok), new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {


											}
										});

								// create alert dialog
								AlertDialog alertDialog = alertDialogBuilder.create();

								// show it
								alertDialog.show();
							}


						} catch (Exception e) {

							Utility.printLog("busroot_idlist something1 error in catch "
									+ e.getMessage());

						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialog.hide();
				Utility.printLog("busroot_idlist abc abc abc abc abc abc abc abc abc abc abc abc abc abc abc abc abc abc abc abc abc abc "
						+ "onErrorResponse " + error.getMessage());
			}
		});

		// Sixty-second socket timeout with Volley's default retry count and backoff; every request
		// built in this class uses the same policy.
		int socketTimeout = 60000;// 60 seconds
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		myReq.setRetryPolicy(policy);

		volleyRequest.add(myReq);

	}

	/**
	 * Finds all views, opens the four local databases, starts the route-list update check and
	 * wires the listeners; a stored home page of 2 or 3 then opens the locate-route or stops tab
	 * in place of the trip planner.
	 */
	private void initializeViews(View rootView) {

		Tripbusstoplist = (ListView) rootView.findViewById(R.id.busstoplist);

		SelectBusStop_Text = (TextView) rootView.findViewById(R.id.textselectbusstop);
		SourceTextview = (TextView) rootView.findViewById(R.id.SourceTextview);
		DestinationTextview = (TextView) rootView.findViewById(R.id.DestinationTextview);
		RightarrowTextview = (TextView) rootView.findViewById(R.id.rightarrowtext);
		listlayout = (LinearLayout) rootView.findViewById(R.id.selectbusstoplayout);
		selectbusroutelayout = (LinearLayout) rootView.findViewById(R.id.selectbusroutelay);
		busRouteLay = (LinearLayout) rootView.findViewById(R.id.busRouteLay);
		minTextView = (TextView) rootView.findViewById(R.id.mintextview);
		meterTextView = (TextView) rootView.findViewById(R.id.metertextview);
		tripplanner_route_txtclass = (TextView) rootView.findViewById(R.id.tripplanner_route_txtclass);
		tripplanner_route_txttime = (TextView) rootView.findViewById(R.id.tripplanner_route_txttime);
		busstopname = (TextView) rootView.findViewById(R.id.busstopname);
		busstopname.setVisibility(View.GONE);

		rl_big_sourcelayout = (RelativeLayout) rootView.findViewById(R.id.sourcebusstop_biglayout);
		src_bar = (ProgressBar) rootView.findViewById(R.id.sourceprogressBar);
		des_bar = (ProgressBar) rootView.findViewById(R.id.destinationprogressBar);

		sourcebusstop_morerl = (RelativeLayout) rootView.findViewById(R.id.sourcebusstop_morerl);
		destinationbusstop_morerl = (RelativeLayout) rootView.findViewById(R.id.destinationbusstop_morerl);
		gobusnumber_rlbox = (RelativeLayout) rootView.findViewById(R.id.gobusnumber_rlbox);

		tabsTitle_locate_tripplanner = (LinearLayout) rootView.findViewById(R.id.tabsTitle_locate_tripplanner);
		busrootbusstop_biglayout = (LinearLayout) rootView.findViewById(R.id.busrootbusstop_biglayout);
		tripplanner_route_btnroute = (Button) rootView.findViewById(R.id.tripplanner_route_btnroute);

		rl_big_destinationlayout = (RelativeLayout) rootView.findViewById(R.id.destinationbusstop_biglayout);

		sourcebusstop_morebutton = (TextView) rootView.findViewById(R.id.sourcebusstop_morebutton);
		gobusnumber_btnbox = (Button) rootView.findViewById(R.id.gobusnumber_btnbox);

		destinationbusstop_morebutton = (TextView) rootView.findViewById(R.id.destinationbusstop_morebutton);

		tabsTitle_tripplanner = (RelativeLayout) rootView.findViewById(R.id.tabsTitle_tripplanner);
		tabsTitle_locatetab = (RelativeLayout) rootView.findViewById(R.id.tabsTitle_locatetab);
		tabsTitle_selectpis = (RelativeLayout) rootView.findViewById(R.id.tabsTitle_selectpis);
		tabsTitle_selectschool = (RelativeLayout) rootView.findViewById(R.id.tabsTitle_selectschool);
		tabsTitle_selectbusstop = (RelativeLayout) rootView.findViewById(R.id.tabsTitle_selectbusstop);

		busnumber_edittext = (EditText) rootView.findViewById(R.id.busnumber_edittext);
		vayu_relative = (RelativeLayout) rootView.findViewById(R.id.vayu_relative);
		seperate_busnumber_edittext = (EditText) rootView.findViewById(R.id.seperate_busnumber_edittext);

		listview_sourcebusstop1 = (ListView) rootView.findViewById(R.id.listview_sourcebusstop1);
		listview_destinationbusstop1 = (ListView) rootView.findViewById(R.id.listview_destinationbusstop1);

		tripplanner_route_rltime = (RelativeLayout) rootView.findViewById(R.id.tripplanner_route_rltime);
		tripplanner_route_rlclass = (RelativeLayout) rootView.findViewById(R.id.tripplanner_route_rlclass);
		cblist_rl_routeclass = (RelativeLayout) rootView.findViewById(R.id.cblist_rl_routeclass);
		time_rl_routeclass = (RelativeLayout) rootView.findViewById(R.id.time_rl_routeclass);
		checkBox3 = (CheckBox) rootView.findViewById(R.id.checkBox3);
		ordinary_checkBox = (CheckBox) rootView.findViewById(R.id.ordinary_checkBox);
		vajra_checkBox = (CheckBox) rootView.findViewById(R.id.vajra_checkBox);
		vayuvajra_checkBox = (CheckBox) rootView.findViewById(R.id.vayuvajra_checkBox);
		checkBox5 = (CheckBox) rootView.findViewById(R.id.checkBox5);
		checkbox_time = (CheckBox) rootView.findViewById(R.id.checkbox_time);
		time_picker_tripplanner = (TimePicker) rootView.findViewById(R.id.time_picker_tripplanner);

		routelist = (ListView) rootView.findViewById(R.id.routes_listview);

		/* history favorite tripplanner instance creation */
		manager = new SessionManager(getActivity());
		tripdb = new TripDB(getActivity());
		rl_history_favorites_tripplanner = (RelativeLayout) rootView.findViewById(R.id.rl_history_favorites_tripplanner);
		rl_history_tripplanner = (RelativeLayout) rootView.findViewById(R.id.rl_history_tripplanner);
		rl_favorite_tripplanner = (RelativeLayout) rootView.findViewById(R.id.rl_favorite_tripplanner);

		listview_history_tripplanner = (ListView) rootView.findViewById(R.id.listview_history_tripplanner);
		listview_favorites_tripplanner = (ListView) rootView.findViewById(R.id.listview_favorites_tripplanner);

		/* history favorite route instance creation */
		routedb = new RouteDB(getActivity());
		rl_history_favorites_locateroute = (RelativeLayout) rootView.findViewById(R.id.rl_history_favorites_locateroute);
		rl_history_locateroute = (RelativeLayout) rootView.findViewById(R.id.rl_history_locateroute);
		rl_favorite_locateroute = (RelativeLayout) rootView.findViewById(R.id.rl_favorite_locateroute);
		listview_history_locateroute = (ListView) rootView.findViewById(R.id.listview_history_locateroute);
		listview_favorites_locateroute = (ListView) rootView.findViewById(R.id.listview_favorites_locateroute);

		/* sqlite creation of instance */
		historytripdb = new HistoryTripDB(getActivity());
		historyroutedb = new HistoryRouteDB(getActivity());

		manager.getRouteUpdate();
		// The check is asynchronous; its reply fills routelist, which was found above, so the
		// order of these steps matters.
		isupdated_busroutelist();


			// A list pick makes the field non-focusable to keep the keyboard closed; tapping the
			// field makes it editable again.
			busnumber_edittext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					busnumber_edittext.setFocusable(true);
					busnumber_edittext.setFocusableInTouchMode(true);

				}
			});
		seperate_busnumber_edittext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				seperate_busnumber_edittext.setFocusable(true);
				seperate_busnumber_edittext.setFocusableInTouchMode(true);
			}
		});




		busnumber_edittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {

				// Cleared on every change, including changes made by setText in click handlers,
				// which therefore set isClicked again after writing the text.
				isClicked = false;
				if (busnumber_edittext.getText().length() > 0) {

					if (rl_history_favorites_locateroute.getVisibility() == View.VISIBLE) {
						rl_history_favorites_locateroute.setVisibility(View.GONE);
					}
					// "V-" and "KIA" are the prefixes written by the class checkboxes; text equal
					// to either keeps the class row shown and checks the matching box, and any
					// other text filters the route list. Typing "V-5" filters, while "V-" alone
					// only shows the class row.
					if (!busnumber_edittext.getText().toString().equals("V-") && !busnumber_edittext.getText().toString().equals("KIA")) {
						routelist.setVisibility(View.VISIBLE);
						vayu_relative.setVisibility(View.GONE);
						// The filter text is lowercased with the default locale; a filter call
						// made before the route list adapter exists throws, and the exception is
						// caught and logged.
						String text = busnumber_edittext.getText().toString().toLowerCase(Locale.getDefault());
						try {
							if (text != null) {
								routelist_adapter.filter(text);
							}
							Log.d("TAG", "afterTextChanged:data-shown->" + text);
						} catch (Exception e) {
							Log.d("TAG", "afterTextChanged: no-data->" + e.getMessage());
						}

					} else if (busnumber_edittext.getText().toString().equals("V-")) {
						routelist.setVisibility(View.GONE);
						vayu_relative.setVisibility(View.VISIBLE);
						ordinary_checkBox.setChecked(false);
						vajra_checkBox.setChecked(true);
						vayuvajra_checkBox.setChecked(false);
					} else {
						routelist.setVisibility(View.GONE);
						vayu_relative.setVisibility(View.VISIBLE);
						ordinary_checkBox.setChecked(false);
						vajra_checkBox.setChecked(false);
						vayuvajra_checkBox.setChecked(true);
					}

				} else {
					// An empty field returns to the ordinary class and shows the history and
					// favourites panel again.
					routelist.setVisibility(View.GONE);
					vayu_relative.setVisibility(View.VISIBLE);
					rl_history_favorites_locateroute.setVisibility(View.VISIBLE);
					ordinary_checkBox.setChecked(true);
					vajra_checkBox.setChecked(false);
					vayuvajra_checkBox.setChecked(false);
				}


			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
										  int arg2, int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
									  int arg3) {


			}
		});

		checkBox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {

				if (checkBox3.isChecked()) {

				}

			}
		});

		// The three class checkboxes act as one choice: checking one unchecks the other two.
		// Clearing the text here runs the watcher's empty-field branch, which checks ordinary
		// again.
		ordinary_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {

				if (ordinary_checkBox.isChecked()) {
					ordinary_checkBox.setChecked(true);
					vajra_checkBox.setChecked(false);
					vayuvajra_checkBox.setChecked(false);
					busnumber_edittext.setText("");
				}

			}
		});

		// Writes the "V-" prefix and moves the cursor to its end so further typing follows the
		// prefix; the watcher sees exactly "V-" and keeps the class row.
		vajra_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {

				if (vajra_checkBox.isChecked()) {
					vajra_checkBox.setChecked(true);
					ordinary_checkBox.setChecked(false);
					vayuvajra_checkBox.setChecked(false);
					busnumber_edittext.setText("V-");
					busnumber_edittext.setSelection(busnumber_edittext.getText().length());
				}

			}
		});

		// Same as the checkbox above, with the "KIA" prefix.
		vayuvajra_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {

				if (vayuvajra_checkBox.isChecked()) {
					vayuvajra_checkBox.setChecked(true);
					vajra_checkBox.setChecked(false);
					ordinary_checkBox.setChecked(false);
					busnumber_edittext.setText("KIA");
					busnumber_edittext.setSelection(busnumber_edittext.getText().length());

				}


			}
		});

		checkBox5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {

				if (checkBox5.isChecked()) {

				}

			}
		});

		checkbox_time.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {

				if (checkbox_time.isChecked()) {

				}

			}
		});

		// All of these send clicks to onClick, which dispatches on the view id.
		tripplanner_route_btnroute.setOnClickListener(this);
		tripplanner_route_rltime.setOnClickListener(this);
		tripplanner_route_rlclass.setOnClickListener(this);
		sourcebusstop_morebutton.setOnClickListener(this);
		destinationbusstop_morebutton.setOnClickListener(this);

		tabsTitle_tripplanner.setOnClickListener(this);
		tabsTitle_locatetab.setOnClickListener(this);
		tabsTitle_selectpis.setOnClickListener(this);
		tabsTitle_selectbusstop.setOnClickListener(this);
		tabsTitle_selectschool.setOnClickListener(this);
		gobusnumber_btnbox.setOnClickListener(this);

		/* onclick listeners */
		rl_history_tripplanner.setOnClickListener(this);
		rl_favorite_tripplanner.setOnClickListener(this);
		rl_history_locateroute.setOnClickListener(this);
		rl_favorite_locateroute.setOnClickListener(this);

		removeAddImageView = (ImageView) rootView.findViewById(R.id.removeAddImageView);
		bottomAdLayout = rootView.findViewById(R.id.bottomAdLayout);
		adView = (AdView) rootView.findViewById(R.id.adView);
		bannerImageView = (ImageView) rootView.findViewById(R.id.bannerImageView);
		// LoadAdBanner receives the ad view and its container; loadPinValues and the close icon
		// later switch the ad's visibility.
		new LoadAdBanner(getActivity(), adView, bottomAdLayout);
		adView.setVisibility(View.VISIBLE);


		// Colours used by the marker info window to tell the current position and the source and
		// destination entries apart.
		blueColor = getResources().getColor(R.color.info_blue_bg);
		orangeColor = getResources().getColor(R.color.info_orange_bg);
		greenColor = getResources().getColor(R.color.time_bg);
		whiteColor = getResources().getColor(R.color.white);
		blackColor = getResources().getColor(R.color.black);

		// Home page 2 opens the locate-route tab with the bus number field and the Go button; 3
		// opens the stops tab with both inputs hidden; any other value leaves the trip planner
		// layout as inflated.
		int homepageselection = manager.gethomepage();
		if (homepageselection == 2) {
			tabsTitle_tripplanner.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_unselceted));
			tabsTitle_locatetab.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_selceted));
			tabsTitle_selectpis.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_unselceted));
			tabsTitle_selectschool.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_unselceted));
			tabsTitle_selectbusstop.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_unselceted));
			headerTitle.setText(getResources().getString(R.string.l_locateroute));
			headerTitle.setTypeface(lato_reg);

			tabsTitle_locate_tripplanner.setVisibility(View.VISIBLE);
			SourceTextview.setVisibility(View.GONE);
			DestinationTextview.setVisibility(View.GONE);
			busnumber_edittext.setVisibility(View.VISIBLE);
			vayu_relative.setVisibility(View.VISIBLE);
			seperate_busnumber_edittext.setVisibility(View.GONE);
			busrootbusstop_biglayout.setVisibility(View.INVISIBLE);
			routelist.setVisibility(View.GONE);
			vayu_relative.setVisibility(View.VISIBLE);
			gobusnumber_btnbox.setText(R.string.l_getbus);
			gobusnumber_btnbox.setVisibility(View.VISIBLE);
			gobusnumber_rlbox.setVisibility(View.VISIBLE);
			rl_history_favorites_tripplanner.setVisibility(View.GONE);
			rl_history_favorites_locateroute.setVisibility(View.VISIBLE);
		}
		if (homepageselection == 3) {
			tabsTitle_tripplanner.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_unselceted));
			tabsTitle_locatetab.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_unselceted));
			tabsTitle_selectpis.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_unselceted));
			tabsTitle_selectschool.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_unselceted));
			tabsTitle_selectbusstop.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_selceted));
			headerTitle.setText(getResources().getString(R.string.stops));
			headerTitle.setTypeface(lato_reg);
			tabsTitle_locate_tripplanner.setVisibility(View.VISIBLE);
			seperate_busnumber_edittext.setVisibility(View.GONE);
			SourceTextview.setVisibility(View.GONE);
			DestinationTextview.setVisibility(View.GONE);
			busnumber_edittext.setVisibility(View.GONE);
			vayu_relative.setVisibility(View.GONE);
			routelist.setVisibility(View.GONE);
			vayu_relative.setVisibility(View.VISIBLE);
			gobusnumber_btnbox.setVisibility(View.GONE);
			gobusnumber_rlbox.setVisibility(View.GONE);
		}

	}


	/**
	 * Rebuilds the route-number list from the cached file: the lines are joined without line
	 * breaks, which JSON does not need, and then parsed the same way as a fresh download. A
	 * missing file leaves ret empty, so the JSONArray constructor throws and the catch only logs
	 * it, leaving the list unchanged.
	 */
	private void pullDataFromFile() {
		try {
			String ret = "";
			try {
				InputStream inputStream  = getActivity().openFileInput("busid_file.txt");
				if ( inputStream != null ) {
					InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
					BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
					String receiveString = "";
					StringBuilder stringBuilder = new StringBuilder();
					while ( (receiveString = bufferedReader.readLine()) != null ) {
						stringBuilder.append(receiveString);
					}
					inputStream.close();
					ret = stringBuilder.toString();
					Utility.printLog("busroot_idlist something1 something1 in the list of the issue is : " + ret);
				}
			}
			catch (FileNotFoundException e) {
				Log.e("login activity", "File not found: " + e.toString());
			}catch (IOException e) {
				Log.e("login activity", "Can not read file: " + e.toString());
			}

			// An empty or non-JSON file throws here, and the outer catch logs it.
			JSONArray jsonObject = new JSONArray(ret);


			if (jsonObject.length() > 0) {

				Utility.printLog("the value for the route ids is :: "+jsonObject);
				int selectnamebusstoplistlength = jsonObject
						.length();
				int id_selectbusstoplistlength = jsonObject
						.length();

				routeid_list = new ArrayList<String>();
				routename_list = new ArrayList<String>();
				service_type_name_list = new ArrayList<String>();

				Utility.printLog("Select_Name_BusStops something1 something1 selectnamebusstoplistlength : "
						+ selectnamebusstoplistlength);
				Utility.printLog("Select_Name_BusStops something1 something1 id_selectbusstoplistlength : "
						+ id_selectbusstoplistlength);

				if (routeid_list.size() > 0) {
					routeid_list.clear();
					routename_list.clear();
					service_type_name_list.clear();

				}
				for (int i = 0; i < selectnamebusstoplistlength; i++) {

					routeid_list.add(jsonObject.getJSONObject(i).getString("routeid"));
					routename_list.add(jsonObject.getJSONObject(i)
							.getString("routename"));
					service_type_name_list.add(jsonObject
							.getJSONObject(i).getString(
									"service_type_name"));

				}

				// arraylist is static and shared with busroot_idlist, so it is cleared before the
				// rows are added again.
				if (arraylist.size() > 0) {
					arraylist.clear();
				}

				for (int i = 0; i < selectnamebusstoplistlength; i++) {

					POJO_BusRouteId item = new POJO_BusRouteId(
							routeid_list.get(i),
							routename_list.get(i),
							service_type_name_list.get(i));

					arraylist.add(item);
				}


				// A new adapter is built over the refilled rows so the list and its filter see the
				// current data.
				routelist_adapter = new Adapter_Select_BusstoprouteIDS(getActivity(), arraylist);
				routelist.setAdapter(routelist_adapter);
				routelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(
							AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						busnumber_edittext.setText(Adapter_Select_BusstoprouteIDS.pojo_busstopid.get(arg2)
								.getbusroutenumber());
						rl_history_favorites_locateroute.setVisibility(View.VISIBLE);

						busnumber_edittext.setFocusable(false);
						routelist.setVisibility(View.GONE);
						vayu_relative.setVisibility(View.VISIBLE);
						isClicked=true;
						hideKeyboard(getActivity());
					}
				});

			} else {


				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
				alertDialogBuilder.setTitle(getResources().getString(R.string.dd_noroutefound) + " !");
				alertDialogBuilder.setMessage(getResources().getString(R.string.dd_norouteavailable)).setCancelable(false)
						.setPositiveButton(getResources().getString(R.string.dd_ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {


							}
						});

				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();

				// show it
				alertDialog.show();
			}


		} catch (Exception e) {

			Utility.printLog("busroot_idlist something1 error in catch "
					+ e.getMessage());

		}


		}





/**
 * Asks the server whether the route list changed since the date stored in SessionManager, then
 * downloads the list or loads it from the cached file.
 */
public void isupdated_busroutelist()
	{
		Utility.printLog("Select_Name_BusStops something1 something1 inside : ");

		final SessionManager manager = new SessionManager(getActivity());

		RequestQueue volleyRequest = Volley.newRequestQueue(getActivity(),
				new HurlStack(null, ClientSSLSocketFactory.getSocketFactory()));
		// The stored date is appended to the path as it is; the replace below encodes only spaces,
		// so "a b" becomes "a%20b" and no other character is encoded.
		String url = "https://transit-backend.example/test/api/routetiming/updatecheck/date/"+manager.getRouteUpdate();

		Utility.printLog("Select_Name_BusStops something1 url  before " + url);

		if (url.contains(" ")) {
			url = url.replace(" ", "%20");
		}

		Utility.printLog("Select_Name_BusStops something1 url after" + url);

		StringRequest myReq = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						Utility.printLog("Select_Name_BusStops something1 something1: "
								+ response);


						try {
							JSONObject jsonobj = new JSONObject(response);

							// The server's date is saved once the route list is up to date, so a
							// failed or skipped download is asked for again on the next check.
							pendingRouteUpdate = jsonobj.getString("lastUpdateDate");
							// updateAvailable is compared as text; Android's JSONObject.getString
							// also turns a JSON boolean true into "true", so both forms match.
							if (jsonobj.getString("updateAvailable").equals("true")) {

								// With an update and no connection, only a toast is shown and the
								// list is not loaded from the file this time.
								if (Utility.isInternetAvailable(getActivity())) {
									busroot_idlist();
								} else {
									Toast.makeText(getActivity(),
											getResources().getString(
													R.string.dd_internetcheck)
													+ " ....", Toast.LENGTH_LONG)
											.show();
								}
							} else {
								// No update: the date is stored at once and the cached file
								// supplies the list.
								manager.setRouteUpdate(pendingRouteUpdate);
								pullDataFromFile();
							}
						} catch (Exception e) {
							Utility.printLog("Select_Name_BusStops something1 error in catch "
									+ e.getMessage());

						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Utility.printLog("Select_Name_BusStops abc abc abc abc abc abc abc abc abc abc abc onErrorResponse "
						+ error.getMessage());
			}
		});

		int socketTimeout = 60000;// 60 seconds
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		myReq.setRetryPolicy(policy);

		volleyRequest.add(myReq);

	}
	/**
	 * The context must be an Activity; any failure, including a failed cast, is caught and
	 * printed. The keyboard is hidden only when some view has focus.
	 */
	public static void hideKeyboard(Context context) {
		try{
			InputMethodManager inputManager = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			View v = ((Activity) context).getCurrentFocus();
			if (v != null)
			{inputManager.hideSoftInputFromWindow(v.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);}
		}catch (Exception e)
		{
			e.printStackTrace();
		}


	}

	/**
	 * Loads both fonts from assets; the arrow text view gets a string drawn with the icon font.
	 */
	private void setTypeFace() {
		lato_reg = Typeface.createFromAsset(getActivity().getAssets(),
				getResources().getString(R.string.lato_regular));
		fontawesome = Typeface.createFromAsset(getActivity().getAssets(),
				getResources().getString(R.string.fontawesome));

		RightarrowTextview.setText(getResources().getString(
				R.string.rightarrowawesome));

		SelectBusStop_Text.setTypeface(lato_reg);
		SourceTextview.setTypeface(lato_reg);
		DestinationTextview.setTypeface(lato_reg);
		RightarrowTextview.setTypeface(fontawesome);
		minTextView.setTypeface(lato_reg);
		meterTextView.setTypeface(lato_reg);

	}

	/**
	 * The two place pickers are looked up through getView(), so this must run after the view has
	 * been created, as it does from onViewCreated.
	 */
	private void setClickListeners() {



		home_image.setOnClickListener(this);
		SourceTextview.setOnClickListener(this);
		DestinationTextview.setOnClickListener(this);
		busRouteLay.setOnClickListener(this);
		removeAddImageView.setOnClickListener(this);
		// The place-based planner's two place pickers, under From / To.
		getView().findViewById(R.id.tripplanner_place_source).setOnClickListener(this);
		getView().findViewById(R.id.tripplanner_place_destination).setOnClickListener(this);

	}

	/**
	 * Reads the last location from the host activity and copies it into currentLat and currentLng
	 * only when there is one; the caller polls until the result is non-null.
	 */
	private Location setLocationValue() {
		Location currentLocation = mainListener.getCurrentLoc();
		if (currentLocation != null) {
			currentLat = currentLocation.getLatitude();
			currentLng = currentLocation.getLongitude();
		}
		return currentLocation;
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
		// Stops the location thread from posting loadValues once this view is gone.
		isActive = false;
		Fragment fragment = (getActivity().getSupportFragmentManager()
				.findFragmentById(R.id.map));
		if (fragment != null) {
			FragmentTransaction ft = getActivity().getSupportFragmentManager()
					.beginTransaction();
			// The map fragment is removed only while it is resumed.
			if (fragment.isResumed()) {
				ft.remove(fragment);
				ft.commit();
			}
		}
		if (apiService != null) {
			// Cancels any request still tagged with the fragment's tag so its listener does not
			// run after the view is destroyed.
			apiService.cancelRequest("trip_planner_fragment_url1");
		}
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		// The switch handles some ids and the if chain below checks the others; each view has one
		// id, so only one branch acts per click.
		switch (v.getId()) {

			case R.id.home_image:
				mainListener.changeDrawyer();
				break;

			// Remembered in isAddRemoved so loadPinValues keeps the ad hidden until the planner
			// returns to stage 0.
			case R.id.removeAddImageView:
				isAddRemoved = true;
				removeAddImageView.setVisibility(View.GONE);
				adView.setVisibility(View.GONE);
				break;

			case R.id.busRouteLay:
				getRoutes();
				break;

			case R.id.tripplanner_place_source:
				callListViews(1);
				break;

			case R.id.tripplanner_place_destination:
				callListViews(2);
				break;

			// Stop pickers use request codes 111 and 222; onActivityResult writes the returned
			// name into the matching text view.
			case R.id.SourceTextview: {

				Intent i = new Intent(getActivity(),SelectSrcDes_Busstops.class);

				i.putExtra("STOP", getActivity().getResources().getString(R.string.t_from));
				startActivityForResult(i, 111);

				break;
			}

			case R.id.DestinationTextview: {

				Intent i = new Intent(getActivity(),SelectSrcDes_Busstops.class);
				i.putExtra("STOP", getActivity().getResources().getString(R.string.t_to));
				startActivityForResult(i, 222);
				break;
			}

			default:
				break;
		}

		// The class and time headers work as one toggle: at most one of the two panels is open,
		// the open header is white with black text, and the rest are grey (105, 105, 105) with
		// white text.
		if (v.getId() == R.id.tripplanner_route_rlclass) {
			if (cblist_rl_routeclass.getVisibility() == View.VISIBLE) {
				cblist_rl_routeclass.setVisibility(View.GONE);
				time_rl_routeclass.setVisibility(View.GONE);
				tripplanner_route_rlclass.setBackgroundColor(Color.rgb(105, 105, 105));
				tripplanner_route_txtclass.setTextColor(Color.rgb(255, 255, 255));
				tripplanner_route_rltime.setBackgroundColor(Color.rgb(105, 105, 105));
				tripplanner_route_txttime.setTextColor(Color.rgb(255, 255, 255));
			} else {
				cblist_rl_routeclass.setVisibility(View.VISIBLE);
				time_rl_routeclass.setVisibility(View.GONE);
				tripplanner_route_rlclass.setBackgroundColor(Color.rgb(255, 255, 255));

				tripplanner_route_rltime.setBackgroundColor(Color.rgb(105, 105, 105));
				tripplanner_route_txtclass.setTextColor(Color.rgb(0, 0, 0));
				tripplanner_route_txttime.setTextColor(Color.rgb(255, 255, 255));
			}
		}

		if (v.getId() == R.id.tripplanner_route_rltime) {


			if (time_rl_routeclass.getVisibility() == View.VISIBLE) {
				cblist_rl_routeclass.setVisibility(View.GONE);
				time_rl_routeclass.setVisibility(View.GONE);
				tripplanner_route_rlclass.setBackgroundColor(Color.rgb(105, 105, 105));
				tripplanner_route_txtclass.setTextColor(Color.rgb(255, 255, 255));
				tripplanner_route_rltime.setBackgroundColor(Color.rgb(105, 105, 105));
				tripplanner_route_txttime.setTextColor(Color.rgb(255, 255, 255));
			} else {
				cblist_rl_routeclass.setVisibility(View.GONE);
				time_rl_routeclass.setVisibility(View.VISIBLE);
				tripplanner_route_rltime.setBackgroundColor(Color.rgb(255, 255, 255));
				tripplanner_route_txttime.setTextColor(Color.rgb(0, 0, 0));
				tripplanner_route_rlclass.setBackgroundColor(Color.rgb(105, 105, 105));

				tripplanner_route_txtclass.setTextColor(Color.rgb(255, 255, 255));

			}
		}

		// Other tabs hide the big layouts with INVISIBLE rather than GONE so the trip planner tab
		// can tell which one to show again; only the first visible one, in the order source,
		// destination, route panel, is hidden.
		if (v.getId() == R.id.tabsTitle_selectbusstop) {

			tabsTitle_tripplanner.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_unselceted));
			tabsTitle_locatetab.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_unselceted));
			tabsTitle_selectpis.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_unselceted));
			tabsTitle_selectbusstop.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_selceted));
			headerTitle.setText(getResources().getString(R.string.stops));
			headerTitle.setTypeface(lato_reg);
			tabsTitle_locate_tripplanner.setVisibility(View.VISIBLE);
			seperate_busnumber_edittext.setVisibility(View.GONE);
			SourceTextview.setVisibility(View.GONE);
			DestinationTextview.setVisibility(View.GONE);
			busnumber_edittext.setVisibility(View.GONE);
			vayu_relative.setVisibility(View.GONE);
			routelist.setVisibility(View.GONE);
			gobusnumber_btnbox.setVisibility(View.GONE);
			gobusnumber_rlbox.setVisibility(View.GONE);

			/* trip planner favorite history close */
			if (rl_history_favorites_tripplanner.getVisibility() == View.VISIBLE) {
				rl_history_favorites_tripplanner.setVisibility(View.GONE);
			}
			/* route favorite history close */
			if (rl_history_favorites_locateroute.getVisibility() == View.VISIBLE) {
				rl_history_favorites_locateroute.setVisibility(View.GONE);

			}

			if (rl_big_sourcelayout.getVisibility() == View.VISIBLE) {
				rl_big_sourcelayout.setVisibility(View.INVISIBLE);

			} else if (rl_big_destinationlayout.getVisibility() == View.VISIBLE) {

				rl_big_destinationlayout.setVisibility(View.INVISIBLE);

			} else if (busrootbusstop_biglayout.getVisibility() == View.VISIBLE) {

				busrootbusstop_biglayout.setVisibility(View.INVISIBLE);

			}
			Intent i = new Intent(getActivity(),SelectStopsActivity.class);
			startActivity(i);
		}

		// Marks the platform tab, hides the trip and locate inputs the same way as the stops tab,
		// then opens the platform screen.
		if (v.getId() == R.id.tabsTitle_selectpis) {
			try {
				tabsTitle_tripplanner.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_unselceted));
				tabsTitle_locatetab.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_unselceted));
				tabsTitle_selectpis.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_selceted));
				tabsTitle_selectbusstop.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_unselceted));
				headerTitle.setText(getResources().getString(R.string.pis));
				tabsTitle_locate_tripplanner.setVisibility(View.VISIBLE);
				SourceTextview.setVisibility(View.GONE);
				DestinationTextview.setVisibility(View.GONE);
				busnumber_edittext.setVisibility(View.GONE);
				vayu_relative.setVisibility(View.GONE);
				routelist.setVisibility(View.GONE);
				gobusnumber_btnbox.setVisibility(View.GONE);
				gobusnumber_rlbox.setVisibility(View.GONE);

				/* trip planner favorite history close */
				if (rl_history_favorites_tripplanner.getVisibility() == View.VISIBLE) {
					rl_history_favorites_tripplanner.setVisibility(View.GONE);
				}
				/* route favorite history close */
				if (rl_history_favorites_locateroute.getVisibility() == View.VISIBLE) {
					rl_history_favorites_locateroute.setVisibility(View.GONE);

				}
				if (rl_big_sourcelayout.getVisibility() == View.VISIBLE) {
					rl_big_sourcelayout.setVisibility(View.INVISIBLE);

				} else if (rl_big_destinationlayout.getVisibility() == View.VISIBLE) {

					rl_big_destinationlayout.setVisibility(View.INVISIBLE);

				} else if (busrootbusstop_biglayout.getVisibility() == View.VISIBLE) {

					busrootbusstop_biglayout.setVisibility(View.INVISIBLE);


				}

				Intent intent = new Intent(getActivity(), PIS_Activity.class);
				// Picks the platform screen's no-platform message.
				intent.putExtra("BUS_AVAILABILITY", "NO");
				startActivity(intent);

			} catch (Exception e) {
				Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
				Utility.printLog("the value of the issue is pis error is " + e.getMessage());
			}
		}

		// Marks the school tab in the header and opens the school service screen; any exception is
		// shown as a toast.
		if (v.getId() == R.id.tabsTitle_selectschool) {
			try {
				tabsTitle_tripplanner.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_unselceted));
				tabsTitle_locatetab.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_unselceted));
				tabsTitle_selectbusstop.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_unselceted));
				headerTitle.setText(getResources().getString(R.string.schoolmenu));

				Intent intent = new Intent(getActivity(), SchoolServiceActivity.class);
				startActivity(intent);

			} catch (Exception e) {
				Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
				Utility.printLog("the value of the issue is pis error is " + e.getMessage());
			}
		}

		// Shows the trip planner inputs and history again and restores the first INVISIBLE big
		// layout, in the order source, destination, route panel; storeBackPress is true for the
		// two stop lists and false for the route panel.
		if (v.getId() == R.id.tabsTitle_tripplanner) {

			tabsTitle_tripplanner.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_selceted));
			tabsTitle_locatetab.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_unselceted));
			tabsTitle_selectpis.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_unselceted));
			tabsTitle_selectbusstop.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_unselceted));
			headerTitle.setText(getResources().getString(R.string.trip_planer));
			headerTitle.setTypeface(lato_reg);
			tabsTitle_locate_tripplanner.setVisibility(View.VISIBLE);
			SourceTextview.setVisibility(View.VISIBLE);
			DestinationTextview.setVisibility(View.VISIBLE);
			busnumber_edittext.setVisibility(View.GONE);
			vayu_relative.setVisibility(View.GONE);
			seperate_busnumber_edittext.setVisibility(View.GONE);
			routelist.setVisibility(View.GONE);
			gobusnumber_btnbox.setVisibility(View.GONE);
			gobusnumber_rlbox.setVisibility(View.GONE);

			/* trip planner favorite history show */
			if (rl_history_favorites_tripplanner.getVisibility() == View.GONE) {
				rl_history_favorites_tripplanner.setVisibility(View.VISIBLE);
			}
			/* route favorite history close */
			if (rl_history_favorites_locateroute.getVisibility() == View.VISIBLE) {
				rl_history_favorites_locateroute.setVisibility(View.GONE);
			}

			if (rl_big_sourcelayout.getVisibility() == View.INVISIBLE) {
				rl_big_sourcelayout.setVisibility(View.VISIBLE);
				manager.storeBackPress(true);
			} else if (rl_big_destinationlayout.getVisibility() == View.INVISIBLE) {

				rl_big_destinationlayout.setVisibility(View.VISIBLE);
				manager.storeBackPress(true);

			} else if (busrootbusstop_biglayout.getVisibility() == View.INVISIBLE) {

				busrootbusstop_biglayout.setVisibility(View.VISIBLE);
				manager.storeBackPress(false);

			}
		}

		// Resets the class to ordinary and clears the bus number field before showing the
		// locate-route inputs and their history panel.
		if (v.getId() == R.id.tabsTitle_locatetab) {


			tabsTitle_tripplanner.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_unselceted));
			tabsTitle_locatetab.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_selceted));
			tabsTitle_selectpis.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_unselceted));
			tabsTitle_selectbusstop.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_unselceted));
			ordinary_checkBox.setChecked(true);
			vajra_checkBox.setChecked(false);
			vayuvajra_checkBox.setChecked(false);
			busnumber_edittext.setText("");
			headerTitle.setText(getResources().getString(R.string.l_locateroute));
			headerTitle.setTypeface(lato_reg);
			tabsTitle_locate_tripplanner.setVisibility(View.VISIBLE);
			SourceTextview.setVisibility(View.GONE);
			DestinationTextview.setVisibility(View.GONE);
			busnumber_edittext.setVisibility(View.VISIBLE);
			vayu_relative.setVisibility(View.VISIBLE);
			seperate_busnumber_edittext.setVisibility(View.GONE);
			routelist.setVisibility(View.GONE);
			gobusnumber_btnbox.setText(R.string.l_getbus);
			gobusnumber_btnbox.setVisibility(View.VISIBLE);
			gobusnumber_rlbox.setVisibility(View.VISIBLE);
			if (rl_history_favorites_tripplanner.getVisibility() == View.VISIBLE) {
				rl_history_favorites_tripplanner.setVisibility(View.GONE);
			}
			if (rl_history_favorites_locateroute.getVisibility() == View.GONE) {
				rl_history_favorites_locateroute.setVisibility(View.VISIBLE);
			}
			if (rl_big_sourcelayout.getVisibility() == View.VISIBLE) {
				rl_big_sourcelayout.setVisibility(View.INVISIBLE);

			} else if (rl_big_destinationlayout.getVisibility() == View.VISIBLE) {

				rl_big_destinationlayout.setVisibility(View.INVISIBLE);

			} else if (busrootbusstop_biglayout.getVisibility() == View.VISIBLE) {

				busrootbusstop_biglayout.setVisibility(View.INVISIBLE);

			}

		}

		/* trip planner history / favorite tab change */
		if (v.getId() == R.id.rl_history_tripplanner) {
			rl_history_tripplanner.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_selceted));
			rl_favorite_tripplanner.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_unselceted));
			if (listview_history_tripplanner.getVisibility() == View.GONE) {
				listview_history_tripplanner.setVisibility(View.VISIBLE);
			}
			if (listview_favorites_tripplanner.getVisibility() == View.VISIBLE) {
				listview_favorites_tripplanner.setVisibility(View.GONE);
			}
			loadTripHistory();
			isHisClick = true;

		}
		// Shows trip favourites; the three flags make onResume reload this list and no other.
		if (v.getId() == R.id.rl_favorite_tripplanner) {
			rl_favorite_tripplanner.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_selceted));
			rl_history_tripplanner.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_unselceted));
			if (listview_history_tripplanner.getVisibility() == View.VISIBLE) {
				listview_history_tripplanner.setVisibility(View.GONE);
			}
			if (listview_favorites_tripplanner.getVisibility() == View.GONE) {
				listview_favorites_tripplanner.setVisibility(View.VISIBLE);
			}
			isFavClick = true;
			isLocateClick = false;
			isHisClick = false;
			loadTripFavorites();

		}

		/* locate route history / favorite tab change */
		if (v.getId() == R.id.rl_history_locateroute) {
			rl_history_locateroute.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_selceted));
			rl_favorite_locateroute.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_unselceted));
			if (listview_history_locateroute.getVisibility() == View.GONE) {
				listview_history_locateroute.setVisibility(View.VISIBLE);
			}
			if (listview_favorites_locateroute.getVisibility() == View.VISIBLE) {
				listview_favorites_locateroute.setVisibility(View.GONE);
			}
			loadLocateHistory();
			isHisClick = true;
			isFavClick = false;

		}

		// Locate-route favourites tab: both isFavClick and isLocateClick are set, which onResume
		// reads as locate favourites.
		if (v.getId() == R.id.rl_favorite_locateroute) {
			rl_history_locateroute.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_unselceted));
			rl_favorite_locateroute.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_selceted));
			if (listview_history_locateroute.getVisibility() == View.VISIBLE) {
				listview_history_locateroute.setVisibility(View.GONE);
			}
			if (listview_favorites_locateroute.getVisibility() == View.GONE) {
				listview_favorites_locateroute.setVisibility(View.VISIBLE);
			}
			isFavClick = true;
			isLocateClick = true;
			isHisClick = false;
			loadLocateFavorites();

		}

		// In route-number mode, Go needs a non-empty field whose text came from a list pick;
		// otherwise it shows one of two toasts. The vehicle field is used only when the
		// route-number field is not visible.
		if (v.getId() == R.id.gobusnumber_btnbox) {
			String busNumber = busnumber_edittext.getText().toString();
			String strvehicle = seperate_busnumber_edittext.getText().toString();

			if (busnumber_edittext.getVisibility() == View.VISIBLE) {

				if (busNumber.isEmpty()) {
					Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.dd_routenum),
							Toast.LENGTH_SHORT).show();
				} else if (!isClicked) {
					Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.dd_routenum1),
							Toast.LENGTH_SHORT).show();
				} else {
					routelist.setVisibility(View.GONE);
					rl_big_destinationlayout.setVisibility(View.GONE);
					rl_big_sourcelayout.setVisibility(View.GONE);
					if (rl_history_favorites_locateroute.getVisibility() == View.GONE) {
						rl_history_favorites_locateroute.setVisibility(View.VISIBLE);
					}
					if (rl_big_sourcelayout.getVisibility() == View.VISIBLE) {
						rl_big_sourcelayout.setVisibility(View.INVISIBLE);

					} else if (rl_big_destinationlayout.getVisibility() == View.VISIBLE) {

						rl_big_destinationlayout.setVisibility(View.INVISIBLE);


					} else if (busrootbusstop_biglayout.getVisibility() == View.VISIBLE) {

						busrootbusstop_biglayout.setVisibility(View.INVISIBLE);

					}

					// The stored source coordinates are cleared before the route's stop list
					// opens, which is always opened for direction "UP".
					manager.storeSourceLatitude(null);
					manager.storeSourceLongitude(null);
					Utility.printLog("trip planner something  lat lng " + manager.getSourceLatitude() + "," + manager.getSourceLongitude());


					Intent i = new Intent(getActivity(), New_TripPlanner_BusstopList.class);
					i.putExtra("BUS_AVAILABILITY", "YES");
					i.putExtra("BUSESLIST", busNumber);
					i.putExtra("BUSDIRECTION", "UP");
					startActivity(i);
				}
			} else {

				// The vehicle path needs only non-empty text and opens the bus-stop route screen
				// with the FAV marker.
				if (!strvehicle.isEmpty()) {

					seperate_busnumber_edittext.setVisibility(View.INVISIBLE);
					rl_big_destinationlayout.setVisibility(View.GONE);
					rl_big_sourcelayout.setVisibility(View.GONE);
					busrootbusstop_biglayout.setVisibility(View.GONE);
					Intent i = new Intent(getActivity(), TripPlanner_BusstopRoute.class);
					i.putExtra("BUSSTOPSLIST", strvehicle);
					i.putExtra("FAVORITE", "FAV");
					startActivity(i);


				}
			}
		}

		// Needs both stop names and refuses names that are equal ignoring case, so "Stop A" and
		// "stop a" count as the same stop; on success the back stage becomes 3 and the stop list
		// screen opens.
		if (v.getId() == R.id.tripplanner_route_btnroute) {
			if (SourceTextview.getText().length() > 0) {
				if (DestinationTextview.getText().length() > 0) {
					if (!(SourceTextview.getText().toString()
							.equalsIgnoreCase(DestinationTextview.getText()
									.toString()))) {
						manager.storeBackButton(3);
						Intent i = new Intent(getActivity(), TripPlanner_BusstopList.class);

						i.putExtra("SourceBusStopName", SourceTextview.getText().toString());
						i.putExtra("DestinationBusStopName", DestinationTextview
								.getText().toString());
						i.putExtra("MOVING", "light");
						i.putExtra("BUS_AVAILABILITY", "NO");
						startActivity(i);
					} else {
						Toast.makeText(getActivity(),
								getActivity().getResources().getString(R.string.dd_samesrcdes),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(),
							getActivity().getResources().getString(R.string.dd_desbusstop),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getActivity(),
						getActivity().getResources().getString(R.string.dd_srcbusstop),
						Toast.LENGTH_SHORT).show();
			}

		}

		// "More" repeats the source stop search with radius 0.8 in place of the first 0.4; c = 1
		// hides the more row once results arrive.
		if (v.getId() == R.id.sourcebusstop_morebutton) {

			if (Utility.isInternetAvailable(getActivity())) {
				sourceBusstopList(0.8, 1);
			} else {
				Toast.makeText(getActivity(),
						getActivity().getResources().getString(
								R.string.dd_internetcheck)
								+ " ....", Toast.LENGTH_LONG).show();
			}

		}

		// Same as the source "more" button, for the destination stop list.
		if (v.getId() == R.id.destinationbusstop_morebutton) {

			if (Utility.isInternetAvailable(getActivity())) {
				destinationBusStopList(0.8, 1);
			} else {
				Toast.makeText(getActivity(),
						getActivity().getResources().getString(
								R.string.dd_internetcheck)
								+ " ....", Toast.LENGTH_LONG).show();
			}

		}

	}

	/**
	 * listType 1 opens the source picker and 2 the destination picker. Any other value sends an empty
	 * type with request code 0. Pending requests are cancelled first, so a late reply cannot
	 * overwrite the detail object just replaced.
	 */
	private void callListViews(int listType) {
		int tagValue = 0;
		String calltype = "";
		Intent i = new Intent(getActivity(), ListItemsActivity.class);
		if (listType == 1) {
			calltype = "trip_source";
			sourceDetail = new TripLocationDetails();
			tagValue = TRIP_1;
		} else if (listType == 2) {
			calltype = "trip_destination";
			destinationDetail = new TripLocationDetails();
			tagValue = TRIP_2;
		}
		i.putExtra("list_activity_type", calltype);
		i.putExtra("TAGVALUE", tagValue);
		apiService.cancelRequest("trip_planner_fragment_url1");
		startActivityForResult(i, tagValue);
	}

	/**
	 * Packs the chosen groups and route rows into tObject, hands it to the activity, and swaps in
	 * the route fragment.
	 */
	private void getRoutes() {
		tObject.setSelectedSource(selectedSource);
		tObject.setSelectedDestination(selectedDestination);
		tObject.setTripPlannerIntermediateList(tIntermediate);
		tObject.setFromFilter(false);
		tripListener.setTripPlannerInformation(tObject);
		mainListener.changeFragment("trip_planner_bus_route_fragment",
				new TripPlannerBusRouteFragment(), false);
	}

	/**
	 * Only RESULT_OK with data is handled; 111 and 222 return stop names, TRIP_1 and TRIP_2 return
	 * a place id or "current".
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The tab row is shown again after every result, whatever its outcome.
		tabsTitle_locate_tripplanner.setVisibility(View.VISIBLE);
		if (resultCode == Activity.RESULT_OK) {
			if (data != null) {
				if (requestCode == 111) {
					String result = data.getStringExtra("result");

					SourceTextview.setText(result);

				}

				if (requestCode == 222) {

					String result = data.getStringExtra("result");
					DestinationTextview.setText(result);
				}

				if (requestCode == TRIP_1) {

					if (rl_big_sourcelayout.getVisibility() == View.VISIBLE) {
						rl_big_sourcelayout.setVisibility(View.GONE);

					}

					if (rl_big_destinationlayout.getVisibility() == View.VISIBLE) {
						rl_big_destinationlayout.setVisibility(View.GONE);

					}

					if (busrootbusstop_biglayout.getVisibility() == View.VISIBLE) {
						busrootbusstop_biglayout.setVisibility(View.GONE);

					}

					// A new source clears the destination text, so the planner starts again from
					// the source side.
					DestinationTextview.setText("");
					DestinationTextview
							.setHint(R.string.select_destinationpalce);

					processAutoAddress(data, 1);
				} else if (requestCode == TRIP_2) {
					if (rl_big_sourcelayout.getVisibility() == View.VISIBLE) {
						rl_big_sourcelayout.setVisibility(View.GONE);

					}

					if (rl_big_destinationlayout.getVisibility() == View.VISIBLE) {
						rl_big_destinationlayout.setVisibility(View.GONE);

					}

					if (busrootbusstop_biglayout.getVisibility() == View.VISIBLE) {
						busrootbusstop_biglayout.setVisibility(View.GONE);

					}

					processAutoAddress1(data, 2);
				}
			}
		}
	}

	/**
	 * Handles the destination picker's result: "current" arms a location lookup for the next
	 * onResume; a place id starts a details request, opens the source stop list and searches stops
	 * near sourceDetail as it stands, without waiting for the details reply.
	 */
	private void processAutoAddress1(Intent data, int type) {
		String placedetails = data.getStringExtra("selected_Value");
		valueType = type;
		// The picker must return selected_Value; a missing extra makes this call throw
		// NullPointerException.
		if (placedetails.equalsIgnoreCase("current")) {
			fromActivity = true;
			fromListCurrent = true;
			listview_sourcebusstop1.setAdapter(null);
		} else {
			String API_KEY = getResources().getString(R.string.google_place_api_key);
			String placeUrl = String.format("https://maps.googleapis.com/maps/api/place/details/json?placeid=%s&key=%s",
					placedetails, API_KEY);

			apiService.makeGetRequest("trip_planner_fragment_url1", placeUrl,
					placeListener, errorListener);
			rl_big_sourcelayout.setVisibility(View.VISIBLE);

			if (sourcebusstop_morerl.getVisibility() == View.GONE) {
				sourcebusstop_morerl.setVisibility(View.VISIBLE);

			}

			listview_sourcebusstop1.setAdapter(null);
			if (Utility.isInternetAvailable(getActivity())) {
				sourceBusstopList(0.4, 0);
			} else {
				Toast.makeText(getActivity(),
						getActivity().getResources().getString(
								R.string.dd_internetcheck)
								+ " ....", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Handles the source picker's result: "current" arms a location lookup for the next onResume,
	 * which runs after onActivityResult; any other value is sent to the place-details service as a
	 * place id.
	 */
	private void processAutoAddress(Intent data, int type) {
		String placedetails = data.getStringExtra("selected_Value");
		valueType = type;
		if (placedetails.equalsIgnoreCase("current")) {
			fromActivity = true;
			fromListCurrent = true;
		} else {
			String API_KEY = getResources().getString(R.string.google_place_api_key);
			String placeUrl = String.format("https://maps.googleapis.com/maps/api/place/details/json?placeid=%s&key=%s",
					placedetails, API_KEY);

			apiService.makeGetRequest("trip_planner_fragment_url1", placeUrl,
					placeListener, errorListener);

		}
	}

	/**
	 * Turns a place-details reply into the source or destination detail chosen by valueType and
	 * shows the place name; then tries getNearStops, which sends a request only when both places
	 * have coordinates.
	 */
	public Response.Listener<String> placeListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String result) {
			try {
				if (result == null) {
					TransUtility.showToast(getActivity(),
							"No Location Found");
				} else {
					JSONObject jObj = new JSONObject(result);
					String StatusObj = jObj.getString("status");
					// Any status other than OK changes nothing; missing keys throw and are logged
					// by the catch.
					if (StatusObj.equalsIgnoreCase("OK")) {
						JSONObject jObj1 = jObj.getJSONObject("result");
						if (jObj1 != null) {
							String vicinity = jObj1.getString("vicinity");
							String placename = jObj1.getString("name");
							JSONObject geoObj = jObj1.getJSONObject("geometry");
							JSONObject locationObj = geoObj
									.getJSONObject("location");
							double lat = locationObj.getDouble("lat");
							double lng = locationObj.getDouble("lng");
							if (valueType == 1) {
								sourceDetail = new TripLocationDetails();
								sourceDetail.setLatitude(lat);
								sourceDetail.setLongitude(lng);
								sourceDetail.setAddress(vicinity);
								sourceDetail.setPlaceName(placename);
								SourceTextview.setText(sourceDetail
										.getPlaceName());
							} else if (valueType == 2) {
								destinationDetail = new TripLocationDetails();
								destinationDetail.setLatitude(lat);
								destinationDetail.setLongitude(lng);
								destinationDetail.setAddress(vicinity);
								destinationDetail.setPlaceName(placename);
								DestinationTextview
										.setText(destinationDetail
												.getPlaceName());
							}
							// With both places known the stop groups near them are requested.
							getNearStops();

						}
					}
				}
			} catch (Exception e) {
				Utility.printLog("something1 catch the exception placeListener exceptions "
						+ e.getMessage());
			}

		}
	};

	/**
	 * Polls the host for a fix, falls back to the constant coordinates from TAG, reverse-geocodes
	 * the result on this worker thread, stores it as the source or destination detail according to
	 * valueType, and posts loadValues to the UI thread.
	 */
	private Runnable getCurrentLocationRunnable = new Runnable() {
		@Override
		public void run() {
			// 21 tries with 500 ms sleeps, so polling takes up to about ten seconds before giving
			// up.
			for (int i = 0; i <= 20; i++) {
				Location currentLocation = setLocationValue();
				if (currentLocation != null)
					break;
				try {
					Thread.sleep(500);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// A fix with either coordinate exactly zero is treated as no fix and replaced by
			// BMTC_LAT and BMTC_LNG.
			if (currentLat != 0 && currentLng != 0)
				currentLocation = true;
			else {
				currentLocation = false;
				currentLat = BMTC_LAT;
				currentLng = BMTC_LNG;


			}
			// A blocking request on this worker thread; its JSON is read by
			// TransUtility.getAddressValue, which may return null.
			String url = String.format(
					"http://maps.googleapis.com/maps/api/geocode/json?latlng=%f,%f&sensor=true",
					currentLat, currentLng);
			String result = ServerCommunication.getDataFromServer(url);
			currentLocationDetails = TransUtility.getAddressValue(result);
			if (currentLocationDetails != null) {
				// When the reply holds no address, one is looked up from the coordinates and the
				// coordinates are set on the details object.
				if (currentLocationDetails.getAddress() == null) {
					address = TransUtility.getAddress(getActivity(),
							currentLat, currentLng);
					currentLocationDetails.setAddress(address);
					currentLocationDetails.setLatitude(currentLat);
					currentLocationDetails.setLongitude(currentLng);
				}
				if (valueType == 1) {
					sourceDetail = new TripLocationDetails();
					sourceDetail.setLatitude(currentLocationDetails.getLatitude());
					sourceDetail.setLongitude(currentLocationDetails.getLongitude());
					sourceDetail.setAddress(currentLocationDetails.getAddress());
				} else if (valueType == 2) {
					destinationDetail = new TripLocationDetails();
					destinationDetail.setLatitude(currentLocationDetails.getLatitude());
					destinationDetail.setLongitude(currentLocationDetails
							.getLongitude());
					destinationDetail
							.setAddress(currentLocationDetails.getAddress());
				}
			}

			// Skipped once onDestroyView has run, so no UI work is posted for a destroyed view.
			if (isActive)
				getActivity().runOnUiThread(loadValues);

		}
	};

	/**
	 * Runs on the UI thread after a location lookup; it writes the address into the chosen text
	 * view only when the lookup came from a "current" pick, then clears fromActivity.
	 */
	private Runnable loadValues = new Runnable() {
		@Override
		public void run() {
			try {
				if (currentLocationDetails != null) {
					if (!currentLocation) {


					}
					if (fromListCurrent) {
						if (valueType == 1) {
							SourceTextview.setText(sourceDetail.getAddress());
						} else if (valueType == 2) {
							DestinationTextview
									.setText(destinationDetail.getAddress());
						}
						fromListCurrent = false;
					}
					fromActivity = false;

				}

			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				// Runs even when the steps above throw, so a stop-group request is attempted after
				// every lookup.
				getNearStops();

			}

		}
	};

	/**
	 * Requests the stop groups near both places only when every coordinate is non-zero; with a
	 * destination not yet chosen its latitude stays 0, so the else branch sets stage 0 and
	 * refreshes the layout.
	 */
	private void getNearStops() {
		double dstLat = 0, dstLong = 0, srcLat = 0, srcLong = 0;
		try {
			if (destinationDetail != null && sourceDetail != null) {
				dstLat = destinationDetail.getLatitude();
				dstLong = destinationDetail.getLongitude();
				srcLat = sourceDetail.getLatitude();
				srcLong = sourceDetail.getLongitude();
			}
			if ((srcLat != 0 && dstLat != 0) && (srcLong != 0 && dstLong != 0)) {
				String url = String
						.format("https://transit-backend.example/test/api/v1/trip_planner/nearby_busstops.json?source_latitude=%f&source_longitude=%f&destination_latitude=%f&destination_longitude=%f",
								srcLat, srcLong, dstLat, dstLong);
				apiService.makeGetRequest("trip_planner_fragment_url1", url,
						busstopListener, errorListener);
				Utility.printLog("TripPlannerFragment get Near Stops is :: ");
			} else {
				listType = 0;
				loadPinValues();
			}
		} catch (Exception e) {
			TransUtility.showToast(getActivity(),
					"Error In Retrieving Current Location");
			e.printStackTrace();
		}
	}

	/**
	 * Parses the source and destination stop groups; the finally block runs even after a failed
	 * parse, resets the shortest-distance trackers and moves to stage 1, and with an empty list
	 * getDistanceValues drops back to stage 0 with a toast.
	 */
	public Response.Listener<String> busstopListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String result) {
			try {
				if (result == null) {
					TransUtility.showToast(getActivity(),
							"No Location Found");
				} else {
					JSONObject jsonObject = new JSONObject(result);
					sourceList = getStopDetails(jsonObject.getJSONArray(
							"source_bus_stop_groups"));
					destinationList = getStopDetails(jsonObject
							.getJSONArray("destination_bus_stop_groups"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {

				listType = 1;
				spreviousDistance = 0;
				sshortDistanceIndex = 0;
				sshortDistanceIndex1 = 0;
				dpreviousDistance = 0;
				dshortDistanceIndex = 0;
				dshortDistanceIndex1 = 0;
				getDistanceValues();
			}
		}
	};

	/**
	 * Called after a source stop is picked: hides the source list, shows the destination list with
	 * its more row, and searches with the default radius 0.4.
	 */
	public void gotoDestination() {
		rl_big_sourcelayout.setVisibility(View.GONE);
		rl_big_destinationlayout.setVisibility(View.VISIBLE);

		if (destinationbusstop_morerl.getVisibility() == View.GONE) {
			destinationbusstop_morerl.setVisibility(View.VISIBLE);
		}
		listview_destinationbusstop1.setAdapter(null);
		if (Utility.isInternetAvailable(getActivity())) {
			destinationBusStopList(0.4, 0);
		} else {
			Toast.makeText(getActivity(),
					getActivity().getResources().getString(
							R.string.dd_internetcheck)
							+ " ....", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Searches stops within radius r of destinationDetail and lists them; picking one stores its
	 * coordinates and name, moves the back stage to 2, shows the route panel and starts the ETA
	 * request in go().
	 */
	public void destinationBusStopList(double r, final int c) {

		try {
			Utility.printLog("something1 something1 inside : ");

			des_bar.setVisibility(View.VISIBLE);

			RequestQueue volleyRequest = Volley.newRequestQueue(
					getActivity(), new HurlStack(null,
							ClientSSLSocketFactory.getSocketFactory()));

			// A null destinationDetail throws here; the outer catch logs it and the progress bar
			// stays visible.
			String url = "https://transit-backend.example/test/api/busstops/stopname/lat/"
					+ destinationDetail.getLatitude()
					+ "/lon/"
					+ destinationDetail.getLongitude()
					+ "/rad/"
					+ r
					+ "/format";
			Utility.printLog("something1 url" + url);
			Utility.printLog("selected deestination lat and long  "
					+ destinationDetail.getLatitude() + " :: "
					+ destinationDetail.getLongitude());

			String API_KEY = getResources().getString(R.string.google_place_api_key);
			String s = "https://www.maps.googleapis.com/maps/api/place/nearbysearch/json?location=12.9591722,77.697419&radius=500&types=bus_station&sensor=true&key="
					+ API_KEY;

			StringRequest myReq = new StringRequest(Request.Method.GET, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(final String response) {

							Utility.printLog("something1 something1: "
									+ response);

							des_bar.setVisibility(View.GONE);
							SourceAndDestinationResponse responseSourceanddestination = null;
							try {
								Gson gson = new Gson();

								// The body is wrapped as the value of a "response" key so Gson can
								// map it onto SourceAndDestinationResponse. If parsing fails, stopsResponse
								// is null and the list is left as it was.
								responseSourceanddestination = gson
										.fromJson(("{" + "\"response\":"
												+ response + "}"),
												SourceAndDestinationResponse.class);
							} catch (Exception e) {
								e.printStackTrace();

							}

							final SourceAndDestinationResponse stopsResponse = responseSourceanddestination;
							if (stopsResponse != null) {
								// c = 1 marks the wider search from the more button, after which
								// the more row is hidden.
								if (c == 1) {
									destinationbusstop_morerl
											.setVisibility(View.GONE);
								}

								// The adapter is built over stopsResponse's list, so click positions index
								// stopsResponse.getResponse() directly.
								CustomList1 adapter = new CustomList1(
										getActivity(),
										R.layout.destinationbuslistitem, stopsResponse
										.getResponse());

								listview_destinationbusstop1
										.setAdapter(adapter);
								listview_destinationbusstop1
										.setOnItemClickListener(new AdapterView.OnItemClickListener() {
											@Override
											public void onItemClick(
													AdapterView<?> parent,
													View view, int position,
													long id) {

												// The picked stop's coordinates and name are stored
												// for go() and later screens.
												manager.storeDestinationLatitude(stopsResponse
														.getResponse()
														.get(position)
														.getStopLat());
												manager.storeDestinationLongitude(stopsResponse
														.getResponse()
														.get(position)
														.getStopLong());
												manager.storeDestinationId(stopsResponse.getResponse().get(position).getStopName());
												Utility.printLog("trip planner something 1 lat lng "
														+ manager
														.getDestinationLatitude()
														+ ","
														+ manager
														.getDestinationLongitude());
												rl_big_destinationlayout
														.setVisibility(View.GONE);

												manager.storeBackButton(2);

												busrootbusstop_biglayout.setVisibility(View.VISIBLE);

												go();

											}
										});

							}

						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {

					Utility.printLog("something1 error"
							+ error.getMessage());

				}
			}) {
				// getHeaders is called when Volley sends the request, so ValPass is read at that
				// point and combined with the destination latitude.
				@Override
				public Map getHeaders() throws AuthFailureError {

					try {
						ValPass = ServerCommunication
								.getValueFromDB(getActivity());
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					HashMap headers = new HashMap();
					headers.put("Content-Type", "application/json");
					headers.put("salt_value", ServerCommunication
							.md5(ValPass + destinationDetail.getLatitude()));
					return headers;

				}
			};

			int socketTimeout = 60000;// 60 seconds
			RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
					DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
			myReq.setRetryPolicy(policy);

			volleyRequest.add(myReq);

		} catch (Exception e) {

			Utility.printLog("something1 catch the exception destinationBusstopList "
					+ e.getMessage());

		}
	}

	/**
	 * Requests driving time from the stored source stop to the stored destination stop and stores
	 * the first result's duration text as the ETA.
	 */
	void go() {
		RequestQueue volleyRequest = Volley.newRequestQueue(getActivity(),
				new HurlStack(null, ClientSSLSocketFactory.getSocketFactory()));

		String API_KEY = getResources().getString(R.string.google_place_api_key);
		String url = "https://maps.googleapis.com/maps/api/distancematrix/json?units=imperial&mode=driving&origins="
				+ manager.getSourceLatitude()
				+ ","
				+ manager.getSourceLongitude()
				+ "&destinations="
				+ manager.getDestinationLatitude()
				+ ","
				+ manager.getDestinationLongitude()
				+ "&key="+API_KEY;

		Utility.printLog("SplashActivity something1 url" + url);

		StringRequest myReq = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						Utility.printLog("SplashActivity something1 something1: "
								+ response);

						try {
							Utility.printLog("SplashActivity something1 something1 1 : ");
							JSONObject jsonObject = new JSONObject(response);
							Utility.printLog("SplashActivity something1 something1 2 : ");
							// Reads rows[0].elements[0].duration.text; a missing key or an empty
							// array throws JSONException, which is caught, and the stored ETA is
							// left unchanged.
							JSONArray rows = jsonObject.getJSONArray("rows");
							Utility.printLog("SplashActivity something1 something1 3 : ");
							JSONObject firstRow = rows.getJSONObject(0);
							Utility.printLog("SplashActivity something1 something1 4 : ");
							JSONArray elements = firstRow.getJSONArray("elements");
							Utility.printLog("SplashActivity something1 something1 5 : ");
							JSONObject firstElement = elements.getJSONObject(0);
							Utility.printLog("SplashActivity something1 something1 6 : ");
							JSONObject duration = firstElement
									.getJSONObject("duration");
							Utility.printLog("SplashActivity something1 something1 7 : ");
							String durationText = duration.getString("text");

							manager.storeETA(durationText);

							Utility.printLog("SplashActivity something1 something1 7 str : "
									+ durationText);

						} catch (JSONException e) {
							e.printStackTrace();

						}
					}

				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Utility.printLog("SplashActivity something1 error"
						+ error.getMessage());
			}
		});

		int socketTimeout = 60000;// 60 seconds
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		myReq.setRetryPolicy(policy);

		volleyRequest.add(myReq);
	}

	/**
	 * Searches stops within radius r of sourceDetail and lists them; picking one stores its
	 * coordinates and name, sets the back stage to 1 and opens the destination list.
	 */
	public void sourceBusstopList(double r, final int c) {
		try {
			Utility.printLog("something1 something1 inside : ");

			src_bar.setVisibility(View.VISIBLE);

			RequestQueue volleyRequest = Volley.newRequestQueue(getActivity(),
					new HurlStack(null, ClientSSLSocketFactory.getSocketFactory()));

			String url = "https://transit-backend.example/test/index.php/api/busstops/stopname/lat/"
					+ sourceDetail.getLatitude() + "/lon/" + sourceDetail.getLongitude() + "/rad/" + r + "/format";
			Utility.printLog("something1 url" + url);
			Utility.printLog("selected sourceDetail lat and long  "
					+ sourceDetail.getLatitude() + " :: " + sourceDetail.getLongitude());

			StringRequest myReq = new StringRequest(Request.Method.GET, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(final String response) {

							Utility.printLog("something1 something1: " + response);

							SourceAndDestinationResponse responseSourceanddestination = null;
							try {
								// The progress bar is hidden before parsing, so it is hidden even
								// when parsing fails.
								src_bar.setVisibility(View.GONE);
								Gson gson = new Gson();

								// The body is wrapped as the value of a "response" key, as in the
								// destination search, so Gson can map it onto
								// SourceAndDestinationResponse.
								responseSourceanddestination = gson
										.fromJson(("{" + "\"response\":"
														+ response + "}"),
												SourceAndDestinationResponse.class);
							} catch (Exception e) {
								e.printStackTrace();

							}

							final SourceAndDestinationResponse stopsResponse = responseSourceanddestination;
							if (stopsResponse != null) {

								if (c == 1) {
									sourcebusstop_morerl.setVisibility(View.GONE);
								}

								CustomList adapter = new CustomList(
										getActivity(), R.layout.sourcebuslist_item,
										stopsResponse.getResponse());
								listview_sourcebusstop1.setAdapter(adapter);

								listview_sourcebusstop1
										.setOnItemClickListener(new AdapterView.OnItemClickListener() {
											@Override
											public void onItemClick(
													AdapterView<?> parent,
													View view, int position,
													long id) {

												// The picked stop's coordinates and name go into the
												// session store, where go() reads them as the
												// origin.
												manager.storeSourceLatitude(stopsResponse
														.getResponse().get(
																position)
														.getStopLat());
												manager.storeSourceLongitude(stopsResponse
														.getResponse().get(
																position)
														.getStopLong());
												manager.storeSourceId(stopsResponse.getResponse().get(position).getStopName());

												Utility.printLog("trip planner something  lat lng "
														+ manager
														.getSourceLatitude()
														+ ","
														+ manager
														.getSourceLongitude());

												manager.storeBackButton(1);
												gotoDestination();
											}
										});

							}

						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {

					Utility.printLog("something1 error" + error.getMessage());

				}
			}) {
				// Same header as the destination search, hashed with the source latitude instead.
				@Override
				public Map getHeaders() throws AuthFailureError {
					try {
						ValPass = ServerCommunication
								.getValueFromDB(getActivity());
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					HashMap headers = new HashMap();
					headers.put("Content-Type", "application/json");

					headers.put("salt_value", ServerCommunication
							.md5(ValPass + sourceDetail.getLatitude()));

					return headers;

				}
			};

			int socketTimeout = 60000;// 60 seconds
			RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
					DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
			myReq.setRetryPolicy(policy);

			volleyRequest.add(myReq);

		} catch (Exception e) {

			Utility.printLog("something1 catch the exception sourceBusstopList "
					+ e.getMessage());

		}
	}

	/**
	 * With both stop-group lists non-empty, tells the host the tag for the current stage and
	 * continues; with either empty, only stage 1 reacts, by going back to stage 0 with a toast.
	 */
	private void getDistanceValues() {
		if (sourceList.size() > 0 && destinationList.size() > 0) {
			if (listType == 1) {
				mainListener.changeTagName("trip_planner_fragment1");
			} else if (listType == 2) {
				mainListener.changeTagName("trip_planner_fragment2");
			} else if (listType == 3) {
				mainListener.changeTagName("trip_planner_fragment3");
			}
			getDirectionValues();
		} else {
			if (listType == 1) {
				listType = 0;
				mainListener.changeTagName("trip_planner_fragment");
				TransUtility
						.showToast(
								getActivity(),
								"Please try different source and destination, Given source or destination is not in Bangalore");
				loadPinValues();
			}
		}
	}

	/**
	 * distanceCalculated is always false here, so the call passes straight on to loadPinValues.
	 */
	private void getDirectionValues() {
		boolean distanceCalculated = false;
		if (!distanceCalculated) {
			loadPinValues();
		}
	}

	/**
	 * Sets the ad and its close icon for the stage, then lays out the stage: 1 and 2 list stop
	 * groups, 3 shows the route time and distance, and 0 hides the route layout.
	 */
	private void loadPinValues() {
		if (listType > 0) {
			if (isAddRemoved) {
				adView.setVisibility(View.GONE);
				removeAddImageView.setVisibility(View.GONE);
			} else {
				adView.setVisibility(View.VISIBLE);
				removeAddImageView.setVisibility(View.VISIBLE);
			}
		} else {
			isAddRemoved = false;
			adView.setVisibility(View.VISIBLE);
			removeAddImageView.setVisibility(View.GONE);
		}

		// Stage 1 lists the source groups under the source heading.
		if (listType == 1) {

			selectbusroutelayout.setVisibility(View.GONE);
			SelectBusStop_Text.setText(getResources().getString(R.string.select_sourecestop));
			showStopGroups();

		} else if (listType == 2) {
			// Stage 2 changes the heading and its background before listing the destination
			// groups.
			selectbusroutelayout.setVisibility(View.GONE);
			SelectBusStop_Text.setText(getResources().getString(R.string.select_destinationstop));
			SelectBusStop_Text.setBackgroundColor(getResources().getColor(R.color.tripplan_selecttypebg));
			showStopGroups();

		} else if (listType == 3) {

			// Stage 3 draws the last decoded route and fills the time and distance from the
			// stage-3 leg.
			drawRoute(routes);
			// The route layout (time and distance between the chosen stops) replaces the stop
			// list; tapping it opens the route list.
			changeListState(false);
			selectbusroutelayout.setVisibility(View.VISIBLE);
			minTextView.setText(calculateTime);
			meterTextView.setText(calculateDistance);

		} else if (listType == 0) {
			selectbusroutelayout.setVisibility(View.GONE);
			// It also brings back the From / To panel that a place pick closed (GONE). A tab
			// switch only makes it INVISIBLE and is left alone.
			if (busrootbusstop_biglayout.getVisibility() == View.GONE)
				busrootbusstop_biglayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Stages 1 and 2 list the stop groups near the source or the destination in place of the stop
	 * lists near the source place. A source group pick moves on to stage 2, a destination group pick
	 * asks for the routes between the two groups.
	 */
	private void showStopGroups() {
		// The list is picked once from the stage and captured, so clicks index the same list that
		// is shown even if the fields are replaced later.
		final ArrayList<TripStopDetails> groups = listType == 1 ? sourceList : destinationList;
		rl_big_sourcelayout.setVisibility(View.GONE);
		changeListState(true);
		// The ArrayAdapter shows each group's toString() in the row's text view.
		Tripbusstoplist.setAdapter(new ArrayAdapter<TripStopDetails>(getActivity(),
				R.layout.route_listview_item, R.id.tripplanner_route_item, groups));
		Tripbusstoplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The stage is read at click time: a stage 1 pick stores the source and moves to
				// stage 2, and any other stage treats the pick as the destination.
				if (listType == 1) {
					selectedSource = groups.get(position);
					listType = 2;
					getDistanceValues();
				} else {
					selectedDestination = groups.get(position);
					createBusRoute();
				}
			}
		});
	}

	/**
	 * Requests the routes between the two chosen groups by their sequence ids; a null selection
	 * throws and is caught, so no request is sent.
	 */
	private void createBusRoute() {
		try {
			long sourceGroupId = selectedSource.getStopGroupSeqId();
			long destinationGroupId = selectedDestination.getStopGroupSeqId();

			if (routes != null)
				routes.clear();

			String url = String
					.format("https://transit-backend.example/test/api/v1/trip_planner/get_routes.json?source_busstop_group_id=%d&destination_busstop_group_id=%d",
							sourceGroupId, destinationGroupId);

			apiService.makeGetRequest("trip_planner_fragment_url1", url,
					routeListener, errorListener2);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the routes reply: on success it stores the stop coordinates on both selections, sets
	 * stage 3, requests directions when all four coordinates are present, and loads the route rows
	 * for getRoutes.
	 */
	public Response.Listener<String> routeListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String result) {
			try {
				if (result == null) {
					TransUtility.showToast(getActivity(),
							"Please try different source and destination, Given source or destination is not in Bangalore");
				} else if (result.length() > 0) {
					JSONObject jObject = new JSONObject(result);
					if (jObject != null) {
						// A missing or false success flag leaves everything as it was.
						boolean status = jObject.optBoolean("success");
						String slat = "", slng = "", dlat = "", dlng = "";
						if (status) {
							JSONObject sourceLatLng = jObject.getJSONObject("source_bus_stop");
							if (sourceLatLng != null) {
								slat = sourceLatLng.getString("latitude");
								slng = sourceLatLng.getString("longitude");
							}
							JSONObject destinationLatLng = jObject.getJSONObject("destination_bus_stop");
							if (destinationLatLng != null) {
								dlat = destinationLatLng.getString("latitude");
								dlng = destinationLatLng.getString("longitude");
							}
							try {
								// Stage 3 is set before the directions reply arrives, so
								// directionListener sends that reply through getDistanceValues to
								// the route layout.
								listType = 3;
								selectedDestination.setStopLat(dlat);
								selectedDestination.setStopLng(dlng);
								selectedSource.setStopLat(slat);
								selectedSource.setStopLng(slng);
								if (!TextUtils.isEmpty(slat) && !TextUtils.isEmpty(slng)
										&& !TextUtils.isEmpty(dlat) && !TextUtils.isEmpty(dlng)) {
									String sourceLocation = slat + "," + slng;
									String destinationLocation = dlat + "," + dlng;
									if (routes != null)
										routes.clear();
									String url = TransUtility.getDirectionsUrl(getActivity(),
											sourceLocation, destinationLocation);
									apiService.makeGetRequest("trip_planner_fragment_url1", url,
											directionListener, errorListener1);
								}
								// total_routes is read before tIntermediate is cleared, so a
								// missing count throws, is caught, and leaves the previous route
								// rows in place.
								long totalroute = jObject.getLong("total_routes");
								tObject.setTotalRoutes(totalroute);
								JSONArray routeArray = jObject.optJSONArray("routes");
								tIntermediate.clear();
								if (routeArray != null) {
									tIntermediate = TransUtility.loadRoutes(routeArray);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Any failed place, stop-group or routes request redraws the current stage.
	 */
	public Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			loadPinValues();
		}
	};

	/**
	 * A failed directions request is retried through getDirectionValues only while connectionRetry
	 * is below 2; the counter is not reset in this class.
	 */
	public Response.ErrorListener errorListener1 = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			if (connectionRetry < 2) {
				connectionRetry++;
				getDirectionValues();
			}
		}
	};

	public Response.ErrorListener errorListener2 = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
		}
	};

	/**
	 * Decodes the route paths; in stage 3 it refreshes the layout, and in stages 1 and 2 it
	 * attaches the paths to the stop at startIndex1 of group startIndex.
	 */
	public Response.Listener<String> directionListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String result) {
			try {
				if (result == null) {
					TransUtility.showToast(getActivity(),
							"No Location Found");
				} else {
					JSONObject jsonObject = new JSONObject(result);
					routes = responseParser(jsonObject);
					if (listType == 3) {
						getDistanceValues();
					} else if (listType == 1) {
						TripStopDetails st = sourceList.get(startIndex);
						ArrayList<TripStopBusDetails> stopDetail = st
								.getStopBusList();
						TripStopBusDetails stopBus = stopDetail
								.get(startIndex1);
						stopBus.setBusRoutes(routes);
						stopDetail.add(startIndex1, stopBus);
						sourceList.set(startIndex, st);
					} else if (listType == 2) {
						TripStopDetails st = destinationList
								.get(startIndex);
						ArrayList<TripStopBusDetails> stopDetail = st
								.getStopBusList();
						TripStopBusDetails stopBus = stopDetail
								.get(startIndex1);
						stopBus.setBusRoutes(routes);
						stopDetail.add(startIndex1, stopBus);
						destinationList.set(startIndex, st);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Decodes each route's legs: the polyline points of all steps are added to one path per route,
	 * which is added to the result once per leg, and each leg's duration and distance go to the
	 * stage's target.
	 */
	public List<List<HashMap<String, String>>> responseParser(JSONObject jObject) {
		List<List<HashMap<String, String>>> routes = new ArrayList<List<HashMap<String, String>>>();
		JSONArray jRoutes;
		JSONArray jLegs;
		JSONArray jSteps;

		try {

			jRoutes = jObject.getJSONArray("routes");
			if (jRoutes != null) {
				for (int i = 0; i < jRoutes.length(); i++) {
					jLegs = ((JSONObject) jRoutes.get(i)).getJSONArray("legs");
					List<HashMap<String, String>> path = new ArrayList<HashMap<String, String>>();
					if (jLegs != null) {
						for (int j = 0; j < jLegs.length(); j++) {
							JSONObject legValue = jLegs.getJSONObject(j);
							if (legValue != null) {
								JSONObject duration = legValue
										.getJSONObject("duration");
								JSONObject distance = legValue
										.getJSONObject("distance");
								long distanceValue = 0, timeValue = 0;
								String ctime = "", cdistance = "";
								if (duration != null) {
									ctime = duration.getString("text");
									timeValue = duration.getLong("value");
								}
								if (distance != null) {
									cdistance = distance.getString("text");
									distanceValue = distance.getLong("value");
								}

								/* Traversing all steps */
								jSteps = legValue.getJSONArray("steps");
								for (int k = 0; k < jSteps.length(); k++) {
									String polyline = "";
									polyline = (String) ((JSONObject) ((JSONObject) jSteps
											.get(k)).get("polyline"))
											.get("points");
									List<LatLng> list = TransUtility
											.decodePoly(polyline);

									/* Traversing all points */
									for (int l = 0; l < list.size(); l++) {
										HashMap<String, String> hm = new HashMap<String, String>();
										hm.put("lat", Double
												.toString(list.get(l).latitude));
										hm.put("lng", Double
												.toString(list.get(l).longitude));
										path.add(hm);
									}
								}
								// Keeps the shortest leg distance and where it came from: legs of
								// 1200 m and then 800 m leave 800; the first leg always seeds the
								// tracker, because 0 means empty.
								if (listType == 1) {
									if (spreviousDistance == 0) {
										spreviousDistance = distanceValue;
										sshortDistanceIndex = startIndex;
										sshortDistanceIndex1 = startIndex1;
									} else if (spreviousDistance > distanceValue) {
										spreviousDistance = distanceValue;
										sshortDistanceIndex = startIndex;
										sshortDistanceIndex1 = startIndex1;
									}
									TripStopDetails st = sourceList
											.get(startIndex);
									ArrayList<TripStopBusDetails> stopDetail = st
											.getStopBusList();
									TripStopBusDetails stopBus = stopDetail
											.get(startIndex1);
									stopBus.setStopDuration(ctime);
									stopBus.setStopDistance(cdistance);
									stopBus.setStopDistanceMeter(distanceValue);
									stopBus.setStopDurationMin(timeValue);
									stopDetail.add(startIndex1, stopBus);
									sourceList.set(startIndex, st);
								} else if (listType == 2) {
									if (dpreviousDistance == 0) {
										dpreviousDistance = distanceValue;
										dshortDistanceIndex = startIndex;
										dshortDistanceIndex1 = startIndex1;
									} else if (dpreviousDistance > distanceValue) {
										dpreviousDistance = distanceValue;
										dshortDistanceIndex = startIndex;
										dshortDistanceIndex1 = startIndex1;
									}
									TripStopDetails st = destinationList
											.get(startIndex);
									ArrayList<TripStopBusDetails> stopDetail = st
											.getStopBusList();
									TripStopBusDetails stopBus = stopDetail
											.get(startIndex1);
									stopBus.setStopDuration(ctime);
									stopBus.setStopDistance(cdistance);
									stopBus.setStopDistanceMeter(distanceValue);
									stopBus.setStopDurationMin(timeValue);
									stopDetail.add(startIndex1, stopBus);
									destinationList.set(startIndex, st);
								} else if (listType == 3) {
									// In stage 3 the last leg parsed supplies the texts shown in
									// the route layout.
									calculateTime = ctime;
									calculateDistance = cdistance;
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
		}
		return routes;
	}

	/**
	 * Removes any earlier polyline, then builds one black line of POLY_LINE_WIDTH per route by
	 * parsing the stored "lat" and "lng" strings back to doubles.
	 */
	private void drawRoute(List<List<HashMap<String, String>>> result) {

		if (polygonLine != null) {
			polygonLine.remove();
		}
		// Traversing through all the routes
		for (int i = 0; i < result.size(); i++) {
			ArrayList<LatLng> points = new ArrayList<LatLng>();
			PolylineOptions lineOptions = new PolylineOptions();

			// Fetching i-th route
			List<HashMap<String, String>> path = result.get(i);

			// Fetching all the points in i-th route
			for (int j = 0; j < path.size(); j++) {
				HashMap<String, String> point = path.get(j);
				double lat = Double.parseDouble(point.get("lat"));
				double lng = Double.parseDouble(point.get("lng"));
				LatLng latLng = new LatLng(lat, lng);
				points.add(latLng);
			}

			// Adding all the points in the route to LineOptions
			lineOptions.addAll(points);
			lineOptions.width(POLY_LINE_WIDTH);
			lineOptions.color(Color.BLACK);
			lineOptions.visible(true);
		}

	}

	/**
	 * Returning true marks the click as handled, which suppresses the default info window for
	 * markers without a title.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		String title = marker.getTitle();
		return TextUtils.isEmpty(title);
	}

	@SuppressLint("InflateParams")
	private GoogleMap.InfoWindowAdapter myInfoWindowAdapter = new GoogleMap.InfoWindowAdapter() {

		@Override
		public View getInfoWindow(Marker marker) {
			// The window's background marks the entry: orange for "You Are Here"; in stage 2 blue
			// for the destination place name and white with black text otherwise; in stage 3 green
			// for the source group and blue for the destination group, all matched ignoring case.
			String titleText = marker.getTitle();
			String distanceText = "";
			String durationText = "";
			int detailCount = 0;
			View view = getActivity().getLayoutInflater().inflate(
					R.layout.info_window, null);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(lp);
			LinearLayout infoLinearLayout = (LinearLayout) view
					.findViewById(R.id.infoMainLay);
			TextView valuedTextView = (TextView) view
					.findViewById(R.id.valueTitle);
			LinearLayout ddlay = (LinearLayout) view.findViewById(R.id.ddLay);
			TextView valueDistance = (TextView) view
					.findViewById(R.id.valueDistance);
			TextView valueDuration = (TextView) view
					.findViewById(R.id.valueDuration);

			valuedTextView.setTypeface(lato_reg);
			valueDistance.setTypeface(lato_reg);
			valueDuration.setTypeface(lato_reg);

			valuedTextView.setText("");
			if (titleText.equalsIgnoreCase("You Are Here")) {
				infoLinearLayout.setBackgroundColor(orangeColor);
			} else {
				if (listType == 2) {
					if (titleText.equalsIgnoreCase(destinationDetail
							.getPlaceName())) {
						infoLinearLayout.setBackgroundColor(blueColor);
						detailCount = 0;
					} else {
						infoLinearLayout.setBackgroundColor(whiteColor);
						valuedTextView.setTextColor(blackColor);
					}
				} else if (listType == 3) {
					if (titleText.equalsIgnoreCase(selectedSource
							.getStopGroupName())) {
						infoLinearLayout.setBackgroundColor(greenColor);
					} else if (titleText.equalsIgnoreCase(selectedDestination
							.getStopGroupName())) {
						infoLinearLayout.setBackgroundColor(blueColor);
					}
				}

				if (detailCount > 0) {
					ddlay.setVisibility(View.VISIBLE);
					valueDuration.setText(durationText);
					valueDistance.setText(distanceText);
					valueDistance.setTextColor(blueColor);
					valueDuration.setTextColor(blueColor);
				}
			}
			valuedTextView.setText(titleText);
			return view;
		}

		// Returning null here leaves the window to getInfoWindow.
		@Override
		public View getInfoContents(Marker arg0) {
			return null;
		}
	};

	/**
	 * True whenever the planner is past stage 0.
	 */
	public boolean isRouteVisible() {
		return (listType != 0);
	}

	/**
	 * Steps the planner back one stage: from 1 it clears both lists, selections, texts and places
	 * and starts a new location lookup for the source; from 2 it drops the destination pick; from
	 * 3 it clears the route texts and shows the destination groups again.
	 */
	public void reloadPlaces() {
		if (listType == 1) {
			sourceList.clear();
			destinationList.clear();
			selectedSource = new TripStopDetails();
			selectedDestination = new TripStopDetails();
			listType = 0;
			mainListener.changeTagName("trip_planner_fragment");
			changeListState(false);
			SourceTextview.setText("");
			DestinationTextview.setText("");
			sourceDetail = new TripLocationDetails();
			destinationDetail = new TripLocationDetails();
			fromActivity = true;
			fromListCurrent = true;
			valueType = 1;
			currentLat = 0;
			currentLng = 0;
			Thread t = new Thread(getCurrentLocationRunnable);
			t.start();
		} else if (listType == 2) {
			listType = 1;
			selectedDestination = new TripStopDetails();
			mainListener.changeTagName("trip_planner_fragment1");
			loadPinValues();
		} else if (listType == 3) {
			listType = 2;
			mainListener.changeTagName("trip_planner_fragment2");
			changeListState(true);
			selectbusroutelayout.setVisibility(View.GONE);
			minTextView.setText("");
			meterTextView.setText("");
			calculateTime = "";
			calculateDistance = "";
			loadPinValues();
		}
	}

	/**
	 * Shows or hides the stop-group list layout.
	 */
	private void changeListState(boolean status) {
		if (!status) {
			listlayout.setVisibility(View.GONE);
		} else {
			listlayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds one group per array object with its stops; a JSONException in one group skips only
	 * that group. Missing ids become 0 and missing texts become empty, and the stop longitude is
	 * read from busstop_lang.
	 */
	private ArrayList<TripStopDetails> getStopDetails(JSONArray jArray) {
		ArrayList<TripStopDetails> stopDetail = new ArrayList<TripStopDetails>();
		if (jArray != null) {

			try {

				for (int i = 0; i < jArray.length(); i++) {
					try {

						JSONObject jObj = jArray.getJSONObject(i);
						int groupstopseq_id = jObj
								.optInt("busstop_group_seq_id");
						String groupstopseq_name = jObj
								.optString("busstop_group_name");
						JSONArray busStops = jObj.getJSONArray("bus_stops");

						ArrayList<TripStopBusDetails> stopBusDetail = new ArrayList<TripStopBusDetails>();
						for (int j = 0; j < busStops.length(); j++) {
							TripStopBusDetails tsbd = new TripStopBusDetails();
							JSONObject busStop = busStops.getJSONObject(j);
							int busstopseq_id = busStop
									.optInt("busstop_seq_id");
							String busstopseq_name = busStop
									.optString("busstop_name");
							String busstopLat = busStop
									.optString("busstop_lat");
							String busstopLng = busStop
									.optString("busstop_lang");
							String busstopLandMark = TransUtility.checkEmpty(busStop
									.optString("busstop_landmark"));
							tsbd.setStopSeqId(busstopseq_id);
							tsbd.setStopName(busstopseq_name);
							tsbd.setStopLat(busstopLat);
							tsbd.setStopLng(busstopLng);
							tsbd.setStopLandMark(busstopLandMark);
							stopBusDetail.add(tsbd);
						}
						TripStopDetails tsd = new TripStopDetails();
						tsd.setStopGroupSeqId(groupstopseq_id);
						tsd.setStopGroupName(groupstopseq_name);
						tsd.setStopBusList(stopBusDetail);
						stopDetail.add(tsd);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return stopDetail;
	}

	/**
	 * Cancels any request with the fragment's tag when the progress dialog is dismissed.
	 */
	@Override
	public void onDialogDismiss() {
		if (apiService != null) {
			apiService.cancelRequest("trip_planner_fragment_url1");
		}
	}

	/*--------------------------------------------------------------------------
	  trip planner history
	--------------------------------------------------------------------------*/
	public void loadTripHistory() {
		try {
			// Reads the trip history and shows the 20 newest rows, reversing the cursor order;
			// with 25 rows, rows 25 down to 6 are shown.
			Cursor res = historytripdb.getAllTripsCursor();
			ArrayList<String> sourcelist_old = new ArrayList<>();
			ArrayList<String> destinationlist_old = new ArrayList<>();
			ArrayList<String> src_latitudelist_old = new ArrayList<>();
			ArrayList<String> src_longitudelist_old = new ArrayList<>();

			if(res.getCount() > 0) {
				while (res.moveToNext()) {
					sourcelist_old.add(res.getString(res.getColumnIndex("historysource")));
					destinationlist_old.add(res.getString(res.getColumnIndex("historydestination")));
					src_latitudelist_old.add(res.getString(res.getColumnIndex("historysource_latitude")));
					src_longitudelist_old.add(res.getString(res.getColumnIndex("historysource_longitude")));
				}
			}

			// reverse the list
			Collections.reverse(sourcelist_old);
			Collections.reverse(destinationlist_old);
			Collections.reverse(src_latitudelist_old);
			Collections.reverse(src_longitudelist_old);

			String sourceArray[];
			String destinationArray[];
			String latitudeArray[];
			String longitudeArray[];
			// Four index-aligned arrays are cut to at most 20 rows, so a row's source, destination
			// and coordinates stay at the same position.
			if(sourcelist_old.size()>20)
			{
				sourceArray= new String[20];
				destinationArray= new String[20];
				latitudeArray = new String[20];
				longitudeArray = new String[20];

				for (int i=0;i<20;i++)
				{
					sourceArray[i]= sourcelist_old.get(i);
					destinationArray[i]= destinationlist_old.get(i);
					latitudeArray[i] = src_latitudelist_old.get(i);
					longitudeArray[i] = src_longitudelist_old.get(i);
				}
			}
			else {
				sourceArray= new String[sourcelist_old.size()];
				destinationArray= new String[sourcelist_old.size()];
				latitudeArray = new String[sourcelist_old.size()];
				longitudeArray = new String[sourcelist_old.size()];

				for (int i=0;i<sourcelist_old.size();i++)
				{
					sourceArray[i]= sourcelist_old.get(i);
					destinationArray[i]= destinationlist_old.get(i);
					latitudeArray[i] = src_latitudelist_old.get(i);
					longitudeArray[i] = src_longitudelist_old.get(i);
				}
			}

			// Local fixed-size lists that hide the static fields of the same name; the click
			// listener reads them by position.
			final List<String> sourcelist = Arrays.asList(sourceArray);
			final List<String> destinationlist = Arrays.asList(destinationArray);
			final List<String> sourcelatitudelist = Arrays.asList(latitudeArray);
			final List<String> sourcelongitudelist = Arrays.asList(longitudeArray);

			// With no rows the previous adapter, if any, stays on the list.
			if (sourcelist.size() > 0 && destinationlist.size() > 0) {
				triphistoryadapter = new HistorySourceCustomList(getActivity(),
						R.layout.tripplanner_history,sourcelist,destinationlist);
				listview_history_tripplanner.setAdapter(triphistoryadapter);
			}else {
				Log.d("TAG", "loadTripHistory: Empty-Array-->"+sourcelist.size()+"\t destination-array->"+destinationlist.size());
			}
			listview_history_tripplanner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A click fills both stop texts, stores the source and destination names and
					// source coordinates, and opens the stop list screen like the route button
					// does.
					SourceTextview.setText(sourcelist.get(position));
					DestinationTextview.setText(destinationlist.get(position));
					manager.storeSourceId(sourcelist.get(position));
					manager.storeDestinationId(destinationlist.get(position));
					manager.storeSourceLatitude(sourcelatitudelist.get(position));
					manager.storeSourceLongitude(sourcelongitudelist.get(position));
					isClicked = true;

					Intent i = new Intent(getActivity(), TripPlanner_BusstopList.class);
					i.putExtra("SourceBusStopName",sourcelist.get(position));
					i.putExtra("DestinationBusStopName",destinationlist.get(position));
					i.putExtra("MOVING","light");
					i.putExtra("BUS_AVAILABILITY", "NO");
					startActivity(i);
				}
			});

		} catch(Exception e) {
			Utility.printLog("the load favorites  error message "+e.getMessage());
		}
	}

	/*---------------------------------------------------------------------------
	  locate route history
	---------------------------------------------------------------------------*/
	public void loadLocateHistory() {

		try {
			// Reads the locate-route history the same way: newest first, capped at 20 rows, four
			// index-aligned lists.
			Cursor res = historyroutedb.getAllRoutesCursor();

			ArrayList<String> route_old = new ArrayList<>();
			ArrayList<String> direction_old = new ArrayList<>();
			ArrayList<String> sourcelist_old = new ArrayList<>();
			ArrayList<String> destinationlist_old = new ArrayList<>();

			if(res.getCount() > 0) {
				while (res.moveToNext()) {
					route_old.add(res.getString(res.getColumnIndex("historyroute_number")));
					direction_old.add(res.getString(res.getColumnIndex("historydirection")));
					sourcelist_old.add(res.getString(res.getColumnIndex("historysource")));
					destinationlist_old.add(res.getString(res.getColumnIndex("historydestination")));
				}
			}else {
				Log.d("TAG", "loadLocateHistory:no-data->"+res.toString());
			}

			// reverse the list
			Collections.reverse(route_old);
			Collections.reverse(direction_old);
			Collections.reverse(sourcelist_old);
			Collections.reverse(destinationlist_old);

			String routeArray[];
			String directionArray[];
			String sourceArray[];
			String destinationArray[];

			if(route_old.size()> 20)
			{
				routeArray= new String[20];
				directionArray= new String[20];
				sourceArray = new String[20];
				destinationArray = new String[20];

				for (int i=0;i<20;i++)
				{
					routeArray[i]= route_old.get(i);
					directionArray[i]= direction_old.get(i);
					sourceArray[i] = sourcelist_old.get(i);
					destinationArray[i] = destinationlist_old.get(i);
				}
			}
			else {
				routeArray= new String[route_old.size()];
				directionArray= new String[route_old.size()];
				sourceArray = new String[route_old.size()];
				destinationArray = new String[route_old.size()];

				for (int i=0;i<route_old.size();i++)
				{
					routeArray[i]= route_old.get(i);
					directionArray[i]= direction_old.get(i);
					sourceArray[i]= sourcelist_old.get(i);
					destinationArray[i]= destinationlist_old.get(i);
				}
			}

			// Copied into ArrayLists and stored in the static fields so deleteItems can remove
			// rows; Arrays.asList alone is fixed-size and would throw on remove.
			route = new ArrayList<String>(Arrays.asList(routeArray));
			direction = new ArrayList<String>(Arrays.asList(directionArray));
			sourcelist = new ArrayList<String>(Arrays.asList(sourceArray));
			destinationlist = new ArrayList<String>(Arrays.asList(destinationArray));

			// With no rows nothing is set; the list keeps its previous adapter and click listener.
			if (route.size() > 0 ) {
				Log.d("TAG", "loadLocateHistory: get-data-->"+route.size());
			historyrouteadapter = new HistoryRouteList(getActivity(),
					R.layout.tripplanner_history,route,direction,sourcelist,destinationlist);
			listview_history_locateroute.setAdapter(historyrouteadapter);

			listview_history_locateroute.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Log.d("TAG", "loadLocateHistory: inside_list-->"+route.size());
					// The click writes the route into the field, sets isClicked after setText, and
					// opens the route's stop list in the saved direction.
					busnumber_edittext.setText(route.get(position));

					routelist.setVisibility(View.GONE);
					rl_history_favorites_locateroute.setVisibility(View.VISIBLE);
					isClicked = true;

					Intent i = new Intent(getActivity(), New_TripPlanner_BusstopList.class);
					i.putExtra("BUS_AVAILABILITY", "YES");
					i.putExtra("BUSESLIST",route.get(position));
					i.putExtra("BUSDIRECTION",direction.get(position));
					startActivity(i);
				}
			});
		}else {

				Log.d("TAG", "loadLocateHistory: no-data-->"+route.size());

			}
		} catch(Exception e) {
			Utility.printLog("the load favorites  error message "+e.getMessage());
			Log.d("TAG", "loadLocateHistory: Catch-->"+e.getMessage());
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
			alertDialogBuilder.setTitle("Alert");
			alertDialogBuilder.setMessage(R.string.response_null).setCancelable(false)
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							getActivity().finish();
						}
					});

			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
	}

	/*----------------------------------------------------------------
	  favorite tripplanner
	 ---------------------------------------------------------------*/
	public void loadTripFavorites() {
		try {
			// Reads trip favourites newest first, capped at 20 rows; unlike history, the adapter
			// is set and the list shown even when there are no rows.
			Cursor res = tripdb.getAllTripsCursor();
			ArrayList<String> sourcelist_old = new ArrayList<String>();
			ArrayList<String> destinationlist_old = new ArrayList<String>();
			ArrayList<String> src_latitude_old = new ArrayList<String>();
			ArrayList<String> src_longitude_old = new ArrayList<String>();

			if(res.getCount() > 0) {
				while (res.moveToNext()) {
					sourcelist_old.add(res.getString(res.getColumnIndex("source")));
					destinationlist_old.add(res.getString(res.getColumnIndex("destination")));
					src_latitude_old.add(res.getString(res.getColumnIndex("src_latitude")));
					src_longitude_old.add(res.getString(res.getColumnIndex("src_longitude")));
				}
			}

			// reverse the list
			Collections.reverse(sourcelist_old);
			Collections.reverse(destinationlist_old);
			Collections.reverse(src_latitude_old);
			Collections.reverse(src_longitude_old);

			String sourceArray[];
			String destinationArray[];
			String latitudeArray[];
			String longitudeArray[];
			if(sourcelist_old.size()>20)
			{
				sourceArray= new String[20];
				destinationArray= new String[20];
				latitudeArray = new String[20];
				longitudeArray = new String[20];

				for (int i=0;i<20;i++)
				{
					sourceArray[i]= sourcelist_old.get(i);
					destinationArray[i]= destinationlist_old.get(i);
					latitudeArray[i] = src_latitude_old.get(i);
					longitudeArray[i] = src_longitude_old.get(i);
				}
			}
			else {
				sourceArray= new String[sourcelist_old.size()];
				destinationArray= new String[sourcelist_old.size()];
				latitudeArray = new String[sourcelist_old.size()];
				longitudeArray = new String[sourcelist_old.size()];

				for (int i=0;i<sourcelist_old.size();i++)
				{
					sourceArray[i]= sourcelist_old.get(i);
					destinationArray[i]= destinationlist_old.get(i);
					latitudeArray[i] = src_latitude_old.get(i);
					longitudeArray[i] = src_longitude_old.get(i);
				}
			}

			final List<String> sourcelist = Arrays.asList(sourceArray);
			final List<String> destinationlist = Arrays.asList(destinationArray);
			final List<String> srclatitudelist = Arrays.asList(latitudeArray);
			final List<String> srclongitudelist = Arrays.asList(longitudeArray);

			tripfavoriteadapter = new SourceCustomList(getActivity(), R.layout.tripplanner_favorites,sourcelist,destinationlist);
			listview_favorites_tripplanner.setAdapter(tripfavoriteadapter);
			listview_favorites_tripplanner.setVisibility(View.VISIBLE);
			listview_favorites_tripplanner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A click fills both stop texts, stores the names and source coordinates, and
					// opens the stop list screen.
					SourceTextview.setText(sourcelist.get(position));
					DestinationTextview.setText(destinationlist.get(position));
					manager.storeSourceId(sourcelist.get(position));
					manager.storeDestinationId(destinationlist.get(position));
					manager.storeSourceLatitude(srclatitudelist.get(position));
					manager.storeSourceLongitude(srclongitudelist.get(position));

					Intent i = new Intent(getActivity(), TripPlanner_BusstopList.class);
					i.putExtra("SourceBusStopName",sourcelist.get(position));
					i.putExtra("DestinationBusStopName",destinationlist.get(position));
					i.putExtra("MOVING","light");
					i.putExtra("BUS_AVAILABILITY", "NO");
					startActivity(i);
				}
			});
		} catch(Exception e) {
			Utility.printLog("the load favorites  error message "+e.getMessage());
		}

	}
	/*-------------------------------------------------------------
	  favorite locate route
	 ------------------------------------------------------------*/
	public void loadLocateFavorites() {
		try{
			// Reads locate-route favourites newest first, capped at 20 rows, into fixed-size
			// index-aligned lists.
			Cursor res = routedb.getAllRoutesCursor();
			ArrayList<String> route_old = new ArrayList<String>();
			ArrayList<String> direction_old = new ArrayList<String>();
			ArrayList<String> sourcelist_old = new ArrayList<String>();
			ArrayList<String> destinationlist_old = new ArrayList<String>();

			if(res.getCount() > 0) {
				while (res.moveToNext()) {
					route_old.add(res.getString(res.getColumnIndex("route_number")));
					direction_old.add(res.getString(res.getColumnIndex("direction")));
					sourcelist_old.add(res.getString(res.getColumnIndex("source")));
					destinationlist_old.add(res.getString(res.getColumnIndex("destination")));
				}
			}

			// reverse the list
			Collections.reverse(route_old);
			Collections.reverse(direction_old);
			Collections.reverse(sourcelist_old);
			Collections.reverse(destinationlist_old);

			String routeArray[];
			String directionArray[];
			String sourceArray[];
			String destinationArray[];

			if(route_old.size()> 20)
			{
				routeArray= new String[20];
				directionArray= new String[20];
				sourceArray = new String[20];
				destinationArray = new String[20];

				for (int i=0;i<20;i++)
				{
					routeArray[i]= route_old.get(i);
					directionArray[i]= direction_old.get(i);
					sourceArray[i] = sourcelist_old.get(i);
					destinationArray[i] = destinationlist_old.get(i);
				}
			}
			else {
				routeArray= new String[route_old.size()];
				directionArray= new String[route_old.size()];
				sourceArray = new String[route_old.size()];
				destinationArray = new String[route_old.size()];

				for (int i=0;i<route_old.size();i++)
				{
					routeArray[i]= route_old.get(i);
					directionArray[i]= direction_old.get(i);
					sourceArray[i]= sourcelist_old.get(i);
					destinationArray[i]= destinationlist_old.get(i);
				}
			}

			final List<String> route = Arrays.asList(routeArray);
			final List<String> direction = Arrays.asList(directionArray);
			final List<String> sourcelist = Arrays.asList(sourceArray);
			final List<String> destinationlist = Arrays.asList(destinationArray);


			routefavoriteadapter = new RouteCustomList(getActivity(),
					R.layout.tripplanner_favorites,route,direction,sourcelist,destinationlist);
			listview_favorites_locateroute.setAdapter(routefavoriteadapter);
			listview_favorites_locateroute.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// Writes the route into the field, then sets isClicked, since the watcher
					// clears it on setText, and opens the route's stop list in the saved
					// direction.
					busnumber_edittext.setText(route.get(position));

					routelist.setVisibility(View.GONE);
					isClicked = true;
					rl_history_favorites_locateroute.setVisibility(View.VISIBLE);

					Intent i = new Intent(getActivity(), New_TripPlanner_BusstopList.class);
					i.putExtra("BUS_AVAILABILITY", "YES");
					i.putExtra("BUSESLIST",route.get(position));
					i.putExtra("BUSDIRECTION",direction.get(position));
					startActivity(i);
				}
			});
		}
		catch(Exception e) {
			Utility.printLog("the load favorites  error message "+e.getMessage());
		}
	}
}
