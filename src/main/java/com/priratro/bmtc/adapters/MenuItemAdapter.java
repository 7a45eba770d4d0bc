/*
 * Builds the rows of the navigation drawer menu from the drawer_list string array, one row per
 * entry. The constructor reads that array, loads two asset fonts and requires the Context to
 * implement MenuInterfaceListener. getView recycles rows through a ViewHolder kept as the view's
 * tag. It sets each row's label and an icon chosen by a switch on position. It then asks the
 * listener for the selected menu position before it touches the row background.
 */
package com.priratro.bmtc.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priratro.bmtc.listener.MenuInterfaceListener;
import com.priratro.mybmtc.R;

import java.util.ArrayList;
import java.util.Arrays;

public class MenuItemAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> menuItemList;
    private LayoutInflater mInflater;
    private int[] color_Ids;
    private int[] img_Ids;
    private MenuInterfaceListener menuListener;
    private Typeface typeface1;
    private Typeface typeface2;

    /**
     * Adapter provides values for the navigation drawer menu list.
     *
     * @param context context
     */
    public MenuItemAdapter(Context context) {
        this.context = context;
        // The cast throws ClassCastException if the Context is not a MenuInterfaceListener;
        // getView calls this listener on every bind.
        menuListener = (MenuInterfaceListener) this.context;
        // Copied into a modifiable list, so the item count and row order follow the array resource
        // exactly.
        this.menuItemList = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.drawer_list)));
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        color_Ids = new int[]{0, R.color.trip_bg, R.color.time_bg, R.color.fare_bg, R.color.near_bg, R.color.complaint_bg, R.color.setting_bg, R.color.rating_bg, R.color.rating_bg};
        img_Ids = new int[]{0, R.drawable.trip_planer, R.drawable.time_table, R.drawable.get_fare, R.drawable.near_by, R.drawable.ic_school_buss, R.drawable.compliant, R.drawable.settings, R.drawable.rate, R.drawable.faq, R.drawable.phone_receiver};

        // Both fonts are read from the app's assets by path, so a missing file makes
        // createFromAsset fail during construction.
        typeface1 = Typeface.createFromAsset(context.getAssets(),
                "font/fontawesomewebfont.ttf");
        typeface2 = Typeface.createFromAsset(context.getAssets(),
                "font/latoreg.ttf");

    }

    @Override
    public int getCount() {
        return menuItemList != null ? menuItemList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return menuItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the inflater does not apply layout parameters from
            // the row's root element.
            view = mInflater.inflate(R.layout.drawer_list_item, null);

            holder.drawer_item = (LinearLayout) view.findViewById(R.id.drawer_item);
            holder.line_img = (ImageView) view.findViewById(R.id.line_img);
            holder.menu_Content = (TextView) view.findViewById(R.id.menu_content);

            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();

        if (position != -1) {
            // The label is read first; a null label leaves the row's text and icon as they were.
            String menuItem = menuItemList.get(position);
            if (menuItem != null) {

                // Each case sets the label and a fixed icon for that slot: 0 uses the launcher
                // icon, and 10 and 11 both use phone_receiver. A position of 12 or more matches no
                // case, so its row keeps the text and icon of the recycled view, or the layout
                // defaults if it was just inflated.
                switch (position) {
                    case 0:
                        holder.menu_Content.setText(menuItem);
                        holder.line_img.setImageResource(R.drawable.ic_launcher);
                        break;
                    case 1:
                        holder.menu_Content.setText(menuItem);
                        holder.line_img.setImageResource(R.drawable.trip_planer);
                        break;
                    case 2:
                        holder.menu_Content.setText(menuItem);
                        holder.line_img.setImageResource(R.drawable.time_table);
                        break;
                    case 3:
                        holder.menu_Content.setText(menuItem);
                        holder.line_img.setImageResource(R.drawable.get_fare);
                        break;
                    case 4:
                        holder.menu_Content.setText(menuItem);
                        holder.line_img.setImageResource(R.drawable.near_by);
                        break;
                    case 5:
                        holder.menu_Content.setText(menuItem);
                        holder.line_img.setImageResource(R.drawable.ic_school_buss);
                        break;
                    case 6:
                        holder.menu_Content.setText(menuItem);
                        holder.line_img.setImageResource(R.drawable.compliant);
                        break;
                    case 7:
                        holder.menu_Content.setText(menuItem);
                        holder.line_img.setImageResource(R.drawable.settings);
                        break;
                    case 8:
                        holder.menu_Content.setText(menuItem);
                        holder.line_img.setImageResource(R.drawable.rate);
                        break;
                    case 9:
                        holder.menu_Content.setText(menuItem);
                        holder.line_img.setImageResource(R.drawable.faq);
                        break;
                    case 10:
                        holder.menu_Content.setText(menuItem);
                        holder.line_img.setImageResource(R.drawable.phone_receiver);
                        break;
                    case 11:
                        holder.menu_Content.setText(menuItem);
                        holder.line_img.setImageResource(R.drawable.phone_receiver);
                        break;



                }

            }


            // The background is set only when getMenuPosition returns more than zero; otherwise a
            // recycled row keeps whatever background it already had.
            if (menuListener.getMenuPosition() > 0) {
                int menuselectedPosition = menuListener.getMenuPosition();
                if (position == menuselectedPosition) {
                    holder.drawer_item.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                } else {
                    holder.drawer_item.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                }
            }
        }

        return view;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    private static class ViewHolder {

        LinearLayout drawer_item;
        TextView menu_Content;
        ImageView line_img;
    }
}
