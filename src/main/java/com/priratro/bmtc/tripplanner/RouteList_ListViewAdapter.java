package com.priratro.bmtc.tripplanner;

import android.content.Context;

import com.priratro.bmtc.selectstops.Selectstops_RouteList_ListViewAdapter;

import java.util.ArrayList;

/**
 * Filterable list of route names, one route_listview_item row each; the same adapter as
 * Selectstops_RouteList_ListViewAdapter.
 */
public class RouteList_ListViewAdapter extends Selectstops_RouteList_ListViewAdapter {

    public RouteList_ListViewAdapter(Context context, ArrayList<String> routeList) {
        super(context, routeList);
    }
}
