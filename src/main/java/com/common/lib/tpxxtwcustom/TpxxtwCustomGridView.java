/*
 * A GridView that can cap its column count and that measures itself tall enough for all of its
 * rows.
 */
package com.common.lib.tpxxtwcustom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class TpxxtwCustomGridView extends GridView {

    public TpxxtwCustomGridView(final Context context) {
        super(context);
    }


    public TpxxtwCustomGridView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * It sets size columns when size is below three, otherwise three; size 5 gives 3 columns, size
     * 2 gives 2 and size 0 gives 0.
     */
    public void initColumnsMax3(final int size) {
        if (size < 3) {
            setNumColumns(size);
        } else {
            setNumColumns(3);
        }
    }

    /**
     * The same rule, capped at four.
     */
    public void initColumnsMax4(final int size) {
        if (size < 4) {
            setNumColumns(size);
        } else {
            setNumColumns(4);
        }
    }


    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // A MeasureSpec keeps its mode in the top two bits, so the size is shifted right by two to
        // fit; AT_MOST with this size lets every row be measured.
        final int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
