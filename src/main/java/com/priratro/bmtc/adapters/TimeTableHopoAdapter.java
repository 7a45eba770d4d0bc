/*
 * Lists bus routes for a time table, one row per TimeTableHopo. Each row shows the route name and,
 * below it, the route source in bold followed by its service type. Rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.priratro.bmtc.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priratro.bmtc.pojo.TimeTableHopo;
import com.priratro.mybmtc.R;

import java.util.ArrayList;

/**
 * Custom adapter implementation for listview that shows time table
 */
public class TimeTableHopoAdapter extends BaseAdapter {

  /**
   * Static and shared by all instances; each constructor replaces it.
   */
  private static LayoutInflater inflater = null;
  Context ctx;
  Typeface lato_reg;
  private Activity activity;
  private ArrayList<TimeTableHopo> data;

  public TimeTableHopoAdapter(Activity a, ArrayList<TimeTableHopo> details) {
    activity = a;
    data = details;
    inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    lato_reg = Typeface.createFromAsset(activity.getAssets(), activity.getString(R.string.lato_regular));
  }

  @Override
  public int getCount() {
    return data.size();
  }

  @Override
  public Object getItem(int position) {
    // Returns the position, not the TimeTableHopo.
    return position;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  @SuppressLint("InflateParams")
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    View vi = convertView;
    if (convertView == null) {
      vi = inflater.inflate(R.layout.timetable_hopo_list_item, null);

      holder = new ViewHolder();
      holder.busRoute = (TextView) vi.findViewById(R.id.busRouteNoTxtView);
      holder.busSourceDetails = (TextView) vi.findViewById(R.id.routeSourceTxtView);

      vi.setTag(holder);
    } else {
      holder = (ViewHolder) vi.getTag();
    }

    TimeTableHopo hopo = data.get(position);
    // Builds a two-line HTML string. A source "Stop A" with service "Express" gives "Stop A" in
    // bold tags, a line break, then "Service : Express".
    String detail = "<b>" + hopo.getRouteSource() + "</b>";
    detail += "<br/>" + "Service : " + hopo.getServiceType();

    holder.busRoute.setText(hopo.getRouteName());
    // Html.fromHtml turns the markup into styled text; a null getter value has already been
    // concatenated as the word "null".
    holder.busSourceDetails.setText(Html.fromHtml(detail));

    return vi;
  }

  private static class ViewHolder {
    TextView busRoute;
    TextView busSourceDetails;
  }

}
