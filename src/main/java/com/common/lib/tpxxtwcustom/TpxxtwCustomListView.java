/*
 * A ListView whose measured height covers all of its rows rather than stopping at the parent's
 * limit.
 */
package com.common.lib.tpxxtwcustom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class TpxxtwCustomListView extends ListView {


    /**
     * Chains to the three-argument constructor, passing null attributes and style 0.
     */
    public TpxxtwCustomListView(Context context) {
        this(context, null);
    }

    public TpxxtwCustomListView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TpxxtwCustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Uses the same huge AT_MOST height as the grid, shifted to fit the size bits, so every
        // row gets measured.
        final int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
