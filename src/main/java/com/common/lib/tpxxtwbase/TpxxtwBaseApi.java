/*
 * Contract for the SDK's entry points. It covers setup (data, activation, Google sign-in and
 * Google pay), sign-in through Google, Facebook and token signing, logout and exit, the float view
 * and gift bag, payment, and reporting of server login, role info, purchases and events. Every
 * method returns void, so results come back only through the listener or Runnable passed in.
 * TpxxtwSdk implements it on top of TpxxtwBaseCommonApi.
 */
package com.common.lib.tpxxtwbase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.common.lib.tpxxtwlistener.TpxxtwActiveListener;
import com.common.lib.tpxxtwlistener.TpxxtwAppLoginListener;
import com.common.lib.tpxxtwlistener.TpxxtwFaceBookLoginListener;
import com.common.lib.tpxxtwlistener.TpxxtwLogoutListener;
import com.common.lib.tpxxtwlistener.TpxxtwPayListener;
import com.common.lib.tpxxtwlistener.TpxxtwServiceLoginListener;
import com.common.lib.tpxxtwlistener.TpxxtwSubmitRoleinfoListener;
import com.common.lib.tpxxtwlistener.TpxxtwFloatAccountChangeListener;
import com.common.lib.tpxxtwlistener.TpxxtwTokenSignListener;
import com.common.lib.tpxxtwmodel.TpxxtwCosumerDataBean;
import com.common.lib.tpxxtwmodel.TpxxtwRoleInfoBean;
import com.common.lib.tpxxtwmodel.TpxxtwServiceInfoBean;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * Methods that show or hide UI take an Activity, while several reporting calls need only a
 * Context.
 */
public interface TpxxtwBaseApi {

    /**
     * 初始化 lib
     *
     * @param context
     */
    public void tpxxtwinitData(Context context);

    /**
     * 销毁对应的子sdk
     */
    public void destroySDK();

    /**
     * 激活
     */
    public void tpxxtwactive(TpxxtwActiveListener listener, Activity activity);

    /**
     * 初始化google 登录
     */
    public void tpxxtwinitGoogleLogin(Context context);

    /**
     * google  登陆
     */
    public void googleLogin(Activity context);

    /**
     * Takes the signed-in Google account plus an email and username, and reports its outcome
     * through TpxxtwTokenSignListener; tpxxtwfirebaseAuthWithGoogle takes the same parameters.
     */
    public void tokenSign(GoogleSignInAccount account, TpxxtwTokenSignListener listener, String email, String username);

    /**
     * 登出google
     */
    public void tpxxtwgoogleLogout();

    /**
     * facebookLogin
     *
     * @param activity
     */
    public void tpxxtwfacebookLogin(Activity activity, TpxxtwFaceBookLoginListener mFaceBookLoginListener);


    /**
     * firebaseAuthWithGoogle
     *
     * @param account
     */
    public void tpxxtwfirebaseAuthWithGoogle(GoogleSignInAccount account, TpxxtwTokenSignListener listener, String email, String username);

    /**
     * fb登录结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onFacebookResult(int requestCode, int resultCode, Intent data);


    //facebook logout
    public void tpxxtwfacebookLogout();

    /**
     * Token signing for the Facebook path takes no account object, only the listener, cur_lan and
     * an email.
     */
    public void tpxxtwfbTokenSign(TpxxtwTokenSignListener listener, String cur_lan, String email);

    /**
     * 初始化 谷歌支付
     *
     * @param act
     */
    public void tpxxtwinitGooglePay(Context act);

    /**
     * 退出
     */
    public void tpxxtwexit(Activity activity, Runnable onConfirm);

    /**
     * @param context
     * @param loginListener
     */
    public void tpxxtwcheckIsLogin(Context context, TpxxtwAppLoginListener loginListener);

    /**
     * 注销
     *
     * @param logoutListener
     */
    public void tpxxtwlogout(TpxxtwLogoutListener logoutListener);

    /**
     * 显示浮标
     */
    public void showFloatView(Activity act);

    /**
     * 隐藏浮标
     *
     * @param act
     */
    public void tpxxtwhideFloatView(Activity act);

    /**
     * 支付
     *
     * @param activity
     * @param productName
     */

    public void tpxxtwsdkPay(Activity activity, String productName, TpxxtwCosumerDataBean payDataBean, TpxxtwPayListener payListener);

    /**
     * 服务器登陆通知
     */
    public void tpxxtwServiceInfo(Context context, TpxxtwServiceInfoBean serviceBean, TpxxtwServiceLoginListener serviceLoginListener);


    //切换账户
    public void tpxxtwsetOnFloatAccountChangeListener(TpxxtwFloatAccountChangeListener listener);


    /**
     * Reports role info for the game; the result comes back through TpxxtwSubmitRoleinfoListener
     * rather than a return value.
     */
    public void tpxxtwsubmitRoleInfo(Context act, TpxxtwRoleInfoBean tpxxtwRoleInfoBean, TpxxtwSubmitRoleinfoListener listener);


    /**
     * Takes the same parameters as tpxxtwcheckIsLogin, a Context and a TpxxtwAppLoginListener.
     */
    public void tpxxtwactivitycheckIsLogin(Context context, TpxxtwAppLoginListener listener);


    /**
     * The language is passed as a plain string together with a Context.
     */
    public void tpxxtwlanguageSwitch(Context activity, String language);

    /**
     * Pairs with tpxxtwhideGiftBag; both need an Activity.
     */
    public void tpxxtwshowGiftBag(Activity activity);

    public void tpxxtwhideGiftBag(Activity activity);

    /**
     * The cost is a double, with the currency code and product name passed as strings.
     */
    public void tpxxtwpaySuccess(double cost, String currentCode, String prod_name);


    /**
     * The event is identified only by the string passed in.
     */
    public void tpxxtwadjustSubmit(String event);

}
