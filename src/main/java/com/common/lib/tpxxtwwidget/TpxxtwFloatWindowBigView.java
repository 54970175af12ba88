/*
 * A LinearLayout subclass whose static showing flag is read by the small floating view before it
 * opens the menu on a tap.
 */
package com.common.lib.tpxxtwwidget;

import android.widget.LinearLayout;

public class TpxxtwFloatWindowBigView extends LinearLayout {

    /**
     * 当前悬浮窗口是否可见
     */
    public static boolean showing = false;

    protected TpxxtwFloatWindowBigView() {
        super(null);
    }
}
