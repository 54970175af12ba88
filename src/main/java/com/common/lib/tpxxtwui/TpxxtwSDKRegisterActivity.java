/*
 * Shows an account registration screen that fetches an image captcha when data loads and whenever
 * the image is tapped, checks the form locally, and posts it to sdk/register. The field values are
 * copied into username, password and password2 by validateInput, and submitRegister and its
 * callback then read them. On a reply with code 1 it saves the account, password, login type, raw
 * response and token to preferences and marks the shared data store logged in. It then notifies
 * the game's login listener, logs analytics and sets a success result, and once the success dialog
 * is dismissed it opens follow-up screens, runs checks and finishes. The back key does nothing, so
 * the way out is the back area, which reopens the login screen.
 */
package com.common.lib.tpxxtwui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.lib.R;
import com.common.lib.tpxxtwbase.TpxxtwBaseActivity;
import com.common.lib.tpxxtwconfig.TpxxtwConstant;
import com.common.lib.tpxxtwmodel.TpxxtwDataStore;
import com.common.lib.tpxxtwmodel.TpxxtwSelectPhoneBean;
import com.common.lib.tpxxtwmodel.TpxxtwUserInfoBean;
import com.common.lib.tpxxtwmodel.TpxxtwVcodeBean;
import com.common.lib.tpxxtwnet.TpxxtwCallBackUtil;
import com.common.lib.tpxxtwnet.TpxxtwUrlHttpUtil;
import com.common.lib.tpxxtwutils.LogUtils;
import com.common.lib.tpxxtwutils.TpxxtwAnalyticsUtils;
import com.common.lib.tpxxtwutils.TpxxtwFastJson;
import com.common.lib.tpxxtwutils.TpxxtwSharedPreferenceUtil;
import com.common.lib.tpxxtwweb.TpxxtwWebViewActivity;

import app.sdk.BindMobileChecker;
import app.sdk.CommentPopupChecker;
import app.sdk.DefaultLocaleUtils;
import app.sdk.ErrorReporter;
import app.sdk.FirebaseTokenUploader;
import app.sdk.LanguageStore;
import app.sdk.LoginRecordHelper;
import app.sdk.ParamsBuilder;
import app.sdk.RefundCheck;
import app.sdk.ResourceUtils;
import app.sdk.ToastUtils;

import dialog.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TpxxtwSDKRegisterActivity extends TpxxtwBaseActivity {
    private ImageView captchaImage;
    private EditText password2Input;
    private ImageView passwordToggle;
    private EditText passwordInput;
    private TextView registerButton;
    private EditText usernameInput;
    private CheckBox protocolCheckBox;
    /**
     * Set from the inputs by validateInput on each register tap that passes the checkbox, and read
     * later by submitRegister and its success callback.
     */
    private String username, password, password2;

    private TextView serviceProtocolText;   // 服务协议
    /**
     * Captcha id from the most recent Common/vcode reply that had image data; an earlier value is
     * overwritten on each such reply.
     */
    private String gvid;

    private View randomGenerateView;
    private View loginBackView;
    private RelativeLayout loginBackLayout;

    private View selectView;

    /**
     * Language code appended to the service terms URL; assigned only in initData.
     */
    private String language ;

    /**
     * Does nothing for a null activity. The activity is stored as the data store's context before
     * launch, and initData and the login link later read it back from there; the result returns to
     * that activity under REQUEST_CODE_LOGIN.
     */
    public static void start(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, TpxxtwSDKRegisterActivity.class);
        TpxxtwDataStore.getInstance().setContext(activity);
        // With CLEAR_TOP, if this screen is already in the task, the activities above it are
        // cleared rather than a second copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, TpxxtwConstant.REQUEST_CODE_LOGIN);
    }


    private void requestCaptcha() {
        // Sends only the common parameters. On failure the generic toast is shown and the current
        // image stays.
        TpxxtwUrlHttpUtil.post("Common/vcode", ParamsBuilder.buildCommonParams(), new TpxxtwCallBackUtil.CallBackStringWarp() {
            @Override
            public void onFailureData(final int code, final String msg) {
                LogUtils.e("请求结果", msg);
                ToastUtils.showToast(context);

            }

            @Override
            public void onResponseData(final String response) {
                LogUtils.e("请求结果", response);
                TpxxtwVcodeBean tpxxtwVcodeBean = TpxxtwFastJson.parseObject(response,TpxxtwVcodeBean.class);
                // Only a reply that parsed and carries image data changes anything; otherwise both
                // the old image and gvid are kept.
                if(tpxxtwVcodeBean!=null && tpxxtwVcodeBean.getData()!=null && tpxxtwVcodeBean.getData().getImagebase64()!=null){

                    String imagestr = tpxxtwVcodeBean.getData().getImagebase64();
                    gvid = tpxxtwVcodeBean.getData().getGvid();

                    // For a value with a header before its first comma, the text before that comma
                    // is cut off before decoding.
                    if(imagestr.contains(",")){// 包含就替换
                        int commaIndex= imagestr.indexOf(",");
                        imagestr = imagestr.substring(commaIndex,imagestr.length());
                    }
                    // Base64.decode throws IllegalArgumentException on bad input, which is caught
                    // and printed. BitmapFactory returns null for bytes it cannot decode, and
                    // setting null clears the image.
                    try{
                        byte[] bytes = Base64.decode(imagestr, Base64.DEFAULT);
                        //生成图片
                        Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        captchaImage.setImageBitmap(bmp);
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                }

            }
        });
    }

    private List<TpxxtwSelectPhoneBean> selectPhoneList = new ArrayList<>();


    /**
     * Shows the loading dialog first. The failure branch and both non-success branches dismiss it,
     * while the success branch moves on to DialogUtils.showDialog(2, ...). Exceptions thrown while
     * building or sending the request are reported under the tag register and are not shown to the
     * user.
     */
    private void submitRegister() {
        try {
            DialogUtils.showLoading(this);
            HashMap<String, String> paramMap = ParamsBuilder.buildCommonParams();
            paramMap.put("name", username);
            paramMap.put("password", password);
            paramMap.put("password_2", password2);
            paramMap.put("channel_id", "3"); // 注册，渠道参数

            TpxxtwUrlHttpUtil.post("sdk/register", paramMap, new TpxxtwCallBackUtil.CallBackStringWarp() {
                @Override
                public void onFailureData(final int code, final String msg) {
                    // The server message is shown as is and also passed with its code to the
                    // game's listener, if one is set.
                    DialogUtils.dismissLoading(3);
                    LogUtils.e("请求结果", msg);
                    Toast.makeText(TpxxtwSDKRegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
                    if (TpxxtwDataStore.getInstance().getAppLoginListener() != null) {
                        TpxxtwDataStore.getInstance().getAppLoginListener().onLoginFailed(code, msg);
                    }
                }

                @Override
                public void onResponseData(final String response) {
                    LogUtils.e("请求结果", response);
                    final TpxxtwUserInfoBean userInfo = TpxxtwFastJson.parseObject(response, TpxxtwUserInfoBean.class);
                    // Success needs a parsed reply, non-null data and code 1. A parsed reply with
                    // any other code shows its msg, and an unparsable one shows the generic toast;
                    // neither of these branches tells the login listener.
                    if (userInfo != null && userInfo.getData() != null && userInfo.getCode() == 1) {
                        // 记录登录
                        LoginRecordHelper.recordLogin(context,userInfo,password);
                        // 上送firebase
                        FirebaseTokenUploader.uploadFirebaseToken(context,userInfo.getData().getToken());

                        TpxxtwSharedPreferenceUtil.savePreference(TpxxtwSDKRegisterActivity.this, "account", username);
                        TpxxtwSharedPreferenceUtil.savePreference(TpxxtwSDKRegisterActivity.this, "psd", password);
                        // Login type 3 is the same value sent as channel_id in the request.
                        TpxxtwSharedPreferenceUtil.savePreference(TpxxtwSDKRegisterActivity.this,"login_type","3");

                        // The store is updated before the dialog callback runs, because that
                        // callback reads getUserInfo() from it for the update-app check.
                        TpxxtwDataStore.getInstance().setLogin(true).setUserInfo(userInfo.getData());

                        TpxxtwSharedPreferenceUtil.savePreference(TpxxtwSDKRegisterActivity.this, "key_login_res", response);
                        if (userInfo.getData().getToken() != null) {
                            TpxxtwSharedPreferenceUtil.savePreference(TpxxtwSDKRegisterActivity.this, "token", userInfo.getData().getToken());
                        }
                        // token_expire is saved even when the token is null and was skipped just
                        // above.
                        TpxxtwSharedPreferenceUtil.savePreference(TpxxtwSDKRegisterActivity.this, "token_expire", userInfo.getData().getToken_expire());
                        // 回调网游
                        if (TpxxtwDataStore.getInstance().getAppLoginListener() != null) {
                            TpxxtwDataStore.getInstance().getAppLoginListener().onLoginSuccess(userInfo.getData().getToken(), userInfo.getData().getId(), 0);
                        }

                        // 日活
                        TpxxtwAnalyticsUtils.getInstance().loginDay(context, userInfo.getData().getLogin_days());
                        // 注册登录
                        TpxxtwAnalyticsUtils.getInstance().complete_registration(context, "Platform");

                        Intent intent = new Intent();
                        intent.putExtra("success_message_login", response);
                        // The result is only set here; it reaches the caller when finish() runs in
                        // the dialog's dismiss callback.
                        TpxxtwSDKRegisterActivity.this.setResult(TpxxtwConstant.RESULT_CODE_LOGIN_SUCCESS, intent);

                        // All follow-up work waits for the dialog's dismiss. In order: the notice
                        // screen if a notice URL is set, the guide when update_app_show is 1, then
                        // the bind-mobile, comment and refund checks, and finally finish().
                        DialogUtils.showDialog(2, new DialogUtils.OnDismissListener() {
                            @Override
                            public void dismiss() {
                                // 关闭后检查公告
                                if (!TextUtils.isEmpty(TpxxtwDataStore.getInstance().getUrlData().getSdk_notice())) {
                                    TpxxtwAnnouncementActivity.start(context);
                                }

                                if(1 == TpxxtwDataStore.getInstance().getUserInfo().getUpdate_app_show()){
                                    TpxxtwGuideActivity.start(context);
                                }

                                //显示完登录弹框提示-检查是否需要绑定手机
                                BindMobileChecker.checkBindMobilePopup(userInfo.getData().getToken(),context);// 绑定手机
                                // 检查评论
                                CommentPopupChecker.checkCommentPopup(context,userInfo.getData().getToken());
                                RefundCheck.checkRefund(context,userInfo.getData().getToken(),userInfo.getData().getId());

                                finish();
                            }
                        });
                    } else if (userInfo == null) {
                        DialogUtils.dismissLoading();
                        ToastUtils.showToast(TpxxtwSDKRegisterActivity.this.context);
                    } else {
                        DialogUtils.dismissLoading();
                        ToastUtils.showToast(TpxxtwSDKRegisterActivity.this.context, userInfo.getMsg());
                    }
                }
            });
        } catch (Exception e) {
            ErrorReporter.reportError(e.getMessage(), "register");
        }
    }

    /**
     * Trims and stores all three fields, then checks them in order and shows the message of the
     * first failing rule only: empty account, empty password, account shorter than 6, password
     * shorter than 6, empty confirmation, mismatch. For example, account abc12 with password
     * secret1 stops at login_account_less6 even though the password is valid. submitRegister runs
     * only when every rule passes.
     */
    private void validateInput() {
        username = usernameInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
        password2 = password2Input.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            Toast.makeText(this, R.string.login_account_null, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.login_psd_null, Toast.LENGTH_SHORT).show();
        }else if(username.length()<6){
            Toast.makeText(this, R.string.login_account_less6, Toast.LENGTH_SHORT).show();
        }else if(password.length()<6){
            Toast.makeText(this, R.string.login_psd_less6, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(password2)) {
            Toast.makeText(this, R.string.login_psd_null, Toast.LENGTH_SHORT).show();
        } else if (!password.equals(password2)) {
            Toast.makeText(this, R.string.login_psd_not_equals, Toast.LENGTH_SHORT).show();
        } else {

            submitRegister();
        }
    }


    @Override
    protected void initView() {
        // onClick compares clicked ids against these same names through ResourceUtils.getIdId, so
        // a renamed id has to change in both places.
        captchaImage = (ImageView) findView("iv_identify_code");   // 验证码
        password2Input = (EditText) findView("et_user_psd2");  // 重复密码
        passwordToggle = (ImageView) findView("iv_vpsd"); // 显示密码开关
        passwordInput = (EditText) findView("et_user_psd");  //密码
        registerButton = (TextView) findView("tv_register");  //注册
        usernameInput = (EditText) findView("et_user_name");  // 用户名
        protocolCheckBox = (CheckBox) findView("cb_protocol");  // 隐私协议
        serviceProtocolText = (TextView) findView("tv_service_protocol");  // 服务协议
        randomGenerateView = findView("view_random_generate");  // 随机生成
        loginBackView = findView("iv_login_back");  // 返回图标
        loginBackLayout = (RelativeLayout) findView("iv_login_back_rl");// 返回整个区域

        // fr_select is the tap area for the password visibility switch; passwordToggle itself only
        // shows the selected state.
        selectView = findView("fr_select");

    }

    @Override
    protected void initData() {

        // A stored language takes priority over the device default. A stored en becomes en_US, and
        // any other stored code is used unchanged.
        if(TextUtils.isEmpty( LanguageStore.getLanguage(TpxxtwDataStore.getInstance().getContext()))){
            //为空 获取默认手机默认语言--未设置过获取默认

            language = DefaultLocaleUtils.getDefaultLanguage();
        }else{
            language = LanguageStore.getLanguage(TpxxtwDataStore.getInstance().getContext());
            if(language.equals("en")){
                language = "en_US";
            }
        }

    }

    @Override
    protected void setContentLayout() {
        setLayoutByName("activity_sdk_register");
    }

    @Override
    protected void loadData() {
        // The captcha is requested as soon as data loads, so an image appears without a tap.
        requestCaptcha();
    }

    @Override
    protected void bindListeners() {
        // The activity itself receives all these clicks and tells them apart in onClick.
        captchaImage.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        randomGenerateView.setOnClickListener(this);
        serviceProtocolText.setOnClickListener(this);

        loginBackLayout.setOnClickListener(this);

        selectView.setOnClickListener(this);

    }

    /**
     * The empty override calls neither super nor finish, so the system back key leaves the screen
     * open.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    /**
     * Ids are resolved by name on every click. The first four checks are independent of one
     * another, and the last three form one chain; a click that matches nothing falls through with
     * no effect.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == ResourceUtils.getIdId(this, "iv_identify_code")) {
            requestCaptcha();
        }
        if (v.getId() == ResourceUtils.getIdId(this, "tv_register")) {
            // The terms checkbox must be checked before any field validation runs.
            if (protocolCheckBox.isChecked()) {
                validateInput();
            } else {
                Toast.makeText(this, R.string.please_agree_to_the_terms_of_service, Toast.LENGTH_LONG).show();
            }
        }

        if(v.getId() == ResourceUtils.getIdId(this, "ll_login")){
            TpxxtwSDKLoginActivity.start((Activity) TpxxtwDataStore.getInstance().getContext());
        }
        if(v.getId() == ResourceUtils.getIdId(this, "view_random_generate")){

        }

        if(v.getId() == ResourceUtils.getIdId(this, "tv_service_protocol")){
            // Without URL data from the store the terms address cannot be built, so a
            // device-not-active toast is shown instead.
            if (TpxxtwDataStore.getInstance().getUrlData() == null) {
                Toast.makeText(TpxxtwSDKRegisterActivity.this, R.string.device_not_active, Toast.LENGTH_SHORT).show();
                return;
            }
            new TpxxtwWebViewActivity.TpxxtwWebViewBuilder()
                    .setContext(context)
                    .setUrl(TpxxtwDataStore.getInstance().getUrlData().getService()+"?language="+language)
                    .start();
        } else if(v.getId() == ResourceUtils.getIdId(context, "iv_login_back_rl")){
            // 返回按钮--返回登录页面
            TpxxtwSDKLoginActivity.start(this);
            // Passing 0,0 removes the transition animation, so the return to login is immediate.
            overridePendingTransition(0,0);
            finish();
        } else if(v.getId() == ResourceUtils.getIdId(context, "fr_select")){
            // 切换密码显示隐藏
            passwordToggle.setSelected(!passwordToggle.isSelected());
            if(passwordToggle.isSelected()){
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }else{
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
    }
}
