/*
 * Shows the favourites list: onCreate sets the container layout, reports the screen name, sets up
 * the drawer and places a FavouritesFragment under the tag "favourites_fragment". As a
 * FavouriteListener, the activity passes a position to the fragment found under the given tag and
 * does nothing when none is attached.
 */
package com.priratro.bmtc.favourites;

import android.os.Bundle;

import com.priratro.bmtc.listener.FavouriteListener;
import com.priratro.bmtc.main.BaseActivity;
import com.priratro.mybmtc.R;

public class FavouritesActivity extends BaseActivity implements FavouriteListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        sendTracking("FavouritesActivity");
        slideDrawerInit();
        FavouritesFragment favouritesFragment = new FavouritesFragment();
        setFragmentView("favourites_fragment",favouritesFragment);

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
    public void setResultValue(int position, String tagValue) {
        FavouritesFragment nearByFragment = (FavouritesFragment)getSupportFragmentManager().findFragmentByTag(tagValue);
        if(nearByFragment != null)
            nearByFragment.updateUI(position);
    }
}
