/*
 * Shows transit route groups as rows that can expand, and fetches live bus counts for a row when
 * it is opened. Tapping a row's header shows or hides its source and destination panel. Opening
 * the panel posts a Volley request for the counts on both legs, which fills the panel and turns
 * the row's button on or off. The button opens TransitRoute_TripPlannerBusstopList with that row's
 * stop names and coordinates. All thirteen list arguments are read with the same position, and the
 * row's position is stored as the tag of sourceText so late responses can tell whether their row
 * has been reused.
 */
package com.priratro.bmtc.transit;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import com.priratro.bmtc.tripplanner.Utility;
import com.priratro.bmtc.utility.ServerCommunication;
import com.priratro.mybmtc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Adapter_Spinner_TransitRoute extends BaseAdapter {
    Context mContext;
    LayoutInflater inflater;
/**
 * Row titles; their size is the row count, so every other list must have an entry for each index
 * below that size.
 */
private  ArrayList<String>commangroupname;
    /**
     * Stop names for each leg: origin to origin transit stop, then destination transit stop to
     * destination. They go into the request body and into the intent extras.
     */
    private ArrayList<String>originlist ;
    private ArrayList<String>origin_transitlist ;
    private ArrayList<String>destinationlist ;
    private ArrayList<String>destination_transitlist ;

    /**
     * Coordinate strings, one per row, passed unchanged as intent extras when the row's button is
     * tapped.
     */
    private ArrayList<String>origin_latitudelist ;
    private ArrayList<String>origin_longitudelist ;
    private ArrayList<String>origin_transit_latitudelist ;
    private ArrayList<String>origin_transit_longitudelist ;
    private ArrayList<String>destination_latitudelist ;
    private ArrayList<String>destination_longitudelist ;
    private ArrayList<String>destination_transit_latitudelist ;
    private ArrayList<String>destination_transit_longitudelist ;
    /**
     * Progress dialog for the latest count request. Each call replaces it, and the handlers
     * dismiss whatever this field holds when they run.
     */
    private ProgressDialog dialogL;

    /**
     * Read once when the adapter is built. It is prefixed to the origin name to derive the
     * salt_value request parameter.
     */
    private String ValPass;
    private String startid;
    private String endid;
    public Adapter_Spinner_TransitRoute( Context context,String startid
            ,String endid,ArrayList<String>commangroupname ,ArrayList<String>originlist
            ,ArrayList<String>origin_transitlist
            ,ArrayList<String>destinationlist
            ,ArrayList<String>destination_transitlist,
                                         ArrayList<String>origin_latitudelist
    ,ArrayList<String>origin_longitudelist
    ,ArrayList<String>origin_transit_latitudelist
    ,ArrayList<String>origin_transit_longitudelist
    ,ArrayList<String>destination_latitudelist
    ,ArrayList<String>destination_longitudelist
    ,ArrayList<String>destination_transit_latitudelist
    ,ArrayList<String>destination_transit_longitudelist) {
        mContext=context;
        inflater=LayoutInflater.from(mContext);
        this.startid=startid;
        this.endid=endid;
        this.commangroupname=commangroupname;
        this.originlist=originlist;
        this.origin_transitlist=origin_transitlist;
        this.destinationlist=destinationlist;
        this.destination_transitlist=destination_transitlist;
        this.origin_latitudelist=origin_latitudelist;
        this.origin_longitudelist=origin_longitudelist;
        this.origin_transit_latitudelist=origin_transit_latitudelist;
        this.origin_transit_longitudelist=origin_transit_longitudelist;
        this.destination_latitudelist=destination_latitudelist;
        this.destination_longitudelist=destination_longitudelist;
        this.destination_transit_latitudelist=destination_transit_latitudelist;
        this.destination_transit_longitudelist=destination_transit_longitudelist;
        // Reading this here means every request from this adapter uses the same value, even if the
        // source changes later.
        ValPass=ServerCommunication.getValueFromDB(mContext);

    }
    @Override
    public int getCount() {
        // Only commangroupname sets the count, so a shorter parallel list throws when a click
        // reads that index.
        return commangroupname.size() ;
    }
    @Override
    public String getItem(int position) {
        return commangroupname.get(position);
    }
    @Override
    public long getItemId(int position) {
        // The position is also the id, so ids change if the title list is reordered.
        return position;
    }
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        // Views are inflated and looked up only once per recycled view; after that the ViewHolder
        // stored as the view's tag is reused.
        if(view==null) {
            holder=new ViewHolder();
            view =inflater.inflate(R.layout.trasit_spinner_item, null);
            holder.nameText =(TextView) view.findViewById(R.id.tripplanner_route_item);
            holder.line_timetable= (ImageView) view.findViewById(R.id.timetable_line_top);
            holder.relativelayout=(RelativeLayout)view.findViewById(R.id.rl_transitmainroute);
            holder.rl_transitsourceanddestination=(RelativeLayout)view.findViewById(R.id.rl_transitsourceanddestination);

            holder.sourceText=(TextView)view.findViewById(R.id.abc);

            holder.destinationText=(TextView)view.findViewById(R.id.def);
            holder.getlive_status=(Button)view.findViewById(R.id.getlive_status);
            holder.progress=(ProgressBar)view.findViewById(R.id.progressb);
            holder.expandicon=(ImageView)view.findViewById(R.id.tripplanner_expandicon);
            holder.transit_divider=(ImageView)view.findViewById(R.id.transit_divider);
            // Stores the button's state as inflated so a reused row can undo the colour and
            // enabled state set by an earlier count response.
            holder.statusEnabled=holder.getlive_status.isEnabled();
            // A ConstantState is kept instead of the Drawable so each reset gets a fresh copy from
            // newDrawable rather than sharing one instance.
            holder.statusBackground=holder.getlive_status.getBackground()==null ? null : holder.getlive_status.getBackground().getConstantState();
            view.setTag(holder);
        }
        else {
            holder=(ViewHolder)view.getTag();
        }
        // The tag holds the position this view last showed. If a reused view now shows a different
        // position, its expanded panel, spinner, texts and button are reset to the collapsed
        // state. For example, a view last used for row 2 and now given row 7 is reset, while a
        // view given row 2 again keeps its panel as it was.
        Object boundPosition=holder.sourceText.getTag();
        if(boundPosition!=null && !boundPosition.equals(position)){
            holder.rl_transitsourceanddestination.setVisibility(View.GONE);
            holder.expandicon.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.expand));
            holder.progress.setVisibility(View.GONE);
            holder.transit_divider.setVisibility(View.VISIBLE);
            holder.sourceText.setText("");
            holder.destinationText.setText("");
            holder.getlive_status.setEnabled(holder.statusEnabled);
            if(holder.statusBackground!=null){
                holder.getlive_status.setBackgroundDrawable(holder.statusBackground.newDrawable(mContext.getResources()));
            }
        }
        // Set after the reset check; the request method reads this tag as the row's identity.
        holder.sourceText.setTag(position);

        try {
            holder.nameText.setText(commangroupname.get(position));
            // The top line image appears only on the first row.
            if(position==0){
                holder.line_timetable.setVisibility(View.VISIBLE);
            }
            else{
                holder.line_timetable.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            Utility.printLog("error is the main " + e.getMessage());
        }
         final ImageView img= holder.expandicon;
        img.setTag("expand");

        // The listener captures this call's position, so after reuse it opens the stops for the
        // row the view now shows.
        holder.getlive_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i =  new Intent(mContext,TransitRoute_TripPlannerBusstopList.class);
                i.putExtra("TransitSourceBusStopName",origin_transitlist.get(position));
                i.putExtra("TransitDestinationBusStopName",destination_transitlist.get(position));
                i.putExtra("SourceBusStopName",originlist.get(position));
                i.putExtra("DestinationBusStopName",destinationlist.get(position));
                i.putExtra("SOURCE_LATITUDE",origin_latitudelist.get(position));
                i.putExtra("SOURCE_LONGITUDE",origin_longitudelist.get(position));
                i.putExtra("SOURCE_TRANSIT_LATITUDE",origin_transit_latitudelist.get(position));
                i.putExtra("SOURCE_TRANSIT_LONGITUDE",origin_transit_longitudelist.get(position));
                i.putExtra("DESTINATION_LATITUDE",destination_latitudelist.get(position));
                i.putExtra("DESTINATION_LONGITUDE",destination_longitudelist.get(position));
                i.putExtra("DESTINATION_TRANSIT_LATITUDE",destination_transit_latitudelist.get(position));
                i.putExtra("DESTINATION_TRANSIT_LONGITUDE",destination_transit_longitudelist.get(position));
                // Fixed extras, the same for every row.
                i.putExtra("MOVING","light");
                i.putExtra("BUS_AVAILABILITY","NO");
                mContext.startActivity(i);

            }
        });

        // Toggles the source/destination details and fetches bus counts when expanding
        holder.relativelayout.setOnClickListener(new View.OnClickListener() {
            // View.setBackground needs API 16, which this annotation declares.
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                try{

                    TextView srctxt=holder.sourceText;
                    TextView destxt=holder.destinationText;

                  ImageView divider=holder.transit_divider;
                    Button status=holder.getlive_status;
                    ProgressBar progessBar=holder.progress;
                    // Collapsing only hides the panel; a request already sent keeps running and
                    // may still fill the texts.
                    if (holder.rl_transitsourceanddestination.getVisibility() == View.VISIBLE) {
                        holder.rl_transitsourceanddestination.setVisibility(View.GONE);
                        img.setBackground(mContext.getResources().getDrawable(R.drawable.expand));
                    }

                    else {

                        holder.rl_transitsourceanddestination.setVisibility(View.VISIBLE);
                        img.setBackground(mContext.getResources().getDrawable(R.drawable.collapse));

                        // Without a connection the panel opens with whatever text it already has,
                        // and a toast is shown.
                        if(Utility.isInternetAvailable(mContext) ){
                            progessBar.setVisibility(View.VISIBLE);
                            holder.transit_divider.setVisibility(View.GONE);
                            // Clearing first means an empty or unreadable response leaves the
                            // panel blank instead of showing another row's counts.
                            srctxt.setText("");
                            destxt.setText("");

                            // The row's views are passed in so the callbacks update this row
                            // directly instead of looking it up again.
                            TransitCount_BackgroundForGettingCount_Volley(originlist.get(position),origin_transitlist.get(position),destination_transitlist.get(position),destinationlist.get(position), srctxt,destxt,status,progessBar,divider);
                        }else {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.dd_internetcheck)  + " ....", Toast.LENGTH_LONG).show();
                        }

                    }

                }
                catch (Exception e){
                    Utility.printLog("TransitRoute_BackgroundForGetting Background Response  abc  error in adapter is  "+e.getMessage());

                }



            }
        });



        return view;
    }

    /**
     * Posts the four stop names as form fields and shows a progress dialog until a response or
     * error arrives. On success it writes the counts for both legs into the texts and sets the
     * button's colour and enabled state. Callbacks do nothing to the row if its view has since
     * been given another position.
     */
    private void TransitCount_BackgroundForGettingCount_Volley(final String origin, final String origintransit, final String destinationtransit, final String destination, final TextView srctxt, final TextView destxt, final Button status, final ProgressBar progressBar, final ImageView divider) {
        // Captured before the request so the callbacks can compare it with the tag when they run.
        final Object rowTag = srctxt.getTag();
        String url = "https://transitapi.example/test/api/transitroute/transitbuscount";
        // Shown only if not already showing, so an extra call does not show it again.
        dialogL=Utility.GetProcessDialog(mContext);
        if(!dialogL.isShowing()) {
            dialogL.show();
        }
        try {

            StringRequest myReq = new StringRequest(Request.Method.POST,url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Any answer, even an empty body, ends the wait.
                            if (dialogL.isShowing()) {
                                dialogL.dismiss();
                            }
                            // A stale row is left alone after the dialog is dismissed. A missing
                            // tag is treated as stale too.
                            if (rowTag == null || !rowTag.equals(srctxt.getTag())) {
                                return;
                            }

                            progressBar.setVisibility(View.GONE);
                            divider.setVisibility(View.VISIBLE);

                            // An empty body hides the spinner but leaves both texts blank and the
                            // button unchanged.
                            if(response!=null && !response.isEmpty()) {
                                try {
                                    JSONObject jsonObject= new JSONObject(response);
                                    // getString throws if either key is missing, which skips the
                                    // text updates and leaves the button unchanged.
                                    String sourceCount=jsonObject.getString("sourceCount");
                                    String transitCount=jsonObject.getString("transitCount");
                                    // Each line reads "from <b>A</b> to <b>B</b>", then a line
                                    // break and the available bus count, with the labels taken
                                    // from string resources.
                                    srctxt.setText(Html.fromHtml(mContext.getResources().getString(R.string.t_from) + " <b>" + origin + "</b> " + mContext.getResources().getString(R.string.t_to) + " <b>" + origintransit + " </b>" + "<br>" + mContext.getResources().getString(R.string.tr_busesavailable) + " : " + sourceCount));
                                    destxt.setText(Html.fromHtml(mContext.getResources().getString(R.string.t_from) +" <b>" + destinationtransit +"</b> " + mContext.getResources().getString(R.string.t_to) + " <b>" + destination + "</b>"  + "<br>" + mContext.getResources().getString(R.string.tr_busesavailable) + " : " + transitCount));
                                    try{
                                        // The button is turned on only when both legs have buses.
                                        // For example, sourceCount "3" and transitCount "0" give
                                        // brown and disabled. A count that is not a number is
                                        // caught below, and the button stays as it was.
                                        if(Integer.parseInt(sourceCount)>0){
                                            if(Integer.parseInt(transitCount)>0){
                                                status.setBackgroundColor(mContext.getResources().getColor(R.color.button_orange));
                                                status.setEnabled(true);
                                            }
                                            else{
                                                status.setBackgroundColor(mContext.getResources().getColor(R.color.brown));
                                                status.setEnabled(false);
                                            }
                                        }

                                        else{
                                            status.setBackgroundColor(mContext.getResources().getColor(R.color.brown));
                                            status.setEnabled(false);
                                        }

                                    }
                                    catch (Exception e){

                                        Utility.printLog("TransitRoute_BackgroundForGetting Background Response  abc  error in adapter is  "+e.getMessage());

                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Utility.printLog("Background Response  of the error ::  " + e.getMessage());
                                }

                            }
                        }
                    }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or server error only the source text gets a message; the
                    // destination text stays blank.
                    if (dialogL.isShowing()) {
                        dialogL.dismiss();
                    }
                    if (rowTag == null || !rowTag.equals(srctxt.getTag())) {
                        return;
                    }
                    progressBar.setVisibility(View.GONE);
                    divider.setVisibility(View.VISIBLE);
                    srctxt.setText(mContext.getResources().getString(R.string.response_null));
                }
            }) {
                @Override
                public Map<String, String> getParams() throws AuthFailureError {
                    // Volley sends these as a form-encoded POST body.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("SourceName",origin);
                    params.put("SourceTransitname",origintransit);
                    params.put("DestinationTransitname", destinationtransit);
                    params.put("DestinationName",destination);
                    // The result depends on the origin name, so it changes with each row's origin.
                    params.put("salt_value",  ServerCommunication.md5(ValPass + origin));
                    return params;
                }
            };

            int socketTimeout = 60000;//60 seconds
            // Timeout of 60 seconds with one retry. With multiplier 1.0, Volley doubles the
            // timeout for the retry, so the second try waits up to 120 seconds.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
            myReq.setRetryPolicy(policy);
            // Sent through the shared RequestManager queue under the tag "transit_bus_count".
            RequestManager.getInstance(mContext).addToRequestQueue(myReq, "transit_bus_count");


        }
        catch (Exception e) {
            Utility.printLog("timetable_bustimings something2 error"+e.getMessage());
        }
    }

    /**
     * Cached views for one row, plus the button state captured when the row was inflated.
     */
    public class ViewHolder
    {
        TextView nameText;
        ImageView line_timetable;
        RelativeLayout relativelayout;
        RelativeLayout rl_transitsourceanddestination;

        TextView sourceText;

        TextView destinationText;
        Button getlive_status;
        ProgressBar progress;
        ImageView expandicon;
        ImageView transit_divider;
        /**
         * Starting enabled state and background of the button, restored when a view moves to
         * another position.
         */
        boolean statusEnabled;
        Drawable.ConstantState statusBackground;


    }

}
