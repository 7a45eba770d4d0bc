/*
 * Opens the nearby-places screen inside the drawer frame under the NEAR_BY_1 tag. The back key is
 * routed between the two states of that one fragment.
 */
package com.priratro.bmtc.nearby;

import android.os.Bundle;
import android.view.Window;

import com.priratro.bmtc.main.BaseActivity;
import com.priratro.bmtc.utility.TransUtility;
import com.priratro.mybmtc.R;

/**
 * Hosts NearByFragment, drawer position 4. While a route to a place is shown the fragment's tag
 * is NEAR_BY_2; back then brings the place pins again, otherwise it goes to the trip planner as
 * the fragment's own back key does.
 */
public class NearByActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView, where window features must be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_container);
		TransUtility.sendTracking(NearByActivity.this, "NearByActivity");
		slideDrawerInit();
		NearByFragment nearByFragment = new NearByFragment();
		setFragmentView(NEAR_BY_1, nearByFragment);
	}

	@Override
	public void onBackPressed() {
		// The fragment is looked up by NEAR_BY_1, the tag it was added with, even while
		// currentFragmentTag says NEAR_BY_2. A null result sends back to the else branch.
		NearByFragment nearByFragment = (NearByFragment) getSupportFragmentManager().findFragmentByTag(NEAR_BY_1);
		if (NEAR_BY_2.equals(currentFragmentTag) && nearByFragment != null && nearByFragment.isRouteVisible()) {
			nearByFragment.reloadPlaces();
			// Restoring the tag means the next back press takes the else branch and leaves.
			changeTagName(NEAR_BY_1);
		} else {
			TransUtility.selectItem(1, this, 1);
			finish();
		}
	}
}
