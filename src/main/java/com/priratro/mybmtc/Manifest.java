/*
 * Holds the maps-receive permission name as a string constant for code to use.
 */
package com.priratro.mybmtc;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE =
                "com.priratro.bmtc.permission.MAPS_RECEIVE";
    }

}
