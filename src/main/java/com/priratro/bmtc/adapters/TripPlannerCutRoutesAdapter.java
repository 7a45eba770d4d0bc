/*
 * Feeds a trip-planner result list in which each row is either a section header or one bus leg,
 * with each kind drawn from its own layout. getView first calls getItemViewType, which stores that
 * position's element in currentItem as a side effect. getView then casts currentItem to
 * TripPlannerTransitObject1 for headers or TripPlannerTransitObject2 for legs. Legs with phase
 * type 1 use one layout and all other legs use a second layout, but both are filled by the same
 * steps. The typefaces, currency text and trip colour are loaded once in the constructor and
 * reused for every row.
 */
package com.priratro.bmtc.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priratro.bmtc.pojo.TripPlannerTransitListener;
import com.priratro.bmtc.pojo.TripPlannerTransitObject1;
import com.priratro.bmtc.pojo.TripPlannerTransitObject2;
import com.priratro.bmtc.pojo.TripPlannerTransitObject3;
import com.priratro.bmtc.pojo.TripPlannerTransitObject4;
import com.priratro.bmtc.uihelper.CustomTypefaceSpan;
import com.priratro.mybmtc.R;

import java.util.ArrayList;

public class TripPlannerCutRoutesAdapter extends BaseAdapter{

    private Activity activity;
    private ArrayList<TripPlannerTransitListener> data;
    /**
     * Static, so every adapter instance shares one inflater, and each constructor call replaces it
     * with one from its own activity.
     */
    private static LayoutInflater inflater=null;
    /**
     * Set only by getItemViewType, so any read of it is valid only after getItemViewType has run
     * for the same position.
     */
    private TripPlannerTransitListener currentItem;
    Context ctx;
    /**
     * Prefix of the fare text; the span set in getView draws its first character with the
     * fontawesome typeface.
     */
    String rs="";
    /**
     * These ids must stay within 0 to TOTAL_VIEW_COUNT - 1, because the list uses them to pick
     * which recycled view to hand back.
     */
    private int VIEW_TYPE1 = 0;
    private int VIEW_TYPE2 = 1;
    private int VIEW_TYPE3 = 2;
    private int TOTAL_VIEW_COUNT = 3;
    /**
     * Background for the route-number box, used unless a leg's colour state is 2.
     */
    int tripColor = 0;
    Typeface fontawesome,lato_reg;

    public TripPlannerCutRoutesAdapter(Activity a,ArrayList<TripPlannerTransitListener> d)
    {
        activity = a;
        data=d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The asset path for each font comes from a string resource, and each font is created once
        // here rather than once per row.
        fontawesome = Typeface.createFromAsset(activity.getAssets(),activity.getString(R.string.fontawesome));
        lato_reg = Typeface.createFromAsset(activity.getAssets(),activity.getString(R.string.lato_regular));
        rs = activity.getResources().getString(R.string.Rs);
        tripColor =  activity.getResources().getColor(R.color.trip_bg);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position itself, not the element at that position.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        // Maps each element to a view type: a header gives VIEW_TYPE1 (0), a leg with phase type 1
        // gives VIEW_TYPE2 (1), and any other leg gives VIEW_TYPE3 (2).
        TripPlannerTransitListener temp = data.get(position);
        currentItem = temp;
        return temp.isHeader() ?VIEW_TYPE1:(currentItem.getPhaseType()==1?VIEW_TYPE2:VIEW_TYPE3);
    }

    @Override
    public int getViewTypeCount() {

        return TOTAL_VIEW_COUNT;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View view, ViewGroup parent) {

        View vi = view;
        int viewType = getItemViewType(position);
        // Both holders are created on every call, and the one for this row is swapped for the
        // tagged holder when a view is recycled.
        ViewHolder holder = new ViewHolder();
        ViewHolder1 holder1 = new ViewHolder1();
        if (viewType==VIEW_TYPE1) {

            // The list only passes back a recycled view of the same type, so its tag here holds a
            // ViewHolder1.
            if(vi == null){
                vi = inflater.inflate(R.layout.trip_transit_list_header, null);
                holder1.titleHeader = (TextView)vi.findViewById(R.id.transitHeaderTextview);
                holder1.titleHeader.setTypeface(lato_reg);
                vi.setTag(holder1);
            } else{
                holder1 = (ViewHolder1)vi.getTag();
            }
            // Depends on every header element being a TripPlannerTransitObject1.
            holder1.titleHeader.setText(((TripPlannerTransitObject1) currentItem).getTitleHeader());
        }
        else if(viewType==VIEW_TYPE2)
        {
            if (vi == null) {
                vi = inflater.inflate(R.layout.trip_cut_route_list1, null);

                holder.listlayout = (LinearLayout) vi.findViewById(R.id.parent);
                holder.numberlayout = (LinearLayout) vi.findViewById(R.id.numberlay);
                holder.BusNo = (TextView) vi.findViewById(R.id.busno);
                holder.Busroute = (TextView) vi.findViewById(R.id.busroute);
                holder.Time = (TextView) vi.findViewById(R.id.timetext);
                holder.Amount = (TextView) vi.findViewById(R.id.textviewfair);
                holder.line_text = (TextView) vi.findViewById(R.id.line_text);
                holder.lineup = (TextView) vi.findViewById(R.id.line_up);
                holder.linedown = (TextView) vi.findViewById(R.id.line_down);
                holder.lineside = (TextView) vi.findViewById(R.id.line_right_side);
                holder.distancetext = (TextView)vi.findViewById(R.id.distanceText);
                holder.Amount.setTypeface(lato_reg);
                holder.BusNo.setTypeface(lato_reg);
                holder.distancetext.setTypeface(lato_reg);
                holder.Busroute.setTypeface(lato_reg);
                holder.Time.setTypeface(lato_reg);
                holder.distancetext.setVisibility(View.VISIBLE);
                vi.setTag(holder);
            } else
                holder = (ViewHolder) vi.getTag();

            // Every non-header element is expected to be a TripPlannerTransitObject2.
            TripPlannerTransitObject2 tObj2 = (TripPlannerTransitObject2) currentItem;
            tObj2.getPhaseType();
            TripPlannerTransitObject3 sourceDetail = tObj2.getSourceStop();
            TripPlannerTransitObject3 destinationDetail = tObj2.getDestinationStop();
            TripPlannerTransitObject4 tObj4 = tObj2.getRouteDetails();
            String busno = tObj4.getRouteNo();
            double fare = tObj4.getRouteFare();
            tObj4.getRouteDuration();
            String timeValue = tObj4.getRouteDurationValue();
            double distance = tObj4.getRouteDistance();
            String distancevalue ="";
            // A distance of zero or less shows "0 km" in place of the route's own distance text.
            if(distance > 0){
                distancevalue = tObj4.getRouteDistanceValue();
            }
            else{
                distancevalue ="0 km";
            }
            String sourceStopName = sourceDetail.getTransitStopName();
            String destinationStopName = destinationDetail.getTransitStopName();

            // A colour state of 2 paints the number box black, and any other value uses tripColor.
            if (tObj2.getColorState() == 2) {
                holder.numberlayout.setBackgroundColor(Color.BLACK);
            } else {
                holder.numberlayout.setBackgroundColor(tripColor);
            }
            holder.BusNo.setText(busno);
            // getJourneyTime reads this value as minutes; for example, 135 gives "Travel Time: 2
            // hrs 15 mins".
            long jTime = tObj2.getTravelDuration();
            String journeyTime = getJourneyTime(jTime);
            holder.Busroute.setText(sourceStopName + "\n" + destinationStopName + "\n" + journeyTime);
            holder.Time.setText(timeValue);
            new SpannableString("");
            // The fare double is added as it is, so a fare of 25 shows as rs followed by " 25.0",
            // and the span covers only index 0 up to 1.
            Spannable span = new SpannableString(rs + " " + fare);
            span.setSpan(new CustomTypefaceSpan("", fontawesome), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.Amount.setText(span);
            holder.distancetext.setText(distancevalue);

        }
        else if(viewType==VIEW_TYPE3)
        {

            // Mirrors the VIEW_TYPE2 branch step for step and differs only in the inflated layout.
            if (vi == null) {
                vi = inflater.inflate(R.layout.trip_cut_route_list2, null);

                holder.listlayout = (LinearLayout) vi.findViewById(R.id.parent);
                holder.numberlayout = (LinearLayout) vi.findViewById(R.id.numberlay);
                holder.BusNo = (TextView) vi.findViewById(R.id.busno);
                holder.Busroute = (TextView) vi.findViewById(R.id.busroute);
                holder.Time = (TextView) vi.findViewById(R.id.timetext);
                holder.Amount = (TextView) vi.findViewById(R.id.textviewfair);
                holder.line_text = (TextView) vi.findViewById(R.id.line_text);
                holder.lineup = (TextView) vi.findViewById(R.id.line_up);
                holder.linedown = (TextView) vi.findViewById(R.id.line_down);
                holder.lineside = (TextView) vi.findViewById(R.id.line_right_side);
                holder.distancetext = (TextView)vi.findViewById(R.id.distanceText);
                holder.Amount.setTypeface(lato_reg);
                holder.BusNo.setTypeface(lato_reg);
                holder.distancetext.setTypeface(lato_reg);
                holder.Busroute.setTypeface(lato_reg);
                holder.Time.setTypeface(lato_reg);
                holder.distancetext.setVisibility(View.VISIBLE);
                vi.setTag(holder);
            } else
                holder = (ViewHolder) vi.getTag();

            TripPlannerTransitObject2 tObj2 = (TripPlannerTransitObject2) currentItem;
            tObj2.getPhaseType();
            TripPlannerTransitObject3 sourceDetail = tObj2.getSourceStop();
            TripPlannerTransitObject3 destinationDetail = tObj2.getDestinationStop();
            TripPlannerTransitObject4 tObj4 = tObj2.getRouteDetails();
            String busno = tObj4.getRouteNo();
            double fare = tObj4.getRouteFare();
            tObj4.getRouteDuration();
            String timeValue = tObj4.getRouteDurationValue();
            double distance = tObj4.getRouteDistance();
            String distancevalue ="";
            if(distance > 0){
                distancevalue = tObj4.getRouteDistanceValue();
            }
            else{
                distancevalue ="0 km";
            }
            String sourceStopName = sourceDetail.getTransitStopName();
            String destinationStopName = destinationDetail.getTransitStopName();

            if (tObj2.getColorState() == 2) {
                holder.numberlayout.setBackgroundColor(Color.BLACK);
            } else {
                holder.numberlayout.setBackgroundColor(tripColor);
            }
            holder.BusNo.setText(busno);
            long jTime = tObj2.getTravelDuration();
            String journeyTime = getJourneyTime(jTime);
            holder.Busroute.setText(sourceStopName + "\n" + destinationStopName + "\n" + journeyTime);
            holder.Time.setText(timeValue);
            new SpannableString("");
            Spannable span = new SpannableString(rs + " " + fare);
            span.setSpan(new CustomTypefaceSpan("", fontawesome), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.Amount.setText(span);
            holder.distancetext.setText(distancevalue);

        }

        return vi;
    }



    private static class ViewHolder {
        LinearLayout listlayout,numberlayout;
        TextView BusNo, Busroute, Time,Amount,line_text,lineup,linedown,lineside,numbertext,distancetext;
    }
    private static class ViewHolder1 {
        TextView titleHeader;

    }
    /**
     * Splits the minutes into hours and the remainder. Zero gives "N/A", 45 gives "45 mins", 60
     * gives "1 hr", 61 gives "1 hr 1 mins" and 150 gives "2 hrs 30 mins". Each hour > 1 test comes
     * before the matching hour > 0 test, so the plural is chosen first. A negative value gives a
     * negative hour or minute, so no branch matches and the empty string is returned.
     */
    private String getJourneyTime(long jTime){
        String time = "";
        if(jTime == 0)
        {
            time = "N/A";
        }
        else {
            int hour = (int) (jTime / 60);
            int min = (int) (jTime % 60);
            if (hour == 0 && min == 0)
                time = "Travel Time: " + min + " min";
            else if (hour == 0 && min > 0)
                time = "Travel Time: " + min + " mins";
            else if (hour > 1 && min <= 0)
                time = "Travel Time: " + hour + " hrs";
            else if (hour > 0 && min <= 0)
                time = "Travel Time: " + hour + " hr";
            else if (hour > 1 && min > 0)
                time = "Travel Time: " + hour + " hrs " + min + " mins";
            else if (hour > 0 && min > 0)
                time = "Travel Time: " + hour + " hr " + min + " mins";

        }
        return time;
    }
}
