/*
 * Contract for storing and reading a shared TripPlannerObject, plus redirecting to a page chosen
 * by position.
 */
package com.priratro.bmtc.listener;

import com.priratro.bmtc.pojo.TripPlannerObject;

public interface TripPlannerListener {

    void setTripPlannerInformation(TripPlannerObject tripPlannerObject);

    TripPlannerObject getTripPlannerInformation();

    void redirectPage(int position);
}
