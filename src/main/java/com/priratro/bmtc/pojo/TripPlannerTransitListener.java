/*
 * Common view of transit list entries: a header flag plus a phase number.
 */
package com.priratro.bmtc.pojo;

public interface TripPlannerTransitListener {
    boolean isHeader();
    int getPhaseType();
}
