/*
 * Shows a bus-route entry screen whose suggestion list comes from a route list that is either
 * downloaded or read back from a private file, and sends the chosen route on to a time table.
 * Building the view starts an update check against the server; depending on its answer the
 * fragment calls busroot_idlist to download and save the list, or rebuilds the list from the saved
 * file. Typing filters that list, and picking a row sets both the text and dBusRouteId, which the
 * field's text watcher clears on any later edit. The button then either runs the validator, whose
 * success hands a TimeTableObject to the host activity and swaps fragments, or starts New_Activity
 * with the typed text and classType.
 */
package com.priratro.bmtc.timetable;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.priratro.bmtc.http.ApiService;
import com.priratro.bmtc.listener.MenuInterfaceListener;
import com.priratro.bmtc.listener.TimeTableListener;
import com.priratro.bmtc.main.BaseFragment;
import com.priratro.bmtc.newpojo.POJO_BusRouteId;
import com.priratro.bmtc.pojo.TimeTableObject;
import com.priratro.bmtc.service.BusID_ListService;
import com.priratro.bmtc.tripplanner.New_Activity;
import com.priratro.bmtc.tripplanner.RouteList_ListViewAdapter;
import com.priratro.bmtc.tripplanner.Utility;
import com.priratro.bmtc.utility.SessionManager;
import com.priratro.bmtc.utility.TAG;
import com.priratro.bmtc.utility.TransUtility;
import com.priratro.mybmtc.ListItemsActivity;
import com.priratro.mybmtc.R;
import com.google.android.gms.ads.AdView;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Required;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lets the user enter or pick a bus route number and opens its time table.
 */
public class TimeTableBusRouteFragment extends BaseFragment implements View.OnClickListener, Validator.ValidationListener, TAG {

    /**
     * Request code for the route-picker activity started in callListViews; onActivityResult only
     * acts on results that carry this code.
     */
    public static int TTYPE_1 = 121;
    /**
     * The saripaar Validator built in clickListeners reads this annotation and fails when the
     * field is empty, reporting the string resource through onValidationFailed.
     */
    @Required(order = 1, messageResId = R.string.bus_route_err_msg)
    EditText TextviewBusRoute;
    Button buttonGetTimeTable;
    AdView adView;

    /**
     * Zero means no route has been picked from a list; any non-zero value is an id set by a row
     * click or by onActivityResult, and it decides which path the button takes.
     */
    int dBusRouteId = 0;
    String sBusRoute = "";
    private Validator mValidator;
    /**
     * Service type of this screen: 1 or 2 selects the fragment opened by getTimeTable and the list
     * value in callListViews, and it is also sent to New_Activity as TIME_SERVICETYPE.
     */
    private int classType = 0;
    /** The server's route-list date, stored once the list it dates has been saved. */
    private String pendingRouteUpdate;
    private TimeTableListener tableListener;
    Typeface lato_reg;
    ApiService apiService;
    private MenuInterfaceListener mainListener;
    Resources res;

    String[] timetable_routestringArray;
    String[] timetable_routestringArray1;

    ArrayList<String> timetable_routearraylist;
    ListView timetable_routelist;
    RouteList_ListViewAdapter timetable_routelist_adapter;
    /**
     * Static, so it is shared by every instance of this fragment and outlives any one view; each
     * load clears it and refills it before a new adapter is built over it.
     */
    static ArrayList<POJO_BusRouteId> arraylist = new ArrayList<POJO_BusRouteId>();

    private List<String> routeid_list;

    private List<String> routename_list;

    private List<String> service_type_name_list;

    /**
     * Stays null until a route list has been loaded, which is why the text watcher checks it
     * before filtering.
     */
    private Adapter_Select_BusstoprouteIDS routelist_adapter;

    private SessionManager manager;

    ImageView bannerImageView;

    /** Used when the system recreates the fragment; classType is read back from the arguments. */
    public TimeTableBusRouteFragment() {
    }

    /**
     * Sets the field right away and also stores the type in the arguments, which onCreateView
     * reads back so a recreated fragment keeps the same type.
     */
    public TimeTableBusRouteFragment(int type) {
        classType = type;
        Bundle arguments = new Bundle();
        arguments.putInt("classType", type);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.enter_bus_route, container, false);
        // Arguments win over the field; a fragment built with the empty constructor and no
        // arguments keeps classType at 0.
        if (getArguments() != null)
            classType = getArguments().getInt("classType");
        // Both casts need the host activity to implement MenuInterfaceListener and
        // TimeTableListener; a host that does not throws ClassCastException here.
        mainListener = (MenuInterfaceListener) getActivity();
        tableListener = (TimeTableListener) getActivity();
        apiService = new ApiService(getActivity());
        TransUtility.sendTracking(getActivity(), "TimeTableBusRouteFragment");
        // The header is set up first, then the body views, and initializeViews also starts the
        // network check, so the list can only appear once its response arrives.
        headerInitialize(rootView);
        initializeViews(rootView);

        return rootView;
    }

    /**
     * To hide the keypad
     * @param context
     */
    public static void hideKeyboard(Context context) {
        // The context has to be an Activity for the cast below; any exception, including a failed
        // cast, is printed and swallowed, so the keyboard just stays up.
        try {
            InputMethodManager inputManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            // check if no view has focus:
            View view = ((Activity) context).getCurrentFocus();
            // With no focused view there is no window token to pass, so nothing is hidden.
            if (view != null) {
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the fields the validator reads already hold their views when
        // it is built in clickListeners.
        setTypeFace();
        clickListeners();
    }

    private void clickListeners() {
        // The validator is built over this fragment, so it scans this class's annotated fields and
        // reports back through onValidationSucceeded or onValidationFailed.
        mValidator = new Validator(this);
        mValidator.setValidationListener(this);
        // onClick has no case for this view's id, so a click on the field falls through the
        // switch.
        TextviewBusRoute.setOnClickListener(this);
        buttonGetTimeTable.setOnClickListener(this);

    }

    private void setTypeFace() {
        lato_reg = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.lato_regular));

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
    }

    /*
     * Resolving header part UI
     * */
    private void headerInitialize(View rootView) {
        topMainLay = rootView.findViewById(R.id.topMainLay);
        home_image = rootView.findViewById(R.id.home_image);
        headerTitle = rootView.findViewById(R.id.headerTitle);

        topMainLay.setBackgroundColor(getResources().getColor(R.color.trip_bg));
        headerTitle.setText(getResources().getString(R.string.time_table));
        // Also created here because setTypeFace runs later, in onViewCreated, after the header
        // title needs it.
        lato_reg = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.lato_regular));
        headerTitle.setTypeface(lato_reg);

        // The home icon reaches onClick, where it asks the host to open the drawer.
        home_image.setOnClickListener(this);

    }

    /**
     * Initalize views and http call
     * @param rootView
     */
    private void initializeViews(View rootView) {
        TextviewBusRoute = rootView.findViewById(R.id.textviewenterbusroute);
        buttonGetTimeTable = rootView.findViewById(R.id.buttonGetTimetable);

        adView = rootView.findViewById(R.id.adView);
        bannerImageView = rootView.findViewById(R.id.bannerImageView);

        timetable_routearraylist = new ArrayList<String>();

        timetable_routelist = rootView.findViewById(R.id.timetable_routes_listview);

        manager = new SessionManager(getActivity());
        manager.getRouteUpdate();

        // Starts the asynchronous update check; its callbacks later fill the suggestion list and
        // set routelist_adapter.
        isupdated_busroutelist();

        // A pick from the list makes the field non-focusable; touching it makes it editable again,
        // and returning false lets the EditText still handle the touch itself.
        TextviewBusRoute.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                TextviewBusRoute.setFocusable(true);
                TextviewBusRoute.setFocusableInTouchMode(true);
                return false;
            }
        });


        TextviewBusRoute.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {

                // Any change forgets the id of a route picked from the list; a pick sets it again
                // right after its setText.
                dBusRouteId = 0;
                // A non-empty field shows the list and filters it by the lowercased text; for
                // example typing "500" narrows the adapter to rows it matches.
                if (TextviewBusRoute.getText().length() > 0) {
                    timetable_routelist.setVisibility(View.VISIBLE);

                    String text = TextviewBusRoute.getText().toString().toLowerCase(Locale.getDefault());
                    // the route list may not be loaded yet
                    if (text != null && routelist_adapter != null) {
                        routelist_adapter.filter(text);
                    }

                } else {

                    // An empty field hides the suggestions entirely rather than showing the full
                    // list.
                    timetable_routelist.setVisibility(View.GONE);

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


    }

    /**
     * Checks whether the route list changed; loads it from the server or from the saved file.
     */
    public void isupdated_busroutelist() {

        Utility.printLog("Select_Name_BusStops something1 something1 inside : ");
        // This local manager shadows the field of the same name; the response listener uses the
        // local one to store the date.
        final SessionManager manager;
        manager = new SessionManager(getActivity());


        // Each call builds its own request queue, whose HTTP stack uses the socket factory from
        // ClientSSLSocketFactory for its connections.
        final RequestQueue volleyRequest = Volley.newRequestQueue(getActivity(), new HurlStack(null, ClientSSLSocketFactory.getSocketFactory()));

        // The saved route-list date is sent to the server, whose JSON reply carries lastUpdateDate
        // and updateAvailable.
        String url = "https://transit-api.example/test/api/routetiming/updatecheck/date/" + manager.getRouteUpdate();


        Utility.printLog("Select_Name_BusStops something1 url  before " + url);
        // The saved date is appended as stored; any space in it becomes %20 so the request URL
        // stays valid.
        if (url.contains(" ")) {
            url = url.replace(" ", "%20");
        }

        Utility.printLog("Select_Name_BusStops something1 url after" + url);

        StringRequest myReq = new StringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Utility.printLog("Select_Name_BusStops something1 something1: " + response);
                        JSONObject jsonobj = null;
                        try {
                            jsonobj = new JSONObject(response);
                            // The new date is stored only once the route list is up to date, so a
                            // failed or skipped download is asked for again on the next check.
                            pendingRouteUpdate = jsonobj.getString("lastUpdateDate");
                            // updateAvailable is read as a string and only the exact text "true"
                            // counts as an update.
                            String update = jsonobj.getString("updateAvailable");
                            if (update.equals("true")) {

                                // Without a connection only a toast is shown; the new date stays
                                // in pendingRouteUpdate unsaved, so the next check reports the
                                // update again.
                                if (Utility.isInternetAvailable(getActivity())) {

                                    busroot_idlist();
                                } else {
                                    Toast.makeText(
                                            getActivity(),
                                            getResources().getString(R.string.dd_internetcheck) + " ....",
                                            Toast.LENGTH_LONG).show();
                                }

                            } else {
                                // Nothing needs downloading, so the server date is stored at once
                                // and the list is rebuilt from the saved file.
                                manager.setRouteUpdate(pendingRouteUpdate);
                                //get data from  private file
                                try {
                                    String ret = "";
                                    try {
                                        // This file is the one busroot_idlist writes after each
                                        // successful download.
                                        InputStream inputStream = getActivity().openFileInput("busid_file.txt");

                                        if (inputStream != null) {
                                            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                                            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                                            String receiveString = "";
                                            StringBuilder stringBuilder = new StringBuilder();

                                            // readLine drops the line breaks, so the lines are
                                            // joined end to end before being parsed as one JSON
                                            // array.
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
                                    // If the file could not be read, ret stays empty, this
                                    // constructor throws, and the catch below only logs it, so no
                                    // suggestion list is set up.
                                    JSONArray jsonObject = new JSONArray(ret);

                                    if (jsonObject.length() > 0) {

                                        int selectnamebusstoplistlength = jsonObject.length(), id_selectbusstoplistlength = jsonObject.length();
                                        routeid_list = new ArrayList<String>();
                                        routename_list = new ArrayList<String>();
                                        service_type_name_list = new ArrayList<String>();

                                        Utility.printLog("Select_Name_BusStops something1 something1 selectnamebusstoplistlength : " + selectnamebusstoplistlength);
                                        Utility.printLog("Select_Name_BusStops something1 something1 id_selectbusstoplistlength : " + id_selectbusstoplistlength);

                                        if (routeid_list.size() > 0) {
                                            routeid_list.clear();
                                            routename_list.clear();
                                            service_type_name_list.clear();
                                        }

                                        // Every element must have routeid, routename and
                                        // service_type_name; one missing key throws and abandons
                                        // the whole list.
                                        for (int i = 0; i < selectnamebusstoplistlength; i++) {

                                            routeid_list.add(jsonObject.getJSONObject(i).getString("routeid"));
                                            routename_list.add(jsonObject.getJSONObject(i).getString("routename"));
                                            service_type_name_list.add(jsonObject.getJSONObject(i).getString("service_type_name"));

                                        }

                                        if (arraylist.size() > 0) {
                                            arraylist.clear();
                                        }

                                        for (int i = 0; i < selectnamebusstoplistlength; i++) {

                                            // Each row pairs the route id, route name and service
                                            // type taken at the same index of the three lists.
                                            POJO_BusRouteId item = new POJO_BusRouteId(routeid_list.get(i), routename_list.get(i), service_type_name_list.get(i));
                                            arraylist.add(item);

                                        }


                                        // Setting routelist_adapter here is what lets the text
                                        // watcher start filtering.
                                        routelist_adapter = new Adapter_Select_BusstoprouteIDS( getActivity(), arraylist);
                                        timetable_routelist.setAdapter(routelist_adapter);
                                        timetable_routelist.setOnItemClickListener(new ListView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> arg0, View arg1,
                                                                    int arg2, long arg3) {
                                                Utility.printLog("you are in the list view section of the issue ");

                                                Utility.printLog("you are in the list view section of the issue 1");
                                                // Read before setText, which filters the list again.
                                                int pickedId = Integer.parseInt(routelist_adapter.pojo_busstopid.get(arg2).getbusstopid());
                                                TextviewBusRoute.setText(routelist_adapter.pojo_busstopid.get(arg2).getbusroutenumber());
                                                dBusRouteId = pickedId;
                                                Utility.printLog("you are in the list view section of the issue 2");

                                                // Dropping focusability keeps the keyboard from
                                                // coming back after the pick until the field is
                                                // touched again.
                                                TextviewBusRoute.setFocusable(false);
                                                Utility.printLog("you are in the list view section of the issue 3");
                                                // setText above made the list visible through the
                                                // text watcher, so hiding it must come after that
                                                // call.
                                                timetable_routelist.setVisibility(View.GONE);
                                                Utility.printLog("you are in the list view section of the issue 4");
                                                hideKeyboard(getActivity());
                                                Utility.printLog("you are in the list view section of the issue 5");


                                            }
                                        });

                                        // end of size if condition
                                    } else {
                                        // An empty array gives a modal dialog that cannot be
                                        // cancelled by touch; its Ok button just closes it.
                                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

                                        // set title
                                        alertDialogBuilder.setTitle("No Route found !");

                                        // set dialog message
                                        alertDialogBuilder.setMessage("No route available ").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                            }


                                        });

                                        // create alert dialog
                                        AlertDialog alertDialog = alertDialogBuilder.create();
                                        // show it
                                        alertDialog.show();
                                    }
                                } catch (Exception e) {
                                    // Errors while reading, parsing or building the list end here
                                    // and are only logged.
                                    Utility.printLog("busroot_idlist something1 error in catch " + e.getMessage());
                                }


                            }

                        } catch (Exception e) {

                            // A reply that is not JSON or lacks either key ends here; the date is
                            // then not saved and no list is built.
                            Utility.printLog("Select_Name_BusStops something1 error in catch " + e.getMessage());
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Network or server failures are only logged; the screen stays without
                        // suggestions until the next check.
                        Utility.printLog("Select_Name_BusStops abc abc abc abc abc abc abc abc abc abc abc onErrorResponse " + error.getMessage());


                    }
                });


        //DEFAULT_TIMEOUT_MS refers 1 minute = 60000
        int DEFAULT_TIMEOUT_MS = 60000;
        // Each attempt may wait 60000 ms, that is one minute, before timing out, with Volley's
        // default retry count and backoff multiplier.
        RetryPolicy policy = new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        myReq.setRetryPolicy(policy);

        // The request runs in the background; its listeners are called back later on the main
        // thread.
        volleyRequest.add(myReq);


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The home icon opens the navigation drawer through the host activity.
            case R.id.home_image:
                mainListener.changeDrawyer();
                break;
            case R.id.buttonGetTimetable:

                // Only emptiness is checked here. A route picked from the list goes through the
                // validator to its time table by id; a typed one is passed on exactly as typed,
                // with the service type of this screen.
                if (TextviewBusRoute.getText().toString().length() > 0) {
                    // break leaves the switch at once, so the route is not also started through
                    // New_Activity; the validator calls onValidationSucceeded, which calls
                    // getTimeTable.
                    if (dBusRouteId != 0) {
                        mValidator.validate();
                        break;
                    }

                    Intent i = new Intent(getActivity(), New_Activity.class);
                    i.putExtra("TIME_BUSNUMBER", TextviewBusRoute.getText().toString());
                    // Sent as the int classType, for example 1 or 2, not as text.
                    i.putExtra("TIME_SERVICETYPE", classType);
                    startActivity(i);
                } else {
                    // An empty field only shows a toast asking for the route number.
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.dd_routenum), Toast.LENGTH_SHORT).show();
                }


                break;
        }
    }

    private void callListViews(int listType) {

        String calltype = "";
        int tagValue = 0;
        // The value sent to the list activity is 1 by default and 2 when classType is 1.
        int value = 1;
        Intent i = new Intent(getActivity(), ListItemsActivity.class);
        if (classType == 1) {
            value = 2;
        }
        // Only listType 1 sets a call type and request code; any other value starts the activity
        // with an empty type and request code 0, which onActivityResult ignores.
        if (listType == 1) {
            calltype = "tt_busroute";
            tagValue = TTYPE_1;

            i.putExtra("list_activity_id_required", 1);
            i.putExtra("list_activity_id_value3", value);
        }
        i.putExtra("list_activity_type", calltype);
        // The picked route comes back through onActivityResult under request code TTYPE_1.
        startActivityForResult(i, tagValue);
    }

    @Override
    public void onValidationFailed(View failedView, Rule<?> failedRule) {
        String message = failedRule.getFailureMessage();

        // EditText extends TextView, so for an EditText both this branch and the next run, and a
        // toast shows either way.
        if (failedView instanceof EditText) {
            failedView.requestFocus();
            ((EditText) failedView).setError(message);

        }
        if (failedView instanceof TextView) {
            failedView.requestFocus();
            ((TextView) failedView).setError(message);
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();

        } else {
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onValidationSucceeded() {
        getTimeTable();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are used only when the activity returned RESULT_OK with data and with the
        // TTYPE_1 request code.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if (requestCode == TTYPE_1) {
                    String value = data.getStringExtra("selected_Value");
                    // setText fires the text watcher, which resets dBusRouteId to 0, so the id has
                    // to be set after it.
                    TextviewBusRoute.setText(value);
                    // Falls back to 0, meaning no picked route, when the extra is absent.
                    dBusRouteId = data.getIntExtra("selected_id_value", 0);
                }
            }
        }
    }

    /**
     * dBusRouteId is 0 unless a list selection (a suggestion row, or onActivityResult) set it, and
     * the stop details always start empty.
     */
    private void getTimeTable() {
        // The host activity keeps this object through setTimeTableInformation, and the fragment
        // opened next is set up with the same service type.
        TimeTableObject tObj = new TimeTableObject();
        tObj.setBusRouteId(dBusRouteId);
        tObj.setBusStopsDetails(new ArrayList<>());
        tableListener.setTimeTableInformation(tObj);
        // A classType other than 1 or 2 still hands the object over but opens no fragment.
        if (classType == 1) {
            mainListener.changeFragment("time_table_fragment3", new TimeTableGenServiceFragment(1), false);
        } else if (classType == 2) {
            mainListener.changeFragment("time_table_fragment4", new TimeTableGenServiceFragment(2), false);
        }
    }

    @Override
    public void onDialogDismiss() {

    }

    ProgressDialog progressDialog;

    /**
     * Downloads the route list, saves it to a private file and schedules a weekly refresh.
     */
    void busroot_idlist() {


        Utility.printLog("busroot_idlist something1 something1 inside : ");

        // The dialog is hidden in both the success and the error listener.
        progressDialog = ProgressDialog.show(getActivity(), "", "please wait");


        final RequestQueue volleyRequest = Volley.newRequestQueue(getActivity(), new HurlStack(null, ClientSSLSocketFactory.getSocketFactory()));

        String url = "https://transit-api.example/test/api/routemap/routeno";


        Utility.printLog("Select_Name_BusStops something1 url" + url);

        StringRequest myReq = new StringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Utility.printLog("busroot_idlist something1 something1: " + response);
                        // Hidden before parsing, so a failed parse below does not leave the dialog
                        // on screen.
                        progressDialog.hide();
                        try {

                            // The raw reply is saved before it is parsed, replacing any earlier
                            // file, so the file path in isupdated_busroutelist reads exactly what
                            // the server sent.
                            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(getActivity().openFileOutput("busid_file.txt", Context.MODE_PRIVATE));
                            outputStreamWriter.write(response);
                            outputStreamWriter.close();


                            // A reply that is not a JSON array throws here, before the date is
                            // stored, so the next check asks for the list again.
                            JSONArray jsonObject = new JSONArray(response);
                            // pendingRouteUpdate is null when no update check has answered yet;
                            // the date is then left unchanged.
                            if (pendingRouteUpdate != null)
                                new SessionManager(getActivity()).setRouteUpdate(pendingRouteUpdate);
                            // The rest of the list building, and also the alarm set-up, run only
                            // for a non-empty list.
                            if (jsonObject.length() > 0) {

                                int selectnamebusstoplistlength = jsonObject.length(), id_selectbusstoplistlength = jsonObject.length();
                                routeid_list = new ArrayList<String>();
                                routename_list = new ArrayList<String>();
                                service_type_name_list = new ArrayList<String>();

                                Utility.printLog("Select_Name_BusStops something1 something1 selectnamebusstoplistlength : " + selectnamebusstoplistlength);
                                Utility.printLog("Select_Name_BusStops something1 something1 id_selectbusstoplistlength : " + id_selectbusstoplistlength);

                                if (routeid_list.size() > 0) {
                                    routeid_list.clear();
                                    routename_list.clear();
                                    service_type_name_list.clear();
                                }

                                for (int i = 0; i < selectnamebusstoplistlength; i++) {

                                    routeid_list.add(jsonObject.getJSONObject(i).getString("routeid"));
                                    routename_list.add(jsonObject.getJSONObject(i).getString("routename"));
                                    service_type_name_list.add(jsonObject.getJSONObject(i).getString("service_type_name"));

                                }

                                if (arraylist.size() > 0) {
                                    arraylist.clear();
                                }

                                for (int i = 0; i < selectnamebusstoplistlength; i++) {

                                    POJO_BusRouteId item = new POJO_BusRouteId(routeid_list.get(i), routename_list.get(i), service_type_name_list.get(i));
                                    arraylist.add(item);

                                }


                                // Replacing the adapter also swaps the filter target used by the
                                // text watcher.
                                routelist_adapter = new Adapter_Select_BusstoprouteIDS(getActivity(), arraylist);
                                timetable_routelist.setAdapter(routelist_adapter);


                                //set the time for 12PM
                                int id = (int) System.currentTimeMillis();


                                // The service started by the alarm is BusID_ListService.
                                Intent myIntent = new Intent(getActivity(), BusID_ListService.class);

                                // ALARM_SERVICE is a static constant of Context, reached here
                                // through an instance.
                                AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(getActivity().getBaseContext().ALARM_SERVICE);

                                // The request code comes from the clock, so each successful
                                // download registers a new PendingIntent and another repeating
                                // alarm instead of replacing an earlier one. Targeting Android 12
                                // and later, a PendingIntent must say whether it is mutable.
                                PendingIntent pendingIntent = PendingIntent.getService(getActivity(), id, myIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                // 86400000 ms is one day, so this is 604800000 ms, seven days,
                                // which still fits in an int before it is widened to long.
                                long intervalMills = 86400000 * 7;// 24 hours* 7

                                // Starts from now and moves the clock to 12:00:00 today, keeping
                                // the current milliseconds; if that time has already passed,
                                // AlarmManager fires the first alarm straight away.
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(Calendar.HOUR_OF_DAY, 12);
                                calendar.set(Calendar.MINUTE, 00);
                                calendar.set(Calendar.SECOND, 00);
                                // RTC_WAKEUP uses wall-clock time and wakes the device when the
                                // alarm goes off.
                                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                                        calendar.getTimeInMillis(), intervalMills,
                                        pendingIntent);

                                // This listener replaces any set earlier by the file path for the
                                // same ListView.
                                timetable_routelist.setOnItemClickListener(new ListView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                                            int arg2, long arg3) {
                                        Utility.printLog("you are in the list view section of the issue ");

                                        Utility.printLog("you are in the list view section of the issue 1");
                                        // This follows the same order as the list built from the
                                        // file: set the text, drop focus, then hide the list last
                                        // so the text change does not show it again.
                                        // Read before setText, which filters the list again.
                                        int pickedId = Integer.parseInt(routelist_adapter.pojo_busstopid.get(arg2).getbusstopid());
                                        TextviewBusRoute.setText(routelist_adapter.pojo_busstopid.get(arg2).getbusroutenumber());
                                        dBusRouteId = pickedId;
                                        Utility.printLog("you are in the list view section of the issue 2");

                                        // Matches the file path, so the field stays non-focusable
                                        // until the touch listener turns focus back on.
                                        TextviewBusRoute.setFocusable(false);
                                        Utility.printLog("you are in the list view section of the issue 3");
                                        timetable_routelist.setVisibility(View.GONE);
                                        Utility.printLog("you are in the list view section of the issue 4");
                                        hideKeyboard(getActivity());
                                        Utility.printLog("you are in the list view section of the issue 5");


                                    }
                                });
                                // end of size if condition
                            } else {
                                // Same as the file path: an empty downloaded list gives a modal
                                // dialog whose Ok button only closes it.
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

                                // set title
                                alertDialogBuilder.setTitle("No Route found !");

                                // set dialog message
                                alertDialogBuilder.setMessage("No route available ").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                    }


                                });

                                // create alert dialog
                                AlertDialog alertDialog = alertDialogBuilder.create();
                                // show it
                                alertDialog.show();
                            }

                        } catch (Exception e) {

                            // Write failures, parse errors and missing keys all end here and are
                            // only logged; the progress dialog was already hidden above.
                            Utility.printLog("busroot_idlist something1 error in catch " + e.getMessage());
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // On a network or server error the dialog is hidden and nothing is saved,
                        // so the stored date is unchanged.
                        progressDialog.hide();
                        Utility.printLog("busroot_idlist abc abc abc abc abc abc abc abc abc abc abc abc abc abc abc abc abc abc abc abc abc abc onErrorResponse " + error.getMessage());


                    }
                });


        //DEFAULT_TIMEOUT_MS refers 1 minute = 60000
        int DEFAULT_TIMEOUT_MS = 60000;
        // Same one-minute timeout per attempt as the update check, with Volley's default retries
        // and backoff.
        RetryPolicy policy = new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        myReq.setRetryPolicy(policy);

        // Queued on its own request queue, separate from the one used by the update check.
        volleyRequest.add(myReq);


    }

}
