/*
 * Fills each row of a bus list with a route number, start and end stops, vehicle number, service,
 * a formatted ETA and a fare, all read by row position from parallel lists given to the
 * constructor. The ArrayAdapter is backed by the numbers list, so its size sets the row count and
 * every other list must hold at least as many entries. ETAs arrive already computed in seconds;
 * getView only formats them, and no network or database work happens here.
 */
package com.priratro.bmtc.etasorting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.priratro.bmtc.tripplanner.Utility;
import com.priratro.bmtc.utility.SessionManager;
import com.priratro.mybmtc.R;

import java.util.ArrayList;

public class ETASORTING_TRIPPLANNER_Adapter extends ArrayAdapter<String> {
    private final Context context;
    private final ArrayList<String> numbers;
    private final ArrayList<String> startbusstopname;
    private final ArrayList<String> enbusstopname;
    private final ArrayList<String> service;
    private ArrayList<String> busnumbersList;
    private ArrayList<String> routeOrderList;
    private SessionManager manager;
    private ArrayList<Integer> etaList;
    private  final ArrayList<String> fare;
    /**
     * The lists are stored by reference, so changes the caller makes to them show up on the next
     * getView call.
     */
    public ETASORTING_TRIPPLANNER_Adapter(Context context, ArrayList<String> numbers,ArrayList<String> startbusstopname,ArrayList<String> enbusstopname
    ,ArrayList<String> service, ArrayList<String> fare,ArrayList<String> busnumbersList, ArrayList<String> routeOrderList,ArrayList<Integer> etaList) {
        super(context, R.layout.buslist_item, numbers);
        this.context = context;
        this.numbers = numbers;
        this.startbusstopname=startbusstopname;
        this.enbusstopname=enbusstopname;
        this.service=service;
        this.busnumbersList=busnumbersList;
        this.routeOrderList=routeOrderList;
        this.fare=fare;
        this.etaList=etaList;
        manager = new SessionManager(context);
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row view is inflated on every call; convertView is not reused.
        View rowViews = inflater.inflate(R.layout.buslist_item, parent, false);
        TextView textView = (TextView) rowViews.findViewById(R.id.route_buslist_busnumber);
        TextView textstartbusstop=(TextView) rowViews.findViewById(R.id.abc_rl_txt_busnumber1_startstop);
        TextView textendbusstop=(TextView) rowViews.findViewById(R.id.abc_rl_txt_busnumber1_endstop);
        TextView view=(TextView) rowViews.findViewById(R.id.abc_rl_txt_busnumber1_time);
        TextView textservice=(TextView) rowViews.findViewById(R.id.abc_rl_txt_busnumber1_service);
        TextView texteta=(TextView) rowViews.findViewById(R.id.eta_abc_txt_busnumber1_service);
        TextView texteta_loader = rowViews.findViewById(R.id.eta_abc_loadertxt_busnumber1_service);
        TextView textfare_loader = rowViews.findViewById(R.id.fare_abc_loadertxt_busnumber1_service);
        TextView vehiclenumber=(TextView) rowViews.findViewById(R.id.abc_rl_txt_busnumber1_time);

        // These two texts are set before the try, so a stop list shorter than numbers throws out
        // of getView instead of being logged.
        textstartbusstop.setText(context.getResources().getString(R.string.t_from)+" : "+startbusstopname.get(position));
        textendbusstop.setText(context.getResources().getString(R.string.t_to)+ " : "+enbusstopname.get(position));


        // Any exception from here on, such as an index past the end of a list, is logged and the
        // partly filled row is still returned; the route number, set last, stays blank in that
        // case.
        try {
            vehiclenumber.setText(context.getResources().getString(R.string.t_vehicleno)+" : "+busnumbersList.get(position));
            textservice.setText(context.getResources().getString(R.string.t_service)+" : "+service.get(position));
            Utility.printLog("the bus number issues is tripPlanner_BusstopList is not null getView() " + position + ":: position  ");





                            // The loader text is hidden because etaList already holds the value
                            // for this row.
                            texteta_loader.setVisibility(View.GONE);
                            TextView eta_txt = texteta;


                            // ETA in seconds; 100000 marks a bus already at the stop
                            int eta = etaList.get(position);

                            // Values of 120 seconds or less take the near-stop text in the outer
                            // else; the 100000 marker is above 120, so it is tested inside this
                            // branch.
                            if (eta > 120) {

                                if (eta == 100000) {
                                    eta_txt.setText(context.getResources().getString(R.string.t_eta) + " : " + context.getResources().getString(R.string.l_atthestop));

                                }else {


                                // Example: eta 5400 gives hour 1 and min 30, shown as "1 hrs 30
                                // mins"; eta 300 gives min 5, shown as "5 mins". The seconds part
                                // only goes to the log.
                                int second = eta % 60;
                                int min = (eta / 60) % 60;
                                int hour = (eta / 3600) % 24;
                                Utility.printLog("the current time value in " + position + " is   eta " + eta);

                                Utility.printLog("the current time value in " + position + " is   hours :: " + hour + "minutes :: " + min + "seconds :: " + second);

                                // Minutes are shown on their own only when the hour part is 0.
                                if (hour > 0) {

                                    eta_txt.setText(context.getResources().getString(R.string.t_eta) + " : " + hour + " hrs " + min + " mins");
                                }
                                else if (min > 0) {

                                    eta_txt.setText(context.getResources().getString(R.string.t_eta) + " : " + min + " mins");

                                }

                            }

                        }
                        else {
                                eta_txt.setText(context.getResources().getString(R.string.t_eta) + " : " + context.getResources().getString(R.string.near_stop));
                            }
                            // The fare goes into the fare loader view with a fixed English "Fare :
                            // " prefix instead of a string resource.
                            textfare_loader.setText("Fare : " + fare.get(position));






            textView.setText(numbers.get(position));


        }
        catch (Exception e){
            Utility.printLog("the bus number issues is in the catch block is ::  "+e.getMessage());
        }
        return rowViews;
    }
}
