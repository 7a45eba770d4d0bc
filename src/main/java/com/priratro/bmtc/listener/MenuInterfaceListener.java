/*
 * Contract for menu navigation: selecting and reading a menu position, swapping fragments with an
 * optional back-stack entry, and supplying the current Location.
 */
package com.priratro.bmtc.listener;

import android.location.Location;
import android.support.v4.app.Fragment;

public interface MenuInterfaceListener {

    void menuItemSelected(int position);

    void changeTagName(String currentFragTag);

    int getMenuPosition();

    void changeFragment(String tag, Fragment fragment, boolean addToBackStack);

    void changeDrawyer();

    Location getCurrentLoc();
}
