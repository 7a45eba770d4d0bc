/*
 * Popup menu built on PopupWindow whose content is one LinearLayout, with each added ActionItem
 * turned into a clickable TextView inside it. A click forwards the item's position and action id
 * to the registered listener, if there is one, and then dismisses the popup. The listener is read
 * at click time, so it can be set before or after items are added.
 */
package com.priratro.bmtc.uihelper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A small popup listing ActionItems, each as its icon with the title. Tapping an item reports its
 * position and action id to the listener and closes the popup. It is shown with the inherited
 * PopupWindow methods, e.g. showAsDropDown(anchor).
 */
public class QuickAction extends PopupWindow {
    private final Context context;
    private final LinearLayout track;
    private OnActionItemClickListener mItemClickListener;
    /**
     * Next position to hand out; it only grows, because items are never removed.
     */
    private int itemCount = 0;

    /**
     * orientation uses the LinearLayout values: 0 (HORIZONTAL) puts the items in a row with the
     * icon above the title, 1 (VERTICAL) in a column with the icon left of the title. Any other
     * value is taken as horizontal.
     */
    public QuickAction(Context context, int orientation) {
        super(context);
        this.context = context;
        track = new LinearLayout(context);
        track.setOrientation(orientation == LinearLayout.VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        setContentView(track);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background is needed for a touch outside to dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        // Being focusable lets the popup receive key events such as Back, which dismisses it.
        setFocusable(true);
    }

    /**
     * Items appear in the order they are added; pos in the callback is that order, from 0.
     */
    public void addActionItem(final ActionItem action) {
        // pos is captured separately for each item, so every click listener reports its item's add
        // order, e.g. the third call to this method yields 2.
        final int pos = itemCount++;
        TextView item = new TextView(context);
        item.setText(action.getTitle());
        item.setGravity(Gravity.CENTER);
        // 10 dp converted to pixels with the screen density, e.g. 20 px at density 2.0; the gap
        // between the icon and the text is half of that.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        item.setPadding(padding, padding, padding, padding);
        item.setCompoundDrawablePadding(padding / 2);
        // The icon is placed left of the title in a vertical track and above it in a horizontal
        // one.
        if (track.getOrientation() == LinearLayout.VERTICAL) {
            item.setCompoundDrawablesWithIntrinsicBounds(action.getIcon(), null, null, null);
        } else {
            item.setCompoundDrawablesWithIntrinsicBounds(null, action.getIcon(), null, null);
        }
        item.setClickable(true);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a click still closes the popup.
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(QuickAction.this, pos, action.getActionId());
                }
                dismiss();
            }
        });
        track.addView(item);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        mItemClickListener = listener;
    }

    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId);
    }
}
