/*
 * Sets up the drawer frame and puts the stop search in it. The back key either closes the drawer
 * or ends the activity.
 */
package com.priratro.bmtc.selectstops;

import android.os.Bundle;
import android.view.Window;

import com.priratro.bmtc.main.BaseActivity;
import com.priratro.bmtc.utility.TransUtility;
import com.priratro.mybmtc.R;

/**
 * Hosts SelectStopsFragment (find a stop by name or near me) under the tag "stop", the tag
 * BaseActivity resets to home when the drawer is used. Opened by the stops tab of the trip
 * planner.
 */
public class SelectStopsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView, where window features must be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_container);
		TransUtility.sendTracking(SelectStopsActivity.this, "SelectStopsActivity");
		slideDrawerInit();
		SelectStopsFragment selectStopsFragment = new SelectStopsFragment();
		setFragmentView(STOPS, selectStopsFragment);
	}

	@Override
	public void onBackPressed() {
		// An open drawer is closed first; otherwise the screen closes and the trip planner that
		// opened it shows again.
		if (mDrawerLayout != null && mDrawerListView != null && mDrawerLayout.isDrawerOpen(mDrawerListView)) {
			mDrawerLayout.closeDrawer(mDrawerListView);
		} else {
			// super.onBackPressed is not called, so none of BaseActivity's tag-based back rules
			// run on this screen.
			finish();
		}
	}
}
