/*
 * Sets up the drawer frame and places the complaint form in it. The back key then decides whether
 * leaving the screen should also finish the activity.
 */
package com.priratro.bmtc.complaints;

import android.os.Bundle;
import android.view.Window;

import com.priratro.bmtc.main.BaseActivity;
import com.priratro.bmtc.utility.TransUtility;
import com.priratro.mybmtc.R;

/**
 * Hosts ComplaintFragment, drawer position 6, under the tag "complaint_fragment", the tag that
 * BaseActivity gives it again when back leaves the success screen.
 */
public class ComplaintActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView, where window features must be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_container);
		TransUtility.sendTracking(ComplaintActivity.this, "ComplaintActivity");
		slideDrawerInit();
		ComplaintFragment complaintFragment = new ComplaintFragment();
		setFragmentView("complaint_fragment", complaintFragment);
	}

	@Override
	public void onBackPressed() {
		// BaseActivity closes an open drawer, or brings the complaint screen back from the success
		// screen; otherwise back leaves for the trip planner, as the fragment's own back key does.
		boolean leaving = !"complaint_success_fragment".equals(currentFragmentTag)
				&& !mDrawerLayout.isDrawerOpen(mDrawerListView);
		// Both checks must be read before super runs, because BaseActivity may close the drawer or
		// put the complaint screen back, which changes currentFragmentTag.
		super.onBackPressed();
		// Example: on the form with the drawer closed, leaving is true, so the activity ends after
		// BaseActivity has handled the key.
		if (leaving) {
			finish();
		}
	}
}
