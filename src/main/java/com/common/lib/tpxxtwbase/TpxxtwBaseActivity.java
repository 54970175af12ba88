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

/**
 * Base for SDK screens. Views and layouts are looked up by resource name, the init hooks run once
 * in onCreate, and the activity is tracked in ActivityRegistry for its lifetime.
 */
public abstract class TpxxtwBaseActivity extends FragmentActivity implements View.OnClickListener {
    protected Activity activity;

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * 根据名字获取控件id
     *
     */
    public View findViewByName(String idName) {
        int id = ResourceUtils.getIdId(activity, idName);
        return super.findViewById(id);
    }

    public void setLayoutByName(String layoutName) {

        int layoutId = ResourceUtils.getLayoutId(activity, layoutName);

        super.setContentView(layoutId);
    }


    /**
     * 初始化view
     */
    protected abstract void initViews();

    /**
     * 初始化widget控件和引用
     */
    protected abstract void initWidgets();

    /**
     * 初始化数据
     */
    protected abstract void initData();


    /**
     * 初始化view事件
     */
    protected abstract void initEvents();


    /*所有View对象的监听全部在这里*/
    protected abstract void initListeners();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is set. It stays ahead of initAll,
        // where subclasses set their layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        activity = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Each add is paired with the remove in onDestroy.
        ActivityRegistry.getInstance().addActivity(this);
        initAll();
    }

    /**
     * Data and listeners are set up before views, so initViews can use fields filled in by
     * initData.
     */
    private void initAll() {
        initData();
        initListeners();
        initViews();
        initWidgets();
        initEvents();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityRegistry.getInstance().removeActivity(this);
    }

    @Override
    public void onConfigurationChanged(Configuration paramConfiguration) {
        super.onConfigurationChanged(paramConfiguration);
        // 2 is Configuration.ORIENTATION_LANDSCAPE.
        if (getResources().getConfiguration().orientation != 2) {
            int orientation = getResources().getConfiguration().orientation;
        }
    }
}
