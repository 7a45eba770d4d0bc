// Stand-in for the Google Analytics tracker. It sends nothing; it keeps the screen name and the
// last hit so a test can read them.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private String screenName;
    private Map<String, String> lastHit;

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
        lastHit = new HashMap<String, String>(hit);
    }

    /** Stand-in only: a copy of the hit last passed to send, or null. */
    public Map<String, String> getLastHit() {
        return lastHit;
    }
}
