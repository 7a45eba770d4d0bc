// Stand-in for the Google Analytics tracker. It sends nothing; it keeps the screen name so a test
// can read it.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    private String screenName;

    Tracker() {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /** Stand-in only. */
    public String getScreenName() {
        return screenName;
    }

    public void send(Map<String, String> hit) {
    }
}
