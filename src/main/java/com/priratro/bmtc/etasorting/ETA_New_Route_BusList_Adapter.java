/*
 * Shows the buses for a trip and orders them by ETA fetched from a web service. The constructor
 * copies the parallel input lists into one DataBean per bus in localData; getView fills a row and,
 * unless its route order is 1, calls goNew, whose Volley callbacks store the reply in localData
 * and in the tripplanner_bmtc preferences and update the row label. Each row reports its index to
 * countForSort after a parsed reply, a failure or a route order of 1, and once all indexes are in,
 * localData is sorted by ascending minutes and the list is redrawn.
 */
package com.priratro.bmtc.etasorting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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
import com.priratro.bmtc.pojo.TripPlannerBusListPojo;
import com.priratro.bmtc.tripplanner.Utility;
import com.priratro.bmtc.utility.ServerCommunication;
import com.priratro.bmtc.utility.SessionManager;
import com.priratro.mybmtc.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ETA_New_Route_BusList_Adapter extends ArrayAdapter<String> {
    ApiService apiService;
    private final Context context;
    private final ArrayList<String> numbers;
    private final ArrayList<String> startbusstopname;
    private final ArrayList<String> enbusstopname;
    private final ArrayList<String> service;
    private final ArrayList<String> buslatitude;
    private final ArrayList<String> buslongitude;

    private ArrayList<String> busnumbersList;
    private ArrayList<String> routeOrderList;

    private SessionManager manager;

    private String ValPass;
    private final ArrayList<String> fare;
    /**
     * Per-row minute strings; it starts with one empty entry per bus, and replies insert further
     * values at their index.
     */
    private ArrayList<String> ETAMin;
    /**
     * Indexes that have already reported an ETA or a failure; when its size reaches localData's
     * size, the sort runs.
     */
    private ArrayList<Integer> ETAMinPosition;
    private ArrayList<TextView> ETAMinLabel;
    private  boolean isRunning;


    /**
     * The loop size comes from buslatitude, so each other list passed in must be at least that
     * long or get throws IndexOutOfBoundsException.
     */
    public ETA_New_Route_BusList_Adapter(Context context, ArrayList<String> numbers, ArrayList<String> startbusstopname, ArrayList<String> enbusstopname
            , ArrayList<String> service, ArrayList<String> fare, ArrayList<String> busnumbersList, ArrayList<String> routeOrderList
            , ArrayList<String> buslatitude, ArrayList<String> buslongitude)

    {
        super(context,R.layout.buslist_item, numbers);
        this.context = context;
        this.numbers = numbers;
        this.startbusstopname=startbusstopname;
        this.enbusstopname=enbusstopname;
        this.service=service;
        this.buslatitude=buslatitude;
        this.buslongitude=buslongitude;
        this.busnumbersList = busnumbersList;
        this.routeOrderList=routeOrderList;
        this.fare=fare;

        this.ETAMin=new ArrayList<>();
        this.ETAMinLabel = new ArrayList<>();
        this.ETAMinPosition=new ArrayList<>();
        for(int i=0;i<buslatitude.size();i++)
        {
            ETAMin.add("");
            TripPlannerBusListPojo.DataBean dataBean =new TripPlannerBusListPojo.DataBean();
            // Each bean starts at 0 minutes with the placeholder text "ETA" until a reply replaces
            // both.
            dataBean.setETA(0);
            dataBean.setETA_Str("ETA");
            dataBean.setFARE(fare.get(i));
            dataBean.setStart_busstopname(startbusstopname.get(i));
            dataBean.setEnd_busstopname(enbusstopname.get(i));

            dataBean.setServiceid(service.get(i));

            dataBean.setVehiclelat(buslatitude.get(i));
            dataBean.setVehiclelng(buslongitude.get(i));
            dataBean.setVehicleno(busnumbersList.get(i));
            dataBean.setRouteorder(routeOrderList.get(i));
            dataBean.setFARE(fare.get(i));
            // localData is declared below the constructor, but its initializer runs before the
            // constructor body, so it is already an empty list here.
            localData.add(dataBean);
        }



        // ValPass is read once here and reused for the salt header of every request.
        ValPass=ServerCommunication.getValueFromDB(context);

        manager = new SessionManager(context);
    }
    private List<TripPlannerBusListPojo.DataBean> localData =new ArrayList<>();
    private String scrLng;
    private String srcLat;
    private String desLat;
    private String desLng;
    private ProgressDialog dialogL;
    private int selectedPosition;
    private TextView eta_progressbar;
    private ArrayList<String> count;

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowViews = inflater.inflate(R.layout.buslist_item, parent, false);
        TextView textView = (TextView) rowViews.findViewById(R.id.route_buslist_busnumber);
        TextView textstartbusstop=(TextView) rowViews.findViewById(R.id.abc_rl_txt_busnumber1_startstop);
        TextView textendbusstop=(TextView) rowViews.findViewById(R.id.abc_rl_txt_busnumber1_endstop);

        TextView textservice=(TextView) rowViews.findViewById(R.id.abc_rl_txt_busnumber1_service);
        final TextView texteta=(TextView) rowViews.findViewById(R.id.eta_abc_txt_busnumber1_service);
        TextView texteta_loader = rowViews.findViewById(R.id.eta_abc_loadertxt_busnumber1_service);
        TextView textfare_loader = rowViews.findViewById(R.id.fare_abc_loadertxt_busnumber1_service);
        TextView vehiclenumber=(TextView) rowViews.findViewById(R.id.abc_rl_txt_busnumber1_time);

        // Stop names, vehicle number, service and ETA text come from localData, which the sort can
        // reorder, while the route number, fare and route order below are read from the input
        // lists by position.
        textstartbusstop.setText(context.getResources().getString(R.string.t_from)+" : "+localData.get(position).getStart_busstopname());
        textendbusstop.setText(context.getResources().getString(R.string.t_to)+ " : "+localData.get(position).getEnd_busstopname());



            vehiclenumber.setText(context.getResources().getString(R.string.t_vehicleno)+" : "+localData.get(position).getVehicleno());
            textservice.setText(context.getResources().getString(R.string.t_service)+" : "+localData.get(position).getServiceid());
            Utility.printLog("the bus number issues is tripPlanner_BusstopList is not null getView() " + position + ":: position  ");
            texteta_loader.setVisibility(View.VISIBLE);

            final TextView eta_txt = texteta;
            final TextView eta_loading = texteta_loader;

            try {
                eta_txt.setText(localData.get(position).getETA_Str());
            }catch (Exception e){

            }


            // A route order of 1 makes no request: the row shows the at-the-stop text and 100000
            // is saved for this position, the same marker the trip planner adapter shows as at the
            // stop; a non-numeric route order makes parseInt throw outside any try.
            if (Integer.parseInt(routeOrderList.get(position).toString()) == 1) {

                eta_loading.setVisibility(View.GONE);


                eta_txt.setText(context.getResources().getString(R.string.t_eta) + " : " + context.getResources().getString(R.string.l_atthestop));



                SharedPreferences mypreference =context.getSharedPreferences("tripplanner_bmtc", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = mypreference.edit();
                // The key is the row position as text, so each write replaces whatever was stored
                // earlier for that position.
                editor.putInt(""+position, 100000);
                editor.commit();
                // This row's ETA is known at once; it counts towards the sort in goNew.
                if (!ETAMinPosition.contains(position)) ETAMinPosition.add(position);

            } else {
                eta_loading.setVisibility(View.VISIBLE);

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // getView runs on the UI thread, so runOnUiThread executes this at
                            // once; the request started by goNew completes asynchronously. Every
                            // redraw of such a row, including the one after the sort, starts a new
                            // request.
                            if (Utility.isInternetAvailable(context)) {

                                    // The bus coordinates and the stored source coordinates go in,
                                    // and position is passed both as the preference key and as the
                                    // localData index.
                                    goNew(buslatitude.get(position), buslongitude.get(position), manager.getSourceLatitude(), manager.getSourceLongitude(), position, eta_txt, eta_loading, position);
                                } else {
                                    // When offline the row only shows a toast: its loader stays
                                    // visible and its index never reaches countForSort, so the
                                    // sort does not run.
                                    Toast.makeText(context, context.getString(R.string.dd_internetcheck) + " ....", Toast.LENGTH_LONG).show();
                                }
                        } catch (Exception e) {

                        }
                    }
                });
            }
            textfare_loader.setText("Fare : " + fare.get(position));


            textView.setText(numbers.get(position));

        return rowViews;
    }

    /**
     * Builds a GET URL from the stop and bus coordinates, adds the request to the shared queue and
     * returns before the reply arrives; the listener and error listener below then update the row
     * and localData.
     */
    void goNew(final String busLat, final String busLng, final String stopLat, final String stopLng, final int vpposition, final TextView eta_txt, final TextView eta_progressbar, final int insertPostion) {

        String url = "https://transit-api.example/test/api/itsroutewise/digit/vehiclelat/" + stopLat + "/vehiclelong/" + stopLng + "/sourcelat/" + busLat + "/sourcelong/" + busLng;


        StringRequest myReq = new StringRequest(Request.Method.GET, url,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        eta_progressbar.setVisibility(View.GONE);
                        // A body without the text ETA resets the label and shows a toast, and
                        // parsing still goes on, so such a body ends in the JSONException catch
                        // without reporting the index to countForSort.
                        if (!response.contains("ETA")) {
                            eta_txt.setText("ETA");

                            Toast.makeText(context, "Unable to fetch data.Please try again !", Toast.LENGTH_SHORT).show();
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            eta_progressbar.setVisibility(View.GONE);
                            int eta = jsonObject.getInt("ETA");
                            SharedPreferences mypreference =context.getSharedPreferences("tripplanner_bmtc", Activity.MODE_PRIVATE);
                            SharedPreferences.Editor editor = mypreference.edit();
                            // The raw seconds are stored in preferences, while localData below
                            // holds minutes.
                            editor.putInt(""+vpposition, eta);
                            editor.commit();



                            // Example: eta = 450 gives min 7. localData then holds 7 and the row
                            // reads "ETA : 7 min". eta = 90 stores 0, which reads as near the stop.
                            int second = eta % 60;
                            int min = (eta / 60) % 60;
                            int hour = (eta / 3600) % 24;
                            String calculation="";
                            if(eta > 120) {
                                if (hour > 0) {
                                    calculation = null;
                                    // When the hour part is nonzero the full minute count is kept,
                                    // e.g. eta 4000 stores 66, and ETAMin gets no entry.
                                    localData.get(insertPostion).setETA(eta / 60);
                                    Log.d("TAG", "onResponse: SHOWS_hour->"+hour);

                                }  else if (min > 0) {
                                     calculation = getContext().getResources().getString(R.string.t_eta) + " : " + min + " min";

                                    // add at an index inserts rather than replaces, shifting later
                                    // entries up by one.
                                    ETAMin.add(insertPostion, min + "");

                                    localData.get(insertPostion).setETA(min);

                                    Log.d("TAG", "onResponse: ETA-Calc->"+calculation);
                                }
                            }else {
                                calculation = getContext().getResources().getString(R.string.t_eta) + " " + getContext().getResources().getString(R.string.near_stop);
                                ETAMin.add(insertPostion, "0");
                                localData.get(insertPostion).setETA(0);
                                Log.d("TAG", "onResponse: ETA-Calc->"+calculation);
                            }

                            // The label text is rebuilt from the stored minutes by getLocalETAStr,
                            // so calculation only reaches the log.
                            localData.get(insertPostion).setETA_Str(getLocalETAStr(localData.get(insertPostion).getETA()));
                            setETAText(eta_txt,localData.get(insertPostion).getETA());

                            // Sorts once, when the last row's ETA is in; observers (the bus list) then
                            // order their rows by the ETAs stored above.
                            countForSort(insertPostion);

                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Utility.printLog("SplashActivity something1 error" + error.getMessage());
                        eta_progressbar.setVisibility(View.GONE);
                        // A failed row gets Integer.MAX_VALUE so it sorts after every bus with a
                        // known ETA; an index that was already counted keeps its value.
                        if (!ETAMinPosition.contains(insertPostion)) {
                            localData.get(insertPostion).setETA(Integer.MAX_VALUE);
                        }
                        countForSort(insertPostion);
                    }
                }
        ) {
            @Override
            public Map getHeaders() throws AuthFailureError {
                HashMap headers = new HashMap();
                headers.put("Content-Type", "application/json");
                // The header is the MD5 of ValPass followed by stopLat as text.
                headers.put("salt_value", ServerCommunication.md5(ValPass + stopLat));
                return headers;
            }
        };
        // DefaultRetryPolicy with a 60 s timeout, one retry and a backoff multiplier of 1 lets
        // each of the up to two attempts wait 60 s.
        int socketTimeout = 60000;//60 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        myReq.setRetryPolicy(policy);
        // The request is queued under the tag eta_route_buslist through the app's RequestManager.
        RequestManager.getInstance(context).addToRequestQueue(myReq, "eta_route_buslist");

    }


    /**
     * Records each index only once; a repeat returns at once. When every row has reported,
     * localData is sorted by ascending minutes and notifyDataSetChanged redraws the list. Example:
     * rows holding 0 (route order 1), 7 and Integer.MAX_VALUE (failed) end in that order. Later
     * replies still update localData and labels but never sort again.
     */
    private void countForSort(int index) {
        if (ETAMinPosition.contains(index)) {
            return;
        }
        ETAMinPosition.add(index);
        if (ETAMinPosition.size() == localData.size()) {
            Collections.sort(localData, new Comparator<TripPlannerBusListPojo.DataBean>() {
                @Override
                public int compare(TripPlannerBusListPojo.DataBean o1, TripPlannerBusListPojo.DataBean o2) {
                    return o1.getETA() - o2.getETA();
                }
            });
            notifyDataSetChanged();
        }
    }

    private void setETAText(TextView etaLabel, int value) {
        etaLabel.setText(getLocalETAStr(value));
    }

    /**
     * Below 3 minutes gives the fixed near-the-stop text; above 120, including a failed row's
     * Integer.MAX_VALUE, gives the t_eta and near_stop resources; otherwise the minutes, e.g. 15
     * gives "ETA : 15 min".
     */
    private String getLocalETAStr(int value){
        return value<3?"ETA : Near the stop":value>120?getContext().getResources().getString(R.string.t_eta) + " " + getContext().getResources().getString(R.string.near_stop):"ETA : "+value+" min";
    }



}
