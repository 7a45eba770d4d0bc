/*
 * A one-argument constructor that fixes the row style of TimeTableGridAdapter, so callers supply
 * only the list of times.
 */
package com.priratro.bmtc.adapters;

import java.util.ArrayList;

/**
 * Grid of departure times ("HH:mm") for the route time list. It is TimeTableGridAdapter with the
 * gridviewlistitem row (view type 1), used for both the source and the destination grid.
 */
public class NewTimeTable_GridAdapter extends TimeTableGridAdapter {

    public NewTimeTable_GridAdapter(ArrayList<String> busTimeTable) {
        super(busTimeTable, 1);
    }
}
