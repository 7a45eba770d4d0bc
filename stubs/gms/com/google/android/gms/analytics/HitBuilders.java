// Stand-in for the Google Analytics hit builders. A screen view hit is a map holding its hit type.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {

        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<String, String>();
            hit.put("&t", "screenview");
            return hit;
        }
    }

    /** The older name for a screen view hit. */
    public static class AppViewBuilder extends ScreenViewBuilder {
    }
}
