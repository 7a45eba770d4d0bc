/*
 * Shows the trip planner's filter screen, where the user picks bus service types, a sort order and
 * an optional from–till time window, then moves on to the bus route screen. Saved choices in the
 * shared trip object's filter detail are copied into the widgets before any listeners are
 * attached, so restoring them does not count as a change. The checkbox, radio and time-field
 * handlers only adjust widgets and set the filterChange flag. On apply, the widgets are read back
 * into the filter detail. If anything changed, a GET request is built and its response handler
 * stores the routes on the trip object before navigating; otherwise navigation happens at once
 * with the routes already held.
 */
package com.priratro.bmtc.tripplanner;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.priratro.bmtc.customview.CustomProgressDialog;
import com.priratro.bmtc.customview.DateTimePickerClass;
import com.priratro.bmtc.http.ApiInterface;
import com.priratro.bmtc.http.ApiService;
import com.priratro.bmtc.listener.MenuInterfaceListener;
import com.priratro.bmtc.listener.TripPlannerListener;
import com.priratro.bmtc.main.BaseFragment;
import com.priratro.bmtc.pojo.ErrorRequestHelper;
import com.priratro.bmtc.pojo.TripFilterDetail;
import com.priratro.bmtc.pojo.TripPlannerIntermediateObject;
import com.priratro.bmtc.pojo.TripPlannerObject;
import com.priratro.bmtc.pojo.TripPlannerTransitListener;
import com.priratro.bmtc.utility.LoadAdBanner;
import com.priratro.bmtc.utility.TAG;
import com.priratro.bmtc.utility.TransUtility;
import com.priratro.mybmtc.R;
import com.google.android.gms.ads.AdView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This fragment is used to display bus types, sorting and time filter options
 */
public class TripPlannerBusTypesFilterFragment extends BaseFragment implements View.OnClickListener,TAG,CompoundButton.OnCheckedChangeListener,ApiInterface{
    private MenuInterfaceListener mainListener;
    private TripPlannerListener tripListener;
    private CustomProgressDialog progressDialog;
    private ApiService apiService;
    TextView fromtitleTextView;
    TextView tilltitleTextView;
    CheckBox timeCheckBox;
    /**
     * Trip state obtained from the activity; filter choices and fetched routes are written back
     * into it. Stays null when the activity had no trip information.
     */
    private TripPlannerObject tObj;
    CheckBox serviceOrdinary,serviceAtal,serviceVajra,serviceVayu,serviceSuvarna,serviceTypeAll;
    RadioGroup sortRadioGroup;
    TextView textFromTime,textTillTime,sortTitle;
    Button applyFilterButton;
    Typeface lato_reg;
    /**
     * Filter detail being edited; all of its fields are overwritten on apply.
     */
    private TripFilterDetail tFilter;
    /**
     * Working route lists, taken from or parsed for tObj; isTransitRoute decides which of the two
     * is used.
     */
    private ArrayList<TripPlannerIntermediateObject> tIntermediate = new ArrayList<TripPlannerIntermediateObject>();
    private ArrayList<TripPlannerTransitListener> tTransitRoute = new ArrayList<TripPlannerTransitListener>();
    View bottomAdLayout;
    ImageView bannerImageView;
    AdView adView;
    /**
     * Set by any widget interaction after restore; decides between a new request and direct
     * navigation on apply.
     */
    boolean filterChange = false;
    /**
     * dFormat renders the 24-hour form sent in the query; dFormat1 parses the picker's 12-hour
     * text with an AM/PM marker, prefixed by a fixed day.
     */
    SimpleDateFormat dFormat = new SimpleDateFormat("HH:mm");
    SimpleDateFormat dFormat1 = new SimpleDateFormat("yyyy-MM-dd hh:mm a");
    /**
     * Times restored from the saved filter, kept so re-ticking the time box can refill the fields;
     * null when the saved filter had no time window.
     */
    String stTime,edTime;
    float scale = 0;
    /**
     * Fixed once in onCreateView; selects the request kind and the response parser.
     */
    boolean isTransitRoute = false;


    /**
     * This method will initialize required values and views
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tripplaner_avilablebustypes, container, false);
        // Both casts require the hosting activity to implement MenuInterfaceListener and
        // TripPlannerListener; otherwise a ClassCastException is thrown here.
        mainListener = (MenuInterfaceListener) getActivity();
        tripListener = (TripPlannerListener) getActivity();
        progressDialog = new CustomProgressDialog(getActivity(),this);
        apiService = new ApiService(getActivity());
        // Without trip information the activity is asked to redirect, and tObj and tFilter stay
        // null; the view is still inflated and returned.
        if(tripListener.getTripPlannerInformation() != null) {
            tObj = tripListener.getTripPlannerInformation();
            tFilter = tObj.getFilterDetail();
            isTransitRoute = tObj.isTransitAvailable();
        } else {
            tripListener.redirectPage(1);
        }
        // Both must run here because onViewCreated uses the widget fields they assign.
        headerInitialize(rootView);
        initializeViews(rootView);
        return rootView;
    }

    /**
     * This method will represent after view creation of view
     * @param view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so every widget field is already set; the typeface must be
        // applied before values are restored.
        setTypeFace();
        setFilterValues();
    }

    /**
     * This method will initialize header view and its values
     * @param rootView
     */
    private void headerInitialize(View rootView) {
        // These header fields are not declared in this class; they are assigned here from the
        // inflated layout.
        topMainLay = (RelativeLayout)rootView.findViewById(R.id.topMainLay);
        home_image = (ImageView) rootView.findViewById(R.id.home_image);
        headerTitle = (TextView) rootView.findViewById(R.id.headerTitle);
        topMainLay.setBackgroundColor(getResources().getColor(R.color.trip_bg));
        headerTitle.setText(getResources().getString(R.string.trip_planer));
        // The typeface is loaded from an asset path kept in a string resource; setTypeFace loads
        // it again.
        lato_reg = Typeface.createFromAsset(getActivity().getAssets(),getResources().getString(R.string.lato_regular));
        headerTitle.setTypeface(lato_reg);
        home_image.setOnClickListener(this);
    }

    /**
     * This method will find all view id and assign to required view
     * @param rootView
     */
    private void initializeViews(View rootView) {
        scale = getResources().getDisplayMetrics().density;
        serviceTypeAll= (CheckBox)rootView.findViewById(R.id.serviceTypeAll);
        applyFilterButton= (Button)rootView.findViewById(R.id.buttonApplyFilter);
        serviceOrdinary= (CheckBox)rootView.findViewById(R.id.serviceOridnary);
        serviceAtal= (CheckBox)rootView.findViewById(R.id.serviceAtal);
        serviceVajra= (CheckBox)rootView.findViewById(R.id.serviceVajra);
        serviceVayu= (CheckBox)rootView.findViewById(R.id.serviceVayu);
        serviceSuvarna= (CheckBox)rootView.findViewById(R.id.serviceSuvarna);
        sortTitle= (TextView)rootView.findViewById(R.id.sortTitle);
        sortRadioGroup= (RadioGroup) rootView.findViewById(R.id.sortType);
        timeCheckBox= (CheckBox)rootView.findViewById(R.id.Checkbox_Time);
        fromtitleTextView= (TextView)rootView.findViewById(R.id.textview_fromtitle);
        tilltitleTextView= (TextView)rootView.findViewById(R.id.texttill_title);
        textFromTime= (TextView)rootView.findViewById(R.id.text_from);
        textTillTime= (TextView)rootView.findViewById(R.id.texttill);
        // The time fields start disabled and are enabled only while the time checkbox is ticked.
        textFromTime.setEnabled(false);
        textTillTime.setEnabled(false);
        bottomAdLayout = rootView.findViewById(R.id.bottomAdLayout);
        bannerImageView = (ImageView) rootView.findViewById(R.id.bannerImageView);
        adView = (AdView) rootView.findViewById(R.id.adView);
        new LoadAdBanner(getActivity(), adView, bottomAdLayout);
    }

    /**
     * This method will set type face for all views
     */
    public void setTypeFace(){
        lato_reg = Typeface.createFromAsset(getActivity().getAssets(),getResources().getString(R.string.lato_regular));
        serviceTypeAll.setTypeface(lato_reg);
        timeCheckBox.setTypeface(lato_reg);
        serviceOrdinary.setTypeface(lato_reg);
        serviceAtal.setTypeface(lato_reg);
        serviceVajra.setTypeface(lato_reg);
        serviceVayu.setTypeface(lato_reg);
        serviceSuvarna.setTypeface(lato_reg);
        // The two casts below assume the sort group's first two children are RadioButtons; any
        // other layout throws ClassCastException.
        sortTitle.setTypeface(lato_reg);
        ((RadioButton)sortRadioGroup.getChildAt(0)).setTypeface(lato_reg);
        ((RadioButton)sortRadioGroup.getChildAt(1)).setTypeface(lato_reg);
        fromtitleTextView.setTypeface(lato_reg);
        tilltitleTextView.setTypeface(lato_reg);
        applyFilterButton.setTypeface(lato_reg);
    }

    /**
     * This method will set filter values for each individual fields
     */
    private void setFilterValues(){
        // With no saved filter, a fresh one is created and the widgets keep their layout defaults.
        if(tFilter == null) {
            tFilter = new TripFilterDetail();
        } else {
            boolean serviceStatus = tFilter.isServiceAvailable();
            // The All box is restored only when both the service-available and service-all flags
            // are set.
            if(serviceStatus) {
                boolean isAll = tFilter.isServiceAll();
                if(isAll) {
                    setCheckBoxValue(serviceTypeAll,6);
                } else {
                    // Each saved code is matched case-insensitively against SERVICE_CODES by
                    // position. The matching box is checked and tagged with its position plus one;
                    // codes that match nothing are ignored.
                    ArrayList<String> serviceList = tFilter.getServiceDetails();
                    for(int i=0;i<serviceList.size();i++) {
                        String svalue = serviceList.get(i);
                            if(svalue.equalsIgnoreCase(SERVICE_CODES[0])) {
                                setCheckBoxValue(serviceOrdinary,1);
                            } else if(svalue.equalsIgnoreCase(SERVICE_CODES[1])) {
                                setCheckBoxValue(serviceAtal,2);
                            } else if(svalue.equalsIgnoreCase(SERVICE_CODES[2])) {
                                setCheckBoxValue(serviceVajra,3);
                            } else if(svalue.equalsIgnoreCase(SERVICE_CODES[3])) {
                                setCheckBoxValue(serviceVayu,4);
                            } else if(svalue.equalsIgnoreCase(SERVICE_CODES[4])) {
                                setCheckBoxValue(serviceSuvarna,5);
                            }
                    }
                }
            }
            // Restores the sort selection only when the saved filter has sorting on.
            boolean sortAvailable = tFilter.isSort();
            if(sortAvailable) {
                String sortType =  tFilter.getSortType();
                enableRadioButton(sortType);
            }
            boolean timeAvailable = tFilter.isTimeAvailable();
            // Enables the time fields and shows the saved texts. The box is ticked before
            // listeners exist, so no handler runs.
            if(timeAvailable) {
                textFromTime.setEnabled(true);
                textTillTime.setEnabled(true);
                stTime = tFilter.getStartTime();
                edTime = tFilter.getEndTime();
                timeCheckBox.setChecked(true);
                textFromTime.setText(stTime);
                textTillTime.setText(edTime);
            } else {
                // Cleared so that ticking the time box later shows empty fields rather than stale
                // values.
                stTime = null;
                edTime = null;
            }
        }
        // Listeners are attached only after restoring, so the setChecked and check calls above
        // fire no handlers and leave filterChange false.
        setClickListener();
    }

    /**
     * This method will set click listener to required views to respective fields
     */
    private void setClickListener() {
        applyFilterButton.setOnClickListener(this);
        serviceTypeAll.setOnCheckedChangeListener(this);
        serviceOrdinary.setOnCheckedChangeListener(this);
        serviceAtal.setOnCheckedChangeListener(this);
        serviceVajra.setOnCheckedChangeListener(this);
        serviceVayu.setOnCheckedChangeListener(this);
        serviceSuvarna.setOnCheckedChangeListener(this);
        timeCheckBox.setOnCheckedChangeListener(this);
        textFromTime.setOnClickListener(this);
        textTillTime.setOnClickListener(this);
        // Any change in the sort group marks the filter as changed, including a cleared selection.
        sortRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                filterChange = true;
            }
        });
    }

    /**
     * This method will set check value to checkbox based on value
     * @param cb
     * @param value
     */
    private void setCheckBoxValue(CheckBox cb,int value) {
        // The tag is a digit string, following the same scheme as onCheckedChanged: 1 to 5 for
        // individual boxes and 6 for All.
        cb.setChecked(true);
        cb.setTag(""+value);
    }


    /**
     * This method will enable which radio button should be selected
     * @param sortType
     */
    private void enableRadioButton(String sortType) {
        // Clears the selection first, so a sort type matching neither string resource
        // (case-insensitive) leaves no button selected.
        sortRadioGroup.check(-1);
        String sorttime = getResources().getString(R.string.sort_time_value);
        String sortfare = getResources().getString(R.string.sort_fare_value);
        if(sortType.equalsIgnoreCase(sorttime)) {
            sortRadioGroup.check(R.id.radio_sorttime);
        } else if(sortType.equalsIgnoreCase(sortfare)) {
            sortRadioGroup.check(R.id.radio_sortfare);
        }
    }


    /**
     * Lifecycle pass-throughs with no extra work.
     */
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
        // Cancels the route request by the same tag used in getFilterValues and onDialogDismiss.
        if(apiService != null) {
            apiService.cancelRequest("trip_planner_fragment_url3");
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
            case R.id.text_from:
                filterChange = true;
                // The field is cleared before the picker opens and stays empty until the picker
                // writes a value; apply rejects an empty field.
                textFromTime.setText("");
                new DateTimePickerClass(getActivity(),textFromTime).onCreateDialog(1);
                break;
            case R.id.texttill:
                filterChange = true;
                textTillTime.setText("");
                new DateTimePickerClass(getActivity(),textTillTime).onCreateDialog(1);
                break;
            case R.id.buttonApplyFilter:
                // Reads the widgets, validates them and either requests routes or navigates.
                getFilterValues();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
        try {
            int id = buttonView.getId();
            switch (id) {
                case R.id.serviceTypeAll:
                    // Checking All calls changeCheckBoxState on each individual box, which
                    // unchecks any that are checked. Each uncheck re-enters this handler for that
                    // box and sets its tag to "0". Unchecking All does nothing to the others.
                    if(serviceTypeAll.isChecked()) {
                        changeCheckBoxState(serviceOrdinary,true);
                        changeCheckBoxState(serviceAtal,true);
                        changeCheckBoxState(serviceVajra,true);
                        changeCheckBoxState(serviceVayu,true);
                        changeCheckBoxState(serviceSuvarna,true);
                    }
                    break;
                case R.id.serviceOridnary:
                    if(serviceOrdinary.isChecked()) {
                        // Checking an individual box unchecks All. That re-enters this handler for
                        // All, which does nothing because All is now unchecked.
                        changeCheckBoxState(serviceTypeAll,true);
                        serviceOrdinary.setTag("1");
                    } else {
                        serviceOrdinary.setTag("0");
                    }
                    break;
                case R.id.serviceAtal:
                    if(serviceAtal.isChecked()) {
                        changeCheckBoxState(serviceTypeAll,true);
                        serviceAtal.setTag("2");
                    } else {
                        serviceAtal.setTag("0");
                    }
                    break;
                case R.id.serviceVajra:
                    if(serviceVajra.isChecked()) {
                        changeCheckBoxState(serviceTypeAll,true);
                        serviceVajra.setTag("3");
                    } else {
                        serviceVajra.setTag("0");
                    }
                    break;
                case R.id.serviceVayu:
                    if(serviceVayu.isChecked()) {
                        changeCheckBoxState(serviceTypeAll,true);
                        serviceVayu.setTag("4");
                    } else {
                        serviceVayu.setTag("0");
                    }
                    break;
                case R.id.serviceSuvarna:
                    if(serviceSuvarna.isChecked()) {
                        changeCheckBoxState(serviceTypeAll,true);
                        serviceSuvarna.setTag("5");
                    } else {
                        serviceSuvarna.setTag("0");
                    }
                    break;
                case R.id.Checkbox_Time:
                    // Ticking refills the fields only from the times restored in setFilterValues;
                    // unticking empties them so apply cannot reuse old text.
                    if(timeCheckBox.isChecked()) {
                        textFromTime.setEnabled(true);
                        textTillTime.setEnabled(true);
                        if(stTime != null) {
                            textFromTime.setText(stTime);
                        }
                        if(edTime!= null) {
                            textTillTime.setText(edTime);
                        }
                    } else {
                        textFromTime.setEnabled(false);
                        textTillTime.setEnabled(false);
                        textFromTime.setText("");
                        textTillTime.setText("");
                    }
                    break;
            }
            // Reached for every box, so any check change marks the filter as changed.
            filterChange = true;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * This method is used to change the checkbox state
     * @param v
     * @param status
     */
    private void changeCheckBoxState(CheckBox v,boolean status) {
        // Only unchecks: with status false, or with an unchecked box, nothing happens. toggle
        // fires this fragment's onCheckedChanged.
        if(status && v.isChecked()) {
            v.toggle();
        }
    }


    /**
     * This method is used to get the values from filter fields and check for duration of the from and till time
     */
    private void getFilterValues(){
        // The local stTime and edTime shadow the fields; the locals are saved into the filter, and
        // the fields are left unchanged.
        ArrayList<String> serviceList = new ArrayList<String>();
        boolean isservice=false,isallservice = false,sortStatus = false,timeStatus = false;
        String stTime="",edTime="",sortValue="",starttime="",endtime ="";
        Date d1=null,d2=null;
        // With All checked, the full code list is stored but isservice stays false, so no
        // service_type parameter is sent.
        if(serviceTypeAll.isChecked()) {
            serviceList = new ArrayList<String>(Arrays.asList(SERVICE_CODES));
            isallservice = true;
        } else {
            if(serviceOrdinary.isChecked()){
                isservice=true;
                serviceList.add(SERVICE_CODES[0]);
            }
            if(serviceAtal.isChecked()){
                isservice=true;
                serviceList.add(SERVICE_CODES[1]);
            }
            if(serviceVajra.isChecked()){
                isservice=true;
                serviceList.add(SERVICE_CODES[2]);
            }
            if(serviceVayu.isChecked()){
                isservice=true;
                serviceList.add(SERVICE_CODES[3]);
            }
            if(serviceSuvarna.isChecked()){
                isservice=true;
                serviceList.add(SERVICE_CODES[4]);
            }
        }
       // sort
		int radioValue = sortRadioGroup.getCheckedRadioButtonId();
		// -1 means no button is selected. The sort value comes from the chosen button's tag, which
		// must be non-null.
		if(radioValue != -1) {
			View radioButton = sortRadioGroup.findViewById(radioValue);
			int radioId = sortRadioGroup.indexOfChild(radioButton);
			RadioButton btn = (RadioButton) sortRadioGroup.getChildAt(radioId);
            sortValue = btn.getTag().toString();
			sortStatus =true;
		}
        //Time
        if(timeCheckBox.isChecked()) {
            timeStatus = true;
            String fromtime = textFromTime.getText().toString();
            String totime = textTillTime.getText().toString();
            // Both texts must be non-empty; otherwise a toast is shown and apply returns without
            // saving anything.
            if (fromtime.length() != 0 && totime.length() != 0) {
            	stTime = fromtime;
        		edTime = totime;
        		boolean timerange = false;
                try {
                    // Both times are parsed on one fixed day. The end is moved to the next day
                    // only for a PM start with an AM end, which allows overnight windows.
                    d1 = dFormat1.parse("2014-05-01 "+stTime);
                    if(stTime.endsWith("PM")){
                        if(edTime.endsWith("PM")){
                            d2 = dFormat1.parse("2014-05-01 "+edTime);
                        } else {
                            d2 = dFormat1.parse("2014-05-02 "+edTime);
                        }
                    } else if(stTime.endsWith("AM")){
                        d2 = dFormat1.parse("2014-05-01 "+edTime);
                    }
                    long diff = d2.getTime()- d1.getTime();
                    long seconds = diff / 1000;
                    long minutes = seconds / 60;
                    long hours = minutes / 60;
                    // Example: 06:00 AM to 08:00 PM gives 14 hours and is rejected. 08:00 PM to
                    // 06:00 AM rolls over and gives 10 hours, which is accepted. An end at or
                    // before the start is rejected. Hours are truncated, so 12h59m passes. A
                    // ParseException leaves timerange false.
                    if(diff <=0 ) {
                        timerange = true;
                    } else {
                        if(hours%24 > 12) {
                            timerange = true;
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
        		if(timerange) {
                    TransUtility.showToast(getActivity(),"Please enter from and till time within 12 hours");
                    return;
                }
                // Converts to the query form, for example 08:00 PM becomes 20:00:00. If parsing
                // failed these stay empty, and the time parameters are then omitted below.
                if(d1 != null){
                    starttime = dFormat.format(d1)+":00";
                }
                if(d2 != null) {
                    endtime = dFormat.format(d2)+":00";
                }

            } else {
                TransUtility.showToast(getActivity(),"Please enter from and till time");
                return;
			}
    	}


		// Written back on every successful validation; callRouteList later attaches tFilter to
		// tObj.
		tFilter.setServiceAll(isallservice);
		tFilter.setServiceAvailable(isservice);
		tFilter.setServiceDetails(serviceList);
		tFilter.setSort(sortStatus);
		tFilter.setSortType(sortValue);
		tFilter.setTimeAvailable(timeStatus);
		tFilter.setStartTime(stTime);
		tFilter.setEndTime(edTime);
        // Picks up the currently held routes so that either the unchanged path or the response
        // handler has a list to work with.
        if(isTransitRoute) {
            tTransitRoute = tObj.getTransitRoute();
        } else {
            tIntermediate = tObj.getTripPlannerIntermediateList();
        }
        // A request is made only when a widget was touched since restore; otherwise the existing
        // routes are reused.
        if(filterChange) {
            progressDialog.showProgress();
            // The query is keyed by the stop group ids of the selected source and destination.
            long sourceGroupId = tObj.getSelectedSource().getStopGroupSeqId();
            long destinationGroupId = tObj.getSelectedDestination().getStopGroupSeqId();
            String urlType = "https://api.example/test/api/v1/trip_planner/get_routes.json?source_busstop_group_id=%d&destination_busstop_group_id=%d";
            String url = String.format(urlType, sourceGroupId, destinationGroupId);
            // Transit trips use a different endpoint and request the first page.
            if(tObj.isTransitAvailable()) {
                urlType = "https://api.example/test/api/v1/trip_planner/transit_routes_1.json?source_busstop_group_id=%d&destination_busstop_group_id=%d&page=%d";
                url = String.format(urlType, sourceGroupId, destinationGroupId, 1);
            }

            StringBuilder sb = new StringBuilder();
            // The filter flag is added only when at least one filter is active; All alone does not
            // add it.
            if(isservice || sortStatus || timeStatus) {
                sb.append("&filter=True");
            }
            if(isservice) {
                StringBuilder sb1 = new StringBuilder();
                int i = 0;
                int listcount = serviceList.size();
                // Joins the codes with commas and no trailing separator, for example two codes A
                // and B give A,B.
                for(String value : serviceList) {
                    i++;
                    if(i == listcount){
                        sb1.append(value);
                    } else {
                        sb1.append(value+",");
                    }
                }
                String serviceValue = sb1.toString();
                sb.append("&service_type="+serviceValue);
            }
            if(sortStatus) {
                sb.append("&sort_by="+sortValue);
            }
            if(timeStatus && !TextUtils.isEmpty(starttime) && !TextUtils.isEmpty(endtime)) {
                sb.append("&start_time="+starttime+"&end_time="+endtime);
            }
            url = url +sb.toString();
            // The tag is shared with onDestroyView and onDialogDismiss so the request can be
            // cancelled.
            apiService.makeGetRequest("trip_planner_fragment_url3", url,
                    routeListener, errorListener);
        } else {
            // No change was made, so navigation uses the routes and filter already held.
            callRouteList();
        }
    }


    /**
     * This method will call next screen
     */
    private void callRouteList(){
        // Attaches the edited filter, marks the trip as coming from the filter screen and replaces
        // this fragment with the route list.
        tObj.setFilterDetail(tFilter);
        tObj.setFromFilter(true);
        mainListener.changeFragment("trip_planner_bus_route_fragment", new TripPlannerBusRouteFragment(),
                false);
    }

    /**
     * This is listener to get and handle the route details
     */
    public Response.Listener<String> routeListener = new Response.Listener<String>() {

        @Override
        public void onResponse(String result) {
            try {
                // The total is reset first, so an empty or unparseable response reports zero
                // routes.
                tObj.setTotalRoutes(0);
                if(isTransitRoute) {
                    // Transit responses need total_count and may carry schedules. A missing
                    // total_count throws a JSONException, which is caught below, and the total
                    // stays zero.
                    tTransitRoute.clear();
                    if(result != null && result.length() > 0) {
                        JSONObject jObject = new JSONObject(result);
                        long totalroute = jObject.getLong("total_count");
                        tObj.setTotalRoutes(totalroute);
                        JSONArray routeArray = jObject.optJSONArray("schedules");
                        tTransitRoute = new ArrayList<TripPlannerTransitListener>();
                        if(routeArray != null) {
                            tTransitRoute = TransUtility.loadTransitRoutes(routeArray);
                        }
                        tObj.setTransitRoute(tTransitRoute);
                    }
                } else {
                    // Non-transit responses are used only when success is true; otherwise the
                    // emptied list is stored.
                    tIntermediate.clear();
                    if (result != null && result.length() > 0) {
                        JSONObject jObject = new JSONObject(result);
                        if (jObject != null) {
                            boolean status = jObject.optBoolean("success");
                            if(status) {
                                long totalroute = jObject.getLong("total_routes");
                                tObj.setTotalRoutes(totalroute);
                                JSONArray routeArray = jObject.optJSONArray("routes");
                                if (routeArray != null) {
                                    tIntermediate = TransUtility.loadRoutes(routeArray);
                                }
                            }
                        }
                    }
                    // Stored even when empty, so the route screen never sees routes from before
                    // this request.
                    tObj.setTripPlannerIntermediateList(tIntermediate);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (progressDialog != null) {
                    progressDialog.dismissProgress();
                }
                callRouteList();
            }
        }
    };


    /**
     * This is listener to handle error response
     */
    public Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // On a network error the user stays on this screen with the choices intact and may
            // apply again.
            TransUtility.showToast(getActivity(), ErrorRequestHelper.getMessage(error, getActivity()));
            if (progressDialog != null)
                progressDialog.dismissProgress();
        }
    };

    @Override
    public void onDialogDismiss() {
        // Called when the progress dialog, created with this fragment as its callback, is
        // dismissed; cancels the pending route request by its tag.
        if(apiService != null) {
            apiService.cancelRequest("trip_planner_fragment_url3");
        }
    }


}
