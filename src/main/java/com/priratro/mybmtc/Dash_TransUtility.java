/*
 * Turns a dashboard tile number into a navigation step, mostly by forwarding to
 * TransUtility.selectItem with the caller's activity and flag.
 */
package com.priratro.mybmtc;

import android.app.Activity;
import android.content.Intent;

import com.priratro.bmtc.pis.PIS_Activity;
import com.priratro.bmtc.utility.SessionManager;
import com.priratro.bmtc.utility.TransUtility;

/**
 * Dashboard tiles: 1 trip planner, 2 locate a route and 3 stops open the trip planner section on
 * that tab; 4 opens the platform information of the bus stations; 5 the fare and 6 the favourites.
 */
public class Dash_TransUtility {

    /**
     * An item outside 1 to 6 matches no branch, so nothing opens.
     */
    public static void selectItem(int item, Activity act, int flag) {
        if (item >= 1 && item <= 3) {
            // The tile number is stored in the session before the planner is opened, so it is
            // already there when that screen starts.
            new SessionManager(act).sethomepage(item);
            TransUtility.selectItem(1, act, flag);
        } else if (item == 4) {
            // BUS_AVAILABILITY "NO" picks the platform screen's no-platform message.
            act.startActivity(new Intent(act, PIS_Activity.class).putExtra("BUS_AVAILABILITY", "NO"));
        } else if (item == 5) {
            TransUtility.selectItem(3, act, flag);
        } else if (item == 6) {
            TransUtility.selectItem(12, act, flag);
        }
    }
}
