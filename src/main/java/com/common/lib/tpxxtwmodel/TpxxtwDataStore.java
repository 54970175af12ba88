/*
 * Holds one process-wide instance with the SDK's configuration, login session, current payment and
 * the most recent popup and coin replies. Code reads and writes it through getInstance(). Each
 * setter replaces a single field and returns the same instance, so a chain like
 * getInstance().setContext(c).setGameParams(p) writes both fields in order. The fields are plain
 * and unsynchronized, so callers on different threads must order their own reads and writes.
 * clearData resets every field to its starting value.
 */
package com.common.lib.tpxxtwmodel;

import android.content.Context;

import com.common.lib.tpxxtwlistener.TpxxtwAppLoginListener;
import com.common.lib.tpxxtwlistener.TpxxtwPayListener;
import com.common.lib.tpxxtwlistener.TpxxtwFloatAccountChangeListener;
import com.facebook.appevents.AppEventsLogger;

/**
 * Process-wide store of the SDK's configuration, session and last server replies.
 * Every setter returns the store, so calls can be chained. The constructor touches no other
 * class of the library, so the store can be created from a static initialiser.
 */
public class TpxxtwDataStore {

    /**
     * The instance is created eagerly when the class loads. It is never replaced, so a reference
     * kept by a caller stays valid across clearData.
     */
    private static final TpxxtwDataStore instance = new TpxxtwDataStore();

    /**
     * The context is kept until it is replaced or cleared. Whatever object is passed in stays
     * reachable for that long.
     */
    private Context context;
    private TpxxtwDeviceInfoBean deviceInfo;
    private TpxxtwGameParamsBean gameParams;
    private String googleClientId;
    private String afDevKey;
    private String naverClientId;
    private String naverClientSecret;
    private String naverClientName;
    private String oneStorePublicKey;
    private String aiHelpAppkey;
    private String aiHelpAppId;
    private String aiHelpDomain;
    private String baseUrl;
    private String requestUrl;
    private String platformId;
    private String aggregatepayId;
    private String sandBoxMode;
    private String weChatWapPay;
    /**
     * The boolean and int fields start as false and 0, the same values clearData writes back.
     */
    private boolean showLog;
    private TpxxtwActiveUrlInfoBean.DataBean urlData;
    private AppEventsLogger fbLogger;

    /**
     * login is a separate flag from userInfo. Setting one never changes the other, so a true flag
     * with null userInfo is possible unless callers set both.
     */
    private boolean login;
    private TpxxtwUserInfoBean.DataBean userInfo;
    private TpxxtwAppLoginListener appLoginListener;
    private TpxxtwFloatAccountChangeListener floatAccountChangeListener;
    private TpxxtwServiceInfoBean serviceInfo;
    private boolean serverLoginReport;

    /**
     * These hold the current purchase. Each is replaced by its setter, and none is cleared when a
     * payment ends, only by clearData.
     */
    private TpxxtwPayListener payListener;
    private TpxxtwCosumerDataBean cosumerData;
    /**
     * product_id, product_price and productData are three separate copies. Setting one does not
     * derive or update the others.
     */
    private String product_id;
    private String orderId;
    private String developerPayload;
    private int firstPay;
    private String product_price;
    private TpxxtwProductDataBean productData;

    /**
     * These are the latest replies, each replaced whole by its setter. Each one is null until its
     * first set.
     */
    private TpxxtwGiftInfoBean giftInfo;
    private TpxxtwCoininfoBean coininfoBean;
    private TpxxtwCoinFirmPopBean coinFirmPopBean;
    private TpxxtwGuideBean guideBean;
    private TpxxtwAndroidCommentBean androidCommentBean;
    private TpxxtwBindMobileBean bindMobileBean;
    private SdkrpcgBean sdkrpcgBean;

    private TpxxtwDataStore() {
    }

    public static TpxxtwDataStore getInstance() {
        return instance;
    }

    /**
     * Forgets everything held, so that the next init (which checks getGameParams() for null)
     * runs again.
     */
    public void clearData() {
        // Every field goes back to its default in the order it is declared, so a new field must
        // also be added here or it survives a clear.
        context = null;
        deviceInfo = null;
        gameParams = null;
        googleClientId = null;
        afDevKey = null;
        naverClientId = null;
        naverClientSecret = null;
        naverClientName = null;
        oneStorePublicKey = null;
        aiHelpAppkey = null;
        aiHelpAppId = null;
        aiHelpDomain = null;
        baseUrl = null;
        requestUrl = null;
        platformId = null;
        aggregatepayId = null;
        sandBoxMode = null;
        weChatWapPay = null;
        // Primitives are reset to false or 0 rather than left as they were, which matches a
        // freshly built instance.
        showLog = false;
        urlData = null;
        fbLogger = null;
        // login and userInfo are cleared together, so after a clear isLogin() is false and
        // getUserInfo() is null.
        login = false;
        userInfo = null;
        appLoginListener = null;
        floatAccountChangeListener = null;
        serviceInfo = null;
        serverLoginReport = false;
        // The payment fields are wiped too, so an order id from before the clear cannot be read
        // after it.
        payListener = null;
        cosumerData = null;
        product_id = null;
        orderId = null;
        developerPayload = null;
        firstPay = 0;
        product_price = null;
        productData = null;
        giftInfo = null;
        coininfoBean = null;
        coinFirmPopBean = null;
        guideBean = null;
        androidCommentBean = null;
        bindMobileBean = null;
        sdkrpcgBean = null;
    }

    public Context getContext() {
        return context;
    }

    public TpxxtwDataStore setContext(Context context) {
        this.context = context;
        return this;
    }

    public TpxxtwDeviceInfoBean getDeviceInfo() {
        return deviceInfo;
    }

    public TpxxtwDataStore setDeviceInfo(TpxxtwDeviceInfoBean deviceInfo) {
        this.deviceInfo = deviceInfo;
        return this;
    }

    /**
     * This returns null before init stores the params and again after clearData. That null is what
     * makes init run again.
     */
    public TpxxtwGameParamsBean getGameParams() {
        return gameParams;
    }

    public TpxxtwDataStore setGameParams(TpxxtwGameParamsBean gameParams) {
        this.gameParams = gameParams;
        return this;
    }

    public String getGoogleClientId() {
        return googleClientId;
    }

    public TpxxtwDataStore setGoogleClientId(String googleClientId) {
        this.googleClientId = googleClientId;
        return this;
    }

    public TpxxtwDataStore setAfDevKey(String afDevKey) {
        this.afDevKey = afDevKey;
        return this;
    }

    public TpxxtwDataStore setNaverClientId(String naverClientId) {
        this.naverClientId = naverClientId;
        return this;
    }

    public TpxxtwDataStore setNaverClientSecret(String naverClientSecret) {
        this.naverClientSecret = naverClientSecret;
        return this;
    }

    public TpxxtwDataStore setNaverClientName(String naverClientName) {
        this.naverClientName = naverClientName;
        return this;
    }

    public TpxxtwDataStore setOneStorePublicKey(String oneStorePublicKey) {
        this.oneStorePublicKey = oneStorePublicKey;
        return this;
    }

    public TpxxtwDataStore setAiHelpAppkey(String aiHelpAppkey) {
        this.aiHelpAppkey = aiHelpAppkey;
        return this;
    }

    public TpxxtwDataStore setAiHelpAppId(String aiHelpAppId) {
        this.aiHelpAppId = aiHelpAppId;
        return this;
    }

    public TpxxtwDataStore setAiHelpDomain(String aiHelpDomain) {
        this.aiHelpDomain = aiHelpDomain;
        return this;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public TpxxtwDataStore setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public TpxxtwDataStore setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
        return this;
    }

    public String getPlatformId() {
        return platformId;
    }

    public TpxxtwDataStore setPlatformId(String platformId) {
        this.platformId = platformId;
        return this;
    }

    public TpxxtwDataStore setAggregatepayId(String aggregatepayId) {
        this.aggregatepayId = aggregatepayId;
        return this;
    }

    public TpxxtwDataStore setSandBoxMode(String sandBoxMode) {
        this.sandBoxMode = sandBoxMode;
        return this;
    }

    public TpxxtwDataStore setWeChatWapPay(String weChatWapPay) {
        this.weChatWapPay = weChatWapPay;
        return this;
    }

    /**
     * This is false until setShowLog(true) is called, and false again after clearData.
     */
    public boolean getShowLog() {
        return showLog;
    }

    public TpxxtwDataStore setShowLog(boolean showLog) {
        this.showLog = showLog;
        return this;
    }

    public TpxxtwActiveUrlInfoBean.DataBean getUrlData() {
        return urlData;
    }

    public TpxxtwDataStore setUrlData(TpxxtwActiveUrlInfoBean.DataBean urlData) {
        this.urlData = urlData;
        return this;
    }

    public AppEventsLogger getFbLogger() {
        return fbLogger;
    }

    public TpxxtwDataStore setFbLogger(AppEventsLogger fbLogger) {
        this.fbLogger = fbLogger;
        return this;
    }

    /**
     * This returns only the stored flag. It does not check that userInfo is present.
     */
    public boolean isLogin() {
        return login;
    }

    public TpxxtwDataStore setLogin(boolean login) {
        this.login = login;
        return this;
    }

    public TpxxtwUserInfoBean.DataBean getUserInfo() {
        return userInfo;
    }

    public TpxxtwDataStore setUserInfo(TpxxtwUserInfoBean.DataBean userInfo) {
        this.userInfo = userInfo;
        return this;
    }

    public TpxxtwAppLoginListener getAppLoginListener() {
        return appLoginListener;
    }

    public TpxxtwDataStore setAppLoginListener(TpxxtwAppLoginListener appLoginListener) {
        this.appLoginListener = appLoginListener;
        return this;
    }

    public TpxxtwFloatAccountChangeListener getFloatAccountChangeListener() {
        return floatAccountChangeListener;
    }

    public TpxxtwDataStore setFloatAccountChangeListener(TpxxtwFloatAccountChangeListener floatAccountChangeListener) {
        this.floatAccountChangeListener = floatAccountChangeListener;
        return this;
    }

    public TpxxtwServiceInfoBean getServiceInfo() {
        return serviceInfo;
    }

    public TpxxtwDataStore setServiceInfo(TpxxtwServiceInfoBean serviceInfo) {
        this.serviceInfo = serviceInfo;
        return this;
    }

    public TpxxtwDataStore setServerLoginReport(boolean serverLoginReport) {
        this.serverLoginReport = serverLoginReport;
        return this;
    }

    public TpxxtwDataStore setPayListener(TpxxtwPayListener payListener) {
        this.payListener = payListener;
        return this;
    }

    public TpxxtwCosumerDataBean getCosumerData() {
        return cosumerData;
    }

    public TpxxtwDataStore setCosumerData(TpxxtwCosumerDataBean cosumerData) {
        this.cosumerData = cosumerData;
        return this;
    }

    public String getProduct_id() {
        return product_id;
    }

    public TpxxtwDataStore setProduct_id(String product_id) {
        this.product_id = product_id;
        return this;
    }

    public String getOrderId() {
        return orderId;
    }

    public TpxxtwDataStore setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public TpxxtwDataStore setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
        return this;
    }

    /**
     * firstPay is an int that reads 0 when it was never set, so 0 also means no value.
     */
    public int getFirstPay() {
        return firstPay;
    }

    public TpxxtwDataStore setFirstPay(int firstPay) {
        this.firstPay = firstPay;
        return this;
    }

    public String getProduct_price() {
        return product_price;
    }

    public TpxxtwDataStore setProduct_price(String product_price) {
        this.product_price = product_price;
        return this;
    }

    public TpxxtwProductDataBean getProductData() {
        return productData;
    }

    public TpxxtwDataStore setProductData(TpxxtwProductDataBean productData) {
        this.productData = productData;
        return this;
    }

    public TpxxtwGiftInfoBean getGiftInfo() {
        return giftInfo;
    }

    public TpxxtwDataStore setGiftInfo(TpxxtwGiftInfoBean giftInfo) {
        this.giftInfo = giftInfo;
        return this;
    }

    public TpxxtwCoininfoBean getCoininfoBean() {
        return coininfoBean;
    }

    public TpxxtwDataStore setCoininfoBean(TpxxtwCoininfoBean coininfoBean) {
        this.coininfoBean = coininfoBean;
        return this;
    }

    public TpxxtwCoinFirmPopBean getCoinFirmPopBean() {
        return coinFirmPopBean;
    }

    public TpxxtwDataStore setCoinFirmPopBean(TpxxtwCoinFirmPopBean coinFirmPopBean) {
        this.coinFirmPopBean = coinFirmPopBean;
        return this;
    }

    public TpxxtwGuideBean getGuideBean() {
        return guideBean;
    }

    public TpxxtwDataStore setGuideBean(TpxxtwGuideBean guideBean) {
        this.guideBean = guideBean;
        return this;
    }

    public TpxxtwAndroidCommentBean getAndroidCommentBean() {
        return androidCommentBean;
    }

    public TpxxtwDataStore setAndroidCommentBean(TpxxtwAndroidCommentBean androidCommentBean) {
        this.androidCommentBean = androidCommentBean;
        return this;
    }

    public TpxxtwBindMobileBean getBindMobileBean() {
        return bindMobileBean;
    }

    public TpxxtwDataStore setBindMobileBean(TpxxtwBindMobileBean bindMobileBean) {
        this.bindMobileBean = bindMobileBean;
        return this;
    }

    public SdkrpcgBean getSdkrpcgBean() {
        return sdkrpcgBean;
    }

    public TpxxtwDataStore setSdkrpcgBean(SdkrpcgBean sdkrpcgBean) {
        this.sdkrpcgBean = sdkrpcgBean;
        return this;
    }
}
