/*
 * Opens the PIS screen inside the side drawer by placing a new fragment under the "pis" tag, and
 * sends tracking events both through TransUtility and through the base activity.
 */
package com.priratro.bmtc.pis;

import android.os.Bundle;
import android.view.Window;

import com.priratro.bmtc.main.BaseActivity;
import com.priratro.bmtc.utility.TransUtility;
import com.priratro.mybmtc.R;

public class PIS_Activity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pis_activity);
		TransUtility.sendTracking(PIS_Activity.this, "PIS_Activity");
		sendTracking("PIS_Activity");
		// The drawer is set up before the fragment is placed into the layout.
		slideDrawerInit();
		PIS_Fragments pisFrag = new PIS_Fragments();
		setFragmentView("pis", pisFrag);
	}
	
	/**
	 * Back closes this activity directly, without calling super.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	
}
