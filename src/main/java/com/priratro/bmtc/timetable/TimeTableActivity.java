/*
 * Hosts the timetable screens and holds the TimeTableObject that its fragments share through
 * TimeTableListener. onCreate picks the first fragment: a route page when the intent carries a
 * "mapValue" map, otherwise TimeTableFragment, the service-type menu. Back handling defers to
 * BaseActivity and finishes the activity only when that changed nothing.
 */
package com.priratro.bmtc.timetable;

import android.os.Bundle;

import com.priratro.bmtc.listener.TimeTableListener;
import com.priratro.bmtc.main.BaseActivity;
import com.priratro.bmtc.pojo.TimeTableObject;
import com.priratro.bmtc.utility.TransUtility;
import com.priratro.mybmtc.R;

import java.util.HashMap;

public class TimeTableActivity extends BaseActivity implements TimeTableListener {
	private TimeTableObject tObject;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_container);
		sendTracking("TimeTableActivity");
		slideDrawerInit();

		//1 - General/Ordinary/Atal Sarige route page, 2 - route page for other service types
		HashMap<String, String> map = (HashMap<String, String>) getIntent().getSerializableExtra("mapValue");
		// Without the map, the screen opens on the service-type menu.
		if(map != null){
			String type = map.get("busType");
			String tagvalue = "time_table_fragment5";
			TimetableGenServiceRouteFragment timetableGenServiceRouteFragment;
			// These are substring checks on busType. For example, "Atal Sarige Express" still
			// picks mode 1 under the tag time_table_fragment5, and any other type gets mode 2
			// under time_table_fragment6.
			if(type.contains("General") || type.contains("Ordinary") || type.contains("Atal Sarige")){
				timetableGenServiceRouteFragment = new TimetableGenServiceRouteFragment(1,map);
			}
			else{
				tagvalue ="time_table_fragment6";
				timetableGenServiceRouteFragment = new TimetableGenServiceRouteFragment(2,map);
			}
			setFragmentView(tagvalue,timetableGenServiceRouteFragment);
		}
		else{
			TimeTableFragment getTableFragment = new TimeTableFragment();
			setFragmentView("time_table_fragment", getTableFragment);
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
	public TimeTableObject getTimeTableInformation() {
		return tObject;
	}
	@Override
	public void setTimeTableInformation(TimeTableObject tObject) {
		this.tObject = tObject;
	}

	@Override
	public void redirectPage(int stage) {
		// Only stage 1 is handled: the user is told the route details failed and is sent to
		// TimeTableBusRouteFragment built with 0 under the tag time_table_fragment1. Other stages
		// do nothing.
		if(stage==1) {
			TransUtility.showToast(this, "Unable to get Bus Route Details");
			changeFragment("time_table_fragment1", new TimeTableBusRouteFragment(0), false);

		}
	}
	/**
	 * BaseActivity walks back along the tag chain (time_table_fragment1 … 12); the activity is
	 * finished only when it found no parent screen and no open drawer to close.
	 */
	@Override
	public void onBackPressed() {
		// Both values are read before super runs, because super may move to another fragment or
		// close the drawer.
		String tag = currentFragmentTag;
		boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerListView);
		super.onBackPressed();
		// isFinishing stops a second finish when super has already ended the activity.
		if (!drawerOpen && tag.equals(currentFragmentTag) && !isFinishing())
			finish();
	}
}
