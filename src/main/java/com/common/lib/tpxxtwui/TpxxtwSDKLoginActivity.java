/*
 * Runs the SDK login screen, which offers four ways to log in: account and password posted to
 * sdk/login, visitor login that asks sdk/getNameByDevice for a device-bound name and then posts to
 * sdk/register, and Google or Facebook sign-in whose result is exchanged through PlatformApi. Each
 * successful route records the login, writes the response, token and token expiry to shared
 * preferences, calls the app login listener held by TpxxtwDataStore, runs the post-login checks
 * (notice, update guide, comment popup, bind-mobile popup, refund check) and finishes. The list
 * saved under the "selectphone" key feeds both the prefilled fields and the account dropdown
 * popup. The popup is built in initData and the PlatformApi helper in initLoginHelper, and onClick
 * and onActivityResult rely on both existing. The agreement checkbox must be ticked before
 * password, Google, Facebook or visitor login starts.
 */
package com.common.lib.tpxxtwui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.lib.R;
import com.common.lib.tpxxtwbase.TpxxtwBaseActivity;
import com.common.lib.tpxxtwbase.TpxxtwBaseCommonApi;
import com.common.lib.tpxxtwconfig.TpxxtwConstant;
import com.common.lib.tpxxtwlistener.TpxxtwFaceBookLoginListener;
import com.common.lib.tpxxtwlistener.TpxxtwRemoveUserinfoListener;
import com.common.lib.tpxxtwlistener.TpxxtwTokenSignListener;
import com.common.lib.tpxxtwmodel.TpxxtwDataStore;
import com.common.lib.tpxxtwmodel.TpxxtwSelectPhoneBean;
import com.common.lib.tpxxtwmodel.TpxxtwUserInfoBean;
import com.common.lib.tpxxtwnet.TpxxtwCallBackUtil;
import com.common.lib.tpxxtwnet.TpxxtwUrlHttpUtil;
import com.common.lib.tpxxtwutils.LogUtils;
import com.common.lib.tpxxtwutils.TpxxtwAnalyticsUtils;
import com.common.lib.tpxxtwutils.TpxxtwFastJson;
import com.common.lib.tpxxtwutils.TpxxtwSharedPreferenceUtil;
import com.common.lib.tpxxtwweb.TpxxtwWebViewActivity;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import ui.select.SelectPhonePopup;

import sdk.api.PlatformApi;

import app.sdk.ResourceUtils;
import app.sdk.ParamsBuilder;
import app.sdk.RefundCheck;
import app.sdk.LoginRecordHelper;
import app.sdk.CommentPopupChecker;
import app.sdk.BindMobileChecker;
import app.sdk.ErrorReporter;
import app.sdk.FirebaseTokenUploader;
import app.sdk.DefaultLocaleUtils;
import app.sdk.RandomCodeUtil;
import app.sdk.LanguageStore;
import app.sdk.SelectPhoneUtils;
import app.sdk.ToastUtils;

import dialog.DialogUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TpxxtwSDKLoginActivity extends TpxxtwBaseActivity {

    /**
     * Trimmed contents of this field become accountName when the login button is pressed;
     * saved-account selection and removal also write into it.
     */
    private EditText accountEdit;
    private EditText passwordEdit;
    private TextView loginButton;
    private View registerLayout;
    private View loginView;
    private RelativeLayout backLayout;
    private LinearLayout facebookLoginLayout;
    private LinearLayout googleLoginLayout;
    private ImageView passwordToggleView;
    /**
     * Filled by attemptLogin and read later by loginRequest and its callback, so it holds the name
     * of the most recent password login attempt.
     */
    private String accountName;
    private String inputPassword;
    /**
     * Password sent by the visitor registration: the stored password for the device-bound name if
     * one exists, otherwise a fresh six-digit value.
     */
    private String generatedPassword;
    private CheckBox rememberPasswordCheck;
    private CheckBox agreementCheck;
    private PlatformApi thirdPartyLoginHelper;
    private String selectedPassword;
    private String selectedName;
    private View accountListButton;
    /**
     * Accounts read from the "selectphone" preference. Entry 0 is the one used to prefill the
     * fields, and item clicks in the popup index into this list by position.
     */
    private List<TpxxtwSelectPhoneBean> savedAccounts = null;
    private TextView forgotPasswordView;
    private LinearLayout visitorLoginLayout;
    private TextView serviceProtocolView;
    private View passwordToggleFrame;
    private SelectPhonePopup<TpxxtwSelectPhoneBean> accountPopup;
    /**
     * Tracks whether the account dropdown is open so the list button can toggle it. The dismiss
     * listener, item clicks and account removal all reset it to false.
     */
    private Boolean popupShowing = false;
    private String language;
    private String facebookUserId;
    /**
     * Random six-digit number turned into a String by concatenating with "". Facebook login keeps
     * it unless a saved account matches the stored Facebook user id.
     */
    private String facebookPassword = RandomCodeUtil.randomSixDigit() + "";
    /**
     * Set on each Google result, either from the first saved account or freshly generated, and
     * sent with the Google token exchange.
     */
    private String googlePassword;
    /**
     * Saved-account list reread on each Google result, kept apart from savedAccounts so the
     * popup's item indexing is not disturbed.
     */
    private List<TpxxtwSelectPhoneBean> savedSelectBeans = null;

    // 删除用户回调
    private TpxxtwRemoveUserinfoListener removeUserListener = new TpxxtwRemoveUserinfoListener() {
        // Called by the popup with the row index and the list it displays. The row is removed, the
        // shortened list is written back, and the fields are prefilled from the new first entry.
        // For example, removing row 0 of three saved accounts leaves the former row 1 in the
        // fields. A null or empty list does nothing.
        @Override
        public void removeuserinfosuccess(int i, List<TpxxtwSelectPhoneBean> beans) {
            if (beans != null && beans.size() > 0) {

                // i is an int, so this is List.remove(int) and removes by position, not by
                // matching an object.
                beans.remove(i);

                // Writing back under the same "selectphone" key makes later reads, including the
                // one just below, see the removal.
                TpxxtwSharedPreferenceUtil.putSelectBean(
                        TpxxtwSDKLoginActivity.this.context,
                        beans,
                        "selectphone");

                popupShowing = false;
                // The fields are refilled from storage rather than from beans, so what is shown
                // matches what was persisted.
                List<TpxxtwSelectPhoneBean> currentBeans = TpxxtwSharedPreferenceUtil.getSelectBean(TpxxtwSDKLoginActivity.this, "selectphone");

                if (currentBeans != null && currentBeans.size() > 0) {
                    TpxxtwSelectPhoneBean bean = currentBeans.get(0);
                    accountEdit.setText(bean.getName());
                    passwordEdit.setText(bean.getPassword());

                } else {
                    // When the last account is removed, both fields are emptied instead of keeping
                    // the deleted credentials visible.
                    accountEdit.setText(null);
                    passwordEdit.setText(null);
                }
            }
        }
    };

    private PopupWindow.OnDismissListener popupDismissListener = new PopupWindow.OnDismissListener() {
        // onDismiss fires however the popup closes, so clearing the flag here keeps the next
        // list-button press opening the popup instead of trying to close it.
        @Override
        public void onDismiss() {
            popupShowing = false;
        }
    };
    private AdapterView.OnItemClickListener accountItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The popup is closed and the flag cleared before the fields change, so the list
            // button's next press opens the popup again.
            accountPopup.dismiss();
            popupShowing = false;
            // position comes from the popup rows, which were built from the list given to the
            // popup in initData.
            TpxxtwSelectPhoneBean bean = savedAccounts.get(position);
            accountEdit.setText(bean.getName());
            passwordEdit.setText(bean.getPassword());
        }
    };

    /**
     * Stores the calling activity in TpxxtwDataStore, which later serves as the Activity for the
     * register screen and as the context for reading the language. The screen is started for a
     * result with REQUEST_CODE_LOGIN. A null activity starts nothing.
     */
    public static void start(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, TpxxtwSDKLoginActivity.class);
            TpxxtwDataStore.getInstance().setContext(activity);
            // FLAG_ACTIVITY_CLEAR_TOP removes any activities stacked above an existing instance of
            // this screen when it is launched again.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivityForResult(intent, TpxxtwConstant.REQUEST_CODE_LOGIN);
        }
    }

    // ---------------------------------------------------- google ----------------------------------------------------------------
    private void handleGoogleSignInResult(Intent data) {
        // getSignedInAccountFromIntent wraps the sign-in result in a Task. getResult below throws
        // ApiException when sign-in did not succeed, which sends control to the catch block.
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

        // 先读取本地已保存的账号密码，没有则新生成
        savedSelectBeans = TpxxtwSharedPreferenceUtil.getSelectBean(context, "selectphone");
        // The password comes from whichever account is first in the saved list, not one matched to
        // the Google user. If the list is empty a new six-digit password is made. If the first
        // entry is null, googlePassword keeps its previous value.
        if (savedSelectBeans != null && savedSelectBeans.size() > 0) {
            TpxxtwSelectPhoneBean bean = savedSelectBeans.get(0);
            if (bean != null) {
                googlePassword = bean.getPassword();
            }
        } else {
            googlePassword = RandomCodeUtil.randomSixDigit() + "";
        }

        try {
            GoogleSignInAccount account = task.getResult(ApiException.class);
            // Sends the signed-in account, the type string "1" and googlePassword to the helper.
            // Its listener reports either a failure code and reason or the raw server JSON.
            thirdPartyLoginHelper.tpxxtwfirebaseAuthWithGoogle(account, new TpxxtwTokenSignListener() {
                @Override
                public void tokenSignFailed(int code, String reason) {
                    // On failure, status 3 is shown and the reason is toasted. The code and reason
                    // reach the app login listener only if the data store and its listener both
                    // exist.
                    DialogUtils.showStatus(3);
                    Toast.makeText(TpxxtwSDKLoginActivity.this, reason, Toast.LENGTH_SHORT).show();
                    // login回调
                    if (TpxxtwDataStore.getInstance() != null) {
                        if (TpxxtwDataStore.getInstance().getAppLoginListener() != null) {
                            TpxxtwDataStore.getInstance().getAppLoginListener().onLoginFailed(code, reason);
                        }
                    }
                }

                @Override
                public void tokenSignSuccess(String result) {
                    // Success needs a parsed bean, non-null data and code 1. The same test is
                    // repeated at the end to pick status 2 or 3, so the two checks must change
                    // together.
                    final TpxxtwUserInfoBean userinfoBean = TpxxtwFastJson.parseObject(result, TpxxtwUserInfoBean.class);
                    DialogUtils.DismissCallback callback;
                    if (userinfoBean != null && userinfoBean.getData() != null && userinfoBean.getCode() == 1) {
                        FirebaseTokenUploader.uploadFirebaseToken(context, userinfoBean.getData().getToken());

                        // is_new equal to 1 marks a fresh registration. It is logged to analytics
                        // under "Google" and the app listener receives 0 as the last argument.
                        // Returning users get 1.
                        if (userinfoBean.getData() != null && userinfoBean.getData().getIs_new() == 1) {

                            TpxxtwAnalyticsUtils.getInstance().complete_registration(context, "Google");

                            TpxxtwDataStore.getInstance().getAppLoginListener().onLoginSuccess(
                                    userinfoBean.getData().getToken(),
                                    userinfoBean.getData().getId(),
                                    0);
                        } else {
                            TpxxtwDataStore.getInstance().getAppLoginListener().onLoginSuccess(
                                    userinfoBean.getData().getToken(),
                                    userinfoBean.getData().getId(),
                                    1);

                        }
                        // The password recorded with this login is the one sent in the exchange,
                        // so a later Google login can read it back from the first saved account.
                        LoginRecordHelper.recordLogin(context, userinfoBean, googlePassword);
                        TpxxtwAnalyticsUtils.getInstance().loginDay(context, userinfoBean.getData().getLogin_days());

                        // Kept separately under "google_psw" in addition to the login record.
                        TpxxtwSharedPreferenceUtil.savePreference(TpxxtwSDKLoginActivity.this, "google_psw", googlePassword);

                        if (userinfoBean.getData() != null) {
                            // setLogin returns the store, so the user info is set on the same
                            // instance. The full response is saved under "key_login_res". The
                            // token is saved only when present, and the expiry is saved either
                            // way.
                            TpxxtwDataStore.getInstance().setLogin(true).setUserInfo(userinfoBean.getData());
                            TpxxtwSharedPreferenceUtil.savePreference(TpxxtwSDKLoginActivity.this, "key_login_res", result);
                            if (userinfoBean.getData().getToken() != null) {
                                TpxxtwSharedPreferenceUtil.savePreference(TpxxtwSDKLoginActivity.this, "token", userinfoBean.getData().getToken());
                            }
                            TpxxtwSharedPreferenceUtil.savePreference(TpxxtwSDKLoginActivity.this, "token_expire", userinfoBean.getData().getToken_expire());
                        }
                        // Post-login steps wait until the success status dialog is dismissed. They
                        // read the user info set just above, start the notice and update screens
                        // when their flags are set, run the three server checks with the token,
                        // then finish.
                        callback = new DialogUtils.DismissCallback() {
                            @Override
                            public void dismiss() {

                                if (!TextUtils.isEmpty(TpxxtwDataStore.getInstance().getUrlData().getSdk_notice())) {
                                    TpxxtwAnnouncementActivity.start(context);
                                }
                                // 版本更新，这里直接跳到更新的地方
                                if (1 == TpxxtwDataStore.getInstance().getUserInfo().getUpdate_app_show()) {
                                    TpxxtwGuideActivity.start(context);
                                }
                                CommentPopupChecker.checkCommentPopup(context, userinfoBean.getData().getToken());

                                // 绑定手机号弹出时机
                                BindMobileChecker.checkBindMobilePopup(userinfoBean.getData().getToken(), context);

                                RefundCheck.checkRefund(context, userinfoBean.getData().getToken(), userinfoBean.getData().getId());

                                finish();
                            }
                        };
                    } else {
                        // On failure the dialog is followed by the server message, or by nothing
                        // if the response did not parse. The activity stays open so the user can
                        // retry.
                        callback = new DialogUtils.DismissCallback() {
                            @Override
                            public void dismiss() {
                                if (userinfoBean != null) {
                                    Toast.makeText(context, userinfoBean.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        };
                    }
                    // Status 2 is shown on success and 3 on failure. The chosen callback runs when
                    // the dialog closes.
                    DialogUtils.showStatus(userinfoBean != null && userinfoBean.getData() != null && userinfoBean.getCode() == 1 ? 2 : 3, callback);
                }
            }, "1", googlePassword);

        } catch (ApiException e) {
            // ApiException means Google sign-in itself failed, before any token exchange. The user
            // is told that the service is unavailable, status 3 replaces the loading dialog opened
            // in onClick, and the message is reported under "google_login".
            Toast.makeText(this, R.string.google_service_null, Toast.LENGTH_SHORT).show();
            DialogUtils.showStatus(3);
            ErrorReporter.reportError(e.getMessage(), "google_login");
        }

    }

    /**
     * Posts the common parameters plus name, password, the given channel and channel_id "3" to
     * sdk/login. It reads accountName and inputPassword, so it must run after attemptLogin has
     * filled and validated them; attemptLogin is its only caller.
     */
    private void loginRequest(String channel) {

        try {
            // Loading is shown before the request. Each response path replaces it with a status
            // dialog or dismisses it, except when the response handler throws.
            DialogUtils.showLoading(this);
            HashMap<String, String> params = ParamsBuilder.buildCommonParams();
            params.put("name", accountName);
            params.put("password", inputPassword);
            params.put("channel", channel);
            params.put("channel_id", "3");

            TpxxtwUrlHttpUtil.post("sdk/login", params, new TpxxtwCallBackUtil.CallBackStringWarp() {
                @Override
                public void onFailureData(int code, String error) {
                    // Transport failures show status 3 and are passed to the app login listener if
                    // one is set.
                    DialogUtils.showStatus(3);
                    LogUtils.e("请求结果", error);
                    // login回调
                    if (TpxxtwDataStore.getInstance().getAppLoginListener() != null) {
                        TpxxtwDataStore.getInstance().getAppLoginListener().onLoginFailed(code, error);
                    }
                }

                @Override
                public void onResponseData(String response) {
                    try {
                        LogUtils.e("请求结果", response);

                        final TpxxtwUserInfoBean userinfoBean = TpxxtwFastJson.parseObject(response, TpxxtwUserInfoBean.class);

                        // Same success test as the social routes: a parsed bean with data and code
                        // 1.
                        if (userinfoBean != null && userinfoBean.getData() != null && userinfoBean.getCode() == 1) {
                            // The typed password is stored with the login record, which is how the
                            // account later shows up in the saved list with its password.
                            LoginRecordHelper.recordLogin(context, userinfoBean, inputPassword);

                            // 保存账号密码
                            TpxxtwSharedPreferenceUtil.savePreference(TpxxtwSDKLoginActivity.this, "account", accountName);
                            // The entered password is saved under "psd" and "3" under
                            // "login_type", next to the account name saved above.
                            TpxxtwSharedPreferenceUtil.savePreference(TpxxtwSDKLoginActivity.this, "psd", inputPassword);
                            TpxxtwSharedPreferenceUtil.savePreference(TpxxtwSDKLoginActivity.this, "login_type", "3");

                            TpxxtwAnalyticsUtils.getInstance().loginDay(context, userinfoBean.getData().getLogin_days());
                            FirebaseTokenUploader.uploadFirebaseToken(context, userinfoBean.getData().getToken());
                            if (userinfoBean.getData() != null) {
                                TpxxtwDataStore.getInstance().setLogin(true).setUserInfo(userinfoBean.getData());
                                TpxxtwSharedPreferenceUtil.savePreference(TpxxtwSDKLoginActivity.this, "key_login_res", response);
                                if (userinfoBean.getData().getToken() != null) {
                                    TpxxtwSharedPreferenceUtil.savePreference(TpxxtwSDKLoginActivity.this, "token", userinfoBean.getData().getToken());
                                }
                                TpxxtwSharedPreferenceUtil.savePreference(TpxxtwSDKLoginActivity.this, "token_expire", userinfoBean.getData().getToken_expire());
                            }
                            // Unlike Google and Facebook, the app listener is told of the login
                            // only after the success dialog closes, and always with 0 as the last
                            // argument.
                            DialogUtils.showStatus(2, new DialogUtils.DismissCallback() {
                                @Override
                                public void dismiss() {
                                    if (TpxxtwDataStore.getInstance().getAppLoginListener() != null) {
                                        TpxxtwDataStore.getInstance().getAppLoginListener().onLoginSuccess(
                                                userinfoBean.getData().getToken(),
                                                userinfoBean.getData().getId(),
                                                0);
                                    }

                                    if (!TextUtils.isEmpty(TpxxtwDataStore.getInstance().getUrlData().getSdk_notice())) {
                                        TpxxtwAnnouncementActivity.start(context);
                                    }

                                    // 版本更新，这里直接跳到更新的地方
                                    if (1 == TpxxtwDataStore.getInstance().getUserInfo().getUpdate_app_show()) {
                                        TpxxtwGuideActivity.start(context);
                                    }
                                    CommentPopupChecker.checkCommentPopup(context, userinfoBean.getData().getToken());


                                    // 绑定手机号弹出时机
                                    BindMobileChecker.checkBindMobilePopup(userinfoBean.getData().getToken(), context);

                                    RefundCheck.checkRefund(context, userinfoBean.getData().getToken(), userinfoBean.getData().getId());

                                    finish();
                                }
                            });
                        } else if (userinfoBean == null) {
                            // An unparsable response gives the generic toast from ToastUtils with
                            // no server message.
                            DialogUtils.dismissLoading();
                            ToastUtils.show(context);
                        } else {
                            DialogUtils.dismissLoading();
                            // A parsed response with a non-1 code or no data shows the server's
                            // message and leaves the fields for another try.
                            ToastUtils.show(context, userinfoBean.getMsg());
                        }
                    } catch (Exception e) {
                        // Exceptions thrown while handling the response are only printed. The app
                        // listener is not told.
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // Errors while building or sending the request are reported under "login".
            ErrorReporter.reportError(e.getMessage(), "login");
        }
    }


    /**
     * Facebook登录流程
     */
    private void loginWithFacebook() {
        // Runs in two stages: the helper's Facebook login, then on success a token exchange with
        // type "2" and facebookPassword. Exceptions thrown while starting either stage are
        // reported under "facebook_login".
        try {
            // 1. facebook登录
            thirdPartyLoginHelper.tpxxtwfacebookLogin(this, new TpxxtwFaceBookLoginListener() {
                @Override
                public void onCancel() {
                    // Cancel and failure in the first stage only toast and log. No loading dialog
                    // has been shown yet and the app listener is not called.
                    Toast.makeText(TpxxtwSDKLoginActivity.this, R.string.account_login_cancel, Toast.LENGTH_SHORT).show();
                    LogUtils.d("facebook登陆失败", "取消登陆");
                }

                @Override
                public void onFailed(String reason) {
                    Toast.makeText(TpxxtwSDKLoginActivity.this, R.string.account_login_failure, Toast.LENGTH_SHORT).show();
                    LogUtils.d("facebook登陆失败", reason);
                }

                @Override
                public void onSuccess(LoginResult response) {
                    LogUtils.e("登陆成功--->", "facebook");

                    // Loading starts only after Facebook returns success. Each token-exchange
                    // outcome then closes it, through dismissLoading on failure or the status
                    // dialog on completion.
                    DialogUtils.showLoading(TpxxtwSDKLoginActivity.this);

                    // This reassigns savedAccounts, the same list the popup item clicks index
                    // into, with a fresh read from storage.
                    savedAccounts = TpxxtwSharedPreferenceUtil.getSelectBean(context, "selectphone");

                    // 查找已保存的 FB 用户对应的密码
                    facebookUserId = (String) TpxxtwSharedPreferenceUtil.getPreference(context, "fb_login", "");
                    // facebookUserId holds the id saved under "fb_login" by the previous
                    // successful Facebook login, or "" if there is none.
                    LogUtils.e("PurewhiteSDKLoginActivity", "onSuccess: fbuserid " + facebookUserId);
                    // The first saved entry whose userid equals the stored id supplies the
                    // password, so a returning user sends the same password as before. For
                    // example, with "fb_login" = "1001" and saved userids "998" and "1001", the
                    // second entry's password is used. With no match the current facebookPassword
                    // is kept.
                    if (savedAccounts != null && savedAccounts.size() > 0) {

                        for (int i = 0; i < savedAccounts.size(); i++) {

                            TpxxtwSelectPhoneBean bean = savedAccounts.get(i);

                            if (facebookUserId.equals(bean.getUserid())) {

                                LogUtils.e("PurewhiteSDKLoginActivity", "onSuccess: 找到对应用户 " + bean.getUserid());

                                facebookPassword = bean.getPassword();
                                break;
                            }
                        }
                    }

                    // 2. 获取facebook的信息
                    thirdPartyLoginHelper.tpxxtwfbTokenSign(new TpxxtwTokenSignListener() {
                        @Override
                        public void tokenSignFailed(int code, String reason) {
                            // Exchange failure toasts the reason, passes code and reason to the
                            // app listener when one exists, and closes the loading dialog.
                            Toast.makeText(TpxxtwSDKLoginActivity.this, reason, Toast.LENGTH_SHORT).show();
                            if (TpxxtwDataStore.getInstance() != null) {
                                if (TpxxtwDataStore.getInstance().getAppLoginListener() != null) {
                                    TpxxtwDataStore.getInstance().getAppLoginListener().onLoginFailed(code, reason);
                                }
                            }
                            DialogUtils.dismissLoading();
                        }

                        @Override
                        public void tokenSignSuccess(String result) {
                            // Success handling mirrors the Google route: same success test, same
                            // registration analytics on is_new == 1, and the same 0 or 1 passed to
                            // the app listener.
                            final TpxxtwUserInfoBean userinfoBean = TpxxtwFastJson.parseObject(result, TpxxtwUserInfoBean.class);
                            DialogUtils.DismissCallback callback;
                            if (userinfoBean != null && userinfoBean.getData() != null && userinfoBean.getCode() == 1) {
                                FirebaseTokenUploader.uploadFirebaseToken(context, userinfoBean.getData().getToken());

                                if (userinfoBean.getData() != null && userinfoBean.getData().getIs_new() == 1) {

                                    TpxxtwAnalyticsUtils.getInstance().complete_registration(context, "FaceBook");

                                    TpxxtwDataStore.getInstance().getAppLoginListener().onLoginSuccess(
                                            userinfoBean.getData().getToken(),
                                            userinfoBean.getData().getId(),
                                            0);
                                } else {
                                    TpxxtwDataStore.getInstance().getAppLoginListener().onLoginSuccess(
                                            userinfoBean.getData().getToken(),
                                            userinfoBean.getData().getId(),
                                            1);

                                }


                                // Recorded with the password just sent, so the next Facebook login
                                // can find it through the userid match above.
                                LoginRecordHelper.recordLogin(context, userinfoBean, facebookPassword);
                                TpxxtwAnalyticsUtils.getInstance().loginDay(context, userinfoBean.getData().getLogin_days());

                                // Saving the returned user id as "fb_login" is what lets the loop
                                // above match this account next time. The password is stored under
                                // "fb_psw" as well.
                                TpxxtwSharedPreferenceUtil.savePreference(TpxxtwSDKLoginActivity.this, "fb_login", userinfoBean.getData().getId());
                                TpxxtwSharedPreferenceUtil.savePreference(TpxxtwSDKLoginActivity.this, "fb_psw", facebookPassword);

                                if (userinfoBean.getData() != null) {
                                    // The login state and user info are set before the dismiss
                                    // callback reads getUserInfo for the update flag.
                                    TpxxtwDataStore.getInstance().setLogin(true).setUserInfo(userinfoBean.getData());
                                    TpxxtwSharedPreferenceUtil.savePreference(TpxxtwSDKLoginActivity.this, "key_login_res", result);
                                    if (userinfoBean.getData().getToken() != null) {
                                        TpxxtwSharedPreferenceUtil.savePreference(TpxxtwSDKLoginActivity.this, "token", userinfoBean.getData().getToken());
                                    }
                                    TpxxtwSharedPreferenceUtil.savePreference(TpxxtwSDKLoginActivity.this, "token_expire", userinfoBean.getData().getToken_expire());
                                }
                                // Deferred until the status dialog closes: notice screen, update
                                // guide, comment, bind-mobile and refund checks, then finish.
                                callback = new DialogUtils.DismissCallback() {
                                    @Override
                                    public void dismiss() {

                                        if (!TextUtils.isEmpty(TpxxtwDataStore.getInstance().getUrlData().getSdk_notice())) {
                                            TpxxtwAnnouncementActivity.start(context);
                                        }

                                        // 版本更新，这里直接跳到更新的地方
                                        if (1 == TpxxtwDataStore.getInstance().getUserInfo().getUpdate_app_show()) {
                                            TpxxtwGuideActivity.start(context);
                                        }

                                        CommentPopupChecker.checkCommentPopup(context, userinfoBean.getData().getToken());

                                        // 绑定手机号弹出时机
                                        BindMobileChecker.checkBindMobilePopup(userinfoBean.getData().getToken(), context);

                                        RefundCheck.checkRefund(context, userinfoBean.getData().getToken(), userinfoBean.getData().getId());

                                        finish();
                                    }
                                };
                            } else {
                                // Without a parsed bean nothing is toasted. Otherwise the server
                                // message is shown and the activity stays open.
                                callback = new DialogUtils.DismissCallback() {
                                    @Override
                                    public void dismiss() {
                                        if (userinfoBean != null) {
                                            Toast.makeText(context, userinfoBean.getMsg(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                };
                            }
                            // Status 2 for success and 3 for failure, computed with the same test
                            // used to pick the callback.
                            DialogUtils.showStatus(userinfoBean != null && userinfoBean.getData() != null && userinfoBean.getCode() == 1 ? 2 : 3, callback);
                        }
                    }, "2", facebookPassword);
                }

            });
        } catch (Exception e) {
            ErrorReporter.reportError(e.getMessage(), "facebook_login");
        }
    }


    /**
     * Validates in this order: empty account, empty password, account shorter than 6, password
     * shorter than 6. Each failure toasts its own message and stops. Input is trimmed first, so "
     * abc12 " counts as 5 characters and is rejected as too short.
     */
    private void attemptLogin() {

        accountName = accountEdit.getText().toString().trim();
        inputPassword = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(accountName)) {
            Toast.makeText(this, R.string.login_account_null, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(inputPassword)) {
            Toast.makeText(this, R.string.login_psd_null, Toast.LENGTH_SHORT).show();
            return;
        }
        if (accountName.length() < 6) {
            Toast.makeText(this, R.string.login_account_less6, Toast.LENGTH_SHORT).show();
            return;
        }
        if (inputPassword.length() < 6) {
            Toast.makeText(this, R.string.login_psd_less6, Toast.LENGTH_SHORT).show();
            return;
        }

        // Passes the fixed channel value "krw" to the password login request.
        loginRequest("krw");
    }

    /**
     * Prefills the fields from the first saved account. An entry with an empty name clears both
     * fields. A null or empty list leaves the fields untouched. It runs from initLoginHelper,
     * onResume and onNewIntent, so coming back to the screen overwrites typed text whenever saved
     * accounts exist.
     */
    private void fillSavedAccount() {
        if (savedAccounts != null && savedAccounts.size() > 0) {
            TpxxtwSelectPhoneBean bean = savedAccounts.get(0);
            selectedName = bean.getName();
            selectedPassword = bean.getPassword();
            if (!TextUtils.isEmpty(selectedName)) {
                accountEdit.setText(selectedName);
                passwordEdit.setText(selectedPassword);
            } else {
                accountEdit.setText(null);
                passwordEdit.setText(null);
            }
        }
    }

    /**
     * Looks up every view by its resource name, so these strings must match the ids in the
     * activity_sdk_login layout, and onClick compares against the same names.
     */
    @Override
    protected void initViews() {
        passwordToggleView = (ImageView) findViewByName("iv_vpsd");
        passwordEdit = (EditText) findViewByName("et_user_psd");
        loginButton = (TextView) findViewByName("tv_login");
        accountEdit = (EditText) findViewByName("et_user_name");
        rememberPasswordCheck = (CheckBox) findViewByName("cb_remember_psd");
        registerLayout = findViewByName("ll_register");
        forgotPasswordView = (TextView) findViewByName("tv_forgot_psd");
        accountListButton = findViewByName("iv_login_name_list");
        loginView = findViewByName("login_view");
        backLayout = (RelativeLayout) findViewByName("iv_login_back_rl");
        visitorLoginLayout = (LinearLayout) findViewByName("visitor_login");
        googleLoginLayout = (LinearLayout) findViewByName("google_login");
        facebookLoginLayout = (LinearLayout) findViewByName("facebook_login");
        serviceProtocolView = (TextView) findViewByName("tv_service_protocol");
        passwordToggleFrame = findViewByName("fr_select");
        agreementCheck = (CheckBox) findViewByName("cb_login_protocol");
    }

    // 游客登录
    public void loginSilently(Context context) {
        TpxxtwUrlHttpUtil.post("sdk/getNameByDevice", ParamsBuilder.buildCommonParams(), new TpxxtwCallBackUtil.CallBackStringWarp() {
            @Override
            public void onFailureData(int code, String error) {
                registerAndLogin(context, "");
            }

            @Override
            public void onResponseData(String response) {
                LogUtils.e("请求", "请求silentlogin: response: response   --> " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    String data = jsonObject.optString("data");
                    if (1 == code) {
                        if (!TextUtils.isEmpty(data)) {
                            registerAndLogin(context, data);
                        } else {
                            registerAndLogin(context, "");
                        }
                    } else {
                        registerAndLogin(context, "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    registerAndLogin(context, "");
                }
            }
        });
    }

    /**
     * Looks up a stored password for the name before any name is generated, so a generated name is
     * looked up as "". An empty name becomes "NG" followed by eight random digits, for example
     * "NG" + 12345678 gives "NG12345678". The stored password is reused if present, otherwise six
     * random digits are used. The password is sent as both password and password_2 to sdk/register
     * with channel_id "4".
     */
    public void registerAndLogin(Context context, String accountName) {

        String pwd = SelectPhoneUtils.getInstance().getPasswordByName(this.context, accountName);
        if (TextUtils.isEmpty(accountName)) {
            accountName = "NG" + RandomCodeUtil.randomEightDigit();
        }
        if (TextUtils.isEmpty(pwd)) {
            generatedPassword = RandomCodeUtil.randomSixDigit() + "";
        } else {
            generatedPassword = pwd;
        }

        try {
            DialogUtils.showLoading(this.context);
            HashMap<String, String> params = ParamsBuilder.buildCommonParams();
            params.put("name", accountName);
            params.put("password", generatedPassword);
            params.put("password_2", generatedPassword);
            params.put("channel_id", "4");
            TpxxtwUrlHttpUtil.post("sdk/register", params, new TpxxtwCallBackUtil.CallBackStringWarp() {
                @Override
                public void onFailureData(int code, String error) {
                    // Failure dismisses loading, shows the generic toast and tells the app
                    // listener if one is set.
                    LogUtils.e("请求结果", error);
                    DialogUtils.dismissLoading();
                    ToastUtils.show(TpxxtwSDKLoginActivity.this.context);
                    // login回调
                    if (TpxxtwDataStore.getInstance().getAppLoginListener() != null) {
                        TpxxtwDataStore.getInstance().getAppLoginListener().onLoginFailed(code, error);
                    }
                }

                @Override
                public void onResponseData(String response) {
                    LogUtils.e("请求结果直接玩", response);

                    final TpxxtwUserInfoBean userinfoBean = TpxxtwFastJson.parseObject(response, TpxxtwUserInfoBean.class);
                    if (userinfoBean != null && userinfoBean.getData() != null && userinfoBean.getCode() == 1) {
                        // Inside this callback, context is the method's parameter while
                        // TpxxtwSDKLoginActivity.this.context is the activity field, so the
                        // preferences below are written with whichever context the caller passed.
                        LoginRecordHelper.recordLogin(TpxxtwSDKLoginActivity.this.context, userinfoBean, generatedPassword);
                        TpxxtwSharedPreferenceUtil.savePreference(context, "key_login_res", response);

                        TpxxtwSharedPreferenceUtil.savePreference(context, "token_expire", userinfoBean.getData().getToken_expire());

                        // The password is kept under "psw_fast". The account saved is the name the
                        // server returned, which can differ from the one requested.
                        TpxxtwSharedPreferenceUtil.savePreference(context, "psw_fast", generatedPassword);
                        TpxxtwSharedPreferenceUtil.savePreference(context, "key_login_res", response);
                        TpxxtwSharedPreferenceUtil.savePreference(context, "account", userinfoBean.getData().getName());

                        if (userinfoBean.getData().getToken() != null) {
                            LogUtils.e("PurewhiteSDKLoginActivity", "onResponseData: ---->  token 返回正常  ");
                            TpxxtwSharedPreferenceUtil.savePreference(context, "token", userinfoBean.getData().getToken());
                        }
                        TpxxtwSharedPreferenceUtil.savePreference(context, "token_expire", userinfoBean.getData().getToken_expire());

                        // The app listener is notified right away with 1 as the last argument. No
                        // status dialog is shown on this route.
                        TpxxtwDataStore.getInstance().getAppLoginListener().onLoginSuccess(
                                userinfoBean.getData().getToken(),
                                userinfoBean.getData().getId(),
                                1);

                        if (!TextUtils.isEmpty(TpxxtwDataStore.getInstance().getUrlData().getSdk_notice())) {
                            TpxxtwAnnouncementActivity.start(TpxxtwSDKLoginActivity.this.context);
                        }
                        // 版本更新，这里直接跳到更新的地方
                        if (1 == TpxxtwDataStore.getInstance().getUserInfo().getUpdate_app_show()) {
                            TpxxtwGuideActivity.start(TpxxtwSDKLoginActivity.this.context);
                        }

                        CommentPopupChecker.checkCommentPopup(TpxxtwSDKLoginActivity.this.context, userinfoBean.getData().getToken());


                        // 绑定手机号弹出时机
                        BindMobileChecker.checkBindMobilePopup(userinfoBean.getData().getToken(), TpxxtwSDKLoginActivity.this.context);

                        RefundCheck.checkRefund(TpxxtwSDKLoginActivity.this.context, userinfoBean.getData().getToken(), userinfoBean.getData().getId());

                        // Loading is closed and the activity finishes directly once the follow-up
                        // screens and checks have been started.
                        DialogUtils.dismissLoading();
                        finish();
                    } else if (userinfoBean == null) {
                        // A parse failure gives the generic toast. A rejected request shows the
                        // server message. Both stay on the login screen.
                        DialogUtils.dismissLoading();
                        ToastUtils.show(TpxxtwSDKLoginActivity.this.context);
                    } else {
                        DialogUtils.dismissLoading();
                        ToastUtils.show(TpxxtwSDKLoginActivity.this.context, userinfoBean.getMsg());
                    }
                }
            });
        } catch (Exception e) {
            ErrorReporter.reportError(e.getMessage(), "register");
        }
    }


    /**
     * Reads the saved accounts and builds the dropdown popup with the item-click and remove
     * listeners. Then it picks the language that is appended to the service-terms URL.
     */
    @Override
    protected void initData() {

        savedAccounts = TpxxtwSharedPreferenceUtil.getSelectBean(context, "selectphone");

        accountPopup = new SelectPhonePopup<>(this, savedAccounts, accountItemClickListener, removeUserListener);

        accountPopup.setOnDismissListener(popupDismissListener);

        // 处理当前语言
        if (TextUtils.isEmpty(LanguageStore.getLanguage(context))) {
            // With no stored language, the device default locale is used. A stored "en" is widened
            // to "en_US", and any other stored value is used as it is.
            language = DefaultLocaleUtils.getLocale();
        } else {
            language = LanguageStore.getLanguage(TpxxtwDataStore.getInstance().getContext());
            if (language.equals("en")) {
                language = "en_US";
            }
        }
    }

    /**
     * Chooses the layout by resource name. initViews looks up its views by name within this
     * layout.
     */
    @Override
    protected void setLayout() {
        setLayoutByName("activity_sdk_login");
    }


    /**
     * Prefills the fields and creates the PlatformApi helper bound to this activity.
     * onActivityResult and the Google and Facebook buttons call the helper, so it must exist
     * before either runs.
     */
    @Override
    protected void initLoginHelper() {
        fillSavedAccount();
        thirdPartyLoginHelper = new PlatformApi(this);
    }

    /**
     * The activity is the single click listener for every bound view, and onClick tells them apart
     * by resolved id. The agreement checkbox is not bound: its state is read when a login button
     * is pressed.
     */
    @Override
    protected void bindClickListeners() {
        loginButton.setOnClickListener(this);
        registerLayout.setOnClickListener(this);
        forgotPasswordView.setOnClickListener(this);
        visitorLoginLayout.setOnClickListener(this);
        facebookLoginLayout.setOnClickListener(this);
        googleLoginLayout.setOnClickListener(this);
        accountListButton.setOnClickListener(this);
        serviceProtocolView.setOnClickListener(this);
        passwordToggleFrame.setOnClickListener(this);
    }

    /**
     * Every result is handed to the helper's Facebook handler whatever the request code. The
     * Google result is parsed only when the code equals RC_SIGN_IN.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        thirdPartyLoginHelper.onFacebookResult(requestCode, resultCode, data);

        if (requestCode == TpxxtwBaseCommonApi.RC_SIGN_IN) {
            handleGoogleSignInResult(data);
        }
    }

    /**
     * Not calling super makes the back key do nothing. The screen closes only through finish in a
     * success path or the register and forgot-password buttons.
     */
    @Override
    public void onBackPressed() {
        // 去掉返回键
    }


    /**
     * Ids are resolved by name on each click and compared in turn. The first several checks are
     * separate ifs, and the last three form one else-if chain.
     */
    @Override
    public void onClick(View view) {

        if (view.getId() == ResourceUtils.getIdId(TpxxtwSDKLoginActivity.this, "tv_login")) {

            // Password login needs the terms checkbox ticked. Otherwise a long toast asks the user
            // to agree.
            if (agreementCheck.isChecked()) {
                attemptLogin();

            } else {
                Toast.makeText(this, R.string.please_agree_to_the_terms_of_service, Toast.LENGTH_LONG).show();
            }

        }

        if (view.getId() == ResourceUtils.getIdId(TpxxtwSDKLoginActivity.this, "ll_register")) {
            // Opens registration with the activity stored by start, then finishes this screen with
            // no transition animation.
            TpxxtwSDKRegisterActivity.start((Activity) TpxxtwDataStore.getInstance().getContext());
            overridePendingTransition(0, 0);
            finish();
        }

        if (view.getId() == ResourceUtils.getIdId(TpxxtwSDKLoginActivity.this, "iv_login_name_list")) {
            // Toggles the popup below the login view, using popupShowing rather than asking the
            // popup whether it is shown.
            if (popupShowing) {
                popupShowing = false;
                if (accountPopup != null) {
                    accountPopup.dismiss();
                }
            } else {
                popupShowing = true;
                if (accountPopup != null) {
                    accountPopup.showAsDropDown(loginView);
                }
            }
        }
        if (view.getId() == ResourceUtils.getIdId(TpxxtwSDKLoginActivity.this, "google_login")) {
            if (agreementCheck.isChecked()) {
                // Loading is shown before starting Google sign-in. The outcome arrives in
                // onActivityResult, and handleGoogleSignInResult replaces the loading dialog with
                // a status dialog.
                DialogUtils.showLoading(this);
                // 请求 google
                thirdPartyLoginHelper.tpxxtwinitGoogleLogin(TpxxtwSDKLoginActivity.this);
                thirdPartyLoginHelper.googleLogin(TpxxtwSDKLoginActivity.this);
            } else {
                Toast.makeText(this, R.string.Please_agree_to_the_privacy_agreement, Toast.LENGTH_LONG).show();
            }
        }
        if (view.getId() == ResourceUtils.getIdId(TpxxtwSDKLoginActivity.this, "facebook_login")) {

            if (agreementCheck.isChecked()) {
                // 请求 facebook
                loginWithFacebook();
            } else {
                Toast.makeText(this, R.string.Please_agree_to_the_privacy_agreement, Toast.LENGTH_LONG).show();
            }
        }

        if (view.getId() == ResourceUtils.getIdId(TpxxtwSDKLoginActivity.this, "tv_forgot_psd")) {

            // Without URL data from the server, the forgot-password screen is not opened and a
            // device-not-active toast is shown.
            if (TpxxtwDataStore.getInstance().getUrlData() == null) {
                Toast.makeText(TpxxtwSDKLoginActivity.this, R.string.device_not_active, Toast.LENGTH_SHORT).show();
                return;
            }
            // Opens the password screen with type "1" and request code 1009, then finishes this
            // screen.
            Intent intent = new Intent(TpxxtwSDKLoginActivity.this, TpxxtwPasswordActivity.class);
            intent.putExtra("type", "1");
            startActivityForResult(intent, 1009);
            overridePendingTransition(0, 0);
            finish();
        }

        if (view.getId() == ResourceUtils.getIdId(context, "visitor_login")) {
            if (agreementCheck.isChecked()) {
                // Visitor login also requires the terms checkbox to be ticked.
                loginSilently(context);
            } else {
                Toast.makeText(this, R.string.Please_agree_to_the_privacy_agreement, Toast.LENGTH_LONG).show();
            }

        } else if (view.getId() == ResourceUtils.getIdId(TpxxtwSDKLoginActivity.this, "tv_service_protocol")) {

            // Terms link needs URL data. The current language is appended as a query, for example
            // "?language=en_US".
            if (TpxxtwDataStore.getInstance().getUrlData() == null) {
                Toast.makeText(TpxxtwSDKLoginActivity.this, R.string.device_not_active, Toast.LENGTH_SHORT).show();
                return;
            }
            new TpxxtwWebViewActivity.TpxxtwWebViewBuilder().setContext(context).setUrl(TpxxtwDataStore.getInstance().getUrlData().getService() + "?language=" + language).start();
        } else if (view.getId() == ResourceUtils.getIdId(context, "fr_select")) {

            // Flips the toggle's selected state. Selected shows the password as plain text, and
            // unselected masks it again.
            passwordToggleView.setSelected(!passwordToggleView.isSelected());
            if (passwordToggleView.isSelected()) {
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only delegates to the base class. No extra setup is done here.
        super.onCreate(savedInstanceState);


    }

    @Override
    protected void onStart() {
        super.onStart();


    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Rereads saved accounts from storage so entries saved since creation are used, then
        // prefills the fields from the new first entry.
        super.onNewIntent(intent);


        savedAccounts = TpxxtwSharedPreferenceUtil.getSelectBean(context, "selectphone");
        fillSavedAccount();

    }

    @Override
    protected void onStop() {
        super.onStop();


    }

    @Override
    protected void onResume() {
        // Refills on every resume, so the fields show the first saved account each time the screen
        // returns to the foreground.
        super.onResume();
        fillSavedAccount();

    }

    @Override
    protected void onPause() {
        super.onPause();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
