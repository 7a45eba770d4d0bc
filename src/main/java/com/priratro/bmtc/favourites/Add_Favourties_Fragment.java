/*
 * Builds a favourite from a form and saves it to the local database. The stop, destination,
 * service and route fields open ListItemsActivity for a pick, and onActivityResult writes the
 * chosen name into the field and keeps the returned id in a field. The time fields open a time
 * picker, and the route name is typed. The add button reads the field texts and runs the Saripaar
 * validator over the @Required views in their order. On success the start and end times are
 * compared, and only a negative result of TransUtility.timeValidation saves the row and shows the
 * favourites list again.
 */
package com.priratro.bmtc.favourites;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priratro.bmtc.customview.DateTimePickerClass;
import com.priratro.bmtc.db.DbHelper;
import com.priratro.bmtc.http.ApiInterface;
import com.priratro.bmtc.http.ApiService;
import com.priratro.bmtc.listener.MenuInterfaceListener;
import com.priratro.bmtc.main.BaseFragment;
import com.priratro.bmtc.utility.TAG;
import com.priratro.bmtc.utility.TransUtility;
import com.priratro.mybmtc.ListItemsActivity;
import com.priratro.mybmtc.R;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Required;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Add_Favourties_Fragment extends BaseFragment implements View.OnClickListener, TAG,
        Validator.ValidationListener,ApiInterface {

    /**
     * Saripaar checks these views in the given order and reports one failing view and rule to
     * onValidationFailed, whose message comes from the resource named here.
     */
    @Required(order = 1, messageResId = R.string.bus_source_err_msg)
    TextView busStopTextView;

    @Required(order = 2, messageResId = R.string.bus_destination_err_msg)
    TextView destinationTextView;

    @Required(order = 3, messageResId = R.string.enter_start_time)
    TextView startTimeTextView;

    @Required(order = 4, messageResId = R.string.enter_end_time)
    TextView endTimeTextView;

    @Required(order = 5, messageResId = R.string.enter_service)
    TextView servicetypeTextView;

    @Required(order = 6, messageResId = R.string.enter_bus_route)
    TextView enterbusrouteTextView;

    /**
     * Holds the EditText found in initializeViews, which is the only typed value in the form.
     */
    @Required(order = 7, messageResId = R.string.enter_bus_route_name)
    TextView enterbusrouteNameTextView;
    Button add_favButton;
    DbHelper db = null;

    /**
     * Copies of the field texts, refreshed by getEditFieldValues and again at the start of
     * onValidationSucceeded.
     */
    String sBusStop = "";
    String sDestination = "";
    String sStartTime = "";
    String sEndTime = "";
    String sServiceType = "";
    String sBusRouteNo = "";
    String sBusRouteName = "";

    Typeface lato_reg;
    ApiService apiService;
    private MenuInterfaceListener mainListener;
    /**
     * Request codes for startActivityForResult. onActivityResult tells the four pickers apart by
     * these codes alone, so they must differ from each other.
     */
    public static int FAV_BS = 1335 ;
    public static int FAV_DES = 412 ;
    public static int FAV_SERVICE = 678;
    public static int FAV_ROUTE = 4123;

    /**
     * Ids returned by the pickers. 0 means nothing is chosen, and the source and destination ids
     * are compared with each other on every pick.
     */
    int source_route_id=0;
    int destination_route_id = 0;
    int bus_route_id = 0;
    String bus_servicetype_route_id = "";
    private Validator mValidator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fav_add_favorites, container, false);
        // The host activity must implement MenuInterfaceListener, or this cast throws
        // ClassCastException.
        mainListener = (MenuInterfaceListener) getActivity();
        apiService = new ApiService(getActivity());
        db = new DbHelper(getActivity());
        headerInitialize(rootView);
        initializeViews(rootView);
        return rootView;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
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
        // Cancels ApiService requests queued under the "list_activity_type" tag before the views
        // are torn down.
        if (apiService != null) {
            apiService.cancelRequest("list_activity_type");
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
            case R.id.textviewbus_stop:
                // The error mark is cleared first, so an earlier validation failure disappears as
                // soon as a new pick starts.
                busStopTextView.setError(null);
                callListViews(1);
                break;
            case R.id.textviewdestination:
                destinationTextView.setError(null);
                callListViews(2);
                break;
            case R.id.textviewstarttime:
                startTimeTextView.setError(null);
                // The picker is handed the tapped view, whose text onValidationSucceeded later
                // parses as a time.
                new DateTimePickerClass(getActivity(), startTimeTextView).onCreateDialog(1);
                break;
            case R.id.textviewendtime:
                endTimeTextView.setError(null);
                new DateTimePickerClass(getActivity(), endTimeTextView).onCreateDialog(1);
                break;
            case R.id.textviewservicetype:
                servicetypeTextView.setError(null);
                callListViews(3);
                break;
            case R.id.enterroutebustextview:
                enterbusrouteTextView.setError(null);
                callListViews(4);
                break;
            case R.id.textviewcustomroute:
                // The route name is typed into an EditText, so a tap only clears its error and
                // opens no picker.
                enterbusrouteNameTextView.setError(null);

                break;
            case R.id.buttonAddtoFav:
                // The validator checks the annotated views themselves, not these copied strings.
                getEditFieldValues();
                mValidator.validate();
                break;

        }

    }


    private void getEditFieldValues()
    {
        sBusStop = TransUtility.getText(busStopTextView);
        sDestination = TransUtility.getText(destinationTextView);
        sStartTime = TransUtility.getText(startTimeTextView);
        sEndTime = TransUtility.getText(endTimeTextView);
        sServiceType = TransUtility.getText(servicetypeTextView);
        sBusRouteNo = TransUtility.getText(enterbusrouteTextView);
        sBusRouteName = TransUtility.getText(enterbusrouteNameTextView);
    }

    /**
     * Maps listType 1 to 4 onto the list type string ListItemsActivity receives and onto the
     * matching request code. For example, 3 sends "fav_bus_service" with FAV_SERVICE. Any other
     * value sends an empty type with request code 0.
     */
    private void callListViews(int listType) {
        String calltype = "";
        Intent intent = new Intent(getActivity(), ListItemsActivity.class);
        int tagValue = 0;
        if (listType == 1) {
            calltype = "fav_bus_stop";
            tagValue = FAV_BS;
            // Every branch sets list_activity_id_required to 1, and onActivityResult reads
            // "selected_id_value" back for each picker.
            intent.putExtra("list_activity_id_required", 1);


        } else if (listType == 2) {
            calltype = "fav_destination";
            intent.putExtra("list_activity_id_required", 1);
            tagValue = FAV_DES;
        } else if (listType == 3) {
            calltype = "fav_bus_service";
            intent.putExtra("list_activity_id_required", 1);
            tagValue = FAV_SERVICE;
        } else if (listType == 4) {
            calltype = "fav_bus_route";
            intent.putExtra("list_activity_id_required", 1);
            tagValue = FAV_ROUTE;
        }
        intent.putExtra("list_activity_type", calltype);
        startActivityForResult(intent, tagValue);
    }

    /**
     * Fills the inherited header fields with the favourites colour and a title in Lato regular,
     * and sends home icon taps to onClick.
     */
    private void headerInitialize(View rootView) {
        topMainLay = (RelativeLayout) rootView.findViewById(R.id.topMainLay);
        home_image = (ImageView) rootView.findViewById(R.id.home_image);
        headerTitle = (TextView) rootView.findViewById(R.id.headerTitle);
        topMainLay.setBackgroundColor(getResources().getColor(R.color.fav_bg));
        headerTitle.setText(getResources().getString(R.string.favourites));
        lato_reg = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.lato_regular));
        headerTitle.setTypeface(lato_reg);
        home_image.setOnClickListener(this);
    }

    /**
     * Finds the form views, sends every tap to onClick and creates the validator. mValidator must
     * exist before the add button is tapped, since onClick calls validate on it.
     */
    private void initializeViews(View rootView) {
        busStopTextView = (TextView) rootView.findViewById(R.id.textviewbus_stop);
        destinationTextView = (TextView) rootView.findViewById(R.id.textviewdestination);
        startTimeTextView = (TextView) rootView.findViewById(R.id.textviewstarttime);
        endTimeTextView = (TextView) rootView.findViewById(R.id.textviewendtime);
        servicetypeTextView = (TextView) rootView.findViewById(R.id.textviewservicetype);
        enterbusrouteTextView = (TextView) rootView.findViewById(R.id.enterroutebustextview);
        // The view is stored in a TextView field, and onValidationFailed still reaches it through
        // its EditText check.
        enterbusrouteNameTextView = (EditText) rootView.findViewById(R.id.textviewcustomroute);
        add_favButton = (Button) rootView.findViewById(R.id.buttonAddtoFav);
        busStopTextView.setOnClickListener(this);
        destinationTextView.setOnClickListener(this);
        startTimeTextView.setOnClickListener(this);
        endTimeTextView.setOnClickListener(this);
        servicetypeTextView.setOnClickListener(this);
        enterbusrouteTextView.setOnClickListener(this);
        enterbusrouteNameTextView.setOnClickListener(this);
        add_favButton.setOnClickListener(this);
        mValidator = new Validator(this);
        mValidator.setValidationListener(this);


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing Intent leaves every field unchanged.
        if(resultCode == Activity.RESULT_OK && data != null){
            if(requestCode == FAV_BS){
                String value = data.getStringExtra("selected_Value");
                source_route_id = data.getIntExtra("selected_id_value",0);
                // A stop equal to the chosen destination is refused. For example, with destination
                // id 17, picking source 17 shows a toast, resets the id to 0 and empties the
                // field, so the required check fails until another stop is picked.
                if(source_route_id == destination_route_id){
                    TransUtility.showToast(getActivity(),"Please select different busstop");
                    source_route_id = 0;
                    busStopTextView.setText("");
                }else{
                    busStopTextView.setText(value);
                }

            }else if(requestCode == FAV_DES){
                String value = data.getStringExtra("selected_Value");
                destination_route_id = data.getIntExtra("selected_id_value",0);

                if(destination_route_id == source_route_id){
                    TransUtility.showToast(getActivity(),"Please select different destination");
                    destination_route_id = 0;
                    destinationTextView.setText("");
                }else {
                    destinationTextView.setText(value);
                }
            }else if(requestCode == FAV_SERVICE){
                String value = data.getStringExtra("selected_Value");
                // The service type id arrives as a String extra, unlike the int ids the other
                // pickers return.
                bus_servicetype_route_id = data.getStringExtra("selected_id_value");
                servicetypeTextView.setText(value);
            }else if(requestCode == FAV_ROUTE){
                String value = data.getStringExtra("selected_Value");
                bus_route_id = data.getIntExtra("selected_id_value",0);
                enterbusrouteTextView.setText(value);
            }
        }
    }

    @Override
    public void onValidationFailed(View failedView, Rule<?> failedRule) {
        // EditText extends TextView, so an EditText passes both checks below: it is focused and
        // marked twice, and the toast still shows. A plain TextView gets one mark and a toast.
        String message = failedRule.getFailureMessage();

        if (failedView instanceof TextView) {
            failedView.requestFocus();
            ((TextView) failedView).setError(message);
            TransUtility.showToast(getActivity(), message);
        }
        if (failedView instanceof EditText) {
            failedView.requestFocus();
            ((EditText) failedView).setError(message);
        }
    }

    @Override
    public void onValidationSucceeded() {
        // Opens the connection that insertFavourites uses below.
        db.opendb();
        sBusStop = TransUtility.getText(busStopTextView);
        sDestination = TransUtility.getText(destinationTextView);
        sStartTime = TransUtility.getText(startTimeTextView);
        sEndTime = TransUtility.getText(endTimeTextView);
        sServiceType = TransUtility.getText(servicetypeTextView);
        sBusRouteNo = TransUtility.getText(enterbusrouteTextView);
        sBusRouteName = TransUtility.getText(enterbusrouteNameTextView);
        // Only a negative result leads to a save. Zero or a positive value shows a toast and
        // stores nothing.
        int timeDiff = TransUtility.timeValidation(sStartTime, sEndTime);
        String stime = "";
        String etime = "";
        // Picked times are parsed in 12-hour form with a fixed date prefix and written out in
        // 24-hour form, so "09:30 PM" becomes "21:30". If either time fails to parse, the trace is
        // printed and both strings stay empty.
        SimpleDateFormat dFormat=new SimpleDateFormat("HH:mm");
        SimpleDateFormat dFormat1=new SimpleDateFormat("yyyy-MM-dd hh:mm a");
        try
        {
            Date d1=dFormat1.parse("2014-05-01 " + sStartTime);
            Date d2=dFormat1.parse("2014-05-01 " + sEndTime);
            stime = dFormat.format(d1);
            etime = dFormat.format(d2);

        }catch(ParseException e)
        {
            e.printStackTrace();
        }
        if (timeDiff > 0) {
            TransUtility.showToast(getActivity(), "Please select different Endtime");

        }if (timeDiff == 0) {
            TransUtility.showToast(getActivity(), "Please select different Endtime");

        } else if (timeDiff < 0) {
            // Stores the picked route id as text together with the form values and the 24-hour
            // times. The remaining arguments are empty strings or 0.
            db.insertFavourites(sServiceType, String.valueOf(bus_route_id), "", sBusRouteNo,
                    sBusStop, sDestination, stime, etime,sBusRouteName, "", 0);
            db.closeconnection();

            // A new FavouritesFragment reads all favourites again in its onResume, so the row just
            // saved appears in the list.
            mainListener.changeFragment("favourites_fragment", new FavouritesFragment(), true);

        }

    }



    @Override
    public void onDialogDismiss() {
    }
}
