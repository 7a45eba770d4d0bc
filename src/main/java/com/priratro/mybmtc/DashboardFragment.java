/*
 * Builds the dashboard home screen. It inflates the layout, sets up the header and wires six
 * feature icons and four landing panels, so that each tap becomes an item number passed to
 * Dash_TransUtility.selectItem. The header home icon instead opens the drawer through the host
 * activity. While an icon is pressed it is tinted with a highlight color. Two language buttons
 * store a preference flag, switch the app locale to English or Kannada and restart
 * DashBoardActivity so the screens load in the new language.
 */
package com.priratro.mybmtc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priratro.bmtc.listener.MenuInterfaceListener;
import com.priratro.bmtc.main.BaseFragment;
import com.priratro.bmtc.tripplanner.Utility;
import com.priratro.bmtc.utility.TransUtility;

import java.util.Locale;

public class DashboardFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Takes the activity's class name, so tracking sent from this fragment carries the same label
     * as the activity's.
     */
    private static  String TAG_NAME = DashBoardActivity.class.getSimpleName();
    /**
     * Kept across onCreateView calls of this instance; onCreateView has to detach it from any
     * earlier parent.
     */
    private View rootView;
    private LinearLayout dash_contentLay;

    private ImageView trip_img,time_img,fare_img,fav_img,near_img,complaints_img,bus_img;
    private RelativeLayout relative_landing_tripplanner,relative_landing_locatebuses,relative_landing_nearbuses,relative_landing_ttmc;
    private TextView trip_textView,time_textView,fair_textView,fav_textView,near_textView,complaints_textView,information_textView;
    private LinearLayout lay11,lay12,lay13;
    protected RelativeLayout  topMainLay;
    protected TextView headerTitle;
    Typeface fontawesome,lato_reg;
    SharedPreferences prefs;
    private String refence;
    private Button goenglish_btnbox;
    private Button gokannada_btnbox;

    private long back_pressed = 0;
    private Toast toast = null;
    private boolean isBack=true;
    /**
     * The host activity cast in onCreateView; it is used only to open the drawer from the home
     * icon.
     */
    private MenuInterfaceListener mainListener;
    ImageView bannerImageView;
    /**
     * Tints an icon with the highlight color on ACTION_DOWN and clears the tint on any other
     * action, such as move, up or cancel. Returning false lets the view go on handling the touch,
     * so the click listener still fires.
     */
    private View.OnTouchListener touchImage = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v instanceof ImageView) {
                ImageView iv = (ImageView) v;

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    iv.getDrawable().setColorFilter(getResources().getColor(R.color.dash_highlight), PorterDuff.Mode.SRC_ATOP);
                    iv.invalidate();
                } else {
                    iv.getDrawable().clearColorFilter();
                    iv.invalidate();
                }
            }
            return false;
        }
    };
    /**
     * Maps an icon id to item 1 to 6 for selectItem: 5 is the fare icon, 6 the favourite icon.
     */
    private View.OnClickListener layClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            // Stays 0 for an id not listed below, and 0 is still passed on.
            int item=0;
            switch (viewId) {
                case R.id.trip_image:
                    item = 1;
                    break;
                case R.id.time_image:
                    item = 2;
                    break;
                case R.id.near_image:
                    item = 3;
                    break;
                case R.id.complaints_image:
                    item = 4;
                    break;
                case R.id.fare_image:
                    item = 5;
                    break;
                case R.id.fav_image:
                    item = 6;
                    break;
            }
            Dash_TransUtility.selectItem(item, getActivity(),1);
        }
    };
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        int item=0;
        // These are separate ifs rather than else-if, but the ids are distinct, so at most one
        // sets item. The panels share the icon numbering: trip planner 1, locate buses 2, nearby
        // buses 3, relative_landing_ttmc 4.
        if(v.getId() == R.id.relative_landing_tripplanner){
            item = 1;
        }if(v.getId() == R.id.relative_landing_locatebuses){
            item = 2;
        }if(v.getId() == R.id.relative_landing_nearbuses){
            item = 3;
        }if(v.getId() == R.id.relative_landing_ttmc){
            item = 4;
        }
        // The home icon is wired in headerInitialize and opens the drawer instead of selecting an
        // item. Every other click goes to selectItem, even with item still 0; for example, tapping
        // the locate-buses panel calls selectItem(2, activity, 1).
        if(v.getId() == R.id.home_image){
            mainListener.changeDrawyer();
        }else {
            Dash_TransUtility.selectItem(item, getActivity(),1);
        }

    }

    @Override
    public void onDialogDismiss() {

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Preferences are loaded here because both language buttons write to them later.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // setRef must run first so that refence holds its value when it is passed to
        // SplashActivity.getVValue below.
        setRef();
        // A view left over from an earlier call may still sit in its old container; it is
        // removed from that parent before a new one is inflated.
        if (rootView != null) {
            Utility.printLog("Right now Hey  onCreate rootView");
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
        try {
            rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
            Utility.printLog("Right now Hey  onCreate try");
        }catch (InflateException e) {
            Utility.printLog("Right now Hey  onCreate catch "+e.getMessage());
        }
        TransUtility.sendTracking(getActivity(),TAG_NAME);
        SplashActivity.getVValue(refence);

        // The host activity has to implement MenuInterfaceListener, or this cast throws
        // ClassCastException.
        mainListener=(MenuInterfaceListener) getActivity();
        headerInitialize(rootView);
        initializeViews();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initializeViews() {
        dash_contentLay = (LinearLayout) rootView.findViewById(R.id.dash_contentLay);

        trip_img = (ImageView) rootView.findViewById(R.id.trip_image);
        time_img = (ImageView) rootView.findViewById(R.id.time_image);
        fare_img = (ImageView) rootView.findViewById(R.id.fare_image);
        fav_img = (ImageView) rootView.findViewById(R.id.fav_image);
        near_img = (ImageView) rootView.findViewById(R.id.near_image);

        relative_landing_tripplanner = (RelativeLayout) rootView.findViewById(R.id.relative_landing_tripplanner);
        relative_landing_locatebuses = (RelativeLayout) rootView.findViewById(R.id.relative_landing_locatebuses);
        relative_landing_nearbuses = (RelativeLayout) rootView.findViewById(R.id.relative_landing_nearbuses);
        relative_landing_ttmc = (RelativeLayout) rootView.findViewById(R.id.relative_landing_ttmc);
        complaints_img = (ImageView) rootView.findViewById(R.id.complaints_image);

        lay11 = (LinearLayout) rootView.findViewById(R.id.lay11);
        lay12 = (LinearLayout) rootView.findViewById(R.id.lay12);
        lay13 = (LinearLayout) rootView.findViewById(R.id.lay13);

        trip_textView = (TextView) rootView.findViewById(R.id.trip_textView);
        time_textView = (TextView) rootView.findViewById(R.id.time_textView);
        fair_textView = (TextView) rootView.findViewById(R.id.fare_textView);
        fav_textView = (TextView) rootView.findViewById(R.id.fav_textView);
        near_textView = (TextView) rootView.findViewById(R.id.nearby_textView);
        complaints_textView = (TextView) rootView.findViewById(R.id.complaints_textView);

        // Each icon gets both a click and a touch listener: the touch listener tints it, and the
        // click listener maps its id to an item number.
        trip_img.setOnClickListener(layClickHandler);
        time_img.setOnClickListener(layClickHandler);
        fare_img.setOnClickListener(layClickHandler);
        fav_img.setOnClickListener(layClickHandler);
        near_img.setOnClickListener(layClickHandler);
        complaints_img.setOnClickListener(layClickHandler);
        trip_img.setOnTouchListener(touchImage);
        time_img.setOnTouchListener(touchImage);
        fare_img.setOnTouchListener(touchImage);
        fav_img.setOnTouchListener(touchImage);
        near_img.setOnTouchListener(touchImage);
        complaints_img.setOnTouchListener(touchImage);
        // The panels are handled by this fragment's own onClick.
        relative_landing_tripplanner.setOnClickListener(this);
        relative_landing_locatebuses.setOnClickListener(this);
        relative_landing_nearbuses.setOnClickListener(this);
        relative_landing_ttmc.setOnClickListener(this);

        /* Code for change the language */
        goenglish_btnbox = (Button) rootView.findViewById(R.id.englishbutton);
        gokannada_btnbox = (Button) rootView.findViewById(R.id.kannadabutton);


        goenglish_btnbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true records that English was chosen; the Kannada button stores false under the
                // same key.
                prefs.edit().putBoolean("isLanguageSelected",true).apply();
                prefs.edit().commit();

                String languageToLoad  = "en";
                // Locale.setDefault together with updateConfiguration makes later resource lookups
                // use the chosen language.
                Locale locale = new Locale(languageToLoad);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getActivity().getResources().updateConfiguration(config, getContext().getResources().getDisplayMetrics());

                // CLEAR_TOP with NEW_TASK clears the dashboard activity from the task and starts a
                // fresh one without animation, so every screen string is reloaded in the new
                // language.
                startActivity(new Intent(getActivity(), DashBoardActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION));
                getActivity().supportStartPostponedEnterTransition();

            }
        });

        gokannada_btnbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.edit().putBoolean("isLanguageSelected",false).apply();
                prefs.edit().commit();

                // Same steps as the English button but with the "kn" tag, so only the stored flag
                // and the language differ.
                String languageToLoad  = "kn";
                Locale locale = new Locale(languageToLoad);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getActivity().getResources().updateConfiguration(config, getContext().getResources().getDisplayMetrics());
                startActivity(new Intent(getActivity(), DashBoardActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION));
                getActivity().supportStartPostponedEnterTransition();
            }
        });

    }

    private void headerInitialize(View rootView) {
        topMainLay=(RelativeLayout)rootView.findViewById(R.id.topMainLay);
        home_image=(ImageView)rootView.findViewById(R.id.home_image);
        headerTitle=(TextView) rootView.findViewById(R.id.headerTitle);
        // The title text is set twice; the app_name1 string, set last, is the one shown.
        topMainLay.setBackgroundColor(getResources().getColor(R.color.trip_bg));
        headerTitle.setText(getResources().getString(R.string.get_fare));
        // The font path is read from a string resource and the font is loaded from the app's
        // assets.
        lato_reg = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.lato_regular));
        headerTitle.setTypeface(lato_reg);
        headerTitle.setText(getResources().getString(R.string.app_name1));
        // Sends home icon clicks to onClick, where they open the drawer.
        home_image.setOnClickListener(this);
    }


    /**
     * Sets refence, which onCreateView passes to SplashActivity.getVValue right after calling
     * this.
     */
    void setRef() {
        refence = "c62175d681f";
    }

}
