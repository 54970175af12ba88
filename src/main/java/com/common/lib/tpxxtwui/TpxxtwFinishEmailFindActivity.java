/*
 * Confirmation screen that shows the email passed in the "email" extra. When its button is tapped,
 * it starts the SDK login screen if no token is stored in shared preferences, then closes itself.
 * The token is read in initData and the email in loadData, which writes into the text view found
 * in initView.
 */
package com.common.lib.tpxxtwui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.common.lib.tpxxtwbase.TpxxtwBaseActivity;
import com.common.lib.tpxxtwutils.LogUtils;
import com.common.lib.tpxxtwutils.TpxxtwSharedPreferenceUtil;

import app.sdk.ResourceUtils;

public class TpxxtwFinishEmailFindActivity extends TpxxtwBaseActivity {

    private Context context = this;
    private View finishButton;
    private TextView finishText;
    private String token;

    private String email;



    @Override
    protected void initView() {
        finishButton = findViewByName("finish_emali_button");
        finishText = (TextView) findViewByName("finish_emali_text");


    }

    @Override
    protected void initData() {
        // A missing token yields the default empty string, which onClick treats as having no
        // token.
        token = (String) TpxxtwSharedPreferenceUtil.getPreference(context,"token","");

    }


    @Override
    protected void initLayout() {
        setLayoutByName("activity_finishemailcode");
    }

    @Override
    protected void loadData() {
        email = getIntent().getStringExtra("email");
        LogUtils.e("email  ----  >   "+email);
        finishText.setText(email);

    }

    @Override
    protected void initListener() {
        finishButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if(v.getId() ==  ResourceUtils.getIdId(context,"finish_emali_button")){
            // With a stored token only this screen closes. Without one, the login screen is
            // started with FLAG_ACTIVITY_CLEAR_TOP, so an existing instance in the task has the
            // screens above it cleared.
            if(TextUtils.isEmpty(token)){
                Intent intent = new Intent(context, TpxxtwSDKLoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            finish();
        }
    }


}
