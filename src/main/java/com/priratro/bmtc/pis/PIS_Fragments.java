/*
 * Runs a two-step passenger information screen: fetch a list of names from a server, let the user
 * pick one, then fetch that entry's platforms and open a chosen platform's web link in a browser.
 * The select button calls selectplatform, whose GET reply fills a list. A tap there stores the
 * matching id in platform_id and calls BusPlatform_BackgroundForGetting_Volley, whose POST sends
 * that id and fills a grid. Both requests share the progress dialog field dialogL and the
 * pendingRequests list, which onDestroyView uses to cancel outstanding calls and close the dialog.
 * Failures show an alert whose OK button finishes the host activity.
 */
package com.priratro.bmtc.pis;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.priratro.bmtc.listener.MenuInterfaceListener;
import com.priratro.bmtc.main.BaseFragment;
import com.priratro.bmtc.selectstops.Selectstops_RouteList_ListViewAdapter;
import com.priratro.bmtc.tripplanner.Utility;
import com.priratro.bmtc.utility.TransUtility;
import com.priratro.mybmtc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class PIS_Fragments extends BaseFragment implements View.OnClickListener {
    /**
     * Static, so the inflated view outlives a single fragment instance; onCreateView detaches any
     * earlier one from its parent before inflating again.
     */
    private static View rootView;
    private Button selectplatform_button;
    private MenuInterfaceListener mainListener;
    private TextView routenumber_map;
    private RelativeLayout route_relative_fare;
    private ListView list_goto_selectlist;
    private GridView routelist;
    /**
     * Shared by both requests: each call replaces it with a new dialog, and the callbacks and
     * onDestroyView dismiss whatever it holds at that moment.
     */
    private ProgressDialog dialogL;
    private Selectstops_RouteList_ListViewAdapter grid_adapter;
    /**
     * Id picked in the first list; it is read when the second request builds its POST parameters,
     * so it must be set before that request is queued.
     */
    private String platform_id;
    private SelectPlatform_Adapter adapter;
    private RelativeLayout relative_header;
    /**
     * Every request either method queues is added here; entries are never removed on completion,
     * only cancelled and cleared in onDestroyView.
     */
    private final ArrayList<Request<?>> pendingRequests = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A view kept from an earlier instance may still be attached to an old container, and a
        // view with a parent cannot be added to another; if inflation below fails, that detached
        // view is what gets returned.
        if (rootView != null) {
            Utility.printLog("Right now Hey  onCreate rootView");
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) parent.removeView(rootView);
        }
        try {
            rootView = inflater.inflate(R.layout.fragment_pis, container, false);
            Utility.printLog("Right now Hey  onCreate try");
        } catch (InflateException inflateException) {
            Utility.printLog("Right now Hey  onCreate catch " + inflateException.getMessage());
        }
        TransUtility.sendTracking(getActivity(), "PIS_Fragments");
        // The host activity must implement MenuInterfaceListener or this cast throws
        // ClassCastException; onClick uses it for the home icon.
        mainListener = (MenuInterfaceListener) getActivity();
        headerInitialize(rootView);
        return rootView;
    }

    /**
     * Binds the header, list, grid and label views and wires the select button; it must run before
     * either request, because their callbacks write to these views.
     */
    private void headerInitialize(View rootView) {
        topMainLay = (RelativeLayout) rootView.findViewById(R.id.topMainLay);
        home_image = (ImageView) rootView.findViewById(R.id.home_image);
        headerTitle = (TextView) rootView.findViewById(R.id.headerTitle);
        topMainLay.setBackgroundColor(getResources().getColor(R.color.trip_bg));
        headerTitle.setText(R.string.pis);
        home_image.setOnClickListener(this);
        selectplatform_button = (Button) rootView.findViewById(R.id.select_button);
        list_goto_selectlist = (ListView) rootView.findViewById(R.id.list_goto_selectlist);
        routelist = (GridView) rootView.findViewById(R.id.selectroute_routes_listview);
        routenumber_map = (TextView) rootView.findViewById(R.id.routefare_txt_issue);
        route_relative_fare = (RelativeLayout) rootView.findViewById(R.id.route_relative_fare);
        selectplatform_button.setText(getContext().getResources().getString(R.string.select) + " " + getContext().getResources().getString(R.string.pis));
        selectplatform_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.isInternetAvailable(getContext())) {
                    // Hide the platform grid left from an earlier choice, so only the new name
                    // list shows while it loads.
                    if (routelist.getVisibility() == View.VISIBLE) {
                        routelist.setVisibility(View.GONE);
                    }
                    if (Utility.isInternetAvailable(getContext()))
                        selectplatform();
                    else
                        Toast.makeText(getContext(), getResources().getString(R.string.dd_internetcheck) + " ....", Toast.LENGTH_LONG).show();
                } else {
                    // Display message for no internet connection
                    Toast.makeText(getContext(), getResources().getString(R.string.dd_internetcheck) + " ....", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /****************************************************************************************************
     // in this code we get the platform name through volley background request
     */
    void selectplatform() {
        Utility.printLog("something1 something1 inside : ");
        // A new request queue is built on every call, using a HurlStack with the app's own SSL
        // socket factory for the HTTPS call.
        RequestQueue volleyRequest = Volley.newRequestQueue(getContext(),
                new HurlStack(null, ClientSSLSocketFactory.getSocketFactory()));
        String url = "https://transitinfo.example/test/api/passengerinfo/ttmclist";
        Utility.printLog("selectplatform something1 url" + url);

        // Replaces dialogL, so the callbacks below dismiss this dialog; the show is guarded in
        // case the helper returns one that is already visible.
        dialogL = Utility.GetProcessDialog(getContext());
        if (!dialogL.isShowing()) {
            dialogL.show();
        }
        StringRequest myReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            public void onResponse(String response) {
                if (dialogL.isShowing()) {
                    dialogL.dismiss();
                }
                // An empty or malformed body throws JSONException below and is only logged,
                // leaving the list unchanged; only a null body reaches the alert.
                if (response != null) {
                    try {
                        JSONArray jsonObject = new JSONArray(response);
                        // Two index-aligned lists: entry i of platformidlist is the id for the
                        // name at entry i of ttmclist, e.g. [{"id":7,"ttmcName":"A"}] gives ids
                        // ["7"] and names ["A"]; a missing key in any object aborts the whole loop
                        // with JSONException.
                        final ArrayList<String> platformidlist, ttmclist;
                        platformidlist = new ArrayList<>();
                        ttmclist = new ArrayList<>();
                        for (int i = 0; i < jsonObject.length(); i++) {
                            platformidlist.add(jsonObject.getJSONObject(i).getString("id"));
                            ttmclist.add(jsonObject.getJSONObject(i).getString("ttmcName"));
                        }

                        list_goto_selectlist.setVisibility(View.VISIBLE);
                        adapter = new SelectPlatform_Adapter(getContext(), ttmclist);

                        list_goto_selectlist.setAdapter(adapter);

                        list_goto_selectlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> arg0, View arg1,
                                                    int arg2, long arg3) {

                                list_goto_selectlist.setVisibility(View.GONE);
                                // The tapped row position indexes both lists, so position 0 yields
                                // the first object's id here and its name for the label below.
                                platform_id = platformidlist.get(arg2);
                                Utility.printLog("inside the onclick of the  listmap_gotobuseta");

                                try {
                                    routenumber_map.setVisibility(View.VISIBLE);
                                    route_relative_fare.setVisibility(View.VISIBLE);
                                    routenumber_map.setText(getResources().getString(R.string.select_platform_at) + " " + ttmclist.get(arg2));
                                    // Second step: fetch platforms for the platform_id just
                                    // stored.
                                    if (Utility.isInternetAvailable(getContext()))
                                        BusPlatform_BackgroundForGetting_Volley();
                                    else
                                        Toast.makeText(getContext(), getResources().getString(R.string.dd_internetcheck) + " ....", Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    // Any failure while updating the label or starting the second
                                    // request is only logged.
                                    Utility.printLog("the catch value of the BusPlatform_BackgroundForGetting is " + e.getMessage());
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utility.printLog("Background Response  of the error ::  " + e.getMessage());
                    }
                } else {
                    // Null body: show an alert whose single button finishes the whole host
                    // activity, not just this fragment.
                    android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getContext());
                    alertDialogBuilder.setTitle(getResources().getString(R.string.dd_nobusschedule) + " !");
                    alertDialogBuilder
                            .setMessage(getResources().getString(R.string.dd_between_srcdes))
                            .setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    getActivity().finish();
                                }
                            });
                    android.app.AlertDialog alertDialog = alertDialogBuilder.create();
                    // show it
                    alertDialog.show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialogL.isShowing()) {
                    dialogL.dismiss();
                }
                // Timeouts, HTTP errors and connection failures all end here with the same alert
                // that finishes the activity.
                Utility.printLog("timetable_bustimings something1 error" + error.getMessage());
                android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getContext());
                alertDialogBuilder.setTitle(getResources().getString(R.string.dd_nobusschedule) + " !");
                alertDialogBuilder
                        .setMessage(getResources().getString(R.string.dd_between_srcdes))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.dd_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                getActivity().finish();
                            }
                        });
                android.app.AlertDialog alertDialog = alertDialogBuilder.create();
                // show it
                alertDialog.show();
            }
        });

        // A 60 s timeout with one retry; Volley grows the timeout by timeout times multiplier on a
        // retry, so with 1.0 the second try may wait 120 s.
        int socketTimeout = 60000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        myReq.setRetryPolicy(policy);
        // Recorded so onDestroyView can cancel it if the view goes away before a reply arrives.
        pendingRequests.add(myReq);
        volleyRequest.add(myReq);

    }

    /**
     * Posts platform_id to the platform endpoint and fills the grid with platform names whose taps
     * open the matching web link; it is called only from the first list's tap handler, after
     * platform_id is set.
     */
    private void BusPlatform_BackgroundForGetting_Volley() {
        RequestQueue volleyRequest = Volley.newRequestQueue(getActivity(),
                new HurlStack(null, ClientSSLSocketFactory.getSocketFactory()));
        String url = "https://transitinfo.example/test/api/passengerinfo/ttmcplat";
        // Overwrites dialogL again, so these callbacks dismiss the dialog created here.
        dialogL = Utility.GetProcessDialog(getActivity());
        if (!dialogL.isShowing()) {
            dialogL.show();
        } try {
            StringRequest myReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                public void onResponse(String response) {
                    if (dialogL.isShowing()) {
                        dialogL.dismiss();
                    }
                    Utility.printLog("BusPlatform_BackgroundForGetting Background Response     :  " + response);

                    // Unlike the first request, both a null and an empty body take the no-route
                    // branch here.
                    if (response != null && !response.isEmpty()) {
                        Utility.printLog("BusPlatform_BackgroundForGetting Background Response In if not null    :  " + response);
                        try {
                            JSONArray jsonObject = new JSONArray(response);
                            // Index-aligned again: platform name i pairs with weblink i.
                            final ArrayList<String> platformidlist, weblinklist;
                            platformidlist = new ArrayList<>();
                            weblinklist = new ArrayList<>();
                            for (int i = 0; i < jsonObject.length(); i++) {
                                platformidlist.add(jsonObject.getJSONObject(i).getString("platform"));
                                weblinklist.add(jsonObject.getJSONObject(i).getString("weblink"));
                            }
                            grid_adapter = new Selectstops_RouteList_ListViewAdapter(getContext(), platformidlist);
                            routelist.setVisibility(View.VISIBLE);
                            routelist.setAdapter(grid_adapter);
                            routelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                                    try {
                                        String url = "http://" + weblinklist.get(arg2);
                                        Utility.printLog("the catch block of the issue in the world " + url);
                                        Intent i = new Intent(Intent.ACTION_VIEW);
                                        i.setData(Uri.parse(url));
                                        // If no app can handle the view intent, startActivity
                                        // throws ActivityNotFoundException, which the catch below
                                        // only logs.
                                        startActivity(i);
                                    } catch (Exception e) {
                                        Utility.printLog("the catch block of the issue in the world " + e.getMessage());
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utility.printLog("Background Response  of the error ::  " + e.getMessage());
                        }
                    } else {
                        // Hide the label row set in the first step, since no platforms came back.
                        routenumber_map.setVisibility(View.GONE);
                        route_relative_fare.setVisibility(View.GONE);

                        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getContext());
                        // set title
                        alertDialogBuilder.setTitle(getResources().getString(R.string.dd_noroutefound) + " !");
                        // The message depends on the host activity's BUS_AVAILABILITY extra; a
                        // missing extra becomes an empty string, so only an exact "NO" picks the
                        // no-bus text and every other value picks the route-number text.
                        String getData = getActivity().getIntent().getStringExtra("BUS_AVAILABILITY");
                        if (getData == null) {
                            getData = "";
                        }
                        if (getData.equals("NO")) {
                            // set dialog message
                            alertDialogBuilder
                                    .setMessage(getResources().getString(R.string.dd_nobusrunningbetweensrcdes))
                                    .setCancelable(false)
                                    .setPositiveButton(getResources().getString(R.string.dd_ok), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            getActivity().finish();
                                        }
                                    });
                        } else {
                            alertDialogBuilder
                                    .setMessage(getResources().getString(R.string.dd_checkroutenum))
                                    .setCancelable(false)
                                    .setPositiveButton(getResources().getString(R.string.dd_ok), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            getActivity().finish();
                                        }
                                    });
                        }
                        android.app.AlertDialog alertDialog = alertDialogBuilder.create();
                        // show it
                        alertDialog.show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (dialogL.isShowing()) {
                        dialogL.dismiss();
                    }
                    // Same handling as an empty reply: hide the label row and show the same alert
                    // chosen by BUS_AVAILABILITY.
                    routenumber_map.setVisibility(View.GONE);
                    route_relative_fare.setVisibility(View.GONE);
                    android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getContext());
                    // set title
                    alertDialogBuilder.setTitle(getResources().getString(R.string.dd_noroutefound) + " !");
                    String getData = getActivity().getIntent().getStringExtra("BUS_AVAILABILITY");
                    if (getData == null) {
                        getData = "";
                    }
                    if (getData.equals("NO")) {
                        // set dialog message
                        alertDialogBuilder
                                .setMessage(getResources().getString(R.string.dd_nobusrunningbetweensrcdes))
                                .setCancelable(false)
                                .setPositiveButton(getResources().getString(R.string.dd_ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        getActivity().finish();
                                    }
                                });
                    } else {
                        alertDialogBuilder
                                .setMessage(getResources().getString(R.string.dd_checkroutenum))
                                .setCancelable(false)
                                .setPositiveButton(getResources().getString(R.string.dd_ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        getActivity().finish();
                                    }
                                });
                    }
                    android.app.AlertDialog alertDialog = alertDialogBuilder.create();
                    // show it
                    alertDialog.show();
                }
            }) {
                @Override
                public Map<String, String> getParams() throws AuthFailureError {

                    Map<String, String> params = new HashMap<>();
                    params.put("platformId", platform_id);
                    return params;
                }
            };
            int socketTimeout = 60000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
            myReq.setRetryPolicy(policy);
            pendingRequests.add(myReq);
            volleyRequest.add(myReq);
        } catch (Exception e) {
            // Catches failures while building or queueing the request; they are only logged.
            Utility.printLog("timetable_bustimings something2 error" + e.getMessage());
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelled Volley requests deliver no response or error, so no callback touches views or
        // getActivity after the view is gone.
        for (Request<?> request : pendingRequests) {
            request.cancel();
        }
        pendingRequests.clear();
        // Null check covers a view destroyed before any request created a dialog.
        if (dialogL != null && dialogL.isShowing()) {
            dialogL.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onDialogDismiss() {

    }

    @Override
    public void onClick(View v) {
        // Only the home icon is handled: it asks the host activity to toggle its drawer.
        switch (v.getId()) {
            case R.id.home_image:
                mainListener.changeDrawyer();
                break;
            default:
                break;
        }
    }
}
