/*
 * Shows a screen whose remind row is visible or hidden based on the bind-mobile response stored in
 * TpxxtwDataStore. It has two buttons: one simply closes the screen and the other opens
 * CheckBindSucceeActivity. The static start method records the launching activity in the data
 * store before starting this screen for a result.
 */
package com.common.lib.tpxxtwui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.common.lib.tpxxtwbase.TpxxtwBaseActivity;
import com.common.lib.tpxxtwmodel.TpxxtwDataStore;

import app.sdk.ResourceUtils;

public class TpxxtwCheckBindPhoneActivity extends TpxxtwBaseActivity {

    private AppCompatTextView accountSecurityView , startGameView;
    private View remindView ;

    /**
     * Does nothing when context is null. Otherwise it stores the launcher as the data store's
     * context and starts this screen for a result with request code 1002 and
     * FLAG_ACTIVITY_CLEAR_TOP.
     */
    public static void start(Activity context) {
        if (context != null) {
            Intent intent = new Intent(context, TpxxtwCheckBindPhoneActivity.class);
            TpxxtwDataStore.getInstance().setContext(context);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivityForResult(intent, 1002);
        }
    }

    @Override
    protected void initView() {
        accountSecurityView = (AppCompatTextView) findViewByName("account_security");
        startGameView = (AppCompatTextView) findViewByName("view_save_start_game");
        remindView = findViewByName("textnotremind_rl");
        // With no bind-mobile bean stored, the remind row keeps whatever visibility the layout
        // gives it. An is_force of 1 hides the row and any other value shows it.
        if (TpxxtwDataStore.getInstance().getBindMobileBean() != null){
            if(1 == TpxxtwDataStore.getInstance().getBindMobileBean().getData().getIs_force()){
                remindView.setVisibility(View.GONE);
            }else{
                remindView.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initLayout() {
        setLayoutByName("activity_checkbindphone");

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initListener() {

        accountSecurityView.setOnClickListener(this);
        startGameView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by resource name on each click, so these names must match the ones
        // passed to findViewByName in initView.
        if(v.getId() == ResourceUtils.getIdId(activity,"view_save_start_game")){
            finish();
        }else if(v.getId() == ResourceUtils.getIdId(activity,"account_security")){
            CheckBindSucceeActivity.start(activity);
        }
    }
}
