package com.common.lib.tpxxtwbase;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import app.sdk.ResourceUtils;

/**
 * Base for SDK dialogs. Views and layouts are looked up by name through the context given to the
 * constructor, and the init hooks run once in onCreate.
 */
public abstract class BaseDialog extends Dialog {

    private Context context;

    public BaseDialog(Context context) {
        super(context);
        this.context = context;

    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * 根据名字获取控件id
     *
     */
    public View findViewByName(String idName) {
        int id = ResourceUtils.getIdId(context, idName);
        return super.findViewById(id);
    }

    public void setLayoutByName(String layoutName) {

        int layoutId = ResourceUtils.getLayoutId(context, layoutName);

        super.setContentView(layoutId);
    }

    public void setContentLayout(String layoutName) {
        setLayoutByName(layoutName);
    }


    /**
     * 初始化view
     */
    protected void initViews() {}

    /**
     * 初始化widget控件和引用
     */
    protected void initWidgets() {}

    /**
     * 初始化数据
     */
    protected void initData() {}

    /**
     * 初始化view事件
     */
    protected void initEvents() {}

    /*所有View对象的监听全部在这里*/
    protected void initListeners() {}

    /**
     * Hooks of the dialogs' other base version: the layout, and the images loaded into the views.
     */
    protected void initContentView() {}
    protected void loadImages() {}
    
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A transparent window background means only the layout's own background is drawn.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Must stay before initAll, where subclasses set their layout. Requesting a window feature
        // after content is added throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        initAll();
    }


    /**
     * The same order as TpxxtwBaseActivity: the layout first, then data, so initViews can use
     * fields set in initData, then views, listeners, and the images loaded into the views.
     */
    private void initAll() {
        initContentView();
        initData();
        initViews();
        initWidgets();
        initListeners();
        initEvents();
        loadImages();
    }


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }


}
