/*
 * Flattens a list of comma-separated departure times into single grid cells and binds each cell's
 * text. One of two cell layouts is chosen by viewType.
 */
package com.priratro.bmtc.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priratro.mybmtc.R;

import java.util.ArrayList;

public class TimeTableGridAdapter extends BaseAdapter {
  final int mCount;
  final ArrayList<String> mItems;
  int viewType = 0;

  /**
   * Adapter for Grid view
   *
   *
   */
  public TimeTableGridAdapter(ArrayList<String> busTimeTable, int viewType) {
    // mCount is the number of input strings; the grid shows every split item. ["6:00, 7:00"]
    // gives mCount 1 and mItems ["6:00", "7:00"], so getCount reports 2.
    mCount = busTimeTable.size();
    mItems = new ArrayList<String>(mCount);
    this.viewType = viewType;
    for (String obj : busTimeTable) {
      // String.split drops trailing empty pieces, so "6:00," gives one item, while an empty input
      // string still yields one empty item.
      String[] strArr = obj.split(",");
      for (String value : strArr) {
        // Removes every space, not only leading ones, so " 7 : 00" becomes "7:00".
        value = value.replace(" ", "");
        mItems.add(value);
      }

    }

  }

  @Override
  public int getCount() {
    return mItems.size();
  }

  @Override
  public Object getItem(int position) {

    return mItems.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View result = convertView;
    TextView text = null;

    // viewType 1 and 2 pick different layouts that both hold textView1; any other value returns
    // convertView as passed, with no text set.
    if (viewType == 1) {

      if (convertView == null) {
        // Inflated against the parent without attaching it, so the grid's layout parameters apply
        // to the cell.
        result = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridviewlistitem, parent, false);
      }
      text = (TextView) result.findViewById(R.id.textView1);

      text.setText(mItems.get(position));

    }

    if (viewType == 2) {

      if (convertView == null) {
        result = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridlistviewitem2, parent, false);
      }
      text = (TextView) result.findViewById(R.id.textView1);

      text.setText(mItems.get(position));
    }

    return result;
  }

}
