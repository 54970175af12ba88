/*
 * Screen that asks the user for an email address, posts it together with a user name to the
 * user/sendEmailVcode endpoint, and on a success code opens TpxxtwSDKVerifyEmaliCodeActivity with
 * the same email and name. The base-activity hooks fill shared fields: initViews looks up views by
 * resource name, initParams reads the "name" extra, initLoginIcon picks the channel icon and shows
 * that name, and initListeners routes clicks to onClick. The name sent is the "name" extra when
 * present, otherwise the stored "account" preference, with the user info name as a fallback. The
 * screen finishes after any reply that parses as JSON.
 */
package com.common.lib.tpxxtwui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.lib.R;
import com.common.lib.tpxxtwbase.TpxxtwBaseActivity;
import com.common.lib.tpxxtwmodel.TpxxtwDataStore;
import com.common.lib.tpxxtwnet.TpxxtwCallBackUtil;
import com.common.lib.tpxxtwnet.TpxxtwUrlHttpUtil;
import com.common.lib.tpxxtwutils.LogUtils;
import com.common.lib.tpxxtwutils.TpxxtwSharedPreferenceUtil;

import app.sdk.ResourceUtils;
import app.sdk.ToastUtils;

import dialog.DialogUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TpxxtwSendEmailCodeActivity extends TpxxtwBaseActivity {

    /**
     * Holds the activity itself so the anonymous HTTP callback can use it for toasts and for the
     * next Intent.
     */
    private Context context = this;
    private Boolean emailSend = false;

    private EditText etSendEmail;
    private TextView tvSendEmailCode;
    private ImageView loginTypeIcon;
    private ImageView backIcon;
    private RelativeLayout backLayout;
    private View btnSendEmail;

    private String intentLoginChannel;
    /**
     * Set from the "name" extra in initParams; a non-empty value means the name to send is already
     * known and the stored account is not consulted.
     */
    private String nameExtra;
    private String userLoginChannel;
    /**
     * emailInput and userName are written in sendEmailCode and read again inside the response
     * callback, so they carry the values of the request being answered into that callback.
     */
    private String emailInput;
    private String userName;


    @Override
    protected void initViews() {
        // 获取控件id  并初始化
        tvSendEmailCode = (TextView) findViewByName("tv_send_emailcode");
        // Views are found by resource name; each name must exist in activity_sendemailcode, or the
        // field stays null and later calls on it, such as setting listeners, throw.
        etSendEmail = (EditText) findViewByName("et_send_email");
        btnSendEmail = findViewByName("btn_send_email");
        loginTypeIcon = (ImageView) findViewByName("image_send_emailcode");

        backIcon = (ImageView) findViewByName("send_emailcode_back");
        backLayout = (RelativeLayout) findViewByName("send_emailcode_back_rl");


    }

    /**
     * 获取传递过来的参数 并初始化
     */
    @Override
    protected void initParams() {
        nameExtra = getIntent().getStringExtra("name");
        LogUtils.e("EightdRoughtSendEmailCodeActivity", "myEmpireGetExtraParams:getName  ---- > " + nameExtra);

    }


    @Override
    protected void setContentLayout() {
        setLayoutByName("activity_sendemailcode"); // 设置内容界面为  下方的资源文件
    }

    @Override
    protected void initLoginIcon() {
        // Relies on initViews having set loginTypeIcon and initParams having set nameExtra. Codes
        // "1" to "5" pick the google, facebook, user_name, visitor and huawei drawables; any other
        // value, or a missing extra, leaves the layout's default image.
        intentLoginChannel = getIntent().getStringExtra("login_channel");
        if ("1".equals(intentLoginChannel)){
            loginTypeIcon.setImageResource(ResourceUtils.getDrawableId(context,"login_type_google"));
        }
        else if ("2".equals(intentLoginChannel)){
            loginTypeIcon.setImageResource(ResourceUtils.getDrawableId(context,"login_type_facebook"));
        }
        else if ("3".equals(intentLoginChannel)){
            loginTypeIcon.setImageResource(ResourceUtils.getDrawableId(context,"user_name"));
        }
        else if ("4".equals(intentLoginChannel)){
            loginTypeIcon.setImageResource(ResourceUtils.getDrawableId(context,"login_type_visitor"));
        }
        else if ("5".equals(intentLoginChannel)){
            loginTypeIcon.setImageResource(ResourceUtils.getDrawableId(context,"login_type_huawei"));
        }

        // An empty or missing name leaves the label's layout text unchanged.
        if (!TextUtils.isEmpty(nameExtra)){
            tvSendEmailCode.setText(nameExtra);
        }

    }

    @Override
    // 初始化监听  按下后 会调用 onClick
    protected void initListeners() {
        // All three views share this activity as their listener, so onClick must tell them apart
        // by id.
        btnSendEmail.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        backLayout.setOnClickListener(this);

    }

    /**
     * 在此复写 按钮的点击方法即可 (发送验证码)
     */
    @Override
    public void onClick(View v) {

        // IDs are resolved by name at click time, matching how initViews found the views; both the
        // back icon and the layout around it close the screen.
        if (v.getId() == ResourceUtils.getIdId(context,"btn_send_email")) {
            sendEmailCode();
        }
        else if (v.getId() == ResourceUtils.getIdId(context,"send_emailcode_back")
                || v.getId() == ResourceUtils.getIdId(context,"send_emailcode_back_rl") ){
            finish();
        }
    }

    private void sendEmailCode() {

        // Trimmed so that input of only spaces counts as empty and shows the email_null toast
        // without sending a request.
        emailInput = etSendEmail.getText().toString().trim();

        if (TextUtils.isEmpty(emailInput)) {

            Toast.makeText(context, R.string.email_null, Toast.LENGTH_SHORT).show();
            return;
        } else {
            if (!TextUtils.isEmpty(nameExtra)){

                // A name passed in by the caller wins over any stored account.
                userName = nameExtra;
            }else {
                //先判断是哪种登录渠道
                userLoginChannel = TpxxtwDataStore.getInstance().getUserInfo().getLogin_channel();
                if ("4".equals(userLoginChannel)){
                    String accountStr = (String) TpxxtwSharedPreferenceUtil.getPreference(this, "account", "");
                    if (!TextUtils.isEmpty(accountStr)) {
                        userName = (String) TpxxtwSharedPreferenceUtil.getPreference(context, "account", "");
                        // 再次读取为空时 退回用户信息里的名字
                        if (TextUtils.isEmpty(userName)) {
                            userName = TpxxtwDataStore.getInstance().getUserInfo().getName();
                        }
                    }
                }else {
                    String accountStr = (String) TpxxtwSharedPreferenceUtil.getPreference(this, "account", "");
                    if (!TextUtils.isEmpty(accountStr)) {
                        userName = (String) TpxxtwSharedPreferenceUtil.getPreference(context, "account", "");
                        // 再次读取为空时 退回用户信息里的名字
                        if (TextUtils.isEmpty(userName)) {
                            userName = TpxxtwDataStore.getInstance().getUserInfo().getName();
                        }
                    }
                }
            }




            // Request body: the trimmed email as typed and the name resolved above, which can be
            // null.
            HashMap<String, String> map = new HashMap<>();
            map.put("email", emailInput);
            map.put("name", userName);

            TpxxtwUrlHttpUtil.post("user/sendEmailVcode", map, new TpxxtwCallBackUtil.CallBackStringWarp() {

                @Override
                public void onFailureData(int code, String msg) {
                    LogUtils.e("请求结果", msg);

                    ToastUtils.showToast(context);
                    DialogUtils.dismiss();

                }

                @Override
                public void onResponseData(String json) {
                    LogUtils.e("请求结果", json);

                    try {
                        JSONObject jsonObject = new JSONObject(json);

                        // optInt yields 0 and optString an empty string when a key is missing, so
                        // a reply without a code is handled as a failure and toasts an empty
                        // message.
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");

                        // Only code 1 counts as success; the email and name go forward as extras
                        // so the verify screen receives the same values that were sent here.
                        if (code == 1) {
                            Intent jumpToEmailVerifyCodeInt = new Intent(context, TpxxtwSDKVerifyEmaliCodeActivity.class);
                            jumpToEmailVerifyCodeInt.putExtra("email", emailInput);
                            jumpToEmailVerifyCodeInt.putExtra("name", userName);
                            TpxxtwSendEmailCodeActivity.this.startActivity(jumpToEmailVerifyCodeInt);

                        } else {

                            ToastUtils.showToast(context, msg);
                        }
                        // Runs after both success and a server-side failure code, so the user
                        // leaves this screen after an error toast; a reply that is not valid JSON
                        // skips this and the screen stays open.
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
