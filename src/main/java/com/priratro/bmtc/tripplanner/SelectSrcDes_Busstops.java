package com.priratro.bmtc.tripplanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.priratro.bmtc.pojo.RequestManager;
import com.priratro.bmtc.http.ApiService;
import com.priratro.bmtc.location.LocationServicesManagerListener;
import com.priratro.bmtc.newpojo.Adapter_Select_PlaceNames;
import com.priratro.bmtc.newpojo.POJO_BusstopName_Direction;
import com.priratro.bmtc.newpojo.POJO_PlaceName;
import com.priratro.bmtc.pojo.PlaceLocationDetails;
import com.priratro.bmtc.selectstops.NearestListAdapter;
import com.priratro.bmtc.utility.ServerCommunication;
import com.priratro.bmtc.utility.SessionManager;
import com.priratro.bmtc.utility.TransUtility;
import com.priratro.buslist.response.SourceAndDestinationResponse;
import com.priratro.mybmtc.R;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implementing LocationServicesManagerListener is how currentLocation gets filled, and
 * selectplaceByUsingUrl uses that location to bias place predictions.
 */
public class SelectSrcDes_Busstops extends Activity implements LocationServicesManagerListener {

    private ArrayList<String> routearraylist = new ArrayList<String>();
    private EditText busnumber_edittext, place_edittext;
    private ListView routelist, listview_place1;
    private TextView headerTitle;
    /**
     * Holds every stop entry behind routelist_adapter. It is static, so it outlives a single
     * screen instance, and both loading paths clear it before refilling so entries are not
     * doubled.
     */
    static ArrayList<POJO_BusstopName_Direction> arraylist = new ArrayList<POJO_BusstopName_Direction>();
    private Adapter_Select_BusstopNames_Direction routelist_adapter;
    String valueString;
    private RelativeLayout relative_header, placename_reativelayout;
    /**
     * This list and the four below are parallel: index i in each holds the name, id, latitude,
     * longitude and alias of the i-th JSON element, and they are zipped into
     * POJO_BusstopName_Direction objects in that order.
     */
    private List<String> selectnamebusstoplist;
    private List<String> id_selectbusstoplist;
    private List<String> lat_selectbusstoplist;
    private List<String> lng_selectbusstoplist;
    private List<String> alias_selectbusstoplist;
    /**
     * A single dialog reference is shared by every request; each new request replaces it, and the
     * response or error callbacks call hide() on whichever dialog is current at that moment.
     */
    ProgressDialog progressDialog;
    RadioButton radio_busstop, radio_currentlocation;
    RadioGroup llcategeory_radiogroup;
    /**
     * Index of the checked radio button inside the group: 0 searches stops by name, 1 lists nearby
     * stops, and any other index searches places.
     */
    int pos;
    boolean serveiceCall;
    /**
     * Filled by getPlaceLatLng; nearPlaceBusstops reads its latitude and longitude for the URL and
     * again for the salt_value header, so it must be set before that call.
     */
    PlaceLocationDetails placeDetails;
    /**
     * Parallel lists of prediction descriptions and place ids, both rebuilt from scratch on each
     * autocomplete response.
     */
    ArrayList<String> autoCompleteList, placeIdList;
    Adapter_Select_PlaceNames placelist_adapter;
    /**
     * Static backing list for the place predictions adapter, cleared before each refill in the
     * same way as arraylist.
     */
    static ArrayList<POJO_PlaceName> places_arraylist = new ArrayList<POJO_PlaceName>();
    /**
     * Written only by locationUpdateWasReceived; while it stays null, place searches are sent with
     * no location bias.
     */
    Location currentLocation;
    ApiService apiService;
    ProgressBar placeprogressBar;
    /**
     * 0 until a nearby-stop response parses, then 1, so choosing the nearby option again only
     * re-shows the loaded list instead of sending a new request.
     */
    int whichtime;
    private ListView currentlocation_listview, places_listview;
    static List<String> arraylist_string;
    /**
     * Set to 1 once a predictions adapter has been built and back to 0 when the place text is
     * cleared; it decides whether one- or two-letter text filters the old predictions.
     */
    int placeServiceCallCheck = 0;
    private SessionManager manager;
    /**
     * Value read from ServerCommunication.getValueFromDB. It is re-read before each nearby-stop
     * request and, joined with a latitude, hashed into the salt_value header.
     */
    private String ValPass;

    @Override
    public void locationUpdateWasReceived(Location location) {
        // A null update is ignored, so the last real fix stays in use.
        if (location != null) {
            currentLocation = location;
        }

    }

    /**
     * Binds the views, wires the radio group, loads the stop-name list from the server or from the
     * cached file, then attaches the text watchers that drive the name and place searches.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.printLog(" we are in on Create() ");
        // Window features must be requested before content is added, so this has to come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.selectsrcdes_busstops);
        TransUtility.sendTracking(this,"SelectSrcDes_Busstops");
        apiService=new ApiService(this);
        // If reading the value fails, only a stack trace is printed and ValPass keeps whatever it
        // held, null on first creation.
        try {
            ValPass = ServerCommunication.getValueFromDB(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        routelist = (ListView) findViewById(R.id.selectname_busstops__listview);

        busnumber_edittext = (EditText) findViewById(R.id.selectname_busstops_edittext);
        place_edittext = (EditText) findViewById(R.id.selecname_place_edittext);

        listview_place1 = (ListView) findViewById(R.id.listview_place1);

        placename_reativelayout = (RelativeLayout) findViewById(R.id.placename_reativelayout);
        placeprogressBar = (ProgressBar) findViewById(R.id.placeprogressBar);

        relative_header = (RelativeLayout) findViewById(R.id.relative_header);
        headerTitle = (TextView) findViewById(R.id.headerTitle);

        currentlocation_listview = (ListView) findViewById(R.id.currentlocation_selectnear_busstoplist);

        places_listview = (ListView) findViewById(R.id.selectname_places__listview);

        // Starting at 0 makes the first pick of the nearby option send the request.
        whichtime = 0;
        // Tapping the header closes the screen without calling setResult, so the caller receives
        // RESULT_CANCELED.
        relative_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        try {
            llcategeory_radiogroup = (RadioGroup) findViewById(R.id.selectsrcdes_busstop_radiogroup);
            radio_busstop = (RadioButton) findViewById(R.id.radio_busstop);
            radio_currentlocation = (RadioButton) findViewById(R.id.radio_currentlocation);
            llcategeory_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup arg0, int id) {
                    // The index comes from the child order in the layout, so adding or moving
                    // views inside the radio group changes which branch each button reaches.
                    pos = llcategeory_radiogroup.indexOfChild(findViewById(id));

                    // Name search: only the stop-name field is shown. The route list is visible
                    // only when the field holds text, the same rule its text watcher keeps.
                    if (pos == 0) {

                        busnumber_edittext.setVisibility(View.VISIBLE);
                        place_edittext.setVisibility(View.GONE);
                        if (places_listview.getVisibility() == View.VISIBLE) {
                            places_listview.setVisibility(View.GONE);
                        }
                        if (placename_reativelayout.getVisibility() == View.VISIBLE) {
                            placename_reativelayout.setVisibility(View.GONE);
                        }

                        if (listview_place1.getVisibility() == View.VISIBLE) {
                            listview_place1.setVisibility(View.GONE);
                        }


                        if (busnumber_edittext.getText().length() == 0) {
                            routelist.setVisibility(View.GONE);
                        } else {
                            routelist.setVisibility(View.VISIBLE);
                        }
                        currentlocation_listview.setVisibility(View.GONE);
                    } else if (pos == 1) {
                        if (places_listview.getVisibility() == View.VISIBLE) {
                            places_listview.setVisibility(View.GONE);
                        }
                        if (placename_reativelayout.getVisibility() == View.VISIBLE) {
                            placename_reativelayout.setVisibility(View.GONE);
                        }

                        if (listview_place1.getVisibility() == View.VISIBLE) {
                            listview_place1.setVisibility(View.GONE);
                        }
                        // The request is sent only while whichtime is 0; with no connection a
                        // toast appears and the list stays empty, so picking the option again
                        // retries.
                        if (whichtime == 0) {
                            busnumber_edittext.setVisibility(View.GONE);
                            place_edittext.setVisibility(View.GONE);
                            routelist.setVisibility(View.GONE);
                            currentlocation_listview.setVisibility(View.VISIBLE);
                            if (Utility.isInternetAvailable(SelectSrcDes_Busstops.this)) {

                                sourceBusstopList();
                            } else {
                                Toast.makeText(SelectSrcDes_Busstops.this, getResources().getString(R.string.dd_internetcheck) + " ....", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            busnumber_edittext.setVisibility(View.GONE);
                            place_edittext.setVisibility(View.GONE);
                            routelist.setVisibility(View.GONE);
                            currentlocation_listview.setVisibility(View.VISIBLE);
                        }

                    } else {
                        place_edittext.setVisibility(View.VISIBLE);
                        busnumber_edittext.setVisibility(View.GONE);
                        routelist.setVisibility(View.GONE);
                        currentlocation_listview.setVisibility(View.GONE);
                        places_listview.setVisibility(View.VISIBLE);


                    }
                }
            });
        } catch (Exception e) {
            Utility.printLog("abc abc abc abc abc abc abc abc value is oncreate something1 something1 : " + e.getMessage());
        }

        // Becomes the header title and is compared with the t_from and t_to strings on every pick.
        // If it matches neither, a tap stores and returns nothing; if the extra is missing, equals
        // throws and the click handler's catch only logs it.
        valueString = getIntent().getStringExtra("STOP");

        headerTitle.setText(valueString);
        manager = new SessionManager(this);

        // Stays 0 until busstopnameslist has written the file and parsed it fully; after that
        // every opening reads the file and sends no request.
        int value = manager.getbusstopname_listservice();
        Utility.printLog("oncreate something1 something1 in the list of the issue is 1 : ");
        if (value == 0) {
            Utility.printLog("oncreate something1 something1 in the list of the issue is 2 : ");
            busstopnameslist();

        } else {
            Utility.printLog("oncreate something1 something1 in the list of the issue is 3 : ");

            // If the file is missing or cannot be read, only a log line is written and ret stays
            // empty, so the parse below throws and control goes to its catch.
            String ret = "";
            try {
                InputStream inputStream = openFileInput("busstopsname_file.txt");
                if (inputStream != null) {
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    String receiveString = "";
                    StringBuilder stringBuilder = new StringBuilder();
                    // readLine drops line breaks, so lines are joined with nothing between them;
                    // breaks between JSON tokens are not needed for parsing.
                    while ((receiveString = bufferedReader.readLine()) != null) {
                        stringBuilder.append(receiveString);
                    }
                    inputStream.close();
                    ret = stringBuilder.toString();
                    Utility.printLog("busroot_idlist something1 something1 in the list of the issue is : " + ret);
                }

            } catch (FileNotFoundException e) {
                Log.e("login activity", "File not found: " + e.toString());
            } catch (IOException e) {
                Log.e("login activity", "Can not read file: " + e.toString());
            }

            try {

                // Expects a top-level array of objects, each with StopName, StopId, StopLat,
                // StopLong and Alias. One missing key makes getString throw and abandons the whole
                // load.
                JSONArray jsonObject = new JSONArray(ret);


                if (jsonObject.length() > 0) {
                    int selectnamebusstoplistlength = jsonObject.length();
                    int id_selectbusstoplistlength = jsonObject.length();
                    selectnamebusstoplist = new ArrayList<String>();
                    id_selectbusstoplist = new ArrayList<String>();
                    lat_selectbusstoplist = new ArrayList<String>();
                    lng_selectbusstoplist = new ArrayList<String>();
                    alias_selectbusstoplist = new ArrayList<String>();
                    arraylist_string = new ArrayList<String>();

                    Utility.printLog("Select_Name_BusStops something1 something1 selectnamebusstoplistlength : " + selectnamebusstoplistlength);
                    Utility.printLog("Select_Name_BusStops something1 something1 id_selectbusstoplistlength : " + id_selectbusstoplistlength);


                    if (selectnamebusstoplist.size() > 0) {
                        selectnamebusstoplist.clear();
                        id_selectbusstoplist.clear();
                        lat_selectbusstoplist.clear();
                        lng_selectbusstoplist.clear();
                        alias_selectbusstoplist.clear();
                    }

                    // One pass per element, with each list taking its i-th value, keeps all five
                    // aligned; an array of 3 stops gives five lists of size 3.
                    for (int i = 0; i < selectnamebusstoplistlength; i++) {

                        selectnamebusstoplist.add(jsonObject.getJSONObject(i).getString("StopName"));
                        id_selectbusstoplist.add(jsonObject.getJSONObject(i).getString("StopId"));
                        lat_selectbusstoplist.add(jsonObject.getJSONObject(i).getString("StopLat"));
                        lng_selectbusstoplist.add(jsonObject.getJSONObject(i).getString("StopLong"));
                        alias_selectbusstoplist.add(jsonObject.getJSONObject(i).getString("Alias"));
                    }
                    // Clears the static list so a second opening of this screen does not add a
                    // second copy of every stop.
                    if (arraylist.size() > 0) {
                        arraylist.clear();
                    }
                    for (int i = 0; i < selectnamebusstoplistlength; i++) {
                        POJO_BusstopName_Direction item = new POJO_BusstopName_Direction(selectnamebusstoplist.get(i), id_selectbusstoplist.get(i), lat_selectbusstoplist.get(i), lng_selectbusstoplist.get(i), alias_selectbusstoplist.get(i));
                        arraylist.add(item);
                    }
                    // The name field is enabled only once the adapter below exists to filter.
                    busnumber_edittext.setEnabled(true);
                    busnumber_edittext.setFocusable(true);

                    routelist_adapter = new Adapter_Select_BusstopNames_Direction(SelectSrcDes_Busstops.this, arraylist);
                    routelist.setAdapter(routelist_adapter);

                    // The position is looked up in the adapter's own pojo_busstopname list, the
                    // one bound to routelist, rather than in arraylist.
                    routelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                            try {
                                Utility.printLog("you are in the list view section of the issue ");
                                hideKeyboard(SelectSrcDes_Busstops.this);

                                // Source pick: the stop's name is stored as the source id as well
                                // as being returned in the "result" extra.
                                if (valueString.equals(getResources().getString(R.string.t_from))) {
                                    manager.storeSourceLatitude(routelist_adapter.pojo_busstopname.get(pos).getlatbusstop());
                                    manager.storeSourceLongitude(routelist_adapter.pojo_busstopname.get(pos).getlngbusstop());
                                    manager.storeSourceId(routelist_adapter.pojo_busstopname.get(pos).getbusstopname());
                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtra("result", routelist_adapter.pojo_busstopname.get(pos).getbusstopname());
                                    setResult(RESULT_OK, returnIntent);
                                    finish();
                                }
                                // Both checks run one after the other; after finish() the second
                                // can still match only if t_from and t_to resolve to the same
                                // text.
                                if (valueString.equals(getResources().getString(R.string.t_to))) {
                                    manager.storeDestinationLatitude(routelist_adapter.pojo_busstopname.get(pos).getlatbusstop());
                                    manager.storeDestinationLongitude(routelist_adapter.pojo_busstopname.get(pos).getlngbusstop());
                                    manager.storeDestinationId(routelist_adapter.pojo_busstopname.get(pos).getbusstopname());
                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtra("result", routelist_adapter.pojo_busstopname.get(pos).getbusstopname());
                                    setResult(RESULT_OK, returnIntent);
                                    finish();
                                }
                            } catch (Exception e) {
                                Utility.printLog("you are in the list view section of the issue try catch value " + e.getMessage());
                            }
                        }
                    });
                } else {
                    // An empty array produces a dialog that cannot be cancelled, and its OK button
                    // closes the screen.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                    alertDialogBuilder.setTitle("No stops found !");
                    alertDialogBuilder
                            .setMessage("No stops available with this name")
                            .setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                }
                            });
                    alertDialogBuilder.create().show();
                }
            } catch (Exception e) {
                progressDialog.hide();
                Utility.printLog("busroot_idlist something1 error in catch " + e.getMessage());
            }
        }


        // Tapping restores focusability, which the adapter-loading code sets only on the stop-name
        // field.
        place_edittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                place_edittext.setFocusable(true);
                place_edittext.setFocusableInTouchMode(true);
            }
        });


        busnumber_edittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                busnumber_edittext.setFocusable(true);
                busnumber_edittext.setFocusableInTouchMode(true);
            }
        });

        // Sends one autocomplete request per three-letter prefix and filters locally past that.
        // For example, typing k, o, r, a sends a request for "kor" and then filters its
        // predictions by "kora"; deleting back to "kor" sends "kor" again.
        place_edittext.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                if (place_edittext.getText().length() > 2) {
                    // Exactly three letters always sends a fresh request, even when predictions
                    // for the same prefix are already loaded.
                    if (place_edittext.getText().length() == 3) {
                        selectplaceByUsingUrl(place_edittext.getText().toString());

                    } else {
                        // With predictions loaded, longer text is only filtered locally and the
                        // list is shown again.
                        if (placelist_adapter != null) {
                            placelist_adapter.filter(place_edittext.getText().toString());
                            places_listview.setVisibility(View.VISIBLE);
                        } else if (progressDialog == null || !progressDialog.isShowing()) {
                            // Pasted: the suggestions are asked for its first three letters, as
                            // typing does, and the answer filters them by the whole text.
                            selectplaceByUsingUrl(place_edittext.getText().toString().substring(0, 3));
                        }

                    }

                } else {
                    // Clearing the field resets the flag and hides the list, but the old adapter
                    // is kept, so the next text longer than three letters filters it.
                    if (place_edittext.getText().length() == 0) {
                        placeServiceCallCheck = 0;
                        places_listview.setVisibility(View.GONE);
                    } else {
                        // One or two letters filter the previous predictions only after a response
                        // has arrived.
                        if (placeServiceCallCheck == 1) {
                            placelist_adapter.filter(place_edittext.getText().toString());
                        }
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

            }
        });


        // Capture Text in busstop EditText for filtering
        busnumber_edittext.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                // An empty field hides the route list rather than showing every stop.
                if (busnumber_edittext.getText().length() == 0) {
                    routelist.setVisibility(View.GONE);
                } else {
                    try {
                        routelist.setVisibility(View.VISIBLE);
                        Utility.printLog("Select_Name_BusStops abc abc abc abc abc abc abc abc abc  abc abc abc abc abc abc abc abc abc afterTextChanged  greaterthan 3");
                        // Text is lower-cased with the default locale before it goes to the
                        // adapter's filter.
                        String text = busnumber_edittext.getText().toString().toLowerCase(Locale.getDefault());
                        routelist_adapter.filter(text);
                    } catch (Exception e) {
                        // Any exception here, including typing before the adapter exists, shows
                        // the no-stops dialog, and its OK button closes the screen.
                        Utility.printLog("Select_Name_BusStops abc abc abc abc abc abc abc abc abc the message is " + e.getMessage());
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                SelectSrcDes_Busstops.this);
                        alertDialogBuilder.setTitle("No stops found !");
                        alertDialogBuilder
                                .setMessage("No stops available with this name")
                                .setCancelable(false)
                                .setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int id) {
                                                finish();
                                            }
                                        });

                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

            }

        });

    }

    /**
     * Builds the autocomplete query for the given text, shows the wait dialog and sends the
     * request; the response fills the predictions list and wires taps to getPlaceLatLng.
     */
    public void selectplaceByUsingUrl(String input) {
        String url = null;
        try {
            // The service key comes from string resources and is sent as a query parameter.
            String API_KEY = getResources().getString(R.string.google_place_api_key);
            StringBuilder sb = new StringBuilder("https://maps.googleapis.com/maps/api/place/autocomplete/json");
            sb.append("?sensor=false&key=" + API_KEY);
            // With a known location, predictions are biased around it; for example lat 12.97 and
            // lng 77.59 append "&location=12.97,77.59&radius=50000", a radius in metres.
            if (currentLocation != null) {
                double lat = currentLocation.getLatitude();
                double lng = currentLocation.getLongitude();
                sb.append("&location=" + lat + "," + lng);
                sb.append("&radius=" + 50000);
            }
            // Predictions are always restricted to the country code "in", whether or not a
            // location is known.
            sb.append("&components=country:in");
            // The input is UTF-8 URL-encoded; concatenating with "" turns a null input into the
            // text "null".
            sb.append("&input=" + URLEncoder.encode(input + "", "utf8"));
            url = sb.toString();
            Utility.printLog("the value of the issue is :: " + url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Utility.printLog("selectplaceByUsingUrl something1 something1 inside : ");
            // The dialog is shown before the request is queued, so a response or error can arrive
            // only after it exists and can be hidden.
            progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.dd_pleasewait));
            StringRequest myReq = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Utility.printLog("selectplaceByUsingUrl something1 something1: " + response);
                            if (response != null) {

                                try {
                                    // The dialog is hidden before parsing, so a malformed response
                                    // does not leave it on screen.
                                    progressDialog.hide();
                                    places_listview.setVisibility(View.VISIBLE);
                                    // Expects a "predictions" array whose items carry
                                    // "description" and "place_id"; a missing key drops the whole
                                    // response into the catch below.
                                    JSONArray predsJsonArray = new JSONObject(response).getJSONArray("predictions");
                                    autoCompleteList = new ArrayList<String>(predsJsonArray.length());
                                    placeIdList = new ArrayList<String>(predsJsonArray.length());
                                    for (int i = 0; i < predsJsonArray.length(); i++) {
                                        JSONObject jObj1 = predsJsonArray.getJSONObject(i);
                                        String desc = jObj1.getString("description");
                                        String placeId = jObj1.getString("place_id");
                                        autoCompleteList.add(desc);
                                        placeIdList.add(placeId);
                                    }
                                    Utility.printLog("selectplaceByUsingUrl something1 something1 autoCompleteList : " + autoCompleteList);
                                    Utility.printLog("selectplaceByUsingUrl something1 something1 autoCompleteList1 : " + placeIdList);
                                    // An empty prediction array only shows a toast; the list below
                                    // is still rebuilt, empty.
                                    if (autoCompleteList.size() == 0) {
                                        TransUtility.showToast(SelectSrcDes_Busstops.this, "No Records Found");
                                    }
                                    if (places_arraylist.size() > 0) {
                                        places_arraylist.clear();
                                    }
                                    // The loop is bounded by the JSON array's length, which equals
                                    // the size of both parallel lists.
                                    for (int i = 0; i < predsJsonArray.length(); i++) {
                                        POJO_PlaceName item = new POJO_PlaceName(autoCompleteList.get(i), placeIdList.get(i));
                                        places_arraylist.add(item);
                                    }
                                    place_edittext.setEnabled(true);
                                    place_edittext.setFocusable(true);

                                    // Each response builds a new adapter, replacing the one from
                                    // the previous prefix.
                                    placelist_adapter = new Adapter_Select_PlaceNames(SelectSrcDes_Busstops.this, places_arraylist);
                                    places_listview.setAdapter(placelist_adapter);
                                    placeServiceCallCheck = 1;
                                    // Letters typed while the answer was on its way filter it now.
                                    if (place_edittext.getText().length() > 3) {
                                        placelist_adapter.filter(place_edittext.getText().toString());
                                    }

                                    // A tap reads the place id from
                                    // Adapter_Select_PlaceNames.pojo_placename at the tapped
                                    // position and asks for that place's details.
                                    places_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                                            try {
                                                Utility.printLog("you are in the list view section of the issue ");
                                                hideKeyboard(SelectSrcDes_Busstops.this);
                                                String API_KEY = getResources().getString(R.string.google_place_api_key);
                                                String placeUrl = String.format("https://maps.googleapis.com/maps/api/place/details/json?placeid=%s&key=%s",
                                                        Adapter_Select_PlaceNames.pojo_placename.get(pos).getPlaceId(), API_KEY);
                                                getPlaceLatLng(placeUrl);

                                            } catch (Exception e) {
                                                Utility.printLog("you are in the list view section of the issue try catch value " + e.getMessage());
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                   e.printStackTrace();
                                }

                                }
                            }


                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On error the dialog is hidden and the list keeps whatever
                            // predictions it already had.
                            progressDialog.hide();
                            Utility.printLog("something1 error" + error.getMessage());

                        }
                    }

            );
            // Volley's DefaultRetryPolicy with 60000 ms, one retry and multiplier 1.0 allows 60 s
            // on the first attempt and 120 s on the retry, so one request can take up to about 180
            // s.
            int socketTimeout = 60000;// 60 seconds
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                    1,
                    1.0f);
            myReq.setRetryPolicy(policy);
            // Every request on this screen is added to the shared queue under the same tag.
            RequestManager.getInstance(SelectSrcDes_Busstops.this).addToRequestQueue(myReq, "select_src_des_busstops");
        } catch (Exception e) {
            Utility.printLog("something1 catch the exception sourceBusstopList " + e.getMessage());
        }
    }

    /**
     * Fetches one place's details; on status OK it records the name and coordinates in
     * placeDetails, switches the view from predictions to the nearby-stop panel and calls
     * nearPlaceBusstops.
     */
    void getPlaceLatLng(String placeUrl) {
        Utility.printLog("getPlaceLatLng something1 something1 placeUrl : " + placeUrl);
        StringRequest myReq = new StringRequest(Request.Method.GET, placeUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Utility.printLog("getPlaceLatLng something1 something1: " + response);
                        try {
                            // Only a null body shows the toast; any status other than OK is
                            // skipped with no message.
                            if (response == null) {
                                TransUtility.showToast(SelectSrcDes_Busstops.this, "No Location Found");
                            } else {
                                JSONObject jObj = new JSONObject(response);
                                if (jObj.getString("status").equalsIgnoreCase("OK")) {
                                    JSONObject jObj1 = jObj.getJSONObject("result");
                                    if (jObj1 != null) {
                                        // a result without a vicinity throws here and is skipped
                                        jObj1.getString("vicinity");
                                        String placename = jObj1.getString("name");
                                        JSONObject locationObject = jObj1.getJSONObject("geometry").getJSONObject("location");
                                        double lat = locationObject.getDouble("lat");
                                        double lng = locationObject.getDouble("lng");
                                        // placeDetails is replaced with a new object before
                                        // nearPlaceBusstops reads it, so stops are searched around
                                        // the place just tapped.
                                        placeDetails = new PlaceLocationDetails();
                                        placeDetails.setLatitude(lat);
                                        placeDetails.setLongitude(lng);
                                        placeDetails.setPlaceName(placename);
                                        // setText runs the place text watcher at once; for a name
                                        // longer than three letters the watcher makes the
                                        // predictions list visible, and the next line hides it
                                        // again, so the order matters.
                                        place_edittext.setText(placeDetails.getPlaceName());
                                        places_listview.setVisibility(View.GONE);
                                        if (placename_reativelayout.getVisibility() == View.GONE) {
                                            placename_reativelayout.setVisibility(View.VISIBLE);
                                        }

                                        if (listview_place1.getVisibility() == View.GONE) {
                                            listview_place1.setVisibility(View.VISIBLE);
                                        }

                                        // Called last, after placeDetails holds the coordinates
                                        // that the URL and the header need.
                                        nearPlaceBusstops();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Utility.printLog("something1 catch the exception placeListener exceptions " + e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Utility.printLog("something1 error" + error.getMessage());
                    }
                }

        );
        int socketTimeout = 60000;// 60 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                1,
                1.0f);
        myReq.setRetryPolicy(policy);
        RequestManager.getInstance(SelectSrcDes_Busstops.this).addToRequestQueue(myReq, "select_src_des_busstops");
    }

    /**
     * Requests stops around placeDetails with a radius of 1, shows them in listview_place1 through
     * CustomList, and on a tap stores and returns the stop the same way the other lists do.
     */
    void nearPlaceBusstops() {
        try {
            Utility.printLog("something1 something1 inside : ");
            // The inline progress bar is used here instead of the dialog; it is hidden when the
            // response arrives.
            placeprogressBar.setVisibility(View.VISIBLE);
            try{
                // ValPass is read again before the request, because getHeaders hashes it.
                ValPass=ServerCommunication.getValueFromDB(this);
            }catch (Exception e){
                e.printStackTrace();
            }
            // The path carries the place's latitude and longitude and radius 1, and ends in a
            // "format" segment that the current-location requests do not have.
            String url ="https://api.transit.example/test/api/busstops/"+"stopname/"+"lat/" + placeDetails.getLatitude()+ "/lon/" + placeDetails.getLongitude()
                    + "/rad/" + 1+"/format";
            Utility.printLog("something1 url" + url);
            Utility.printLog("selected sourceDetail lat and long  " + placeDetails.getLatitude() + " :: " + placeDetails.getLongitude());
            StringRequest myReq = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Utility.printLog("something1 something1: " + response);
                            SourceAndDestinationResponse stopsResponse = null;
                            try {
                                placeprogressBar.setVisibility(View.GONE);
                                Gson gson = new Gson();
                                // The body is a bare JSON array, so it is wrapped as {"response":
                                // ...} for Gson to map into SourceAndDestinationResponse's list; a
                                // body that is not valid JSON leaves stopsResponse null.
                                stopsResponse = gson.fromJson("{\"response\":" + response + "}", SourceAndDestinationResponse.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A null parse result leaves listview_place1 as it was, with no
                            // dialog, unlike the current-location path.
                            if (stopsResponse != null) {
                                CustomList adapter = new
                                        CustomList(SelectSrcDes_Busstops.this, R.layout.sourcebuslist_item, stopsResponse.getResponse());
                                listview_place1.setAdapter(adapter);

                                // stopsResponse is assigned twice, so it is not effectively final
                                // and cannot be captured by the click listener; this final copy is
                                // captured instead.
                                final SourceAndDestinationResponse finalStopsResponse = stopsResponse;
                                listview_place1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view,
                                                            int position, long id) {
                                        try {
                                            // Source pick: latitude, longitude and name are
                                            // stored, and the name, which also serves as the
                                            // stored id, is returned.
                                            if (valueString.equals(getResources().getString(R.string.t_from))) {
                                                manager.storeSourceLatitude(finalStopsResponse.getResponse().get(position).getStopLat());
                                                manager.storeSourceLongitude(finalStopsResponse.getResponse().get(position).getStopLong());
                                                manager.storeSourceId(finalStopsResponse.getResponse().get(position).getStopName());
                                                Intent returnIntent = new Intent();
                                                returnIntent.putExtra("result", finalStopsResponse.getResponse().get(position).getStopName());
                                                setResult(RESULT_OK, returnIntent);
                                                finish();
                                            }
                                            if (valueString.equals(getResources().getString(R.string.t_to))) {
                                                manager.storeDestinationLatitude(finalStopsResponse.getResponse().get(position).getStopLat());
                                                manager.storeDestinationLongitude(finalStopsResponse.getResponse().get(position).getStopLong());
                                                manager.storeDestinationId(finalStopsResponse.getResponse().get(position).getStopName());
                                                Intent returnIntent = new Intent();
                                                returnIntent.putExtra("result", finalStopsResponse.getResponse().get(position).getStopName());
                                                setResult(RESULT_OK, returnIntent);
                                                finish();
                                            }
                                        } catch (Exception e) {
                                            Utility.printLog("you are in the list view section of the issue try catch value " + e.getMessage());
                                        }
                                    }
                                });
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Utility.printLog("something1 error" + error.getMessage());
                        }
                    }
            ) {
                @Override
                public Map getHeaders() throws AuthFailureError {
                    HashMap headers = new HashMap();
                    headers.put("Content-Type", "application/json");
                    headers.put("salt_value", ServerCommunication.md5(ValPass+placeDetails.getLatitude()));
                    return headers;
                }
            };
            int socketTimeout = 60000;// 60 seconds
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                    1,
                    1.0f);
            myReq.setRetryPolicy(policy);
            RequestManager.getInstance(SelectSrcDes_Busstops.this).addToRequestQueue(myReq, "select_src_des_busstops");
        }catch (Exception e){
            Utility.printLog("something1 catch the exception sourceBusstopList " + e.getMessage());
        }
    }

    /**
     * Registers for GPS updates, reads the passive provider's last fix and, if there is one,
     * requests stops within radius 1 of it; with no fix it shows the location settings prompt.
     */
    public void sourceBusstopList() {
        final LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // The listener's callbacks are empty; the registration keeps GPS requested until onDestroy
        // removes it, while the fix used below comes from getLastKnownLocation.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 10, locationListener);
        // getLastKnownLocation returns null when no fix is cached, and that null leads to
        // showSettingsAlert.
        Location myLocation = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        try {
            ValPass = ServerCommunication.getValueFromDB(this);
        }catch (Exception e){
            e.printStackTrace();
        }
        if (myLocation != null) {
            final double currentlatitude = myLocation.getLatitude();
            final double currentlongitude = myLocation.getLongitude();
            Utility.printLog("something1 something1 inside : ");
            progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.dd_pleasewait));
            // This local manager hides the field of the same name inside this method and its
            // callbacks.
            final SessionManager manager = new SessionManager(this);
            String url = "https://api.transit.example/test/api/busstops/"+"stopname/lat/" + currentlatitude + "/lon/" + currentlongitude + "/rad/" + 1;
            Utility.printLog("something1 url" + url);
            Utility.printLog("selected sourceDetail lat and long  " + manager.getSourceLatitude() + " :: " + manager.getSourceLongitude());
            StringRequest myReq = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Utility.printLog("something1 something1: " + response);
                            // The dialog is hidden before parsing, so it goes away even when the
                            // body cannot be parsed.
                            progressDialog.hide();
                            SourceAndDestinationResponse stopsResponse = null;
                            try {
                                Gson gson = new Gson();
                                stopsResponse = gson.fromJson("{\"response\":" + response + "}", SourceAndDestinationResponse.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (stopsResponse != null) {
                                NearestListAdapter adapter = new
                                        NearestListAdapter(SelectSrcDes_Busstops.this, R.layout.adapter_nearestlist, stopsResponse.getResponse());
                                currentlocation_listview.setAdapter(adapter);
                                whichtime = 1;
                                final SourceAndDestinationResponse finalStopsResponse = stopsResponse;
                                currentlocation_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view,
                                                            int position, long id) {
                                        try {
                                            Utility.printLog("you are in the list view section of the issue ");
                                            hideKeyboard(SelectSrcDes_Busstops.this);
                                            // A new SessionManager is built for the store calls
                                            // instead of using the field.
                                            SessionManager manager = new SessionManager(SelectSrcDes_Busstops.this);
                                            if (valueString.equals(getResources().getString(R.string.t_from))) {
                                                manager.storeSourceLatitude(finalStopsResponse.getResponse().get(position).getStopLat());
                                                manager.storeSourceLongitude(finalStopsResponse.getResponse().get(position).getStopLong());
                                                manager.storeSourceId(finalStopsResponse.getResponse().get(position).getStopName());
                                                Intent returnIntent = new Intent();
                                                returnIntent.putExtra("result", finalStopsResponse.getResponse().get(position).getStopName());
                                                setResult(RESULT_OK, returnIntent);
                                                finish();
                                            }
                                            if (valueString.equals(getResources().getString(R.string.t_to))) {
                                                manager.storeDestinationLatitude(finalStopsResponse.getResponse().get(position).getStopLat());
                                                manager.storeDestinationLongitude(finalStopsResponse.getResponse().get(position).getStopLong());
                                                manager.storeDestinationId(finalStopsResponse.getResponse().get(position).getStopName());
                                                Intent returnIntent = new Intent();
                                                returnIntent.putExtra("result", finalStopsResponse.getResponse().get(position).getStopName());
                                                setResult(RESULT_OK, returnIntent);
                                                finish();
                                            }
                                        } catch (Exception e) {
                                            Utility.printLog("you are in the list view section of the issue try catch value " + e.getMessage());
                                        }
                                    }
                                });
                            } else {
                                // When the body cannot be parsed, a dialog that cannot be
                                // cancelled appears, and its OK button closes the screen.
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SelectSrcDes_Busstops.this);
                                alertDialogBuilder.setTitle("No stops found !");
                                alertDialogBuilder
                                        .setMessage("No near busstops available ")
                                        .setCancelable(false)
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                finish();
                                            }
                                        });
                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a network error only the dialog is hidden; the list stays empty
                            // and whichtime stays 0.
                            progressDialog.hide();
                            Utility.printLog("something1 error" + error.getMessage());
                        }
                    }
            ) {
                @Override
                public Map getHeaders() throws AuthFailureError {
                    HashMap headers = new HashMap();
                    headers.put("Content-Type", "application/json");
                    // Same header rule as in nearPlaceBusstops, hashing ValPass with the current
                    // latitude captured as a final local.
                    headers.put("salt_value", ServerCommunication.md5(ValPass+currentlatitude));
                    return headers;
                }
            };
            int socketTimeout = 60000;// 60 seconds
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                    1,
                    1.0f);
            myReq.setRetryPolicy(policy);
            RequestManager.getInstance(SelectSrcDes_Busstops.this).addToRequestQueue(myReq, "select_src_des_busstops");
        } else {
            showSettingsAlert("GPS");
        }
    }

    /**
     * Offers to open the system location settings. Choosing Settings sets restartparameter, so
     * onRestart retries the nearby-stop request when the user comes back; Cancel only closes the
     * dialog.
     */
    public void showSettingsAlert(String provider) {
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(SelectSrcDes_Busstops.this);

        // The provider name is placed into both the title and the message; the only caller passes
        // "GPS".
        alertDialog.setTitle(provider + " SETTINGS");

        alertDialog.setMessage(provider + " is not enabled! Want to go to settings menu?");

        alertDialog.setPositiveButton("Settings",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        Intent intent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                        // Set after startActivity; onRestart checks it when this screen comes back
                        // to the foreground.
                        restartparameter = 1;

                    }
                });

        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        alertDialog.show();
    }

    // ***To get List of Bus Stop Names.***//
    public void busstopnameslist() {

        // Downloads every stop once. The raw body is written to the private file before it is
        // parsed, and the cache flag is set only after the parse loop finishes, so a body that
        // fails to parse is downloaded again on the next opening.
        Utility.printLog("Select_Name_BusStops something1 something1 inside : ");
        progressDialog = ProgressDialog.show(this, "", "please wait");
        String url = "https://api.transit.example/test/api/busstops/allstop";
        Utility.printLog("Select_Name_BusStops something1 url" + url);

        StringRequest myReq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Utility.printLog("Select_Name_BusStops something1 something1: " + response);
                        progressDialog.hide();

                        try {
                            // MODE_PRIVATE replaces any earlier contents of the file.
                            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(openFileOutput("busstopsname_file.txt", Context.MODE_PRIVATE));
                            outputStreamWriter.write(response);
                            outputStreamWriter.close();

                            JSONArray jsonObject = new JSONArray(response);

                            // Same field rules as the file path: each element needs all five keys,
                            // or the whole load is abandoned.
                            if (jsonObject.length() > 0) {
                                int selectnamebusstoplistlength = jsonObject.length();
                                int id_selectbusstoplistlength = jsonObject.length();
                                selectnamebusstoplist = new ArrayList<String>();
                                id_selectbusstoplist = new ArrayList<String>();
                                lat_selectbusstoplist = new ArrayList<String>();
                                lng_selectbusstoplist = new ArrayList<String>();
                                alias_selectbusstoplist = new ArrayList<String>();


                                Utility.printLog("Select_Name_BusStops something1 something1 selectnamebusstoplistlength : " + selectnamebusstoplistlength);
                                Utility.printLog("Select_Name_BusStops something1 something1 id_selectbusstoplistlength : " + id_selectbusstoplistlength);


                                if (selectnamebusstoplist.size() > 0) {
                                    selectnamebusstoplist.clear();
                                    id_selectbusstoplist.clear();
                                    lat_selectbusstoplist.clear();
                                    lng_selectbusstoplist.clear();
                                    alias_selectbusstoplist.clear();
                                }

                                for (int i = 0; i < selectnamebusstoplistlength; i++) {

                                    selectnamebusstoplist.add(jsonObject.getJSONObject(i).getString("StopName"));
                                    id_selectbusstoplist.add(jsonObject.getJSONObject(i).getString("StopId"));
                                    lat_selectbusstoplist.add(jsonObject.getJSONObject(i).getString("StopLat"));
                                    lng_selectbusstoplist.add(jsonObject.getJSONObject(i).getString("StopLong"));
                                    alias_selectbusstoplist.add(jsonObject.getJSONObject(i).getString("Alias"));
                                }

                                // Reached only when every element parsed, so the flag marks the
                                // file as holding a complete list.
                                manager.setbusstopname_listservice(1);

                                if (arraylist.size() > 0) {
                                    arraylist.clear();
                                }
                                for (int i = 0; i < selectnamebusstoplistlength; i++) {
                                    POJO_BusstopName_Direction item = new POJO_BusstopName_Direction(selectnamebusstoplist.get(i), id_selectbusstoplist.get(i), lat_selectbusstoplist.get(i), lng_selectbusstoplist.get(i), alias_selectbusstoplist.get(i));
                                    arraylist.add(item);
                                }
                                busnumber_edittext.setEnabled(true);
                                busnumber_edittext.setFocusable(true);

                                // Same adapter setup and click handling as the cached-file path in
                                // onCreate, run here for a freshly downloaded list.
                                routelist_adapter = new Adapter_Select_BusstopNames_Direction(SelectSrcDes_Busstops.this, arraylist);
                                routelist.setAdapter(routelist_adapter);

                                routelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                                        try {
                                            Utility.printLog("you are in the list view section of the issue ");
                                            hideKeyboard(SelectSrcDes_Busstops.this);

                                            if (valueString.equals(getResources().getString(R.string.t_from))) {
                                                manager.storeSourceLatitude(routelist_adapter.pojo_busstopname.get(pos).getlatbusstop());
                                                manager.storeSourceLongitude(routelist_adapter.pojo_busstopname.get(pos).getlngbusstop());
                                                manager.storeSourceId(routelist_adapter.pojo_busstopname.get(pos).getbusstopname());
                                                Intent returnIntent = new Intent();
                                                returnIntent.putExtra("result", routelist_adapter.pojo_busstopname.get(pos).getbusstopname());
                                                setResult(RESULT_OK, returnIntent);
                                                finish();
                                            }
                                            if (valueString.equals(getResources().getString(R.string.t_to))) {
                                                manager.storeDestinationLatitude(routelist_adapter.pojo_busstopname.get(pos).getlatbusstop());
                                                manager.storeDestinationLongitude(routelist_adapter.pojo_busstopname.get(pos).getlngbusstop());
                                                manager.storeDestinationId(routelist_adapter.pojo_busstopname.get(pos).getbusstopname());
                                                Intent returnIntent = new Intent();
                                                returnIntent.putExtra("result", routelist_adapter.pojo_busstopname.get(pos).getbusstopname());
                                                setResult(RESULT_OK, returnIntent);
                                                finish();
                                            }
                                        } catch (Exception e) {
                                            Utility.printLog("you are in the list view section of the issue try catch value " + e.getMessage());
                                        }
                                    }
                                });
                            } else {
                                // An empty array is still written to the file, but the flag stays
                                // 0, so the next opening downloads the list again.
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SelectSrcDes_Busstops.this);
                                alertDialogBuilder.setTitle("No stops found !");
                                alertDialogBuilder
                                        .setMessage("No stops available with this name")
                                        .setCancelable(false)
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                finish();
                                            }
                                        });
                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.show();
                            }
                        } catch (Exception e) {
                            Utility.printLog("Select_Name_BusStops something1 error in catch " + e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On error the dialog is hidden and nothing else happens; the name field
                        // has no adapter behind it.
                        progressDialog.hide();
                        Utility.printLog("Select_Name_BusStops abc abc abc abc abc abc abc abc abc abc abc abc abc abc abc abc abc abc abc abc abc abc onErrorResponse " + error.getMessage());
                    }
                }

        );

        int socketTimeout = 60000;// 60 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                1,
                1.0f);
        myReq.setRetryPolicy(policy);
        RequestManager.getInstance(SelectSrcDes_Busstops.this).addToRequestQueue(myReq, "select_src_des_busstops");
    }

    /**
     * 0 until the user picks Settings in showSettingsAlert; after that it stays 1 for the rest of
     * this activity's life.
     */
    int restartparameter = 0;
    /**
     * Exists only so that GPS updates can be requested and later removed by this same object.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    };

    /**
     * Back closes the screen without a result, so the caller receives RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }

    /**
     * The context must be an Activity so that the focused view can be found; any other context
     * makes the cast throw, and the exception is only printed.
     */
    public static void hideKeyboard(Context context) {
        try {
            InputMethodManager inputManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            // check if no view has focus:
            View currentFocusedView = ((Activity) context).getCurrentFocus();
            // The keyboard is closed only when some view has focus, because it is tied to that
            // view's window token.
            if (currentFocusedView != null) {
                inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utility.printLog(" we are in on Resume() ");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utility.printLog(" we are in on Pause() ");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Utility.printLog(" we are in on Stop() ");
    }

    /**
     * After the user returns from location settings, repeats the nearby-stop lookup if no nearby
     * list has loaded yet, or else just shows the loaded list.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        Utility.printLog(" we are in on Restart() ");

        // Only a return from the settings prompt takes this path; other restarts change nothing on
        // screen.
        if (restartparameter == 1) {
            if (places_listview.getVisibility() == View.VISIBLE) {
                places_listview.setVisibility(View.GONE);
            }
            if (placename_reativelayout.getVisibility() == View.VISIBLE) {
                placename_reativelayout.setVisibility(View.GONE);
            }

            if (listview_place1.getVisibility() == View.VISIBLE) {
                listview_place1.setVisibility(View.GONE);
            }
            if (whichtime == 0) {
                busnumber_edittext.setVisibility(View.GONE);
                place_edittext.setVisibility(View.GONE);
                routelist.setVisibility(View.GONE);
                currentlocation_listview.setVisibility(View.VISIBLE);
                // The dialog is shown before the 1250 ms pause on the calling thread, and the
                // location is read after the pause.
                progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.dd_pleasewait));
                try {
                    Thread.sleep(1250);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (Utility.isInternetAvailable(SelectSrcDes_Busstops.this)) {
                    final LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    // The registration is the same as in sourceBusstopList, and the listener is
                    // removed in onDestroy.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 10, locationListener);
                    Location myLocation = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                    Utility.printLog("the value of my location is :: " + myLocation);
                    // Unlike sourceBusstopList, a missing fix here only hides the dialog and does
                    // not bring back the settings prompt.
                    if (myLocation != null) {
                        final double currentlatitude = myLocation.getLatitude();
                        final double currentlongitude = myLocation.getLongitude();
                        Utility.printLog("something1 something1 inside : ");
                        final SessionManager manager = new SessionManager(this);

                        String url =  "https://api.transit.example/test/api/busstops/"+"stopname/lat/" + currentlatitude + "/lon/" + currentlongitude + "/rad/" + 1;
                        Utility.printLog("something1 url" + url);
                        Utility.printLog("selected sourceDetail lat and long  " + manager.getSourceLatitude() + " :: " + manager.getSourceLongitude());
                        try{
                            ValPass=ServerCommunication.getValueFromDB(this);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // The request, parsing, list setup and header are the same as in
                        // sourceBusstopList, including setting whichtime to 1 on success.
                        StringRequest myReq = new StringRequest(Request.Method.GET, url,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        Utility.printLog("something1 something1: " + response);
                                        progressDialog.hide();
                                        SourceAndDestinationResponse stopsResponse = null;
                                        try {
                                            Gson gson = new Gson();
                                            stopsResponse = gson.fromJson("{\"response\":" + response + "}", SourceAndDestinationResponse.class);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        if (stopsResponse != null) {
                                            NearestListAdapter adapter = new
                                                    NearestListAdapter(SelectSrcDes_Busstops.this, R.layout.adapter_nearestlist, stopsResponse.getResponse());
                                            currentlocation_listview.setAdapter(adapter);
                                            whichtime = 1;
                                            final SourceAndDestinationResponse finalStopsResponse = stopsResponse;
                                            currentlocation_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> parent, View view,
                                                                        int position, long id) {
                                                    try {
                                                        Utility.printLog("you are in the list view section of the issue ");
                                                        hideKeyboard(SelectSrcDes_Busstops.this);
                                                        SessionManager manager = new SessionManager(SelectSrcDes_Busstops.this);
                                                        if (valueString.equals(getResources().getString(R.string.t_from))) {
                                                            manager.storeSourceLatitude(finalStopsResponse.getResponse().get(position).getStopLat());
                                                            manager.storeSourceLongitude(finalStopsResponse.getResponse().get(position).getStopLong());
                                                            manager.storeSourceId(finalStopsResponse.getResponse().get(position).getStopName());
                                                            Intent returnIntent = new Intent();
                                                            returnIntent.putExtra("result", finalStopsResponse.getResponse().get(position).getStopName());
                                                            setResult(RESULT_OK, returnIntent);
                                                            finish();
                                                        }
                                                        if (valueString.equals(getResources().getString(R.string.t_to))) {
                                                            manager.storeDestinationLatitude(finalStopsResponse.getResponse().get(position).getStopLat());
                                                            manager.storeDestinationLongitude(finalStopsResponse.getResponse().get(position).getStopLong());
                                                            manager.storeDestinationId(finalStopsResponse.getResponse().get(position).getStopName());
                                                            Intent returnIntent = new Intent();
                                                            returnIntent.putExtra("result", finalStopsResponse.getResponse().get(position).getStopName());
                                                            setResult(RESULT_OK, returnIntent);
                                                            finish();
                                                        }
                                                    } catch (Exception e) {
                                                        Utility.printLog("you are in the list view section of the issue try catch value " + e.getMessage());
                                                    }
                                                }
                                            });
                                        } else {
                                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SelectSrcDes_Busstops.this);
                                            alertDialogBuilder.setTitle("No stops found !");
                                            alertDialogBuilder
                                                    .setMessage("No near busstops available ")
                                                    .setCancelable(false)
                                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            finish();
                                                        }
                                                    });
                                            AlertDialog alertDialog = alertDialogBuilder.create();
                                            alertDialog.show();
                                        }
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        progressDialog.hide();
                                        Utility.printLog("something1 error" + error.getMessage());
                                    }
                                }
                        ) {
                            @Override
                            public Map getHeaders() throws AuthFailureError {
                                HashMap headers = new HashMap();
                                headers.put("Content-Type", "application/json");
                                headers.put("salt_value", ServerCommunication.md5(ValPass+currentlatitude));
                                return headers;
                            }
                        };
                        int socketTimeout = 60000;// 60 seconds
                        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                                1,
                                1.0f);
                        myReq.setRetryPolicy(policy);
                        RequestManager.getInstance(SelectSrcDes_Busstops.this).addToRequestQueue(myReq, "select_src_des_busstops");
                    } else {
                        progressDialog.hide();
                    }

                } else {
                    // With no connection the dialog is hidden and a toast is shown;
                    // restartparameter stays 1, so the next restart tries again.
                    progressDialog.hide();
                    Toast.makeText(SelectSrcDes_Busstops.this, getResources().getString(R.string.dd_internetcheck) + " ....", Toast.LENGTH_LONG).show();
                }
            } else {
                // The nearby list is already loaded, so only the visibility is restored.
                busnumber_edittext.setVisibility(View.GONE);
                place_edittext.setVisibility(View.GONE);
                routelist.setVisibility(View.GONE);
                currentlocation_listview.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the GPS registration made by sourceBusstopList or onRestart.
        super.onDestroy();
        Utility.printLog(" we are in on Destroy() ");
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
    }
}
