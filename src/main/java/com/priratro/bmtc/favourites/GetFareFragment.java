/*
 * Collects a boarding stop, a destination stop, passenger counts and a service type, then asks a
 * fare server for the price. The stops and service type come back from picker activities through
 * onActivityResult, and the two stops are checked by the annotation-driven Validator before any
 * request is sent. A passed validation leads to a Volley POST, which shows the fare or the
 * server's message in a dialog. Editing a passenger count clears any fare already shown. Back
 * finishes the host activity, and onDestroyView dismisses progress and cancels work tagged
 * get_fare_call.
 */
package com.priratro.bmtc.favourites;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.priratro.bmtc.customview.CustomProgressDialog;
import com.priratro.bmtc.http.ApiInterface;
import com.priratro.bmtc.http.ApiService;
import com.priratro.bmtc.listener.MenuInterfaceListener;
import com.priratro.bmtc.main.BaseFragment;
import com.priratro.bmtc.pojo.ErrorRequestHelper;
import com.priratro.bmtc.tripplanner.Utility;
import com.priratro.bmtc.uihelper.CustomTypefaceSpan;
import com.priratro.bmtc.utility.ServerCommunication;
import com.priratro.bmtc.utility.TAG;
import com.priratro.bmtc.utility.TransUtility;
import com.priratro.mybmtc.ListItemsActivity;
import com.priratro.mybmtc.R;
import com.google.android.gms.ads.AdView;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Required;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Validator reports through onValidationSucceeded and onValidationFailed. Every registered
 * click lands in onClick and is routed by view id.
 */
public class GetFareFragment extends BaseFragment implements Validator.ValidationListener,
        View.OnClickListener, TAG, ApiInterface {

    TextView busRouteTextView;
    @Required(order = 1, messageResId = R.string.boarding_err_msg)
    TextView boardingTextView;
    @Required(order = 2, messageResId = R.string.destination_err_msg)
    TextView destinationTextView;
    /**
     * An edit to either field runs a TextWatch, which hides the fare line.
     */
    EditText adultCountTextView, childCountTextView;
    TextView busTypeTextView,fareDetailsTextView;
    String sBusRoute = "";
    String sBoarding = "";
    String sDestination = "";
    String sAdultCount = "";
    String sChildCount = "";
    String sBusType = "";
    /**
     * Zero means no stop or route has been chosen. The previous_* ids remember what was last sent
     * to the route list, so callListViews can flag a changed selection.
     */
    int bus_route_id = 0, boarding_id = 0, destination_id = 0,
            previous_boarding_id = 0, previous_destination_id = 0;
    /**
     * Request codes for ListItemsActivity results, matched in onActivityResult under result code
     * -1.
     */
    public static int GTYPE_1 = 1121, GTYPE_2 = 1122, GTYPE_3 = 1123, GTYPE_4 = 1124;
    private boolean newValue = false;
    AdView adView;
    private Validator mValidator;
    Typeface fontawesome, lato_reg;
    /**
     * Filled by either picker path in onActivityResult and posted as serviceType; it stays empty
     * until a bus type is picked.
     */
    String service_type_id = "";
    Button getfareButton;
    Resources res;
    private MenuInterfaceListener mainListener;
    /**
     * True only while fareDetailsTextView shows a fare; set in getFareListener and cleared by
     * resetFareDetails.
     */
    private boolean isFareVisible = false;
    ProgressDialog dialogL;
    ImageView bannerImageView;
    private CustomProgressDialog lProgress;
    /**
     * Read once in onCreateView and combined with the boarding text to build salt_value for each
     * fare POST.
     */
    private String ValPass;
    private Toast toast = null;
    private long back_pressed;
    ApiService apiService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_getfare, container, false);
        // The host activity must implement MenuInterfaceListener, or this cast throws
        // ClassCastException when the view is created.
        mainListener = (MenuInterfaceListener) getActivity();
        apiService = new ApiService(getActivity());
        // The fragment is passed in as well; onDialogDismiss at the end cancels the tagged request
        // through apiService.
        lProgress = new CustomProgressDialog(getActivity(), this);
        TransUtility.sendTracking(getActivity(),"GetFareFragment");
        ValPass = ServerCommunication.getValueFromDB(getActivity());
        res = getResources();
        // Both initializers must finish before onViewCreated, because setTypeFace and
        // setClickListener dereference the views they assign.
        headerInitialize(rootView);
        initializeViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTypeFace();
        setClickListener();
    }

    private void setTypeFace() {
        // Asset file names come from string resources. lato_reg was already loaded in
        // headerInitialize and is loaded again here.
        lato_reg = Typeface.createFromAsset(getActivity().getAssets(),res.getString(R.string.lato_regular));
        fontawesome = Typeface.createFromAsset(getActivity().getAssets(),res.getString(R.string.fontawesome));

        boardingTextView.setTypeface(lato_reg);
        destinationTextView.setTypeface(lato_reg);
        adultCountTextView.setTypeface(lato_reg);
        childCountTextView.setTypeface(lato_reg);
        busTypeTextView.setTypeface(lato_reg);
        fareDetailsTextView.setTypeface(lato_reg);
        getfareButton.setTypeface(lato_reg);
    }

    private void setClickListener() {
        // The Validator is built here, after the annotated views exist, so validate() sees the
        // boarding and destination fields set in initializeViews.
        mValidator = new Validator(this);
        mValidator.setValidationListener(this);
        headerTitle.setOnClickListener(this);

        boardingTextView.setOnClickListener(this);
        destinationTextView.setOnClickListener(this);
        // The number passed to TextWatch is not kept, so both watchers behave the same.
        adultCountTextView.addTextChangedListener(new TextWatch(1));
        childCountTextView.addTextChangedListener(new TextWatch(2));
        busTypeTextView.setOnClickListener(this);

        getfareButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view is made focusable and given focus again on every resume, so key events
        // reach the OnKeyListener set just below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isBackPress = false;
                // Only the key-up of Back is handled, so one press acts once. Every other key or
                // action returns false and carries on to default handling.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK )
                {
                    TransUtility.selectItem(1,getActivity(),1);
                    Utility.printLog("the back button in getfare fragment is :: ");
                    getActivity().finish();
                    isBackPress = true;
                }
                return isBackPress;
            }
        });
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
        // A progress dialog still showing is closed, and any request tagged get_fare_call is
        // cancelled through apiService before the view goes away.
        if(lProgress != null){
            lProgress.dismissProgress();
        }
        if(apiService != null){
            apiService.cancelRequest("get_fare_call");
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Ids without a case, including the header title, fall through and do nothing.
        int id = v.getId();
        switch (id) {
            case R.id.home_image:

                mainListener.changeDrawyer();

                break;

            case R.id.textviewbus_route:
                // The route list needs both stop ids; a zero in either means that stop was never
                // picked through the id-based picker.
                if (boarding_id != 0 && destination_id != 0) {
                    resetFareDetails();
                    callListViews(1);
                } else {

                    TransUtility.showToast(getActivity(), "Please select boarding and destination");
                }
                break;

            case R.id.textviewboarding:
                boardingTextView.setError(null);
                // Request code 100 marks a boarding pick, 150 a destination pick and 175 a
                // service-type pick. onActivityResult matches them under result code 200.
                Intent boardingIntent = new Intent(getActivity(), Select_Fare_BusstopNames.class);
                boardingIntent.putExtra("TITLE", getActivity().getResources().getString(R.string.t_from));
                startActivityForResult(boardingIntent, 100);
                break;

            case R.id.textviewdestination:
                destinationTextView.setError(null);
                Intent destinationIntent = new Intent(getActivity(), Select_Fare_BusstopNames.class);
                destinationIntent.putExtra("TITLE", getActivity().getResources().getString(R.string.t_to));
                startActivityForResult(destinationIntent, 150);
                break;

            case R.id.textviewbustype:

                busTypeTextView.setError(null);
                Intent serviceTypeIntent = new Intent(getActivity(), Select_Fare_ServiceTypes.class);
                startActivityForResult(serviceTypeIntent, 175);
                break;


            case R.id.buttonGetfair:
                // An empty boarding or destination stop gets its error; the fare is asked for in
                // onValidationSucceeded.
                mValidator.validate();
                break;

        }
    }

    /**
     * Shows a progress dialog, POSTs form fields and reads fare, message and status from the JSON
     * reply. Both the success and error listeners close the dialog before doing anything else.
     */
    private void BusFare_BackgroundForGetting_Volley() {

        String url  =   "https://transit-backend.example/test/api/tripfare/details";

        // A new dialog is made on each call and replaces the one held in dialogL.
        dialogL = Utility.GetProcessDialog(getActivity());
        if (!dialogL.isShowing()) {
            dialogL.show();
        }
        try {
            StringRequest myReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (dialogL.isShowing()) {
                        dialogL.dismiss();
                    }

                    Utility.printLog("BusFare_BackgroundForGetting Background Response     :  "  +response);

                    // A null or empty body closes the progress dialog and shows nothing else.
                    if(response == null || response.isEmpty())
                    {

                    } else {

                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            // JSONObject.get throws JSONException when a key is missing, so fare,
                            // message and status must all be present even on failure. Otherwise
                            // the catch below only prints the stack trace.
                            String fare    = jsonObject.get("fare").toString();
                            String message    = jsonObject.get("message").toString();
                            String status    = jsonObject.get("status").toString();

                            // The match is exact and case-sensitive: only the text TRUE selects
                            // the fare dialog, and any other value shows the server message
                            // instead.
                            if(status.equals("TRUE")) {

                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                                alertDialogBuilder.setTitle(getActivity().getResources().getString(R.string.dd_fare));
                                // A fare of 25 is shown as "25 Rs". The dialog is not cancelable,
                                // so only OK, whose listener does nothing further, closes it.
                                alertDialogBuilder.setMessage(fare + " Rs").setCancelable(false).setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,int id) {

                                            }
                                        });
                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.show();

                            } else {

                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                                alertDialogBuilder.setTitle(getActivity().getResources().getString(R.string.dd_sorry));
                                alertDialogBuilder.setMessage(message).setCancelable(false).setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,int id) {

                                            }
                                        });
                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.show();


                            }

                        } catch (JSONException e) {

                            e.printStackTrace();
                        }

                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or server error only closes the progress dialog; no message is
                    // shown.
                    if (dialogL.isShowing()) {
                        dialogL.dismiss();
                    }
                }
            }) {
                @Override
                public Map<String, String> getParams() throws AuthFailureError {

                    Map<String, String> params = new HashMap<>();

                    // Stops are sent by their displayed names, not by boarding_id or
                    // destination_id, and the child count is not sent.
                    params.put("source", boardingTextView.getText().toString());
                    params.put("destination", destinationTextView.getText().toString());
                    params.put("serviceType", service_type_id);
                    params.put("adults", adultCountTextView.getText().toString());
                    // request check value: md5 of the stored value followed by the boarding stop
                    params.put("salt_value",ServerCommunication.md5(ValPass + boardingTextView.getText().toString()));

                    return params;
                }
            };

            // Each attempt may wait 60000 ms. DefaultRetryPolicy retries up to its default count
            // and grows the timeout by the default backoff multiplier each time.
            int socketTimeout = 60000;//60 seconds
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            myReq.setRetryPolicy(policy);
            // The tag get_fare_call is the key that the cancelRequest calls use.
            RequestManager.getInstance(getActivity()).addToRequestQueue(myReq, "get_fare_call");

        } catch (Exception necessaryError) {
            Utility.printLog("timetable_bustimings something2 error" + necessaryError.getMessage());
        }
    }

    /**
     * Opens ListItemsActivity for a list kind: 1 is routes, 2 boarding, 3 destination and 6 bus
     * type. Any other value sends an empty list_activity_type with request code 0.
     */
    private void callListViews(int listType) {
        String calltype = "";
        int calltag = 0;
        Intent MyIntent = new Intent(getActivity(), ListItemsActivity.class);
        if (listType == 1) {
            newValue = false;
            // newValue tells the list whether the stop pair changed. With boarding 5 and
            // destination 9 on the first call it is true and both are remembered; a repeat call
            // gives false; changing destination to 12 gives true again.
            if (previous_boarding_id == 0 || previous_boarding_id != boarding_id) {
                previous_boarding_id = boarding_id;
                newValue = true;
            }
            if (previous_destination_id == 0 || previous_destination_id != destination_id) {
                previous_destination_id = destination_id;
                newValue = true;
            }
            calltype = "get_busroute";
            calltag = GTYPE_1;
            MyIntent.putExtra("list_activity_id_required", 1);
            MyIntent.putExtra("list_activity_id_value", boarding_id);
            MyIntent.putExtra("list_activity_id_value1", destination_id);
            MyIntent.putExtra("list_activity_id_value2", newValue);
        } else if (listType == 2) {
            calltype = "get_boarding";
            MyIntent.putExtra("list_activity_id_required", 1);
            calltag = GTYPE_2;
        } else if (listType == 3) {
            calltype = "get_destination";
            MyIntent.putExtra("list_activity_id_required", 1);
            calltag = GTYPE_3;
        } else if (listType == 6) {
            calltype = "get_bustype";
            MyIntent.putExtra("list_activity_id_required", 1);
            calltag = GTYPE_4;
        }
        MyIntent.putExtra("list_activity_type", calltype);
        startActivityForResult(MyIntent, calltag);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String selectedvalue = "";
        // Code 200 is the reply from the stop and service-type pickers, which return names in
        // BUSSTOP_NAME or SERVICE_NAME.
        if(resultCode == 200){
            if(requestCode == 100){
                selectedvalue = data.getStringExtra("BUSSTOP_NAME");
                boardingTextView.setText(selectedvalue);
            }
            if(requestCode == 150){
                selectedvalue = data.getStringExtra("BUSSTOP_NAME");
                destinationTextView.setText(selectedvalue);
            }
            if(requestCode == 175){

                // The service picker returns both the name shown and the id kept in
                // service_type_id.
                selectedvalue = data.getStringExtra("SERVICE_NAME");
                busTypeTextView.setText(selectedvalue);
                service_type_id = data.getStringExtra("SERVICE_ID");
            }
        }
        // -1 equals Activity.RESULT_OK and carries ListItemsActivity results. A missing Intent
        // returns early, so nothing changes.
        if (resultCode == -1) {
            if (data == null) return;
            if (requestCode == GTYPE_2) {
                selectedvalue = data.getStringExtra("selected_Value");
                boarding_id = data.getIntExtra("selected_id_value", 0);
                // The same stop cannot be both ends. If destination is 7 and boarding 7 comes
                // back, the boarding id, its remembered id and its text are all cleared. Both ids
                // also match when each is 0, because 0 is the default for a missing extra.
                if (destination_id == boarding_id) {
                    TransUtility.showToast(getActivity(), "Please select different source");
                    boarding_id = 0;
                    previous_boarding_id = 0;
                    boardingTextView.setText("");
                } else {
                    boardingTextView.setText(selectedvalue);
                }
            } else if (requestCode == GTYPE_3) {
                selectedvalue = data.getStringExtra("selected_Value");
                destination_id = data.getIntExtra("selected_id_value", 0);
                if (destination_id == boarding_id) {
                    TransUtility.showToast(getActivity(), "Please select different destination");
                    destination_id = 0;
                    previous_destination_id = 0;
                    destinationTextView.setText("");
                } else {
                    destinationTextView.setText(selectedvalue);
                }
            } else if (requestCode == GTYPE_4) {
                selectedvalue = data.getStringExtra("selected_Value");
                // Here the service id arrives as a string extra named selected_id_value.
                service_type_id = data.getStringExtra("selected_id_value");
                busTypeTextView.setText(selectedvalue);
            }
        }
    }

    /**
     * Only afterTextChanged acts; any edit, even one that leaves the same number, hides the shown
     * fare.
     */
    private class TextWatch implements TextWatcher {
        public TextWatch(int type) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            resetFareDetails();
        }
    }

    private void headerInitialize(View rootView) {
        // topMainLay, home_image and headerTitle are fields inherited from BaseFragment. A
        // home_image click goes to onClick, which calls changeDrawyer.
        topMainLay = (RelativeLayout) rootView.findViewById(R.id.topMainLay);
        home_image = (ImageView) rootView.findViewById(R.id.home_image);
        headerTitle = (TextView) rootView.findViewById(R.id.headerTitle);
        topMainLay.setBackgroundColor(getResources().getColor(R.color.trip_bg));
        headerTitle.setText(getResources().getString(R.string.get_fare));
        lato_reg = Typeface.createFromAsset(getActivity().getAssets(),
                getResources().getString(R.string.lato_regular));
        headerTitle.setTypeface(lato_reg);
        home_image.setOnClickListener(this);
    }

    private void initializeViews(View rootView) {

        busRouteTextView = (TextView) rootView.findViewById(R.id.textviewbus_route);
        boardingTextView = (TextView) rootView.findViewById(R.id.textviewboarding);
        destinationTextView = (TextView) rootView.findViewById(R.id.textviewdestination);
        adultCountTextView = (EditText) rootView.findViewById(R.id.textviewadultcount);
        childCountTextView = (EditText) rootView.findViewById(R.id.textviewchildcount);
        busTypeTextView = (TextView) rootView.findViewById(R.id.textviewbustype);
        fareDetailsTextView = (TextView) rootView.findViewById(R.id.textviewgetfarfairdetails);
        getfareButton = (Button) rootView.findViewById(R.id.buttonGetfair);
        // The route row starts hidden, so its onClick case runs only if something later makes it
        // visible.
        busRouteTextView.setVisibility(View.GONE);

          bannerImageView =  (ImageView)rootView.findViewById(R.id.bannerImageView);
          adView = (AdView)rootView.findViewById(R.id.adView);
    }

    @Override
    public void onValidationFailed(View failedView, Rule<?> failedRule) {
        String message = failedRule.getFailureMessage();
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
        // No request is sent without a connection; the user gets the no-internet text with " ...."
        // appended.
        if (Utility.isInternetAvailable(getActivity())) {
            BusFare_BackgroundForGetting_Volley();
        }
        else
        {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_internet)+" ....", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds an id-based fare request from the current fields; the reply goes to getFareListener
     * and errorListener. Integer.parseInt throws NumberFormatException for non-digit text or a
     * value beyond int range, and nothing here catches it.
     */
    private void getFareRate() {
        sBoarding = boardingTextView.getText().toString();
        sDestination = destinationTextView.getText().toString();
        sAdultCount = adultCountTextView.getText().toString();
        sChildCount = childCountTextView.getText().toString();
        sBusType = busTypeTextView.getText().toString();
        int adult_count = 0, child_count = 0;
        if (sAdultCount.length() > 0) {
            adult_count = Integer.parseInt(sAdultCount);
        }
        if (sChildCount.length() > 0) {
            child_count = Integer.parseInt(sChildCount);
        }
        // With adults empty and children "0", both counts are 0, so a toast is shown and no
        // request or progress starts.
        if (adult_count == 0 && child_count == 0) {
            TransUtility.showToast(getActivity(), "Please Enter Number Of Adult/Child ");
        } else {
            lProgress.showProgress();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("source_busstop_group_id", "" + boarding_id);
            params.put("destination_busstop_group_id", "" + destination_id);
            // Optional fields are left out when zero or empty, so the server sees only the counts,
            // route and service type actually given.
            if(bus_route_id != 0) {
                params.put("bus_route_id", "" + bus_route_id);
            }
            if(adult_count != 0) {
                params.put("no_of_adults", "" + adult_count);
            }
            if(child_count != 0) {
                params.put("no_of_children", "" + child_count);
            }
            if(!TextUtils.isEmpty(service_type_id)){
                params.put("service_type",service_type_id);
            }
            apiService.setParams(params);
            apiService.makePostRequest("get_fare_call","https://transit-backend.example/test/api/v1/fares.json", getFareListener, errorListener);
        }
    }

    public boolean isFareVisible() {
        return isFareVisible;
    }

    public void setFareVisible(boolean state) {
        isFareVisible = state;
    }

    /**
     * Hides and empties the fare line and clears isFareVisible; the passenger watchers and the
     * route click call it.
     */
    public void resetFareDetails() {
        fareDetailsTextView.setVisibility(View.GONE);
        fareDetailsTextView.setText("");
        setFareVisible(false);
    }

    /**
     * Clears the shown texts and cached strings only. boarding_id, destination_id, their
     * previous_* copies and service_type_id keep their values.
     */
    public void resetViews() {
        boardingTextView.setText("");
        destinationTextView.setText("");
        adultCountTextView.setText("");
        childCountTextView.setText("");
        busTypeTextView.setText("");
        sBusRoute = "";
        sBoarding = "";
        sDestination = "";
        sAdultCount = "";
        sChildCount = "";
        sBusType = "";
        resetFareDetails();
    }

    /**
     * Expects JSON with a boolean success, a string message and a numeric data holding the fare.
     * Any parse or type error falls to the catch and shows "Unable to get fare".
     */
    public Response.Listener<String> getFareListener = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {

            try {

                if (null == response) {
                    TransUtility.showToast(getActivity(), "No Results Found");
                } else {
                    if (lProgress != null) {
                        lProgress.dismissProgress();
                    }

                    JSONObject jObj = new JSONObject(response);
                    if (jObj != null) {
                        boolean status = jObj.getBoolean("success");
                        String message = jObj.getString("message");
                        if (status) {
                            // getDouble accepts a number or numeric text and throws for anything
                            // else, which lands in the catch below.
                            double fare = jObj.getDouble("data");
                            fareDetailsTextView.setVisibility(View.VISIBLE);
                            String currencyValue = getResources().getString(R.string.Rs);

                            // index of the currency symbol, drawn with the icon font
                            int currencyIndex = message.length() + 3;
                            // The text is message, " : ", the currency string, a space and the
                            // fare to two decimals. With message "Fare" (4 characters) the span
                            // index is 7, the first character after "Fare : ". The span covers one
                            // character, so it styles only the first character of the currency
                            // string with fontawesome.
                            String fareValue = String.format("%s : %s %.2f",
                                    message, currencyValue, fare);
                            Spannable word =
                                    new SpannableString(fareValue);
                            word.setSpan(new CustomTypefaceSpan("", fontawesome), currencyIndex, currencyIndex + 1,
                                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            fareDetailsTextView.setText(word);
                            setFareVisible(true);
                        } else {
                            // When success is false the server message is shown as a toast, and
                            // the fare line keeps whatever state it had.
                            message = message == null ? "No possible result for selected details" : message;
                            TransUtility.showToast(getActivity(), message);
                        }
                    }
                }
            } catch (Exception e) {
                TransUtility.showToast(getActivity(), "Unable to get fare");
                e.printStackTrace();
            }
        }
    };

    public Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // ErrorRequestHelper turns the VolleyError into user text before the progress is
            // dismissed.
            TransUtility.showToast(getActivity(), ErrorRequestHelper.getMessage(error, getActivity()));
            if (lProgress != null) {
                lProgress.dismissProgress();
            }
        }
    };

    @Override
    public void onDialogDismiss() {
        if(apiService != null){
            apiService.cancelRequest("get_fare_call");
        }
    }
}
