/*
 * Signs a user in with an account and password by posting the shared request parameters, plus the
 * credentials and fixed channel values, to "sdk/login" while a loading dialog shows. A response
 * with code 1 and non-null data records the login, saves the credentials and token to preferences
 * and fills the shared data store. Once the success dialog is dismissed, it notifies the app's
 * login listener and runs follow-up checks for notices, the guide, comment and phone-binding
 * popups and refunds. Any other response dismisses the loading, shows a message and reopens the
 * login screen. Request failures and parse exceptions report the failure to the listener.
 */
package app.sdk;

import android.app.Activity;
import android.text.TextUtils;

import dialog.DialogUtils;

import com.common.lib.tpxxtwmodel.TpxxtwDataStore;
import com.common.lib.tpxxtwmodel.TpxxtwUserInfoBean;
import com.common.lib.tpxxtwnet.TpxxtwCallBackUtil;
import com.common.lib.tpxxtwnet.TpxxtwUrlHttpUtil;
import com.common.lib.tpxxtwui.TpxxtwAnnouncementActivity;
import com.common.lib.tpxxtwui.TpxxtwGuideActivity;
import com.common.lib.tpxxtwui.TpxxtwSDKLoginActivity;
import com.common.lib.tpxxtwutils.LogUtils;
import com.common.lib.tpxxtwutils.TpxxtwAnalyticsUtils;
import com.common.lib.tpxxtwutils.TpxxtwFastJson;
import com.common.lib.tpxxtwutils.TpxxtwSharedPreferenceUtil;

import java.util.HashMap;

/**
 * 登录辅助类
 */
public class LoginHelper {
    /**
     * Returns at once, and the outcome arrives later through the callback. If an exception is
     * thrown while the request is being built or sent, it is only passed to ErrorReporter, so the
     * login listener is not told in that case.
     */
    public static void login(Activity activity, String account, String password) {

        try {
            DialogUtils.showLoading(activity);
            HashMap<String, String> paramsMap = ParamsBuilder.buildCommonParams();
            paramsMap.put("name", account);
            paramsMap.put("password", password);
            paramsMap.put("channel", "krw");
            paramsMap.put("channel_id", "3");
            TpxxtwUrlHttpUtil.post("sdk/login", paramsMap, new TpxxtwCallBackUtil.CallBackStringWarp() {
                @Override
                public void onFailureData(int code, String failure) {
                    // Shared failure path: network errors land here, and so do exceptions caught
                    // in onResponseData, which call this method with code 0 and the exception
                    // message.
                    DialogUtils.showResult(3);
                    LogUtils.e("请求结果", failure);
                    //登录失败
                    if (TpxxtwDataStore.getInstance().getAppLoginListener() != null) {
                        TpxxtwDataStore.getInstance().getAppLoginListener().onLoginFailed(code, failure);
                    }
                }

                @Override
                public void onResponseData(String response) {
                    try {
                        LogUtils.e("请求结果", response);
                        TpxxtwUserInfoBean bean = TpxxtwFastJson.parseObject(response, TpxxtwUserInfoBean.class);
                        // All three conditions must hold: a parsed bean, a code of exactly 1 and
                        // non-null data. For example, code 0 with a message goes to the else
                        // branch.
                        if (bean != null && bean.getCode() == 1 && bean.getData() != null) {
                            //记录登录成功的信息
                            LoginRecordHelper.recordLogin(activity, bean, password);
                            TpxxtwSharedPreferenceUtil.savePreference(activity, "account", account);
                            TpxxtwSharedPreferenceUtil.savePreference(activity, "psd", password);
                            TpxxtwSharedPreferenceUtil.savePreference(activity, "login_type", "3");
                            TpxxtwAnalyticsUtils.getInstance().loginDay(activity, bean.getData().getLogin_days());
                            FirebaseTokenUploader.uploadFirebaseToken(activity, bean.getData().getToken());

                            if (bean.getData() != null) {
                                // The store is filled before the dismiss callback runs, and that
                                // callback reads getUserInfo() from the store to decide whether to
                                // show the guide.
                                TpxxtwDataStore.getInstance().setLogin(true).setUserInfo(bean.getData());
                                TpxxtwSharedPreferenceUtil.savePreference(activity, "key_login_res", response);
                                if (bean.getData().getToken() != null){
                                    TpxxtwSharedPreferenceUtil.savePreference(activity, "token", bean.getData().getToken());
                                }
                                // The expiry is saved even when the token is null and the token
                                // preference is left unchanged.
                                TpxxtwSharedPreferenceUtil.savePreference(activity,"token_expire", bean.getData().getToken_expire());
                            }
                            // The listener, popups and checks below run only after the success
                            // dialog is dismissed, not as soon as the response arrives.
                            DialogUtils.showResult(2, new DialogUtils.DismissCallback() {
                                @Override
                                public void dismiss() {
                                    if (TpxxtwDataStore.getInstance().getAppLoginListener() != null) {
                                        TpxxtwDataStore.getInstance().getAppLoginListener().onLoginSuccess(bean.getData().getToken(), bean.getData().getId(), 0);
                                    }
                                    if (!TextUtils.isEmpty(TpxxtwDataStore.getInstance().getUrlData().getSdk_notice())) {
                                        TpxxtwAnnouncementActivity.start(activity);
                                    }
                                    if (1 == TpxxtwDataStore.getInstance().getUserInfo().getUpdate_app_show()) {
                                        TpxxtwGuideActivity.start(activity);
                                    }
                                    // Each of these three checks receives the token from this
                                    // response rather than one read back from preferences.
                                    CommentPopupChecker.checkCommentPopup(activity, bean.getData().getToken());
                                    BindMobileChecker.checkBindMobilePopup(bean.getData().getToken(), activity);
                                    RefundCheck.checkRefund(activity, bean.getData().getToken(), bean.getData().getId());
                                }
                            });
                        } else {
                            DialogUtils.dismissLoading();
                            // If the server answered with a code other than 1, its own msg is
                            // shown. If parsing returned null, or the code was 1 but data was
                            // missing, the localized "account_login_failure" string is shown.
                            ToastUtils.showToast(activity, bean != null && bean.getCode() != 1 ? bean.getMsg()
                                    : activity.getString(ResourceUtils.getStringId(activity, "account_login_failure")));
                            TpxxtwSDKLoginActivity.start(activity);
                        }
                    } catch (Exception e) {
                        // Catches exceptions thrown while the response is parsed or stored and
                        // turns them into a failure with code 0.
                        e.printStackTrace();
                        onFailureData(0, e.getMessage());
                    }

                }
            });
        } catch (Exception e) {
            ErrorReporter.reportError(e.getMessage(), "login");
        }
    }
}
