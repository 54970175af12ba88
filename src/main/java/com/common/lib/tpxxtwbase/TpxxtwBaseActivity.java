/*
 * Base for full-screen screens without a title bar, whose layouts and views are found by resource
 * name through ResourceUtils. onCreate sets the window flags, registers the activity with
 * ActivityRegistry, and runs a fixed chain of empty hooks that subclasses override. onDestroy
 * removes the activity from the registry again. Every name-based layout setter leads to
 * setLayoutByName. The class implements View.OnClickListener but defines no onClick, so each
 * concrete screen must supply one.
 */
package com.common.lib.tpxxtwbase;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import app.sdk.ActivityRegistry;
import app.sdk.ResourceUtils;

public abstract class TpxxtwBaseActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Both fields hold this same instance and are set in onCreate before any hook runs, so hooks
     * may use either one; before onCreate both are null.
     */
    protected Activity activity;
    protected Activity context;

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * 根据名字获取控件id
     *
     */
    public View findViewByName(String idName) {
        // The name is resolved at runtime through the activity field, so this lookup only works
        // once onCreate has set that field and a layout containing the id is in place.
        int id = ResourceUtils.getIdId(activity, idName);
        return super.findViewById(id);
    }

    public void setLayoutByName(String layoutName) {

        int layoutId = ResourceUtils.getLayoutId(activity, layoutName);

        super.setContentView(layoutId);
    }

    public View findView(String idName) {
        return findViewByName(idName);
    }

    public void setContentViewByName(String layoutName) {
        setLayoutByName(layoutName);
    }

    public void setContentLayout(String layoutName) {
        setLayoutByName(layoutName);
    }

    /**
     * This String overload means setContentView("name") sets a layout by resource name, while
     * setContentView(int) keeps its framework meaning.
     */
    public void setContentView(String layoutName) {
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
     * Hooks of the screens' other base versions. Each is a no-op a screen may override; initAll
     * runs them by their job.
     */
    protected void setContentLayout() {}
    protected void setLayout() {}
    protected void initLayout() {}
    protected void initExtra() {}
    protected void initParams() {}
    protected void initView() {}
    protected void initTitle() {}
    protected void initLoginHelper() {}
    protected void initLoginIcon() {}
    protected void loadData() {}
    protected void loadIntentData() {}
    protected void initOthers() {}
    protected void initListener() {}
    protected void setListeners() {}
    protected void bindListeners() {}
    protected void bindClickListeners() {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set. Calling it before
        // super.onCreate and before initAll, where the layout hooks run, keeps that order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        activity = this;
        context = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Registration happens before the hooks run, so the screen is already in ActivityRegistry
        // while it sets itself up.
        ActivityRegistry.getInstance().addActivity(this);
        initAll();
    }

    /**
     * The layout is set first. Data and intent extras are read before the views are looked up, so
     * the view hooks can use them. The hooks that fill views come after those, and listeners last.
     */
    private void initAll() {
        setContentLayout();
        setLayout();
        initLayout();
        initData();
        initExtra();
        initParams();
        initViews();
        initView();
        initWidgets();
        initTitle();
        initLoginHelper();
        initLoginIcon();
        loadData();
        loadIntentData();
        initOthers();
        initListeners();
        initListener();
        setListeners();
        bindListeners();
        bindClickListeners();
        initEvents();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate, so a destroyed screen does not stay in the registry.
        ActivityRegistry.getInstance().removeActivity(this);
    }

    @Override
    public void onConfigurationChanged(Configuration paramConfiguration) {
        super.onConfigurationChanged(paramConfiguration);
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            int orientation = getResources().getConfiguration().orientation;
        }
    }
}
