/*
 * Collects an account name and an email, validates both and posts them to sdk/findPwdSendEmail. On
 * a response code of 1 it opens TpxxtwResetpasswordsActivity with the same two values, and it
 * closes itself after any parsed response. The name can be prefilled from the "name" intent extra
 * or picked from a dropdown of accounts saved in shared preferences under "selectphone". initData
 * loads that list and builds the popup that onClick toggles, and dropdownShown mirrors whether the
 * popup is open.
 */
package com.common.lib.tpxxtwui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.common.lib.R;
import com.common.lib.tpxxtwbase.TpxxtwBaseActivity;
import com.common.lib.tpxxtwlistener.TpxxtwRemoveUserinfoListener;
import com.common.lib.tpxxtwmodel.TpxxtwSelectPhoneBean;
import com.common.lib.tpxxtwnet.TpxxtwCallBackUtil;
import com.common.lib.tpxxtwnet.TpxxtwUrlHttpUtil;
import com.common.lib.tpxxtwutils.LogUtils;
import com.common.lib.tpxxtwutils.TpxxtwSharedPreferenceUtil;

import ui.select.SelectPhonePopup;

import app.sdk.ParamsBuilder;
import app.sdk.ResourceUtils;
import app.sdk.ToastUtils;

import dialog.DialogUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TpxxtwFindPasswordActivity extends TpxxtwBaseActivity {

    private Context context = this;
    private EditText mailboxEdit;
    private EditText usernameEdit;
    private View submitView;
    private ImageView backImageView;
    private RelativeLayout backLayout;

    private ImageView nameListImageView;

    /**
     * Built in initData from phoneList; onClick checks it for null before using it.
     */
    private SelectPhonePopup<TpxxtwSelectPhoneBean> accountPopup;
    private  List<TpxxtwSelectPhoneBean> phoneList = null;

    private  View loginView;

    private  String presetName;

    /**
     * Kept in step with the popup by onClick, itemClickListener and dismissListener, so the next
     * tap on the list button knows whether to show or hide it.
     */
    private Boolean dropdownShown = false;

    private String email;
    private String username;


    /**
     * Called by the popup when a saved account is removed. Index i is taken out of the list the
     * popup passes in, the result is saved under "selectphone" and read back, and the name field
     * gets the first remaining entry or is cleared when none remain. A null or empty list leaves
     * everything unchanged.
     */
    private TpxxtwRemoveUserinfoListener removeListener = new TpxxtwRemoveUserinfoListener() {
        @Override
        public void removeuserinfosuccess(int i, List<TpxxtwSelectPhoneBean> phoneList) {
            if(phoneList != null  && phoneList.size() > 0){
                phoneList.remove(i);
                TpxxtwSharedPreferenceUtil.putSelectBean(context,phoneList,"selectphone");
                List<TpxxtwSelectPhoneBean> returnList = TpxxtwSharedPreferenceUtil.getSelectBean(TpxxtwFindPasswordActivity.this,"selectphone");
                if(returnList != null && returnList.size() > 0){
                    TpxxtwSelectPhoneBean tpxxtwSelectPhoneBean = returnList.get(0);
                    usernameEdit.setText(tpxxtwSelectPhoneBean.getName());
                }else{
                    usernameEdit.setText(null);
                }

            }
        }
    };

    /**
     * Resets the flag however the popup closes, so a later tap on the list button shows it again
     * instead of trying to dismiss it.
     */
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            dropdownShown = false;
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            accountPopup.dismiss();
            dropdownShown = false;
            // Reads from the field phoneList, the same list the popup was built with in initData.
            usernameEdit.setText(phoneList.get(position).getName());
        }

    };


    /**
     * The name is checked before the email, so with both empty only the account message shows.
     * Both trimmed values are kept in fields because the asynchronous response reads them to fill
     * the next screen's extras.
     */
    private void sendResetEmail(){
        username  = usernameEdit.getText().toString().trim();
        email = mailboxEdit.getText().toString().trim();
        if(TextUtils.isEmpty(username)){
            Toast.makeText(context, R.string.login_account_null, Toast.LENGTH_SHORT).show();
            return;
        }

        if(TextUtils.isEmpty(email)){
            Toast.makeText(context, R.string.email_null, Toast.LENGTH_SHORT).show();
            return;
        }

        DialogUtils.showLoading(context);
        // Starts from the common parameters of ParamsBuilder, then adds email and name under those
        // keys.
        HashMap<String,String> paramHashMap = ParamsBuilder.buildCommonParams();
        paramHashMap.put("email",email);
        paramHashMap.put("name",username);
        TpxxtwUrlHttpUtil.post("sdk/findPwdSendEmail",paramHashMap, new TpxxtwCallBackUtil.CallBackStringWarp() {
            @Override
            public void onFailureData(int errno, String strMsg) {
                LogUtils.e("请求结果",strMsg);
                ToastUtils.showNetworkError(context);
                DialogUtils.dismissLoading();
            }

            @Override
            public void onResponseData(String strJson) {
                // Any code other than 1 shows the server's msg. A body that is not JSON goes to
                // onFailureData with errno 0, which shows the network error and hides the loading
                // dialog.
                LogUtils.e("请求结果",strJson);
                try {

                    JSONObject jsonObject = new JSONObject(strJson);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    if(code == 1){
                        Intent intent = new Intent(context,TpxxtwResetpasswordsActivity.class);
                        intent.putExtra("email",email);
                        intent.putExtra("name",username);
                        TpxxtwFindPasswordActivity.this.startActivity(intent);
                        DialogUtils.dismissLoading();
                    }else{
                        DialogUtils.dismissLoading();
                        ToastUtils.showToast(context,msg);
                    }
                    // Runs for code 1 and for every other code, so a rejected request also closes
                    // this screen, leaving only the toast. A JSON parse failure throws before this
                    // line, and only then does the screen stay open.
                    TpxxtwFindPasswordActivity.this.finish();
                }catch (JSONException ex){
                    ex.printStackTrace();
                    onFailureData(0, ex.getMessage());
                }
            }
        });

    }


    @Override
    protected void initView() {
        mailboxEdit = (EditText) findViewByName("findpsw_et_mailbox");
        usernameEdit = (EditText) findViewByName("findpsw_et_username");
        submitView = findViewByName("sdk_findpsw_notarize");
        backImageView = (ImageView) findViewByName("finspsw_back");
        backLayout  = (RelativeLayout) findViewByName("finspsw_back_rl");
        nameListImageView = (ImageView) findViewByName("iv_login_name_list");
        // This listener is set here rather than in initListener; onClick uses it to toggle the
        // dropdown.
        nameListImageView.setOnClickListener(this);
        loginView = findViewByName("login_view");

        // presetName is filled in initData, so the prefill happens only if initData has run before
        // this method.
        if(!TextUtils.isEmpty(presetName)){
            usernameEdit.setText(presetName);
        }
    }

    @Override
    protected void initData() {
        presetName = getIntent().getStringExtra("name");
        // The same list instance goes to the popup and is indexed by itemClickListener.
        phoneList  = TpxxtwSharedPreferenceUtil.getSelectBean(context,"selectphone");
        accountPopup = new SelectPhonePopup<>(this, phoneList, itemClickListener,removeListener);
        accountPopup.setOnDismissListener(dismissListener);

    }


    @Override
    protected void initLayout() {
        setLayoutByName("activity_sdk_findpassword");
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initListener() {
       submitView.setOnClickListener(this);
       backImageView.setOnClickListener(this);
       backLayout.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        if(v.getId() == ResourceUtils.getIdId(this,"sdk_findpsw_notarize")){
            sendResetEmail();
        }else if(v.getId() == ResourceUtils.getIdId(context,"finspsw_back") || v.getId() == ResourceUtils.getIdId(context,"finspsw_back_rl") ){
            finish();
        }else if(v.getId() == ResourceUtils.getIdId(context,"iv_login_name_list") ){
            // The flag flips before the popup call, so it changes even when accountPopup is null.
            // The dropdown is anchored under loginView.
            if (dropdownShown) {
                dropdownShown = false;
                if(accountPopup != null){
                    accountPopup.dismiss();
                }
            } else {
                dropdownShown = true;
                if(accountPopup != null){
                    accountPopup.showAsDropDown(loginView);
                }
            }
        }
    }
}
