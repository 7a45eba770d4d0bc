/*
 * Shows a list of bus routes fetched as a JSON array and, when one is tapped, hands the chosen
 * route to the hosting activity so it can open a timetable screen. onCreateView first takes any
 * list already cached in the activity's TimeTableObject. onViewCreated then calls getValues, which
 * fetches only when that list is empty. The response flows through timeTableHopoListener into
 * loadValues and then loadViews, which binds the adapter. The hosting activity must implement both
 * MenuInterfaceListener and TimeTableListener, since it is cast to each.
 */
package com.priratro.bmtc.timetable;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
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
import com.priratro.bmtc.adapters.TimeTableHopoAdapter;
import com.priratro.bmtc.customview.CustomProgressDialog;
import com.priratro.bmtc.http.ApiInterface;
import com.priratro.bmtc.http.ApiService;
import com.priratro.bmtc.listener.MenuInterfaceListener;
import com.priratro.bmtc.listener.TimeTableListener;
import com.priratro.bmtc.main.BaseFragment;
import com.priratro.bmtc.pojo.ErrorRequestHelper;
import com.priratro.bmtc.pojo.TimeTableHopo;
import com.priratro.bmtc.pojo.TimeTableObject;
import com.priratro.bmtc.utility.LoadAdBanner;
import com.priratro.bmtc.utility.TAG;
import com.priratro.bmtc.utility.TransUtility;
import com.priratro.mybmtc.R;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimeTableHopoFragment extends BaseFragment implements View.OnClickListener, TAG, ApiInterface{

    /**
     * Progress indicator shown while the route list is fetched; it is created with this fragment
     * as its second argument and is dismissed by both the success and the error listener.
     */
    CustomProgressDialog lProgressDialog;

    private MenuInterfaceListener mainListener;
    private TimeTableListener tableListener;

    AdView adView;
    ImageView bannerImageView;
    View bottomAdLayout;
    ImageView removeAddImageView;

    RelativeLayout topMainLay;
    Typeface lato_reg;

    ListView timeTableHopoList;
    Resources res;

    /**
     * Route rows backing the list view. The list starts empty so that getValues fetches on first
     * show, and it is replaced wholesale either by loadValues or by a cached list from the
     * activity.
     */
    ArrayList<TimeTableHopo>hopoList = new ArrayList<TimeTableHopo>();
    TimeTableHopoAdapter hopoAdapter;
    TimeTableObject tObj;

    /**
     * Selects what a row tap opens; only the value 3 leads to another screen in getTimeTable.
     */
    private int classType = 0;
    /** Used when the system recreates the fragment; classType is read back from the arguments. */
    public TimeTableHopoFragment() {
    }

    /**
     * Stores the type in the arguments bundle as well as the field, so a fragment recreated
     * through the no-argument constructor still gets it back in onCreateView.
     */
    public TimeTableHopoFragment(int type) {
        classType = type;
        Bundle arguments = new Bundle();
        arguments.putInt("classType", type);
        setArguments(arguments);
    }

    ApiService apiService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tt_hopo_list, container, false);
        // Restores classType after recreation. With no arguments it stays 0, and a tap then
        // records the route but opens nothing.
        if (getArguments() != null)
            classType = getArguments().getInt("classType");

        // Both casts throw ClassCastException if the host activity lacks either interface.
        mainListener = (MenuInterfaceListener) getActivity();
        tableListener = (TimeTableListener) getActivity();
        TransUtility.sendTracking(getActivity(), "TimeTableHopoFragment");

        apiService = new ApiService(getActivity());
        lProgressDialog = new CustomProgressDialog(getActivity(), this);

        tObj = new TimeTableObject();
        // Reuses the list saved by an earlier getTimeTable call, so returning to this screen skips
        // the network request. A cached object with a null list leaves hopoList empty, which
        // triggers a fresh fetch.
        if (tableListener.getTimeTableInformation() != null) {
            tObj = tableListener.getTimeTableInformation();
            hopoList = (tObj.getHopoList() != null ? tObj.getHopoList() : new ArrayList<TimeTableHopo>());
        }

        headerInitialize(rootView);
        initializeViews(rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getValues();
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
        if (apiService != null) {
            // Cancels the in-flight fetch by its tag so its listeners do not run against a
            // destroyed view.
            apiService.cancelRequest("time_table_fragment9");
        }
    }

    private void headerInitialize(View rootView) {
        topMainLay = (RelativeLayout) rootView.findViewById(R.id.topMainLay);
        home_image = (ImageView) rootView.findViewById(R.id.home_image);
        headerTitle = (TextView) rootView.findViewById(R.id.headerTitle);

        topMainLay.setBackgroundColor(getResources().getColor(R.color.trip_bg));
        headerTitle.setText(getResources().getString(R.string.time_table));
        lato_reg = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.lato_regular));
        headerTitle.setTypeface(lato_reg);

        home_image.setOnClickListener(this);
    }

    private void initializeViews(View rootView) {

        adView = (AdView) rootView.findViewById(R.id.adView);
        bannerImageView = (ImageView) rootView.findViewById(R.id.bannerImageView);
        removeAddImageView = (ImageView) rootView.findViewById(R.id.removeAddImageView);
        removeAddImageView.setVisibility(View.VISIBLE);
        bottomAdLayout = rootView.findViewById(R.id.bottomAdLayout);
        new LoadAdBanner(getActivity(), adView, bottomAdLayout);

        timeTableHopoList = (ListView) rootView.findViewById(R.id.timeTableHopoList);
        // A row's position indexes hopoList directly because the adapter is built from that same
        // list.
        timeTableHopoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getTimeTable(position);
            }
        });

        removeAddImageView.setOnClickListener(this);
    }

    /**
     * Runs from onViewCreated, after initializeViews has set up timeTableHopoList, which loadViews
     * needs.
     */
    private void getValues() {
        try {
            if (hopoList.size() == 0) {
                if (lProgressDialog != null) {
                    lProgressDialog.showProgress();
                }
                String url = "https://transit-api.example/test/api/v1/routes/bengaluru_darshini.json";
                // This tag must match the one passed to cancelRequest in onDestroyView and
                // onDialogDismiss.
                apiService.makeGetRequest("time_table_fragment9", url, timeTableHopoListener, errorListener);
            } else {
                loadViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the body as a JSON array. The finally block dismisses the progress dialog even on the
     * early return for a null body and on a parse error.
     */
    public Response.Listener<String> timeTableHopoListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String result) {
            try {
                if (result == null) {
                    TransUtility.showToast(getActivity(), "No Results Found");
                    return;
                }
                JSONArray jArray = new JSONArray(result);
                loadValues(jArray);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (lProgressDialog != null) {
                    lProgressDialog.dismissProgress();
                }
            }
        }
    };

    public Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // ErrorRequestHelper turns the Volley error into the toast text.
            TransUtility.showToast(getActivity(), ErrorRequestHelper.getMessage(error, getActivity()));
            if (lProgressDialog != null) {
                lProgressDialog.dismissProgress();
            }
        }
    };

    /**
     * Each element must carry busroute_id, busroute_name, source, destination and service_type. A
     * missing key throws and stops the loop, but the routes parsed before it are still shown
     * because loadViews runs in finally. Example: with three elements where the second lacks
     * source, only the first row appears.
     */
    private void loadValues(JSONArray result) {
        try {
            if (result != null) {
                hopoList = new ArrayList<TimeTableHopo>();
                for (int i=0; i<result.length(); i++) {
                    JSONObject jObj = result.getJSONObject(i);
                    long routeId = jObj.getLong("busroute_id");
                    String routeName = jObj.getString("busroute_name");
                    String routeSource = jObj.getString("source");
                    String routeDestination = jObj.getString("destination");
                    String serviceType = jObj.getString("service_type");

                    TimeTableHopo hopo = new TimeTableHopo();
                    hopo.setRouteId(routeId);
                    hopo.setRouteName(routeName);
                    hopo.setRouteSource(routeSource);
                    hopo.setRouteDestination(routeDestination);
                    hopo.setServiceType(serviceType);
                    hopoList.add(hopo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            loadViews();
        }
    }

    private void loadViews() {
        try {
            // An empty list, for example from an empty JSON array, shows a toast instead of
            // binding an adapter.
            if (hopoList.size() != 0) {
                hopoAdapter = new TimeTableHopoAdapter(getActivity(), hopoList);
                timeTableHopoList.setAdapter(hopoAdapter);
            } else {
                TransUtility.showToast(getActivity(), "No Service Data Found");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.home_image:
                mainListener.changeDrawyer();
                break;

            case R.id.removeAddImageView:
                // Hides the ad and its close button for this view instance only; nothing is stored
                // here, so both return when the view is recreated.
                removeAddImageView.setVisibility(View.GONE);
                adView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a fresh TimeTableObject holding the tapped route's id, an empty stop list and the
     * full route list, then hands it to the activity. Carrying hopoList along is what lets
     * onCreateView skip the fetch when the user comes back.
     */
    private void getTimeTable(int position) {
        TimeTableObject tObj = new TimeTableObject();

        long dBusRouteId = hopoList.get(position).getRouteId();
        tObj.setBusRouteId((int) dBusRouteId);
        tObj.setBusStopsDetails(new ArrayList<>());
        tObj.setHopoList(hopoList);

        tableListener.setTimeTableInformation(tObj);
        // Only type 3 navigates, opening the general service screen with the same type. For other
        // types the object is stored and the screen stays put.
        if (classType == 3) {
            mainListener.changeFragment("time_table_fragment10", new TimeTableGenServiceFragment(3), false);
        }
    }

    @Override
    public void onDialogDismiss() {
        if (apiService != null) {
            apiService.cancelRequest("time_table_fragment9");
        }
    }
}
