/*
 * Fits the parent route adapter to one list of route strings by handing it that list plus a copy
 * as its second list.
 */
package com.priratro.bmtc.selectstops;

import android.content.Context;

import com.priratro.bmtc.complaints.New_RouteList_ListViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-list form of New_RouteList_ListViewAdapter: one route_listview_item row per string and
 * a case-insensitive filter. The given list is the one shown and is rewritten in place by
 * filter; routeNumbers is that same list, so a row position indexes it directly. A null
 * list is taken as empty.
 */
public class Selectstops_RouteList_ListViewAdapter extends New_RouteList_ListViewAdapter {

    /**
     * The same object the parent filters in place, so after a filter it holds only the matching
     * routes.
     */
    public List<String> routeNumbers;

    public Selectstops_RouteList_ListViewAdapter(Context context, ArrayList<String> routeNumbers) {
        // The cast picks the private constructor below.
        this(context, (List<String>) (routeNumbers != null ? routeNumbers : new ArrayList<String>()));
    }

    /**
     * The parent keeps a second list in step with the shown one; a copy of the strings serves
     * for it, as there are no separate ids here.
     */
    private Selectstops_RouteList_ListViewAdapter(Context context, List<String> list) {
        super(context, list, new ArrayList<String>(list));
        // Set only after super returns, so this field is still null while the parent constructor
        // runs.
        this.routeNumbers = list;
    }
}
