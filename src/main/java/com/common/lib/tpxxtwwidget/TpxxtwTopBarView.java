/*
 * A white title bar inflated from a layout looked up by name. Its back button finishes the host
 * activity unless another listener replaces that. During measuring, its width is forced to match
 * the parent and its height to 45 dp.
 */
package com.common.lib.tpxxtwwidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import sdk.DisplayUtils;
import app.sdk.ResourceUtils;

public class TpxxtwTopBarView extends LinearLayout implements View.OnClickListener {

    private FrameLayout backButton;
    private TextView titleText;

    public TpxxtwTopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
        bindViews();
        setBackgroundColor(Color.parseColor("#FFFFFF"));
    }

    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(getContext(), "view_topbar"), this, true);
    }

    private void bindViews() {
        titleText = findViewById(ResourceUtils.getIdId(getContext(), "tvTitle"));
        backButton = findViewById(ResourceUtils.getIdId(getContext(), "imBack"));
        backButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // If the context is a wrapper rather than an Activity, the default click does nothing.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The fields are set after super.onMeasure, so they shape the parent's next measure of
        // this bar rather than the current one; a bar with no parent has null params at this
        // point.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = DisplayUtils.dpToPx(getContext(), 45.0F);
    }

    /**
     * Replaces the default finish-on-click listener that bindViews sets.
     */
    public void setLeftBtnClickListener(OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }
}
