package com.common.lib.tpxxtwwidget;

import widget.FloatMenuController;

/**
 * Removes the floating ball that FloatMenuController put on the window.
 */
public class TpxxtwFloatMenuManager {

    private static final TpxxtwFloatMenuManager instance = new TpxxtwFloatMenuManager();

    public static TpxxtwFloatMenuManager getInstance() {
        return instance;
    }

    public void destroyFloatView() {
        FloatMenuController.hide(null);
    }
}
