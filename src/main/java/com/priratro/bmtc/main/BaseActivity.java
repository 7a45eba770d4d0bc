/*
 * Hosts the app's sections as fragments that are swapped into one content frame beside a sliding
 * navigation drawer, and concrete activities extend it. onCreate sets up a full-screen window and
 * reads the default preferences. A subclass must then call slideDrawerInit after it inflates a
 * layout holding the content, toolbar, drawer and list views, before the drawer, menuItemSelected
 * or back handling are used. currentFragmentTag is the shared state: setFragmentView and
 * changeTagName write it, and menuItemSelected, changeHomeImage and onBackPressed read it to find
 * the visible screen. Back presses map each nested screen's tag to a new instance of its parent
 * screen, and location fixes received between onStart and onStop are cached for getCurrentLoc.
 */
package com.priratro.bmtc.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.priratro.bmtc.adapters.MenuItemAdapter;
import com.priratro.bmtc.complaints.ComplaintFragment;
import com.priratro.bmtc.favourites.FavouritesFragment;
import com.priratro.bmtc.listener.MenuInterfaceListener;
import com.priratro.bmtc.location.LocationServicesManagerListener;
import com.priratro.bmtc.location.LocationSessionManager;
import com.priratro.bmtc.timetable.TimeTableBusRouteFragment;
import com.priratro.bmtc.timetable.TimeTableFragment;
import com.priratro.bmtc.timetable.TimeTableGenServiceFragment;
import com.priratro.bmtc.timetable.TimeTableHopoFragment;
import com.priratro.bmtc.timetable.TimetableGenServiceRouteFragment;
import com.priratro.bmtc.tripplanner.TripPlannerBusRouteFragment;
import com.priratro.bmtc.tripplanner.TripPlannerCutRouteViewFrgment;
import com.priratro.bmtc.tripplanner.TripPlannerFragment;
import com.priratro.bmtc.tripplanner.TripPlannerRouteViewFrgment;
import com.priratro.bmtc.tripplanner.TripplannerCutRouteMapViewFragment;
import com.priratro.bmtc.tripplanner.Utility;
import com.priratro.bmtc.utility.SessionManager;
import com.priratro.bmtc.utility.TAG;
import com.priratro.bmtc.utility.TransUtility;
import com.priratro.mybmtc.R;
import com.priratro.mybmtc.TransApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public abstract class BaseActivity extends FragmentActivity implements MenuInterfaceListener,TAG,LocationServicesManagerListener{

    protected FrameLayout frame;
    protected DrawerLayout mDrawerLayout;
    protected ListView mDrawerListView;
    protected ActionBarDrawerToggle mDrawerToggle;

    /**
     * Exposed to other code through getMenuPosition; each write in this class is followed by
     * notifyDataSetChanged so the drawer list redraws.
     */
    protected int menuSelectedPosition;
    protected MenuItemAdapter menuAdapter;
    /**
     * Start offset for the next pre-Honeycomb slide animation, because a zero-length
     * TranslateAnimation must know where the previous one ended.
     */
    protected float lastTranslate = 0.0f;
    protected int currentapiVersion;
    /**
     * Tag of the fragment last put in the content frame or reported through changeTagName; null
     * until one of those runs.
     */
    protected String currentFragmentTag;
    Toolbar toolbar;
    /**
     * Last non-null fix from locationUpdateWasReceived; null until the first update arrives.
     */
    private Location currentLocation;
    SharedPreferences defaultPreferences;
    private SessionManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content view is set, so subclasses call
        // setContentView only after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // onActivityResult repeats this check when a result with GPS_REQUEST_CODE comes back.
        TransUtility.checkGoogleService(this);
        // These preferences supply the stored section position under "action_drawyer_value", which
        // slideDrawerInit and menuItemSelected both read.
        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        manager = new SessionManager(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Every section hears location updates while it is visible; onStop removes the listener.
        LocationSessionManager.LocationServicesManagerOnStart(this);
        LocationSessionManager.AddListener(this);
        ((TransApplication)getApplication()).onStartAction();
    }

    @Override
    protected void onStop() {
       // Teardown runs in the reverse order of onStart: the listener is removed first and
       // super.onStop is called last.
       LocationSessionManager.RemoveListener(this);
        ((TransApplication)getApplication()).onStopAction();
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==GPS_REQUEST_CODE)
            TransUtility.checkGoogleService(this);

        // Results for request codes 1, 2 and 3 all reset the selected drawer row to position 1 and
        // redraw the list. Position 1 is also the section that onBackPressed falls back to.
        if(requestCode==1){
            menuSelectedPosition=1;
            Utility.printLog("request code value 1 : "+menuSelectedPosition);
            menuAdapter.notifyDataSetChanged();
        }

        if(requestCode==2){
            Utility.printLog("request code value 2 : "+menuSelectedPosition);
            menuSelectedPosition=1;
            menuAdapter.notifyDataSetChanged();
        }
        if(requestCode==3){
Utility.printLog("request code value 2 : "+menuSelectedPosition);
            menuSelectedPosition=1;
            menuAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * The layout must already contain content_Layout, toolbar, drawer_layout and drawer_list,
     * because every later drawer call uses the views found here.
     */
    protected void slideDrawerInit() {
        frame=(FrameLayout)findViewById(R.id.content_Layout);
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerListView = (ListView) findViewById(R.id.drawer_list);

        // The drawer takes 60% of the screen width. For example, on a 1080-pixel display the width
        // is 1080 - (int)(432.0) = 648 pixels.
        int deviceWidth = getResources().getDisplayMetrics().widthPixels;
        int drawer_width = deviceWidth - (int) (deviceWidth * 0.4f);

        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) mDrawerListView.getLayoutParams();
        params.width = drawer_width;
        mDrawerListView.setLayoutParams(params);
        // A cache color hint of 0 is transparent, so the list background stays visible while the
        // list scrolls.
        mDrawerListView.setCacheColorHint(0);

        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        // A transparent scrim leaves the content undimmed; onDrawerSlide moves the content aside
        // instead.
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);
          // Restores the last section position stored in preferences, defaulting to 0, so the
          // matching drawer row starts selected.
          int defaultSelected=defaultPreferences.getInt("action_drawyer_value", 0);
        menuSelectedPosition=defaultSelected;

        menuAdapter = new MenuItemAdapter(this);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footerView = layoutInflater.inflate(R.layout.drawer_footerview,null,false);
        // The footer is added before setAdapter, as platforms below 19 require. Footer rows come
        // after the adapter rows in the click positions.
        mDrawerListView.addFooterView(footerView);
        mDrawerListView.setAdapter(menuAdapter);
        mDrawerListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // Set the list's click listener
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                menuSelectedPosition = position;
                menuAdapter.notifyDataSetChanged();
                // Navigation itself is delegated to menuItemSelected, which subclasses can
                // override.
                menuItemSelected(position);
            }
        });

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the sliding drawer and the action bar app icon
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,R.string.drawer_open, R.string.drawer_close) {

            // Tells the visible fragment through changeHomeImage to show the home icon when the
            // drawer closes and the close icon when it opens.
            public void onDrawerClosed(View view) {
                changeHomeImage(true);
            }

            public void onDrawerOpened(View drawerView) {
                changeHomeImage(false);
            }
            @SuppressLint("NewApi")
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // slide the content along with the drawer
                float moveFactor=mDrawerListView.getWidth()*slideOffset;
                // slideOffset runs from 0 to 1, so a 648-pixel drawer at offset 0.5 shifts the
                // content 324 pixels right. From Honeycomb on, setTranslationX moves the frame
                // directly; earlier versions use a zero-duration animation from the last offset,
                // held in place by setFillAfter.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    frame.setTranslationX(moveFactor);
                } else {
                    TranslateAnimation anim = new TranslateAnimation(lastTranslate, moveFactor, 0.0f, 0.0f);
                    anim.setDuration(0);
                    anim.setFillAfter(true);
                    frame.startAnimation(anim);

                    // Stored so that the next slide event animates from where this one ended.
                    lastTranslate = moveFactor;
                }
            }
        };
        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }



    @Override
    public void changeDrawyer() {
        // Called through MenuInterfaceListener. Opening or closing the drawer here also fires the
        // toggle callbacks that swap the visible fragment's home icon.
        if (mDrawerLayout.isDrawerOpen(mDrawerListView)) {

            mDrawerLayout.closeDrawer(mDrawerListView);
        } else {
            mDrawerLayout.openDrawer(mDrawerListView);
        }
    }



    @Override
    public void menuItemSelected(int position) {

        // The stored value is the section this activity shows, so choosing that row again normally
        // reloads nothing. currentFragmentTag must already be set when a row is chosen, because
        // the checks below call equalsIgnoreCase on it.
        int currentActivityIndex=defaultPreferences.getInt("action_drawyer_value", 0);
        // resetTab forces selectItem even when the chosen row equals the stored section. From any
        // of the nested-screen tags listed below, choosing the same section therefore reloads it.
        boolean resetTab=false;
        //TO RESET THE TAB TO HOME
        if(currentFragmentTag.equalsIgnoreCase("stop") || currentFragmentTag.equalsIgnoreCase("pis")
                || currentFragmentTag.equalsIgnoreCase("school_service") ||
                (currentFragmentTag.equalsIgnoreCase("complaint_success_fragment")) ||
             currentFragmentTag.equalsIgnoreCase("nearby_route_page_fragment") ||
                 currentFragmentTag.equalsIgnoreCase("get_fare_bg_round_fragment")
                || currentFragmentTag.equalsIgnoreCase("time_table_fragment1")|| currentFragmentTag.equalsIgnoreCase("time_table_fragment2")
                || currentFragmentTag.equalsIgnoreCase("time_table_fragment3")|| currentFragmentTag.equalsIgnoreCase("time_table_fragment4")
                || currentFragmentTag.equalsIgnoreCase("time_table_fragment5")|| currentFragmentTag.equalsIgnoreCase("time_table_fragment6")
                || currentFragmentTag.equalsIgnoreCase("time_table_fragment7")|| currentFragmentTag.equalsIgnoreCase("time_table_fragment8")
                || currentFragmentTag.equalsIgnoreCase("time_table_fragment9")|| currentFragmentTag.equalsIgnoreCase("time_table_fragment10")
                || currentFragmentTag.equalsIgnoreCase("time_table_fragment11")|| currentFragmentTag.equalsIgnoreCase("time_table_fragment12")
                || currentFragmentTag.equalsIgnoreCase("trip_planner_bus_route_fragment")
                || currentFragmentTag.equalsIgnoreCase("trip_planner_fragment1")
                || currentFragmentTag.equalsIgnoreCase("trip_planner_fragment")
                || currentFragmentTag.equalsIgnoreCase("trip_planner_fragment2")
                || currentFragmentTag.equalsIgnoreCase("trip_planner_fragment3")
                || currentFragmentTag.equalsIgnoreCase("get_dash_fragment")
                || currentFragmentTag.equalsIgnoreCase("trip_planner_bus_route_filter_fragment")
                || currentFragmentTag.equalsIgnoreCase("trip_planner_bus_route_view_fragment")
                || currentFragmentTag.equalsIgnoreCase("trip_planner_bus_route_mapview_type_fragment")
                || currentFragmentTag.equalsIgnoreCase("favourites_add_fragment")
                || currentFragmentTag.equalsIgnoreCase("trip_planner_bus_cut_route_view_fragment"))
            resetTab=true;
        // Example: with stored value 3, tapping row 5 calls selectItem(5, this, 0). Tapping row 3
        // while a top-level tag is showing reloads nothing and only closes the drawer.
        if(position != currentActivityIndex||resetTab) {
            TransUtility.selectItem(position,this,0);
        }
       // Row 10 also opens the dialer on a fixed number. ACTION_DIAL only fills in the number, so
       // the user still has to confirm the call.
       if(position==10){

                 String contactnumber = "tel:18005550100";
                 Uri number = Uri.parse(contactnumber);
                 Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
                 startActivity(callIntent);
       }
        // The drawer closes in every case, including the dial case.
        mDrawerLayout.closeDrawer(mDrawerListView);

    }

    @Override
    public int getMenuPosition() {
        return menuSelectedPosition;
    }

    /**
     * Finds the visible fragment by currentFragmentTag and does nothing when no tag is set or no
     * fragment has that tag. The cast requires any fragment found under the tag to extend
     * BaseFragment.
     */
    protected void changeHomeImage(boolean status) {
       String tag=currentFragmentTag;
        if(tag!=null){
            FragmentManager fragmentManager = getSupportFragmentManager();
            BaseFragment baseFragment=(BaseFragment)fragmentManager.findFragmentByTag(tag);
            if(baseFragment!=null){
                baseFragment.moveDrawyer(status);
            }
        }
    }

    @Override
    public void changeFragment(String tag, Fragment cFragment, boolean redirect) {
        // The redirect flag is not used; every request replaces the content frame.
        setFragmentView(tag, cFragment);
    }

    @Override
    public void changeTagName(String tagName) {
        // A null tag leaves the current tag unchanged.
        if(tagName!=null){
            currentFragmentTag=tagName;
        }
    }

    //TO GET THE LOCATION BASED UPDATION
    @Override
    public void locationUpdateWasReceived(Location location) {
        // Null updates are dropped, so getCurrentLoc keeps returning the last real fix.
        if(location!=null) {
            currentLocation = location;
        }
    }

    @Override
    public Location getCurrentLoc() {
        return  currentLocation;
    }

    //TO SET THE FRAGMENT VIEW IN FRAMELAYOUT
    protected void setFragmentView(String tag,Fragment setFragment){

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        // replace removes whatever fragment is in content_Layout, and nothing goes on the back
        // stack. Back navigation is therefore rebuilt from the tag in onBackPressed.
        ft.replace(R.id.content_Layout,setFragment,tag);
        ft.commit();
        // commit is asynchronous, so the tag is recorded here before findFragmentByTag can return
        // the new fragment.
        currentFragmentTag=tag;

    }
   @Override
    public void onBackPressed(){
       // Each known tag maps to the tag of its parent screen and a new instance of it. For
       // example, time_table_fragment3 leads back to TimeTableBusRouteFragment(1) under
       // time_table_fragment1. If the visible fragment's allowBackPressed returns false, f1 stays
       // null and control falls through to the drawer or home handling below.
       String tag=currentFragmentTag;
       Fragment f1=null;
       boolean isfavourite=false;
       String tagName=null;
       Utility.printLog("Right now Hey you are in BaseActivity activity : ");
       if(tag!=null){

           if(tag.equalsIgnoreCase("complaint_success_fragment")){
               BaseFragment f2=(BaseFragment)getSupportFragmentManager().findFragmentByTag(tag);
                tagName="complaint_fragment";
               Utility.printLog("Right now Hey you are in BaseActivity activity tag outside : ");
              if(f2.allowBackPressed()){
                  f1= new ComplaintFragment();
              }
           }
           else if(tag.equalsIgnoreCase("time_table_fragment1")|| tag.equalsIgnoreCase("time_table_fragment2")){
               BaseFragment f2=(BaseFragment)getSupportFragmentManager().findFragmentByTag(tag);
               tagName="time_table_fragment";
               if(f2.allowBackPressed()){
                   f1= new TimeTableFragment();
               }
           }
           else if(tag.equalsIgnoreCase("time_table_fragment3")){
               BaseFragment f2=(BaseFragment)getSupportFragmentManager().findFragmentByTag(tag);
               tagName="time_table_fragment1";
              if(f2.allowBackPressed()){
                  f1=new TimeTableBusRouteFragment(1);
              }

           }
           else if(tag.equalsIgnoreCase("time_table_fragment4")){
               BaseFragment f2=(BaseFragment)getSupportFragmentManager().findFragmentByTag(tag);
               tagName="time_table_fragment2";
               if(f2.allowBackPressed()){
                   f1= new TimeTableBusRouteFragment(2);
               }

           }
           else if(tag.equalsIgnoreCase("time_table_fragment5")){
               BaseFragment f2=(BaseFragment)getSupportFragmentManager().findFragmentByTag(tag);
               tagName="time_table_fragment3";
               // A screen opened from favourites sets isfavourite instead of building a parent
               // screen, so back leads to the favourites section. allowBackPressed is not
               // consulted in that case.
               if(((TimetableGenServiceRouteFragment)f2).isFromFavourites()){
                   isfavourite=true;
               }
               else if(f2.allowBackPressed()){
                   f1= new TimeTableGenServiceFragment(1);
               }
           }
           else if(tag.equalsIgnoreCase("time_table_fragment6")){
               BaseFragment f2=(BaseFragment)getSupportFragmentManager().findFragmentByTag(tag);
               tagName="time_table_fragment4";
               if(((TimetableGenServiceRouteFragment)f2).isFromFavourites()){
                   isfavourite=true;
               }
               else if(f2.allowBackPressed()){
                   f1= new TimeTableGenServiceFragment(2);
               }

           }
           else if(tag.equalsIgnoreCase("time_table_fragment7")){
               BaseFragment f2=(BaseFragment)getSupportFragmentManager().findFragmentByTag(tag);
               tagName="time_table_fragment5";
               if(f2.allowBackPressed()){
                   f1=new TimetableGenServiceRouteFragment(1);
               }
           }
           else if(tag.equalsIgnoreCase("time_table_fragment8")){
               BaseFragment f2=(BaseFragment)getSupportFragmentManager().findFragmentByTag(tag);
               tagName="time_table_fragment6";
               if(f2.allowBackPressed()){
                   f1= new TimetableGenServiceRouteFragment(2);
               }
           }
           else if(tag.equalsIgnoreCase("time_table_fragment9")){
               BaseFragment f2=(BaseFragment)getSupportFragmentManager().findFragmentByTag(tag);
               tagName="time_table_fragment";
               if(f2.allowBackPressed()){
                   f1= new TimeTableFragment();
               }
           }
           else if(tag.equalsIgnoreCase("time_table_fragment10")){
               BaseFragment f2=(BaseFragment)getSupportFragmentManager().findFragmentByTag(tag);
               tagName="time_table_fragment9";
               if(f2.allowBackPressed()){
                   f1= new TimeTableHopoFragment(3);
               }
           }
           else if(tag.equalsIgnoreCase("time_table_fragment11")){
               BaseFragment f2=(BaseFragment)getSupportFragmentManager().findFragmentByTag(tag);
               tagName="time_table_fragment10";
               if(f2.allowBackPressed()){
                   f1= new TimeTableGenServiceFragment(3);
               }
           }
           else if(tag.equalsIgnoreCase("time_table_fragment12")){
               BaseFragment f2=(BaseFragment)getSupportFragmentManager().findFragmentByTag(tag);
               tagName="time_table_fragment11";
               if(f2.allowBackPressed()){
                   f1=new TimetableGenServiceRouteFragment(3);
               }
           }
           else if(tag.equalsIgnoreCase("favourites_add_fragment")){
               BaseFragment f2=(BaseFragment)getSupportFragmentManager().findFragmentByTag(tag);
               tagName="favourites_fragment";
               if(f2.allowBackPressed()){
                   f1=new FavouritesFragment();
               }
           }
           else if(tag.equalsIgnoreCase("trip_planner_fragment1")||tag.equalsIgnoreCase("trip_planner_fragment2")||tag.equalsIgnoreCase("trip_planner_fragment3")){
               // These three tags look up the fragment stored under trip_planner_fragment, not
               // under their own tag. When that fragment is absent or shows no route, f1 stays
               // null and back falls through to the drawer or home handling.
               TripPlannerFragment f2=(TripPlannerFragment)getSupportFragmentManager().findFragmentByTag("trip_planner_fragment");
                if(f2!=null&&f2.isRouteVisible()){       //route is shown: reload the places instead of leaving
                    f2.reloadPlaces();
                    return;
                }
           }
           else if(tag.equalsIgnoreCase("trip_planner_bus_route_fragment")){
               BaseFragment f2=(BaseFragment)getSupportFragmentManager().findFragmentByTag(tag);
               tagName="trip_planner_fragment";
               if(f2.allowBackPressed()){
                   f1=new TripPlannerFragment();
               }
           }
           else if(tag.equalsIgnoreCase("trip_planner_bus_route_filter_fragment")){
               BaseFragment f2=(BaseFragment)getSupportFragmentManager().findFragmentByTag(tag);
               tagName="trip_planner_bus_route_fragment";
               if(f2.allowBackPressed()){
                   f1=new TripPlannerBusRouteFragment();
               }
           }
           else if(tag.equalsIgnoreCase("trip_planner_bus_route_view_fragment")) {
               BaseFragment f2 = (BaseFragment) getSupportFragmentManager().findFragmentByTag(tag);
               tagName = "trip_planner_bus_route_fragment";
               if (f2.allowBackPressed()) {
                   f1 = new TripPlannerBusRouteFragment();
               }
           }
           else if(tag.equalsIgnoreCase("trip_planner_bus_route_mapview_type_fragment")){
               BaseFragment f2=(BaseFragment)getSupportFragmentManager().findFragmentByTag(tag);
               tagName="trip_planner_bus_route_view_fragment";
               if(f2.allowBackPressed()){
                   f1=new TripPlannerRouteViewFrgment();
               }
           }
           else if(tag.equalsIgnoreCase("trip_planner_bus_cut_route_view_fragment")){
               BaseFragment f2=(BaseFragment)getSupportFragmentManager().findFragmentByTag(tag);
               tagName="trip_planner_bus_route_fragment";
               if(f2.allowBackPressed()){
                   // Unlike the time table favourites cases, allowBackPressed is checked here
                   // before the favourites test.
                   if(((TripPlannerCutRouteViewFrgment)f2).isFromFavourites()){
                       isfavourite=true;
                   }else{
                       f1=new TripPlannerBusRouteFragment();
                   }
               }
           }
           else if(tag.equalsIgnoreCase("trip_planner_bus_cut_route_view_favourite_fragment")) {
               BaseFragment f2 = (BaseFragment) getSupportFragmentManager().findFragmentByTag(tag);
               tagName = "trip_planner_bus_route_fragment";
               if (f2.allowBackPressed()) {
                   if (((TripPlannerCutRouteViewFrgment) f2).isFromFavourites()) {
                       isfavourite = true;
                   } else {
                       f1 = new TripPlannerBusRouteFragment();
                   }
               }
           }
           else if(tag.equalsIgnoreCase("trip_planner_bus_cut_route_mapview_type_fragment")){
               BaseFragment f2=(BaseFragment)getSupportFragmentManager().findFragmentByTag(tag);
               tagName="trip_planner_bus_cut_route_view_fragment";
               if(f2.allowBackPressed()){
                   f1=new TripPlannerCutRouteViewFrgment();
               }
           }
           else if(tag.equalsIgnoreCase("trip_planner_bus_cut_route_mapview_favourite_fragment")){
               BaseFragment f2=(BaseFragment)getSupportFragmentManager().findFragmentByTag(tag);
               tagName="trip_planner_bus_cut_route_view_fragment";
               if(f2.allowBackPressed()){
                   if(((TripplannerCutRouteMapViewFragment)f2).isFromFavourites()){
                       // When the screen came from favourites, the parent view is rebuilt from the
                       // three maps this fragment holds; otherwise the no-argument constructor is
                       // used.
                       HashMap<String,String> favouriteHashMap= ((TripplannerCutRouteMapViewFragment)f2).favouriteHashMap();
                       HashMap<String,String> favouriteFirstPhaseMap= ((TripplannerCutRouteMapViewFragment)f2).favouriteFirstPhaseMap();
                       HashMap<String,String> favouriteSecondPhaseMap= ((TripplannerCutRouteMapViewFragment)f2).favouriteSecondPhaseMap();
                       f1=new TripPlannerCutRouteViewFrgment(favouriteHashMap,favouriteFirstPhaseMap,favouriteSecondPhaseMap);
                   }
                   else{
                       f1=new TripPlannerCutRouteViewFrgment();
                   }
               }
           }

       }
       // The fallback order is: the parent screen if one was built, then closing an open drawer,
       // then the home section (position 1). The favourites case goes to the favourites (position
       // 12) and finishes this activity.
       if(f1!=null)
           setFragmentView(tagName, f1);
       else{
           if(!isfavourite) {
               Utility.printLog("Right now Hey you are in BaseActivity activity tag inside if else if block : ");

               // An open drawer takes priority: the first back press only closes it, and a second
               // press goes to section 1.
               if (mDrawerLayout.isDrawerOpen(mDrawerListView)) {
                   mDrawerLayout.closeDrawer(mDrawerListView);
                   Utility.printLog("Right now Hey you are in BaseActivity activity slider closed : ");
               } else {
                   TransUtility.selectItem(1, this, 1);

               }
           }else{
               Utility.printLog("Right now Hey you are in BaseActivity activity tag inside if else if else block : ");

               TransUtility.selectItem(12,this,0);
               // finish runs after selectItem(12, this, 0), so this activity closes once the
               // favourites section has been requested.
               finish();
           }
       }
    }

    public void sendTracking(String screenName) {
        // Sends one screen-view hit to the app tracker. The screen name stays set on the tracker
        // for any later hits sent through it.
        Tracker t = ((TransApplication) getApplication()).getTracker(
                TransApplication.TrackerName.APP_TRACKER);
        t.setScreenName(screenName);
        t.send(new HitBuilders.AppViewBuilder().build());

    }

}
