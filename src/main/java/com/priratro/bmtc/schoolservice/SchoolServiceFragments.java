/*
 * Runs a search screen for chartered school routes. The user types a route number, picks one from
 * the filtered suggestions, and opens the stop list for it. headerInitialize binds the views and
 * calls busCharteredStop, which downloads the route list over HTTPS into chartedStopsList. Each
 * text change runs reloadData, which copies the matches into tempList and shows them in listView.
 * A row tap fills the field and sets isClick, and the action button opens
 * New_TripPlanner_BusstopList only when there is network, the field has text and isClick is set.
 */
package com.priratro.bmtc.schoolservice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.priratro.bmtc.adapters.schoolServiceAdapter;
import com.priratro.bmtc.listener.MenuInterfaceListener;
import com.priratro.bmtc.main.BaseFragment;
import com.priratro.bmtc.newpojo.ChartedShopPojo;
import com.priratro.bmtc.newtripplanner.New_TripPlanner_BusstopList;
import com.priratro.bmtc.tripplanner.Utility;
import com.priratro.bmtc.utility.SessionManager;
import com.priratro.bmtc.utility.TransUtility;
import com.priratro.mybmtc.R;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SchoolServiceFragments extends BaseFragment implements View.OnClickListener {
    /**
     * Static, so it outlives this fragment instance; a view can have only one parent, so
     * onCreateView detaches the previously inflated view from its old parent first.
     */
    private static View rootView;
    RelativeLayout favHisView;
    Typeface lato_reg, fontawesome;
    EditText et_route_no;
    ListView listView;
    Button action;
    private MenuInterfaceListener mainListener;
    SessionManager manager;
    schoolServiceAdapter adapter;
    /**
     * Full route list built from busCharteredStop's response; entries are appended and not cleared
     * here, and reloadData searches it.
     */
    List<ChartedShopPojo> chartedStopsList = new ArrayList<>();
    /**
     * Current matches; its positions line up with listView rows, which lets the item click read
     * the route by position.
     */
    List<ChartedShopPojo> tempList = new ArrayList<>();
    /**
     * True only between a row pick and the next text change, so the action button knows the text
     * came from the list.
     */
    boolean isClick = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView != null) {
            Utility.printLog("Right now Hey  onCreate rootView");

            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
        try {
            rootView = inflater.inflate(R.layout.fragment_school_service, container, false);
            Utility.printLog("Right now Hey  onCreate try");
        } catch (InflateException e) {
            Utility.printLog("Right now Hey  onCreate catch " + e.getMessage());
        }
        TransUtility.sendTracking(getActivity(), "SchoolServiceFragments");
        // The host activity must implement MenuInterfaceListener, or this cast throws
        // ClassCastException; the home icon calls it.
        mainListener = (MenuInterfaceListener) getActivity();

        headerInitialize(rootView);

        return rootView;
    }

    private void headerInitialize(View rootView) {
        topMainLay = (RelativeLayout) rootView.findViewById(R.id.topMainLay);
        favHisView = (RelativeLayout) rootView.findViewById(R.id.rl_history_favorites_school);
        home_image = (ImageView) rootView.findViewById(R.id.home_image);
        headerTitle = (TextView) rootView.findViewById(R.id.headerTitle);
        topMainLay.setBackgroundColor(getResources().getColor(R.color.trip_bg));
        lato_reg = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.lato_regular));
        headerTitle.setText(R.string.schoolmenu);
        home_image.setOnClickListener(this);
        et_route_no = (EditText) rootView.findViewById(R.id.et_route_no);
        listView = (ListView) rootView.findViewById(R.id.listView);
        action = (Button) rootView.findViewById(R.id.action);
        // Starts the download while the header is still being set up; until the response lands,
        // typing finds no suggestions.
        busCharteredStop();

        et_route_no.setTypeface(lato_reg);
        headerTitle.setTypeface(lato_reg);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.isInternetAvailable(getActivity())) {
                    // Needs both text and a pick: typed text that was not picked gives
                    // dd_routenum1, an empty field dd_routenum.
                    if (et_route_no.length() > 0 && isClick) {
                        // The route goes to the next screen as the field's text, with the
                        // direction fixed to "UP" and the other flags set to "YES".
                        Intent i = new Intent(getActivity(), New_TripPlanner_BusstopList.class);
                        i.putExtra("BUS_AVAILABILITY", "YES");
                        i.putExtra("HIDE_FAV", "YES");
                        i.putExtra("BUSESLIST", et_route_no.getText().toString());
                        i.putExtra("BUSDIRECTION", "UP");
                        i.putExtra("CHARTED_SERVICE", "YES");
                        startActivity(i);
                    } else {
                        if (et_route_no.length() > 0)
                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.dd_routenum1), Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.dd_routenum), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.dd_internetcheck) + " ....", Toast.LENGTH_LONG).show();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setText fires the text watcher, which clears isClick and reruns reloadData,
                // reopening the list with this route; so isClick is set and the list is hidden
                // only after setText returns.
                et_route_no.setText(tempList.get(position).getRoutename());
                isClick = true;
                listView.setVisibility(View.GONE);

            }
        });
        favHisView.setVisibility(View.VISIBLE);
        // Once per inflated view, so a resume does not add another watcher.
        initializeViews();
    }

    /**
     * Fetches every chartered route with a GET request and appends one ChartedShopPojo per JSON
     * object to chartedStopsList. The callbacks run later, so this returns before any data exists.
     */
    public void busCharteredStop() {
        Utility.printLog("Select_Name_BusStops something1 something1 inside : ");
        RequestQueue volleyRequest = null;
        // A new request queue is built on each call, using HurlStack with the socket factory from
        // ClientSSLSocketFactory for the HTTPS connection.
        volleyRequest = Volley.newRequestQueue(getActivity(), new HurlStack(null, ClientSSLSocketFactory.getSocketFactory()));
        String url = "https://mobile-api.example/test/api/charteredroutemap/routeno";
        Utility.printLog("Select_Name_BusStops something1 url" + url);
        StringRequest myReq = new StringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", "onResponse: busCharteredStop-JSON-->" + response);
                        Utility.printLog("Select_Name_BusStops something1 something1: " + response);

                        if (response != null) {
                            try {
                                // The body must be a JSON array of objects that each have routeid,
                                // routename and service_type_name; getString throws on a missing
                                // key, which sends control to the catch below.
                                JSONArray jsonArray = new JSONArray(response);

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    ChartedShopPojo pojo = new ChartedShopPojo();
                                    pojo.setRouteid(jsonObject.getString("routeid"));
                                    pojo.setRoutename(jsonObject.getString("routename"));
                                    pojo.setService_type_name(jsonObject.getString("service_type_name"));
                                    // Entries parsed before a failure stay in the list.
                                    chartedStopsList.add(pojo);
                                }
                            } catch (Exception e) {
                                Log.d("TAG", "onResponse:Ctahc-buschart-->" + e.getMessage());
                                // The alert cannot be cancelled, and its Ok button finishes the
                                // host activity, so a body that cannot be parsed ends the screen.
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                                alertDialogBuilder.setTitle("Alert");
                                alertDialogBuilder
                                        .setMessage(R.string.response_null)
                                        .setCancelable(false)
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                getActivity().finish();
                                            }
                                        });
                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.show();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Network and HTTP errors are only logged: chartedStopsList stays as it
                        // was and the user sees nothing.
                        Utility.printLog("Select_Name_BusStops abc abc abc abc abc abc abc abc abc abc abc onErrorResponse " + error.getMessage());
                    }
                }
        );

        int socketTimeout = 60 * 1000;//60 seconds
        // Gives each attempt a 60000 ms timeout, with Volley's default retry count and backoff
        // multiplier.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        myReq.setRetryPolicy(policy);
        volleyRequest.add(myReq);
    }


    /**
     * Reads stored chartered names from a private app file, but only when the session counter is
     * non-zero; the parsed array is only measured.
     */
    private void getChartedStops() {
        manager = new SessionManager(getActivity());
        int value = manager.getCharteredShopname_listservice();
        Utility.printLog("oncreate something1 something1 in the list of the issue is 1 : ");

        if (value == 0) {
            Utility.printLog("oncreate something1 something1 in the list of the issue is 2 : ");
        } else {
            Utility.printLog("oncreate something1 something1 in the list of the issue is 3 : ");
            String ret = "";

            try {
                try {
                    // Lines are joined without line breaks, so the file must hold the JSON array
                    // as text.
                    InputStream inputStream = getActivity().openFileInput("charteredShopsname_file.txt");

                    if (inputStream != null) {
                        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                        StringBuilder stringBuilder = new StringBuilder();
                        String receiveString = "";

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

                // Parsing sits outside the inner try, so it still runs after a missing or
                // unreadable file; an empty ret makes JSONArray throw, and the outer catch logs
                // it.
                JSONArray jsonObject = new JSONArray(ret);

                if (jsonObject.length() > 0) {
                    int count = jsonObject.length();
                }

            } catch (Exception e) {
                Utility.printLog("busroot_idlist something1 error in catch " + e.getMessage());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initializeViews() {
        // Every keystroke, paste or setText clears isClick and refilters, so any edit after a pick
        // makes the button ask for a pick again.
        et_route_no.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                isClick = false;
                reloadData();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Trims the input and matches it, lower-cased, as a substring of each lower-cased, trimmed
     * route name. For example, " 12" becomes "12", which matches "KBS-12" and "120" but not "1-2".
     * Empty input leaves tempList empty.
     */
    void reloadData() {
        String routeNo = et_route_no.getText().toString().trim();
        tempList.clear();

        if (routeNo.length() > 0) {
            favHisView.setVisibility(View.GONE);
            for (int i = 0; i < chartedStopsList.size(); i++) {
                if (chartedStopsList.get(i).getRoutename().toLowerCase().trim().contains(routeNo.toLowerCase())) {
                    // Skips a route already in tempList, as judged by its equals.
                    if (!tempList.contains(chartedStopsList.get(i)))
                        tempList.add(chartedStopsList.get(i));
                }
            }
        }

        if (tempList.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            // A new adapter is built over tempList on every call.
            listView.setAdapter(new schoolServiceAdapter(getContext(), tempList));
        } else {
            listView.setVisibility(View.GONE);

        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onClick(View v) {
        // Only home_image registers this listener, and it calls changeDrawyer on the host.
        switch (v.getId()) {
            case R.id.home_image:
                mainListener.changeDrawyer();
                break;
        }
    }

    @Override
    public void onDialogDismiss() {

    }
}
