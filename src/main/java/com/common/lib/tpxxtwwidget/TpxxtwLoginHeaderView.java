/*
 * A header bar inflated from a layout looked up by name; callers can only attach a click listener
 * to its back icon.
 */
package com.common.lib.tpxxtwwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.sdk.ResourceUtils;

public class TpxxtwLoginHeaderView extends LinearLayout {
    private View backButton;

    public TpxxtwLoginHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(getContext(), "layout_login_header"), this, true);
    }

    private void bindViews() {
        backButton = findViewById(ResourceUtils.getIdId(getContext(), "iv_login_back"));
    }

    /**
     * The layout must contain the back view. bindViews runs in the constructor, so the field is
     * set before any call.
     */
    public void setLeftBtnClickListener(OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }
}
