package com.priratro.mybmtc;

import android.app.Activity;

import com.priratro.bmtc.utility.SessionManager;
import com.priratro.bmtc.utility.TransUtility;

/**
 * Dashboard tiles: 1 trip planner, 2 locate a route and 3 stops open the trip planner section on
 * that tab; 4 opens complaints.
 */
public class Dash_TransUtility {

    public static void selectItem(int item, Activity act, int flag) {
        if (item >= 1 && item <= 3) {
            new SessionManager(act).sethomepage(item);
            TransUtility.selectItem(1, act, flag);
        } else if (item == 4) {
            TransUtility.selectItem(6, act, flag);
        }
    }
}
