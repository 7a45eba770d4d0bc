/*
 * Hosts the trip planner. On creation it shows a cut-route view when the launching intent carries
 * mapValue; otherwise it shows the planner fragment tagged trip_planner_fragment. It keeps the
 * current TripPlannerObject for its fragments through the TripPlannerListener get/set pair.
 * redirectPage(1) shows a prompt and returns the user to a fresh planner fragment.
 */
package com.priratro.bmtc.tripplanner;

import android.content.Intent;
import android.os.Bundle;

import com.priratro.bmtc.listener.TripPlannerListener;
import com.priratro.bmtc.main.BaseActivity;
import com.priratro.bmtc.pojo.TripPlannerObject;
import com.priratro.bmtc.utility.SessionManager;
import com.priratro.bmtc.utility.TransUtility;
import com.priratro.mybmtc.R;

import java.util.HashMap;

public class TripPlannerActivity extends BaseActivity implements TripPlannerListener{
	private TripPlannerObject tripObj; 
	private SessionManager manager ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				setContentView(R.layout.activity_container);
				manager = new SessionManager(TripPlannerActivity.this);
				
				sendTracking("TripPlannerActivity");
				slideDrawerInit();
			       
				Intent intent = getIntent(); 
				// Unchecked casts, so an extra under these keys must be a HashMap<String,String>.
				// Only value decides the branch; value1 and value2 are passed on as found,
				// possibly null.
				HashMap<String, String> value = (HashMap<String, String>) intent.getSerializableExtra("mapValue");
				HashMap<String, String> value1 = (HashMap<String, String>) intent.getSerializableExtra("mapValue1");
				HashMap<String, String> value2 = (HashMap<String, String>) intent.getSerializableExtra("mapValue2");
				if(value!= null){
					TripPlannerCutRouteViewFrgment tripPlannerCutRouteViewFrgment = new TripPlannerCutRouteViewFrgment(value,value1,value2);
					setFragmentView("trip_planner_bus_cut_route_view_favourite_fragment", tripPlannerCutRouteViewFrgment);
				}else{

					TripPlannerFragment tripPlannerFragment = new TripPlannerFragment();
					setFragmentView("trip_planner_fragment", tripPlannerFragment);	
				}
				
	}
	
	@Override
	protected void onStart() {

		super.onStart();

	}
	@Override
	protected void onStop() {

		super.onStop();
	}

	@Override
	public TripPlannerObject getTripPlannerInformation() {
		 
		// Null until setTripPlannerInformation is first called.
		return tripObj;
	}

	@Override
	public void setTripPlannerInformation(TripPlannerObject tripObject) {
		 
		this.tripObj = tripObject;
	}
	@Override
	public void redirectPage(int stage) {
		// Any stage other than 1 does nothing.
		if(stage == 1){
			TransUtility.showToast(this, "Please select source and destination");
			TripPlannerFragment tripPlannerFragment = new TripPlannerFragment();
			changeFragment("trip_planner_fragment", tripPlannerFragment ,false);
		}
	}
	
	@Override
	public void onBackPressed(){
		// The tag and drawer state are read before super.onBackPressed, which may change both.
		// Comparing them afterwards shows whether the base class handled the press.
		String tag = currentFragmentTag;
		boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerListView);
		super.onBackPressed();
		Utility.printLog("Right now Hey you are in trip planner Activity : ");
		// The base class shows the parent screen of the current tag (or steps the place planner
		// back), or closes the drawer. Only when it did neither, at the root of this section where
		// selectItem(1) starts nothing, does the activity finish.
		if (!drawerOpen && (tag == null || tag.equals(currentFragmentTag)))
			finish();

		
	}

	
}
