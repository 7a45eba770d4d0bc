/*
 * Supplies the rows of a search-result list. Each row shows a place name and a colored bar, plus a
 * visible icon-font marker for the nearby_autocomplete, trip_source and trip_destination types.
 * Both constructors cast the hosting Context to ListItemListener. Tapping a row sends that row's
 * position, as a decimal string, to setResultValue. getView recycles rows through a ViewHolder
 * stored as the view's tag, and the list type fixed at construction decides marker visibility on
 * every bind.
 */
package com.priratro.bmtc.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priratro.bmtc.listener.ListItemListener;
import com.priratro.bmtc.utility.TAG;
import com.priratro.mybmtc.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Custom adapter for listing the searching categories
 *
 */

public class CustomListAdapter extends BaseAdapter implements TAG {

    Context ctx;
    Typeface fontawesome;
    String typeOfList;
    int colorValue;
    private LayoutInflater lInflater;
    private ArrayList<String> resultList;
    private ListItemListener itemListener;


    public CustomListAdapter(Context c, ArrayList<String> search, String type, int color) {
        this.ctx = c;
        // Throws ClassCastException at construction if the Context does not implement
        // ListItemListener.
        this.itemListener = (ListItemListener) ctx;
        lInflater = (LayoutInflater) c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (type.equals("nearby_autocomplete") || type.equals("trip_source") || type.equals("trip_destination")) {
            fontawesome = Typeface.createFromAsset(ctx.getAssets(),
                    ctx.getResources().getString(R.string.fontawesome));
        }
        // Stores the caller's list reference without copying, so later changes the caller makes to
        // it are seen by getCount and getView.
        this.resultList = search;
        this.typeOfList = type;
        this.colorValue = color;
    }

    public CustomListAdapter(Context c, String[] search, String type, int color) {
        this.ctx = c;
        this.itemListener = (ListItemListener) ctx;
        lInflater = (LayoutInflater) c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (type.equals("nearby_autocomplete")) {
            fontawesome = Typeface.createFromAsset(ctx.getAssets(),
                    ctx.getResources().getString(R.string.fontawesome));
        }

        // Copies the array into a new list, so later changes to the caller's array are not seen
        // here.
        this.resultList = new ArrayList<String>(Arrays.asList(search));
        this.typeOfList = type;
        this.colorValue = color;
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public String getItem(int pos) {
        return resultList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = lInflater.inflate(R.layout.list_item, null);

            holder.listMainLay = (LinearLayout) convertView.findViewById(R.id.listMainLay);
            holder.textMarker = (TextView) convertView.findViewById(R.id.textMarker);
            holder.textPlaceName = (TextView) convertView.findViewById(R.id.textPlaceName);
            holder.line_bg = (TextView) convertView.findViewById(R.id.line_bg);

            // The typeface is set only when a row is inflated; recycled rows keep it because the
            // list type never changes for this adapter.
            if (typeOfList.equals("nearby_autocomplete") || typeOfList.equals("trip_source") || typeOfList.equals("trip_destination")) {
                holder.textMarker.setTypeface(fontawesome);
            }
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (typeOfList.equals("nearby_autocomplete") || typeOfList.equals("trip_source") || typeOfList.equals("trip_destination")) {
            holder.textMarker.setVisibility(View.VISIBLE);
        } else {
            holder.textMarker.setVisibility(View.GONE);
        }

        holder.listMainLay.setBackgroundResource(R.drawable.list_alternate_white);
        holder.line_bg.setBackgroundColor(colorValue);
        // The position is stored as text on the name view so the click handler can read it back:
        // position 3 becomes tag "3", parses to 3 and reaches setResultValue as "3".
        holder.textPlaceName.setTag(pos + "");
        holder.textPlaceName.setText(resultList.get(pos));

        // A new listener is attached on every bind so a recycled row reports its current position,
        // not the one it was inflated for.
        holder.listMainLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout txtChild = (LinearLayout) v;
                // Relies on the third child of listMainLay in list_item being the name view that
                // carries the position tag; any other child order fails the cast or the parse.
                TextView placetext = (TextView) txtChild.getChildAt(2);
                int itemposition = Integer.parseInt(placetext.getTag().toString());
                itemListener.setResultValue("" + itemposition);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        LinearLayout listMainLay;
        TextView textMarker;
        TextView textPlaceName;
        TextView line_bg;
    }

}
