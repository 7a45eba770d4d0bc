/*
 * Shows a list of route names, one TextView per row, taken from a list of ChartedShopPojo. Rows
 * reuse recycled views through a ViewHolder stored in each view's tag. Item and id lookups catch
 * every exception and fall back to null or 0.
 */
package com.priratro.bmtc.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priratro.bmtc.db.MyDB;
import com.priratro.bmtc.newpojo.ChartedShopPojo;
import com.priratro.mybmtc.R;

import java.util.List;

public class schoolServiceAdapter extends BaseAdapter {
    public final List<ChartedShopPojo> route;
    private final Context context;
    MyDB mydb;

    public schoolServiceAdapter(Context context1, List<ChartedShopPojo> route1) {

        context = context1;
        route = route1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is looked up again on every call and is only used when no recycled view is
        // passed in.
        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater
                    .inflate(R.layout.school_adapter, null);

            holder = new ViewHolder();
            holder.num = (TextView) convertView.findViewById(R.id.textView1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            // If reading the name throws, the exception is ignored, so a recycled row keeps the
            // text it showed before.
            holder.num.setText(route.get(position).getRoutename());

        } catch (Exception e) {

        }
        return convertView;
    }

    private class ViewHolder {
        TextView num;
    }

    @Override
    public int getCount() {
        return route.size();
    }

    @Override
    public Object getItem(int position) {
        // Stays null if the lookup throws, for example for an out-of-range position.
        Object s = null;
        try {
            s = route.get(position);
        } catch (Exception e) {

        }
        return s;
    }

    @Override
    public long getItemId(int position) {
        long i = 0;
        try {
            // indexOf gives the first equal element, so duplicates share the earlier index, and a
            // null item gives -1 unless the list holds a null.
            i = route.indexOf(getItem(position));
        } catch (Exception e) {

        }
        return i;

    }
}
