/*
 * Builds one list row per bus option in a trip plan. Each row shows bus number, start and end
 * stop, vehicle number, service, fare and an ETA label, all read from parallel lists at the row's
 * position. getView derives the ETA text from routeOrderList and etalist. goNew is a separate
 * helper: it asks the Google Distance Matrix API for a driving duration through Volley, stores the
 * seconds in shared preferences under the row position, and writes ETA text into the views it is
 * given using the same 120-second threshold. Every list must have at least as many entries as
 * numbers, because each one is read with get(position).
 */
package com.priratro.bmtc.tripplanner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.priratro.bmtc.pojo.RequestManager;
import com.priratro.bmtc.utility.SessionManager;
import com.priratro.mybmtc.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class New_Route_BusList_Adapter extends ArrayAdapter<String> {

    private final Context context;
    /**
     * numbers is the list handed to the ArrayAdapter superclass, so its size sets the row count
     * that the other lists must match.
     */
    private final ArrayList<String> numbers;
    private final ArrayList<String> startbusstopname;
    private final ArrayList<String> enbusstopname;
    private final ArrayList<String> service;
    private ArrayList<String> busnumbersList;
    private ArrayList<String> routeOrderList;
    private final ArrayList<String> fare;
    /**
     * Holds ETA seconds as strings. A null or non-integer entry counts as 0, which shows the
     * near-stop label unless the route order is 1.
     */
    private ArrayList<String> etalist;
    private SessionManager manager;

    public New_Route_BusList_Adapter(Context context, ArrayList<String> values,
                                     ArrayList<String> startbusstopname, ArrayList<String> enbusstopname,
                                     ArrayList<String> service, ArrayList<String> fare,
                                     ArrayList<String> busnumbersList, ArrayList<String> routeOrderList, ArrayList<String> etalist) {
        // Passing values to super makes getCount follow that list.
        super(context, R.layout.buslist_item, values);
        this.context = context;
        this.numbers = values;
        this.startbusstopname = startbusstopname;
        this.enbusstopname = enbusstopname;
        this.service = service;
        this.busnumbersList = busnumbersList;
        this.routeOrderList = routeOrderList;
        this.fare = fare;
        this.etalist = etalist;
        manager = new SessionManager(context);


    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is ignored, so nothing carries over
        // from a previously shown row.
        View rowViews = inflater.inflate(R.layout.buslist_item, parent, false);
        TextView textView = (TextView) rowViews
                .findViewById(R.id.route_buslist_busnumber);
        TextView textstartbusstop = (TextView) rowViews
                .findViewById(R.id.abc_rl_txt_busnumber1_startstop);
        TextView textendbusstop = (TextView) rowViews
                .findViewById(R.id.abc_rl_txt_busnumber1_endstop);
         // vehiclenumber below looks up the same id, so both names refer to one TextView, and the
         // vehicle number text is what it ends up showing.
         TextView view = (TextView)rowViews
                .findViewById(R.id.abc_rl_txt_busnumber1_time);
        TextView textservice = (TextView) rowViews
                .findViewById(R.id.abc_rl_txt_busnumber1_service);
        TextView texteta = (TextView) rowViews
                .findViewById(R.id.eta_abc_txt_busnumber1_service);

        TextView texteta_loader = (TextView) rowViews
                .findViewById(R.id.eta_abc_loadertxt_busnumber1_service);

        TextView textfare_loader = (TextView) rowViews
                .findViewById(R.id.fare_abc_loadertxt_busnumber1_service);
        TextView vehiclenumber = (TextView) rowViews
                .findViewById(R.id.abc_rl_txt_busnumber1_time);

        textstartbusstop.setText(context.getResources().getString(R.string.t_from) + " : " + startbusstopname.get(position));
        textendbusstop.setText(context.getResources().getString(R.string.t_to) + " : " + enbusstopname.get(position));
        vehiclenumber.setText(context.getResources().getString(R.string.t_vehicleno) + " : " + busnumbersList.get(position));
        textservice.setText(context.getResources().getString(R.string.t_service) + " : " + service.get(position));

        Utility.printLog("the bus number issues is tripPlanner_BusstopList is not null getView() " + position + ":: position  ");


       // Hide the ETA loader
        texteta_loader.setVisibility(View.GONE);


        // Get ETA to Text View
        int eta = 0;
        try {
            if (etalist.get(position) != null)
                eta = Integer.parseInt(etalist.get(position).toString());
        } catch (Exception e) {
        }

        // The route order entry is parsed outside any try, so it must be an integer string. An
        // order of 1 shows the at-the-stop label whatever the ETA is.
        if (Integer.parseInt(routeOrderList.get(position)) == 1) {
            texteta.setText(context.getResources().getString(R.string.t_eta) + " : " + context.getResources().getString(R.string.l_atthestop));
        } else {
            // Above 120 seconds the ETA is split into hours and minutes. For example, eta 3725
            // gives seconds 5, minutes 62 % 60 = 2 and hours 1, so the text is "1 hrs 2 mins". eta
            // 600 gives hours 0 and shows "10 mins". Hours are taken modulo 24, so whole days drop
            // out.
            if (eta > 120) {

                Integer seconds = eta % 60;
                Integer minutes = (eta / 60) % 60;
                Integer hours = (eta / 3600) % 24;
                Utility.printLog("the current time value in " + position + " is   eta " + eta);
                Utility.printLog("the current time value in " + position + " is   hours :: " + hours + "minutes :: " + minutes + "seconds :: " + seconds);

                if (hours > 0) {
                    texteta.setText(context.getResources().getString(R.string.t_eta) + " : " + hours + " hrs "
                            + minutes + " mins");
                } else if (minutes > 0) {
                    texteta.setText(context.getResources().getString(R.string.t_eta) + " : " + minutes + " mins");
                }
            } else {
                // At 120 seconds or less, including the default 0, the near-stop label is shown
                // instead of a time.
                texteta.setText(context.getResources().getString(R.string.t_eta) + " : " + context.getResources().getString(R.string.near_stop));
            }
        }

        // The fare prefix here is a literal, not a string resource, unlike the other labels.
        textfare_loader.setText("Fare : " +fare.get(position));

        textView.setText(numbers.get(position));

        return rowViews;
    }

    /**
     * Asks the Google Distance Matrix API for the driving time between two points and writes it
     * into eta_txt, hiding eta_progressbar on success, through the app-wide request queue.
     */
    void goNew(String srclat, String srclng, String deslat, String deslng, final int vpposition,
               final TextView eta_txt, final TextView eta_progressbar) {
        // The API key is read from string resources and placed last in the URL, so the log line
        // below can cut the URL at "&key=".
        String API_KEY = context.getResources().getString(R.string.google_place_api_key);
        // Origins and destinations are sent as "lat,lng" pairs. The duration value used later is
        // in seconds whatever the units parameter is.
        String url = "https://maps.googleapis.com/maps/api/distancematrix/json?units=imperial&mode=driving" +
                "&origins=" + srclat + "," + srclng + "&" + "destinations=" + deslat + "," + deslng + "&key=" + API_KEY;
        // Log the request without the API key
        Utility.printLog("SplashActivity something1 url" + url.substring(0, url.indexOf("&key=")));
        StringRequest myReq = new StringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Reads the duration of the first element of the first row. An empty
                            // array or a missing key, such as an element without a duration,
                            // throws JSONException, which is caught below and leaves both views
                            // unchanged.
                            JSONObject duration = new JSONObject(response).getJSONArray("rows")
                                    .getJSONObject(0).getJSONArray("elements")
                                    .getJSONObject(0).getJSONObject("duration");

                            Utility.printLog("SplashActivity eta values in the list  " + vpposition + " : " + duration.getString("text"));

                            // The progress view is hidden before the integer is read, so a failure
                            // in getInt leaves it hidden with the text not yet set.
                            eta_progressbar.setVisibility(View.GONE);

                            int durationSeconds = duration.getInt("value");

                            //for sharedpreference eta values
                            SharedPreferences keyValues = context.getSharedPreferences("tripplanner_bmtc", Context.MODE_PRIVATE);
                            SharedPreferences.Editor keyValuesEditor = keyValues.edit();
                            // The seconds are stored under the position as a decimal string
                            // (position 3 gives key "3"), replacing any earlier value. commit
                            // writes synchronously.
                            keyValuesEditor.putInt("" + vpposition, duration.getInt("value"));
                            keyValuesEditor.commit();

                            // This uses the same 120-second threshold as getView, but above it the
                            // API's own formatted text is shown instead of computed hours and
                            // minutes.
                            if (durationSeconds > 120) {
                                eta_txt.setText(context.getResources().getString(R.string.t_eta) + " : " + duration.getString("text"));
                            } else {
                                eta_txt.setText(context.getResources().getString(R.string.t_eta) + " : " + context.getResources().getString(R.string.near_stop));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged, so the progress view stays visible and the text stays
                // unchanged.
                Utility.printLog("SplashActivity something1 error" + error.getMessage());
            }
        });
        // Each attempt waits up to 60 seconds, with Volley's default retry count and backoff
        // multiplier.
        int socketTimeout = 60000;//60 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        myReq.setRetryPolicy(policy);
        RequestManager.getInstance(context).addToRequestQueue(myReq, "route_buslist_eta");
    }
}
