/*
 * Header row for a transit list: isHeader always returns true and getPhaseType always returns 0,
 * whatever title it carries.
 */
package com.priratro.bmtc.pojo;

public class TripPlannerTransitObject1 implements TripPlannerTransitListener{
    private String titleHeader;

    @Override
    public boolean isHeader() {
        return true;
    }

    public String getTitleHeader() {
        return titleHeader;
    }

    public void setTitleHeader(String titleHeader) {
        this.titleHeader = titleHeader;
    }

    @Override
    public int getPhaseType() {
        return 0;
    }
}
