/*
 * Keys, endpoint paths, server addresses and integer codes, all shared as static fields. Most
 * entries are literal constants. BASE_URL and REQUEST_URL instead read the TpxxtwDataStore
 * singleton when the class is first initialised. IS_SHOW_FB is a mutable flag that any code can
 * change.
 */
package com.common.lib.tpxxtwconfig;

import com.common.lib.tpxxtwmodel.TpxxtwDataStore;

import app.sdk.RandomUtils;

public class TpxxtwConstant {
    /**
     * Key strings like these are literal constants, so Java inlines them at each use; reading one
     * neither initialises this class nor touches the data store.
     */
    public final static String  KEY_ACCOUNT = "account";
    public final static String KEY_PSD = "psd";
    public final static String KEY_TOKEN = "token";
    public final static String KEY_TOKEN_EXPIRE = "token_expire";
    public static final String KEY_TOKEN_CLEAR = "clear";
    public static final String KEY_LOGIN_RES = "key_login_res";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_RIGHTTEXT = "rightText";
    public static final String EXTRA_URL = "extra_url";

    public static final String ISFINISH = "is_finish";


    public final static String PSW_FAST = "psw_fast";//快速登陆密码
    public final static String ACCOUNT_FAST = "account_fast";//快速登陆的帐号
    public final static String IS_ALREADY_USED_FAST_LOGIN = "is_already_used_fast_login";//快速登陆是否已经使用过
    public final static String CHANGE_PASSWORD = "CHANGE_PASSWORD";//修改密码
    public final static String ISSWITCHACCOUNT = "is_switch_account";//是否是切换账号
    public final static String LOGIN_TYPE="login_type";
    public final static String FB_ACCOUNT="fb_login";//fb登陆账号
    public final static String FB_PSW="fb_psw";//fb登陆账号密码
    public final static String GOOGLE_PSW="google_psw";//google登陆账号密码

    /**
     * No other field in this class refers to these two literals; BASE_URL below takes its value
     * from the data store instead.
     */
    public final static String DEFAULT_BASE_URL="https://api.gamesdk.example/";//正式服务器
    public final static String DEFAULT_DEBUG_BASE_URL="http://test-api.gamesdk.example/";//测试服务器
    /**
     * This is not a compile-time constant, so the first read of it, of REQUEST_URL or of
     * IS_SHOW_FB initialises the class and calls getBaseUrl once. The result then stays fixed
     * while the class is loaded, so any store setup that should affect it must run before that
     * first read.
     */
    public final static String BASE_URL = TpxxtwDataStore.getInstance().getBaseUrl();
    public final static String DEBUG_REQUEST_URL="http://test-proxy.gamesdk.example/";//代理服务器
    public final static String RELEASE_REQUEST_URL="https://proxy.relay.example/";//代理服务器
    /**
     * The suffix is generated once during class initialisation and appended to the store's request
     * URL. Every reader in the same class loader therefore gets the same string, and a different
     * suffix needs a fresh class load.
     */
    public final static String REQUEST_URL = TpxxtwDataStore.getInstance().getRequestUrl()+ RandomUtils.generateRandomAddress();
    /**
     * A fixed mobile-browser user-agent literal, inlined wherever it is used.
     */
    public final static String USERAGENT="Mozilla/5.0 (Linux; Android 5.0; SM-G900P Build/LRX21T) AppleWebKit/537.36 (KHTML, like Gecko)Chrome/70.0.3538.77 Mobile Safari/537.36";

    /**
     * This is the only non-final field here: a public flag that starts as true and that any code
     * may reassign, so its value depends on what ran before the read.
     */
    public static boolean IS_SHOW_FB=true;
    public static final String SUCCESS_MESSAGE_LOGIN = "success_message_login";
    /**
     * These endpoint paths have no leading slash, while the fixed addresses above end with one, so
     * joining a base and a path by plain concatenation gives a single separator.
     */
    public final static String DATA_ACTIVE = "sdk/active";
    public final static String DATA_APP_LOGIN = "sdk/tokensignin";
    public final static String DATA_GAME_LOGIN = "sdk/gameLogin";
    public final static String DATA_LOGOUT = "sdk/logout";

    //获取验证码
    public static final String DATA_GENERATE_VCODE = "Common/vcode";
    //跳wap获取h5
    public final static String WAPURL="sdk/jump2wap";
    public static final String DATA_SENDMSG = "sdk/sendMsg";
    //注册
    public final static String DATA_SDK_REGISTER="sdk/register";
    //email
    public static final String DATA_SEND_EMAIL_VCODE = "user/sendEmailVcode";
    public static final String DATA_BIND_EMAIL = "sdk/bindEmail";


    /**
     * The request and result codes 1002, 1004, 1005, 1009 and 1014 are all distinct, so a switch
     * over them has no overlapping cases.
     */
    public static final int REQUEST_CODE_FAST_LOGIN = 1014;//快速登陆
    public static final int REQUEST_CODE_LOGIN = 1002;//登陆
    public static final int RESULT_CODE_LOGIN_SUCCESS = 1004;//登陆成功
    public static final int REQUEST_CODE_EMAIL_VERIFY = 1005;//邮箱验证
    public static final int REQUEST_CODE_PAY = 1009;//支付
    //内购
    public static final String DATA_PURCHASE_GOOGLEPAYVERIFY = "purchase/googlePayVerify";
    public static final String DATA_PURCHASE_ORDERCHECKPAY = "purchase/orderCheckPay";

    //刷新token
    public final static String DATA_SDK_REFRESH_TOKEN="sdk/refreshToken";
    public final static String DATA_SDK_LOGIN="sdk/login";
    public final static String DATA_SDK_GETANDROIDERROR="sdk/getAndroidError";
    public final static String ACTION = "com.example.action";


    //忘记密码
    public final static String DATA_SDK_FINDPSWSENDEMAIL="sdk/findPwdSendEmail";

    public final static String DATA_SDK_BINDTHIRDUSER="sdk/bindThirdUser";

    //切换服务器的接口
    public final static String DATA_SDK_SERVICE_LOGIN="sdk/serverLogin";

    public final static String DATA_SDK_GETCOMMENTGIFTACT="sdk/getCommentGiftAct";
    public final static String DATA_SDK_IOSCOMMENT="sdk/iosComment";
    public final static String DATA_SDK_ANDROID_COMMENT="sdk/androidComment";

    public final static String DATA_SDK_GETCODENUMBER="sdk/getCodeNumber";

    //获取设备名字
    public final static String DATA_SDK_GETNAMEBYDEVICE="sdk/getNameByDevice";
    //折扣弹窗
    public final static String DATA_SDK_DISCOUNTPOP="sdk/discountPop";

    //firebase
    public final static String DATA_SDK_FIREBASE_UPPUSHDATA="sdk/upPushData";
    public final static String DATA_SDK_GETBINDMOBILEPOPUPCONF = "sdk/getBindMobilePopupConf";

    public final static String DATA_SDK_GET_BIND_STATUS="sdk/getBindState";

    public final static String DATA_SDK_GETMYRECHARGE="sdk/getMyRecharge";
    //绑定手机号码
    public final static String DATA_SDK_BINDMOBILE="sdk/bindMobile";
    // 检查手机号码是否注册过，注册过，直接绑定
    public static final String DATA_SDK_CHECKANDBINDMOBILE="sdk/checkAndBindMobile";




    public final static String DATA_SDK_GETSWITCHSTATE="sdk/getSwitchState";

    public static final String DATA_SDK_GETSS="sdk/getSs";

    //平台币
    public final static String DATA_SDK_PLATFORMCOIN_GETSWITCH ="PlatformCoin/getSwitch";
    public final static String DATA_SDK_PLATFORMCOIN_COINCONFIRMPAY ="PlatformCoin/coinConfirmPay";
    public final static String DATA_SDK_PLATFORMCOIN_COINFIRMPOP ="PlatformCoin/coinConfirmPop";
    public final static String DATA_SDK_PLATFORMCOIN_COINGUIDEPOP ="PlatformCoin/coinGuidePop";
    public final static String DATA_SDK_PLATFORMCOIN_GETCOININFO ="PlatformCoin/getCoinInfo";
    //也他平台绑定
    public final static String DATA_SDK_PLATFORM_BIND ="sdk/bindPt";
    public final static String DATA_SDK_UPDATEGAMEUSERINFO ="sdk/updateGameUserInfo";
    public static final String DATA_SDK_USER_RESETPWD="user/resetPwd";

    /**
     * Zero, a value that none of the other integer codes in this class uses.
     */
    public static final int MY_REQUEST_CODE = 0;
}
