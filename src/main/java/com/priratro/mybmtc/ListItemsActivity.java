/*
 * Lets another screen pick one item from a list and returns it as an activity result. The intent's
 * list_activity_type string decides, in processList, which header variant hideViews shows, the
 * title and colors, and where the rows come from. Rows come from one of three sources:
 * string-array resources, a local database table that is filled from a JSON endpoint when it is
 * empty, or Google Places Autocomplete queried as the user types. Database and network rows land
 * in autoCompleteListObject, and loadViews copies them into autoCompleteList behind a new
 * CustomListAdapter. setResultValue maps a tapped row position back to its text, place id or id
 * extras and finishes with RESULT_OK.
 */
package com.priratro.mybmtc;

import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.priratro.bmtc.adapters.CustomListAdapter;
import com.priratro.bmtc.customview.CustomProgressDialog;
import com.priratro.bmtc.db.ModifyDBValues;
import com.priratro.bmtc.http.ApiInterface;
import com.priratro.bmtc.http.ApiService;
import com.priratro.bmtc.listener.ListItemListener;
import com.priratro.bmtc.listener.ProgressDialogListener;
import com.priratro.bmtc.location.LocationServicesManagerListener;
import com.priratro.bmtc.location.LocationSessionManager;
import com.priratro.bmtc.pojo.AutoCompleteCustomObject;
import com.priratro.bmtc.pojo.ErrorRequestHelper;
import com.priratro.bmtc.tripplanner.Utility;
import com.priratro.bmtc.utility.LoadAdBanner;
import com.priratro.bmtc.utility.TAG;
import com.priratro.bmtc.utility.TransUtility;
import com.google.android.gms.ads.AdView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ListItemsActivity - reusable list picker.
 * The list type passed in the intent (see value : typeOfList) decides which header
 * layout is shown and where the list items come from.
 */
public class ListItemsActivity extends FragmentActivity implements TAG, LocationServicesManagerListener,
        ListItemListener, View.OnClickListener, ApiInterface, ProgressDialogListener {

    private final String LOG_TAG = ListItemsActivity.class.getSimpleName();

    /**
     * Local search box shown by header variant 3; each text change re-filters the database table
     * for tableType.
     */
    private EditText autoCompleteEdittext;
    private ListView searchListView;
    /* Image View in the header layout */
    private ImageView home_image;
    /*Text View in the header layout */
    private TextView headerTitle;
    /**
     * dropHeader holds the place-search header (variant 1); autoCompleteLayout holds the local
     * search box (variant 3).
     */
    private LinearLayout dropHeader, autoCompleteLayout;
    /**
     * Row found by id rl_textCurrentPlace; tapping it returns "current" as the selection instead
     * of a list row.
     */
    private RelativeLayout rlbackArrowView;

    /* Holder for searched items */
    private ArrayList<String> autoCompleteList;
    /**
     * Place ids for place searches, kept at the same index as each description in
     * autoCompleteList.
     */
    private ArrayList<String> placeIdList;
    /**
     * Rows read from the database or parsed from the network, carrying ids; loadViews copies their
     * values into autoCompleteList in the same order, so a row position indexes both lists.
     */
    private ArrayList<AutoCompleteCustomObject> autoCompleteListObject;

    /**
     * Place-search text box; its watcher starts a Places request once the text is longer than two
     * characters.
     */
    private EditText autoCompletePlace;
    /**
     * Replaced with a new adapter on every refresh rather than updated in place.
     */
    CustomListAdapter places;

    private RelativeLayout topMainLay;

    /**
     * Value of the list_activity_type extra; processList matches it with case-sensitive equals,
     * while setResultValue compares with equalsIgnoreCase.
     */
    String typeOfList;
    /**
     * Source and destination group ids from the intent, formatted into the get_busroute URL; both
     * default to 0 when the extras are absent.
     */
    private int bus_source_group_id = 0, bus_destination_group_id = 0;
    /**
     * When true, get_busroute skips the cached table and always refetches.
     */
    private boolean newRoute = false;
    /**
     * Handed to modifyDB before reading every DB-backed list except get_busroute.
     */
    private int routeServiceType = 0;

    /*get value if argument passed - boolean based on argumets*/
    private int isIdRequired = 0;

    /**
     * Display names for the resource-backed lists; setResultValue indexes into it for complaint
     * types.
     */
    String[] select_type_name = null;
    String[] select_type_name1 = null;
    /**
     * Last non-null location received; when set, searchAddress biases place results around it.
     */
    Location currentLocation;

    /**
     * currentLocationType marks that the current-location row was tapped, so setResultValue skips
     * parsing a position; isStringId marks service-type lists, whose ids are read as strings.
     */
    boolean currentLocationType = false, isStringId = false;

    Typeface lato_reg, fontawesome, entypofont;
    CustomProgressDialog lProgress;
    /**
     * Row color passed to every CustomListAdapter, so processList sets it before any adapter is
     * built.
     */
    int colorValue;

    /*flag for checking if autocomplete header search is available */
    boolean autoSearch = false;

    //db based implementation
    ModifyDBValues modifyDB;

    /**
     * 1 for bus routes, 2 for bus stops, 3 for service types, 4 for routes between two stop
     * groups; passed to every ModifyDBValues call and used to pick the parsing branch and whether
     * an empty query shows rows.
     */
    private int tableType = 0;

    ApiService apiService;

    /* banner image view */
    ImageView bannerImageView;

    /* ad layout for bottom ad views*/
    View bottomAdLayout;

    AdView adView;

    /**
     * Endpoint for the DB-backed list, set in processList before getAutoCompleteDetails1 may
     * request it.
     */
    String url = "";

    /**
     * The progress dialog, ApiService and database helper are created before initializeViews,
     * because processList can show progress and start a request straight away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // remove title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature just above must come before this call; Android rejects window
        // features requested after content is set.
        setContentView(R.layout.activity_dropdown);
        lProgress = new CustomProgressDialog(this, this);
        apiService = new ApiService(this);

        modifyDB = new ModifyDBValues(this);

        // Repeated in onActivityResult when the GPS_REQUEST_CODE screen returns.
        TransUtility.checkGoogleService(this);

        initializeViews();

    }

    @Override
    protected void onStart() {
        super.onStart();
        ((TransApplication) getApplication()).onStartAction();
    }

    @Override
    protected void onStop() {
        // Detaches this activity as a location listener before the application's stop hook runs.
        LocationSessionManager.RemoveListener(this);
        ((TransApplication) getApplication()).onStopAction();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // All requests use the tag "list_activity_type", so this cancels whichever list or place
        // request is still in flight before the views go away.
        if (apiService != null)
            apiService.cancelRequest("list_activity_type");
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the screen started with GPS_REQUEST_CODE repeats the Google service check
        // done in onCreate.
        if (requestCode == GPS_REQUEST_CODE) {
            TransUtility.checkGoogleService(this);
        }
    }

    public void onClick(View v) {

        int id = v.getId();
        switch (id) {
            // The back icon ends the picker with RESULT_CANCELED and no result intent.
            case R.id.home_image:
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                break;

        }
    }

    /* initialize views -
    get the intent value and initialize the views
     */
    private void initializeViews() {

        // Any failure during setup, including a missing list type, is printed and leaves the
        // screen partly built rather than crashing.
        try {
            lato_reg = Typeface.createFromAsset(getAssets(),
                    getResources().getString(R.string.lato_regular));
            fontawesome = Typeface.createFromAsset(getAssets(),
                    getResources().getString(R.string.fontawesome));

            entypofont = Typeface.createFromAsset(getAssets(),
                    getResources().getString(R.string.entypo_asset));

            searchListView = (ListView) findViewById(R.id.listItemsViews);
            dropHeader = (LinearLayout) findViewById(R.id.dropHeader);
            autoCompleteLayout = (LinearLayout) findViewById(R.id.autocompletelayout);
            topMainLay = (RelativeLayout) findViewById(R.id.topMainLay);

            // A null type makes processList throw NullPointerException, which the catch below
            // swallows.
            typeOfList = getIntent().getStringExtra("list_activity_type");
            isIdRequired = getIntent().getIntExtra("list_activity_id_required", 0);
            bus_source_group_id = getIntent().getIntExtra("list_activity_id_value", 0);
            bus_destination_group_id = getIntent().getIntExtra("list_activity_id_value1", 0);
            newRoute = getIntent().getBooleanExtra("list_activity_id_value2", false);
            routeServiceType = getIntent().getIntExtra("list_activity_id_value3", 0);
            autoCompleteList = new ArrayList<>();
            placeIdList = new ArrayList<>();

            bottomAdLayout = findViewById(R.id.bottomAdLayout);
            bannerImageView = (ImageView) findViewById(R.id.bannerImageView);

            adView = (AdView) findViewById(R.id.adView);
            new LoadAdBanner(this, adView, bottomAdLayout);

            // Runs last because it needs the views found above and every intent extra.
            processList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* initializes header views */
    private void headerInitialize() {
        // Every hideViews branch calls this; processList sets headerTitle's text right after
        // hideViews, so it must run first.
        home_image = (ImageView) findViewById(R.id.home_image);
        headerTitle = (TextView) findViewById(R.id.headerTitle);
        headerTitle.setTypeface(lato_reg);
        home_image.setImageDrawable(getResources().getDrawable(R.drawable.back_btn_off));
        home_image.setOnClickListener(this);
    }

    /* Initialzie the Custom AutoCompletePlace and set click Listeners
     * For place searches the current location view is shown too, unless the caller asked for a plain search.
    */
    private void customAutoCompleteHeader() {

        autoCompletePlace = (EditText) findViewById(R.id.autoCompletePlace);
        dropHeader.setVisibility(View.VISIBLE);
        autoCompletePlace.setVisibility(View.VISIBLE);

        rlbackArrowView = (RelativeLayout) findViewById(R.id.rl_textCurrentPlace);
        // Hidden by default; it becomes visible only for the three place-search types below.
        rlbackArrowView.setVisibility(View.INVISIBLE);
        autoCompletePlace.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // autoSearch is set by processList after this watcher is registered; it is read on
                // each keystroke, so that order is fine.
                if (autoSearch) {
                    // A third character starts a request, and each later change starts another;
                    // for example typing "abcd" sends requests for "abc" and "abcd".
                    if (s.toString().length() > 2) {
                        autoCompleteList.clear();
                        searchAddress(s.toString());
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {

            }
        });

        if (typeOfList.equalsIgnoreCase("nearby_autocomplete") || typeOfList.equals("trip_source") || typeOfList.equals("trip_destination")) {
            // When the TAGVALUE extra equals 4458, the current-location row is removed without
            // reserving space, and the search box gets full width.
            if (getIntent().getIntExtra("TAGVALUE", 0) == 4458) {
                rlbackArrowView.setVisibility(View.GONE);
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // setMargins and setPadding take raw pixels, so the spacing varies with screen
                // density.
                llp.setMargins(30, 10, 30, 0);
                autoCompletePlace.setLayoutParams(llp);
                autoCompletePlace.setPadding(15, 13, 15, 13);
            } else {
                rlbackArrowView.setVisibility(View.VISIBLE);
                rlbackArrowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is set before the call so setResultValue skips Integer.parseInt
                        // on "current", which would throw NumberFormatException.
                        currentLocationType = true;
                        setResultValue("current");
                    }
                });
            }
        }
    }

    /* Initialzie the Custom AutoCompleteEditText and set click Listeners
     * Here we filter the results from the local database into a holder for display
    */
    private void customAutoCompletelayout() {

        autoCompleteEdittext = (EditText) findViewById(R.id.autoCompleteTextboxview);

        autoCompleteLayout.setVisibility(View.VISIBLE);

        autoCompleteEdittext.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change, including deleting back to empty text, re-queries the database.
                searchLocalValues(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {

            }
        });
    }

    /* based on Layout type we display the header type
     * 1 for displaying the AutoCompleteHeader (place search)
     * 2 and 4 for displaying only the Custom header with back arrow icon
     * 3 for displaying the Custom header with back arrow icon and the local search box
    */
    private void hideViews(int stType) {

        // Any other stType changes nothing, and headerTitle stays null.
        if (stType == 1) {
            dropHeader.setVisibility(View.VISIBLE);
            autoCompleteLayout.setVisibility(View.GONE);
            customAutoCompleteHeader();
            headerInitialize();
        } else if (stType == 2) {
            autoCompleteLayout.setVisibility(View.GONE);
            dropHeader.setVisibility(View.GONE);
            headerInitialize();
        } else if (stType == 3) {
            autoCompleteLayout.setVisibility(View.VISIBLE);
            dropHeader.setVisibility(View.GONE);
            customAutoCompletelayout();
            headerInitialize();
        } else if (stType == 4) {
            autoCompleteLayout.setVisibility(View.GONE);
            dropHeader.setVisibility(View.GONE);
            headerInitialize();
        }
    }


    /*Process the Intent value and pass the
    respective values : Layout type
    initialze the views
     */
    private void processList() {

        // A type matching none of these branches leaves an empty list and header.
        if (typeOfList.equals("nearby_autocomplete")) {

            // hideViews must run before headerTitle.setText, because headerInitialize assigns
            // headerTitle.
            hideViews(1);
            autoSearch = true;
            topMainLay.setBackgroundColor(getResources().getColor(R.color.near_bg));
            colorValue = getResources().getColor(R.color.near_bg);

            headerTitle.setText(getResources().getString(R.string.currentLocation));
            Utility.printLog("app value is 1");
        } else if (typeOfList.equals("trip_source")) {

            hideViews(1);
            autoSearch = true;
            topMainLay.setBackgroundColor(getResources().getColor(R.color.trip_bg));
            colorValue = getResources().getColor(R.color.trip_bg);

            headerTitle.setText(getResources().getString(R.string.select_sourecepalce));
            Utility.printLog("app value is 2");
        } else if (typeOfList.equals("trip_destination")) {

            hideViews(1);
            autoSearch = true;
            topMainLay.setBackgroundColor(getResources().getColor(R.color.trip_bg));
            colorValue = getResources().getColor(R.color.trip_bg);

            headerTitle.setText(getResources().getString(R.string.select_destinationpalce));
            Utility.printLog("app value is 3");
        } else if (typeOfList.equals("complaint_busroute")) {

            hideViews(3);
            headerTitle.setText(getResources().getString(R.string.busroute_title));

            colorValue = getResources().getColor(R.color.complaint_bg);
            topMainLay.setBackgroundColor(getResources().getColor(R.color.complaint_bg));

            url = "https://transit-api.example/test/api/v1/autocomplete/bus_routes.json";

            // Route lists start empty and fill only as the user types, because tableType 1 makes
            // the status false in getAutoCompleteDetails1, loadViews and the response finally
            // block.
            tableType = 1;
            getAutoCompleteDetails1();
            Utility.printLog("app value is 4");
        } else if (typeOfList.equals("get_busroute")) {
            hideViews(3);
            headerTitle.setText(getResources().getString(R.string.busroute_title));
            colorValue = getResources().getColor(R.color.fare_bg);

            topMainLay.setBackgroundColor(getResources().getColor(R.color.fare_bg));
            // The two %d slots take the group ids; with no extras passed, the query asks for group
            // 0 to group 0.
            url = String.format("https://transit-api.example/test/api/v1/trip_planner/get_routes.json?source_busstop_group_id=%d&destination_busstop_group_id=%d&fare_autocomplete=True",
                    bus_source_group_id, bus_destination_group_id);

            // tableType 4 shows all fetched rows at once, unlike the route table.
            tableType = 4;
            getAutoCompleteDetails1();
            Utility.printLog("app value is 5");
        } else if (typeOfList.equals("get_boarding")) {
            hideViews(3);
            headerTitle.setText(getResources().getString(R.string.boarding_title));
            colorValue = getResources().getColor(R.color.fare_bg);

            topMainLay.setBackgroundColor(getResources().getColor(R.color.fare_bg));
            url = "https://transit-api.example/test/api/v1/autocomplete/bus_stops.json";

            tableType = 2;
            getAutoCompleteDetails1();
            Utility.printLog("app value is 6");
        } else if (typeOfList.equals("get_destination")) {
            hideViews(3);
            headerTitle.setText(getResources().getString(R.string.destination_title));
            colorValue = getResources().getColor(R.color.fare_bg);

            topMainLay.setBackgroundColor(getResources().getColor(R.color.fare_bg));
            url = "https://transit-api.example/test/api/v1/autocomplete/bus_stops.json";

            tableType = 2;
            getAutoCompleteDetails1();
            Utility.printLog("app value is 7");
        } else if (typeOfList.equals("get_bustype")) {
            hideViews(4);
            headerTitle.setText(getResources().getString(R.string.bustype_title));
            colorValue = getResources().getColor(R.color.fare_bg);

            topMainLay.setBackgroundColor(getResources().getColor(R.color.fare_bg));
            // Service-type ids are strings, so parsing uses optString and the result uses getSId.
            isStringId = true;
            url = "https://transit-api.example/test/api/v1/autocomplete/service_types.json";
            tableType = 3;
            getAutoCompleteDetails1();
            Utility.printLog("app value is 8");
        } else if (typeOfList.equals("tt_busroute")) {
            hideViews(3);
            headerTitle.setText(getResources().getString(R.string.busroute_title));
            colorValue = getResources().getColor(R.color.time_bg);

            topMainLay.setBackgroundColor(getResources().getColor(R.color.time_bg));
            url = "https://transit-api.example/test/api/v1/autocomplete/bus_routes.json";

            tableType = 1;
            getAutoCompleteDetails1();
            Utility.printLog("app value is 9");
        } else if (typeOfList.equals("fav_bus_stop")) {
            hideViews(3);
            headerTitle.setText(getResources().getString(R.string.busstoptitle));
            colorValue = getResources().getColor(R.color.fav_bg);

            topMainLay.setBackgroundColor(getResources().getColor(R.color.fav_bg));
            url = "https://transit-api.example/test/api/v1/autocomplete/bus_stops.json";

            tableType = 2;
            getAutoCompleteDetails1();
            Utility.printLog("app value is 10");
        } else if (typeOfList.equals("fav_destination")) {
            hideViews(3);
            headerTitle.setText(getResources().getString(R.string.destination_title));
            colorValue = getResources().getColor(R.color.fav_bg);

            topMainLay.setBackgroundColor(getResources().getColor(R.color.fav_bg));
            url = "https://transit-api.example/test/api/v1/autocomplete/bus_stops.json";

            tableType = 2;
            getAutoCompleteDetails1();
            Utility.printLog("app value is 11");
        } else if (typeOfList.equals("fav_bus_service")) {
            hideViews(4);
            headerTitle.setText(getResources().getString(R.string.bustype_title));
            colorValue = getResources().getColor(R.color.fav_bg);

            topMainLay.setBackgroundColor(getResources().getColor(R.color.fav_bg));
            url = "https://transit-api.example/test/api/v1/autocomplete/service_types.json";
            isStringId = true;
            tableType = 3;
            getAutoCompleteDetails1();
            Utility.printLog("app value is 12");
        } else if (typeOfList.equals("fav_bus_route")) {
            hideViews(3);
            headerTitle.setText(getResources().getString(R.string.busroute_title));
            colorValue = getResources().getColor(R.color.fav_bg);

            topMainLay.setBackgroundColor(getResources().getColor(R.color.fav_bg));
            url = "https://transit-api.example/test/api/v1/autocomplete/bus_routes.json";

            tableType = 1;
            getAutoCompleteDetails1();
            Utility.printLog("app value is 13");
        } else if (typeOfList.equals("nearby_maptypes")) {
            hideViews(2);
            headerTitle.setText(getResources().getString(R.string.nearBySearchListTitle));

            // The adapter gets these names directly; autoCompleteList is not filled for this type,
            // and setResultValue returns the row position.
            select_type_name = getResources().getStringArray(R.array.nearBy_list_name);
            select_type_name1 = getResources().getStringArray(R.array.nearBy_list);

            topMainLay.setBackgroundColor(getResources().getColor(R.color.near_bg));
            colorValue = getResources().getColor(R.color.near_bg);

            places = new CustomListAdapter(this, select_type_name, typeOfList, colorValue);
            searchListView.setAdapter(places);
            Utility.printLog("app value is 14");
        } else if (typeOfList.equals("complaint_complaint_type")) {
            hideViews(2);
            headerTitle.setText(getResources().getString(R.string.complaint_on));

            colorValue = getResources().getColor(R.color.trip_bg);
            topMainLay.setBackgroundColor(getResources().getColor(R.color.trip_bg));
            // complaint_list supplies display names; setResultValue reads ids from
            // complaint_id_list at the same index, so both arrays must have the same length.
            select_type_name = getResources().getStringArray(R.array.complaint_list);

            places = new CustomListAdapter(this, select_type_name, typeOfList, colorValue);
            searchListView.setAdapter(places);
            Utility.printLog("app value is 15");

        }
    }

    /**
     * Except for the current-location case, value must be a decimal row position; Integer.parseInt
     * throws otherwise.
     */
    @Override
    public void setResultValue(String value) {
        Intent resultIntent = new Intent();
        int itemPosition = 0;
        if (!currentLocationType) {//"current" is not a list position
            itemPosition = Integer.parseInt(value);

            if (typeOfList.equalsIgnoreCase("nearby_maptypes")) {
                // The position is returned as text, for example row 3 gives "3".
                value = "" + itemPosition;
            } else {
                if (typeOfList.equalsIgnoreCase("complaint_complaint_type")) {

                    // autoCompleteList is swapped for the resource names so the generic lookup
                    // below returns the name; position 2 returns the third name and the third
                    // entry of complaint_id_list.
                    autoCompleteList = new ArrayList<String>(Arrays.asList(select_type_name));
                    resultIntent.putExtra("selected_id_value", getResources().getIntArray(R.array.complaint_id_list)[itemPosition]);
                }
                if (typeOfList.equalsIgnoreCase("nearby_autocomplete") || typeOfList.equalsIgnoreCase("trip_destination") || typeOfList.equalsIgnoreCase("trip_source")) {
                    // Place searches return the place_id, not the text shown. autocompleteListener
                    // fills placeIdList at the same index as each description in
                    // autoCompleteList, so a tapped row maps to its own id.
                    value = placeIdList.get(itemPosition);
                } else {
                    // DB-backed lists return the row text, which loadViews copied from
                    // autoCompleteListObject.
                    value = autoCompleteList.get(itemPosition);
                }
            }
        }


        // Holds the row text, place id, position string or "current", depending on the list type.
        resultIntent.putExtra("selected_Value", value);

        // The id comes from autoCompleteListObject at the same position, which relies on loadViews
        // keeping it index-aligned with the displayed rows; for "current", itemPosition is still
        // 0.
        if (isIdRequired != 0) {
            if (!isStringId) {
                int idValue = autoCompleteListObject.get(itemPosition).getId();
                resultIntent.putExtra("selected_id_value", idValue);
            } else {
                String idValue = autoCompleteListObject.get(itemPosition).getSId();
                resultIntent.putExtra("selected_id_value", idValue);
            }
        }
        setResult(RESULT_OK, resultIntent);
        finish();

    }

    /**
     * No-op overload; every selection handled here goes through the String overload.
     */
    @Override
    public void setResultValue(int position) {

    }

    /*To filter the results from the local database and pass it to the list adapter
    the EditText implements TextWatcher -
    */
    private void searchLocalValues(String searchValue) {
        try {

            // Both lists are cleared in place, so the current adapter empties too before new rows
            // arrive.
            autoCompleteListObject.clear();
            autoCompleteList.clear();

            boolean searchEmpty = true;
            // searchEmpty is true when a query should run: the route table with empty text shows
            // no rows and skips the database, while other tables read everything for "".
            if(tableType == 1){
                if(searchValue.length() == 0){
                    searchEmpty = false;
                }
            }
            if(searchEmpty) {
                // Replaces the list object, so later indexes refer to the filtered rows shown by
                // loadViews.
                autoCompleteListObject = modifyDB.readAutoCompleteFromDB(tableType, searchValue);
            }
            loadViews(searchEmpty);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    Handles place autocomplete results for the place search
     */
    public Response.Listener<String> autocompleteListener = new Response.Listener<String>() {

        // Expects a JSON object with a "predictions" array whose items have "description" and
        // "place_id"; getString throws if either is missing, and the catch then leaves the old
        // list on screen.
        @Override
        public void onResponse(String result) {

            if(result != null){
                try {
                    JSONObject jObj = new JSONObject(result);
                    JSONArray predsJsonArray = jObj.getJSONArray("predictions");
                    // New lists, filled in the same loop, keep each description and its place id
                    // at one index.
                    autoCompleteList = new ArrayList<>(predsJsonArray.length());
                    placeIdList = new ArrayList<>(predsJsonArray.length());
                    for (int i = 0; i < predsJsonArray.length(); i++) {
                        jObj = predsJsonArray.getJSONObject(i);
                        String desc = jObj.getString("description");
                        String placeId = jObj.getString("place_id");
                        autoCompleteList.add(desc);
                        placeIdList.add(placeId);
                    }

                    // An empty result still installs an empty adapter, which clears the previous
                    // rows.
                    if (autoCompleteList.size() == 0) {
                        TransUtility.showToast(ListItemsActivity.this, "No Records Found");
                    }

                    places = new CustomListAdapter(ListItemsActivity.this, autoCompleteList, typeOfList, colorValue);
                    searchListView.setAdapter(places);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Shared by the place and DB-backed requests; it shows the error and dismisses any progress,
     * and leaves the list as it was.
     */
    public Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            TransUtility.showToast(ListItemsActivity.this, ErrorRequestHelper.getMessage(error, ListItemsActivity.this));


            if(lProgress != null)
                lProgress.dismissProgress();
        }
    };

    private void searchAddress(String input) {

        try {

            // The Places key is read from resources and sent as the key query parameter.
            String API_KEY = getResources().getString(R.string.google_place_api_key);
            StringBuilder sb = new StringBuilder("https://maps.googleapis.com/maps/api/place/autocomplete/json");
            sb.append("?sensor=false&key=" + API_KEY);

            // With a known location the query becomes, for example,
            // "&location=10.5,20.25&radius=50000"; the radius is in meters.
            if (currentLocation != null) {
                double lat = currentLocation.getLatitude();
                double lng = currentLocation.getLongitude();

                sb.append("&location=" + lat + "," + lng);
                sb.append("&radius=50000");
            }
            // Restricts predictions to India's country code.
            sb.append("&components=country:in");
            // Spaces and symbols are URL-encoded as UTF-8; "" + input turns a null into the text
            // "null".
            sb.append("&input=" + URLEncoder.encode("" + input, "utf8"));

            // This local variable shadows the url field, so the DB-backed endpoint is not
            // overwritten.
            String url = sb.toString();

            // The shared tag lets onDialogDismiss and onDestroy cancel this request.
            apiService.makeGetRequest("list_activity_type", url, autocompleteListener, errorListener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void locationUpdateWasReceived(Location location) {
        // Null updates are ignored, so the last known fix is kept for search bias.
        if (location != null) {
            currentLocation = location;
        }

    }

    /*read from db then query the service*/
    private void getAutoCompleteDetails1() {
        try {
            try {
                // The dialog is dismissed by loadViews, by errorListener, or by the user, whose
                // dismissal cancels the request through onDialogDismiss.
                lProgress.showProgress();

                // Fresh lists, so rows from an earlier load are never mixed in.
                autoCompleteList = new ArrayList<>();
                autoCompleteListObject = new ArrayList<>();

                if (typeOfList.equalsIgnoreCase("get_busroute")) {
                    Utility.printLog("app value is 1.1");
                    boolean stat = false;
                    // newRoute forces a refetch; otherwise an empty cache for tableType 4 also
                    // forces one.
                    if (newRoute) {
                        stat = true;
                    } else {

                        autoCompleteListObject = modifyDB.readAutoCompleteFromDB(tableType, "");
                        if (autoCompleteListObject.size() == 0) {
                            stat = true;
                        }
                    }

                    if (stat) {
                        // The table for this tableType is cleared before the request, and the
                        // response handler writes the new rows.
                        modifyDB.removeData(tableType);
                        autoCompleteListObject = new ArrayList<>();
                        apiService.makeGetRequest("list_activity_type", url, autocompleteListener1, errorListener);
                    } else {
                        boolean status = true;
                        if(tableType == 1){
                            // The route table starts with an empty list even when cached rows
                            // exist; typing fills it through searchLocalValues.
                            status = false;
                        }
                        loadViews(status);
                    }

                } else {
                    Utility.printLog("app value is 1.2");
                    // The route service type is set on the helper before this read and before any
                    // later reads from the same helper.
                    modifyDB.setRouteServiceType(routeServiceType);
                    autoCompleteListObject = modifyDB.readAutoCompleteFromDB(tableType, "");
                    if (autoCompleteListObject.size() == 0) {
                        Utility.printLog("app value is 1.2 if");
                        modifyDB.removeData(tableType);

                        apiService.makeGetRequest("list_activity_type", url, autocompleteListener1, errorListener);
                    } else {
                        Utility.printLog("app value is 1.2 else");
                        boolean status = true;
                        if(tableType == 1){
                            status = false;
                        }
                        loadViews(status);
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Throwable e) {
            // Only non-Exception throwables reach this point, since the inner catch handles
            // Exceptions, and they propagate unchanged.
            throw e;

        }
    }

    private void loadViews(boolean status) {

        // Cleared in place, then refilled, so autoCompleteList index i matches
        // autoCompleteListObject.get(i) when status is true; when it is false, the list stays
        // empty.
        autoCompleteList.clear();
        if(status) {
            for (AutoCompleteCustomObject ac : autoCompleteListObject) {
                autoCompleteList.add(ac.getValue());
            }
        }

        Utility.printLog("app value is 1.2 else list"+autoCompleteList);
        places = new CustomListAdapter(ListItemsActivity.this, autoCompleteList, typeOfList, colorValue);
        searchListView.setAdapter(places);

        // Every local or network load ends here, which closes the dialog shown by
        // getAutoCompleteDetails1.
        if(lProgress != null)
            lProgress.dismissProgress();
    }

    /**
     * Parses two response shapes: for get_busroute an object {"success", "routes": [{"id",
     * "value"}]}, and otherwise a top-level array of objects with "value", "id" and, for routes,
     * "service_type".
     */
    public Response.Listener<String> autocompleteListener1 = new Response.Listener<String>() {

        @Override
        public void onResponse(String result) {

            // Both lists are cleared so a partial parse does not mix old and new rows.
            autoCompleteList.clear();
            autoCompleteListObject.clear();
            try {
                if(result != null) {

                    if (typeOfList.equalsIgnoreCase("get_busroute")) {

                        JSONObject jObj = new JSONObject(result);

                        if (jObj != null) {
                            // A missing "success" reads as false and shows the "No Routes
                            // Available" toast.
                            boolean status = jObj.optBoolean("success");

                            if (status) {
                                JSONArray jArr1 = jObj.optJSONArray("routes");

                                if (jArr1 != null) {
                                    for (int i = 0; i < jArr1.length(); i++) {
                                        JSONObject jObj1 = jArr1.getJSONObject(i);

                                        if (jObj1 != null) {
                                            int id;
                                            String value;

                                            // getInt and getString throw when a key is missing,
                                            // which stops the loop; finally still rebuilds the
                                            // list.
                                            id = jObj1.getInt("id");
                                            value = jObj1.getString("value");

                                            AutoCompleteCustomObject ac = new AutoCompleteCustomObject();
                                            ac.setId(id);
                                            ac.setValue(value);
                                            autoCompleteListObject.add(ac);
                                        }
                                    }
                                }
                            } else {
                                TransUtility.showToast(ListItemsActivity.this, "No Routes Available");
                            }
                        }

                    } else {
                        JSONArray busArray = new JSONArray(result);
                        for (int i = 0; i < busArray.length(); i++) {
                            JSONObject jObj = busArray.getJSONObject(i);
                            String routeValue = jObj.optString("value");

                            if (routeValue != null) {
                                AutoCompleteCustomObject ac = new AutoCompleteCustomObject();
                                if (tableType == 1) {
                                    // service_type is kept only for the route table; optInt gives
                                    // 0 when it is absent.
                                    int serviceType = jObj.optInt("service_type");
                                    ac.setRouteServiceType(serviceType);
                                }

                                if (!isStringId) {
                                    // optInt returns 0 when "id" is missing or not numeric.
                                    Integer routeId = jObj.optInt("id");
                                    ac.setId(routeId);
                                    ac.setValue(routeValue);
                                    autoCompleteListObject.add(ac);
                                } else {
                                    String routeId = jObj.optString("id");

                                    if (routeId != null) {
                                        ac.setSId(routeId);
                                        ac.setValue(routeValue);
                                        autoCompleteListObject.add(ac);
                                    }
                                }
                            }
                        }
                    }
                    // Reached only when parsing finished; an exception skips the write.
                    modifyDB.writeAutoCompleteToDB(tableType, autoCompleteListObject);
                } else {
                    TransUtility.showToast(ListItemsActivity.this, "No Results Found");
                }

            } catch (Exception e) {
                e.printStackTrace();

            }finally {
                // Runs after success, a null body or a parse error; non-route tables are re-read
                // from the database before display, and the route table shows an empty list until
                // the user types.
                boolean status = false;
                if(tableType != 1){
                    status = true;
                    autoCompleteListObject = modifyDB.readAutoCompleteFromDB(tableType, "");
                }
                loadViews(status);

            }
        }
    };

    @Override
    public void onDialogDismiss() {

        // Dismissing the progress dialog cancels every request carrying the shared tag.
        if (apiService != null)
            apiService.cancelRequest("list_activity_type");
    }
}
