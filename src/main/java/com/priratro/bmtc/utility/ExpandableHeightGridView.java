/*
 * Grid view with an on/off switch: when expanded, onMeasure swaps the height constraint for an
 * AT_MOST spec of the largest encodable size. GridView then measures every row and reports their
 * total height, instead of a height that would need scrolling.
 */
package com.priratro.bmtc.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that, once expanded, measures itself tall enough for all its rows, so it can sit
 * inside a ScrollView without scrolling on its own. Until setExpanded(true) it behaves as a plain
 * GridView.
 */
public class ExpandableHeightGridView extends GridView {
    /**
     * False by default, so a grid inflated from XML measures normally until setExpanded(true) is
     * called.
     */
    private boolean expanded = false;

    /**
     * Used when the view is inflated from a layout.
     */
    public ExpandableHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // requestLayout makes the new mode take effect on the next measure pass instead of waiting
        // for some other change.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            // The largest size a MeasureSpec can carry, as an upper bound: the grid then reports
            // the full height of all rows instead of the height given by the layout.
            int expandSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
