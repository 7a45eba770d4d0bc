/*
 * Shows the fare screen: onCreate sets the shared container layout, reports the screen name for
 * tracking, sets up the slide drawer and places a new GetFareFragment under the tag
 * "get_fare_fragment". The back key runs the default handling and then finishes the activity.
 */
package com.priratro.bmtc.fare;

import android.os.Bundle;

import com.priratro.bmtc.favourites.GetFareFragment;
import com.priratro.bmtc.main.BaseActivity;
import com.priratro.bmtc.tripplanner.Utility;
import com.priratro.mybmtc.R;

public class GetFareActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        sendTracking("GetFareActivity");
        slideDrawerInit();
        GetFareFragment getFareFragment = new GetFareFragment();
        setFragmentView("get_fare_fragment",getFareFragment);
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
    public void onBackPressed() {
        super.onBackPressed();
        Utility.printLog("the back button in getfare activity is :: ");
        // finish() runs after the default back handling, so the activity closes even when that
        // handling only popped a fragment from the back stack.
        finish();
    }

    private boolean processBack()
    {
        boolean processedResult = false;
        GetFareFragment getFareFragment = (GetFareFragment) getSupportFragmentManager().findFragmentByTag("get_fare_fragment");
        if(getFareFragment != null && getFareFragment.isFareVisible())
        {
            getFareFragment.resetViews();
            processedResult = true;
        }

        return processedResult;
    }
}
