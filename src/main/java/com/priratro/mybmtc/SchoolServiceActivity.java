/*
 * Builds a title-less screen on the shared container layout, records a tracking hit under the
 * class name, sets up the navigation drawer from BaseActivity and places a new school-service
 * fragment in the container.
 */
package com.priratro.mybmtc;

import android.os.Bundle;
import android.view.Window;

import com.priratro.bmtc.main.BaseActivity;
import com.priratro.bmtc.schoolservice.SchoolServiceFragments;
import com.priratro.bmtc.utility.TransUtility;

/**
 * Hosts SchoolServiceFragments (chartered school-service routes) under the tag "school_service",
 * the tag BaseActivity resets to home when the drawer is used. Opened by drawer row 5 and by the
 * school tab of the trip planner.
 */
public class SchoolServiceActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView, where window features must be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout must be set before the drawer is initialised and the fragment is added,
		// because both work on views inside it.
		setContentView(R.layout.activity_container);
		TransUtility.sendTracking(SchoolServiceActivity.this, "SchoolServiceActivity");
		slideDrawerInit();
		SchoolServiceFragments schoolServiceFragments = new SchoolServiceFragments();
		setFragmentView(SCHOOL_SERVICE, schoolServiceFragments);
	}

	@Override
	public void onBackPressed() {
		// An open drawer is closed first; otherwise the screen closes and the trip planner that
		// opened it shows again.
		if (mDrawerLayout != null && mDrawerListView != null && mDrawerLayout.isDrawerOpen(mDrawerListView)) {
			mDrawerLayout.closeDrawer(mDrawerListView);
		} else {
			finish();
		}
	}
}
