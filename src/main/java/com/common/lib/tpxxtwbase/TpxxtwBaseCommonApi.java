/*
 * Implements the game-facing SDK API on Android: account login and registration (cached token,
 * silent device registration, Google and Facebook token sign-in), logout, role and server
 * reporting, promotional popups and Google Play in-app payment. Most calls build common
 * parameters, post them to a server path and, in the async callback, write results into the
 * TpxxtwDataStore singleton, shared preferences and the supplement-order store. A payment runs
 * tpxxtwsdkPay, getPay, getOrderId, getPlatformCoinSwitch and querySkuDetails; Play then reports
 * to purchasesUpdatedListener, which goes through googlePayVerify to checkNewGoogleOrder and
 * finally handlePurchase, which consumes the purchase. tpxxtwinitData must run first so
 * configuration, device info and the Google clients exist. tpxxtwinitGooglePay must run before any
 * billing call, since the static BillingClient is created there.
 */
package com.common.lib.tpxxtwbase;

import app.billing.PaymentVerifier;
import app.billing.PendingOrder;
import app.billing.SupplementOrderManager;

import app.dialog.ExitDialog;
import app.dialog.FlatAffirmDialog;
import app.dialog.GuideDialog;
import app.dialog.OfflinePayDialog;

import app.sdk.ActivityRegistry;
import app.sdk.AdjustTracker;
import app.sdk.AppVersionUtil;
import app.sdk.BindMobileChecker;
import app.sdk.CommentPopupChecker;
import app.sdk.DeviceInfoUtil;
import app.sdk.ErrorReporter;
import app.sdk.FirebaseTokenUploader;
import app.sdk.LanguageStore;
import app.sdk.LoginHelper;
import app.sdk.LoginRecordHelper;
import app.sdk.Md5Util;
import app.sdk.ParamsBuilder;
import app.sdk.RandomCodeUtil;
import app.sdk.RefundCheck;
import app.sdk.ResourceUtils;
import app.sdk.SelectPhoneUtils;
import app.sdk.ToastUtils;

import dialog.DialogUtils;
import widget.FloatMenuController;
import widget.GiftBagWindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.common.lib.R;
import com.common.lib.tpxxtwconfig.TpxxtwConstant;
import com.common.lib.tpxxtwlistener.TpxxtwActiveListener;
import com.common.lib.tpxxtwlistener.TpxxtwAppLoginListener;
import com.common.lib.tpxxtwlistener.TpxxtwFaceBookLoginListener;
import com.common.lib.tpxxtwlistener.TpxxtwLogoutListener;
import com.common.lib.tpxxtwlistener.TpxxtwPayListener;
import com.common.lib.tpxxtwlistener.TpxxtwServiceLoginListener;
import com.common.lib.tpxxtwlistener.TpxxtwSubmitRoleinfoListener;
import com.common.lib.tpxxtwlistener.TpxxtwFloatAccountChangeListener;
import com.common.lib.tpxxtwlistener.TpxxtwTokenSignListener;
import com.common.lib.tpxxtwmodel.TpxxtwCoinFirmPopBean;
import com.common.lib.tpxxtwmodel.TpxxtwCoininfoBean;
import com.common.lib.tpxxtwmodel.TpxxtwCosumerDataBean;
import com.common.lib.tpxxtwmodel.TpxxtwDataStore;
import com.common.lib.tpxxtwmodel.TpxxtwDeviceInfoBean;
import com.common.lib.tpxxtwmodel.TpxxtwGameParamsBean;
import com.common.lib.tpxxtwmodel.TpxxtwGiftInfoBean;
import com.common.lib.tpxxtwmodel.TpxxtwGuideBean;
import com.common.lib.tpxxtwmodel.TpxxtwProductDataBean;
import com.common.lib.tpxxtwmodel.TpxxtwRoleInfoBean;
import com.common.lib.tpxxtwmodel.TpxxtwSelectPhoneBean;
import com.common.lib.tpxxtwmodel.TpxxtwServiceInfoBean;
import com.common.lib.tpxxtwmodel.TpxxtwUserInfoBean;
import com.common.lib.tpxxtwnet.TpxxtwCallBackUtil;
import com.common.lib.tpxxtwnet.TpxxtwUrlHttpUtil;
import com.common.lib.tpxxtwui.TpxxtwAnnouncementActivity;
import com.common.lib.tpxxtwui.TpxxtwGuideActivity;
import com.common.lib.tpxxtwui.TpxxtwMenuActivity;
import com.common.lib.tpxxtwui.TpxxtwSDKLoginActivity;
import com.common.lib.tpxxtwutils.LogUtils;
import com.common.lib.tpxxtwutils.TpxxtwAnalyticsUtils;
import com.common.lib.tpxxtwutils.TpxxtwFastJson;
import com.common.lib.tpxxtwutils.TpxxtwSharedPreferenceUtil;
import com.common.lib.tpxxtwwidget.TpxxtwFloatMenuManager;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TpxxtwBaseCommonApi implements TpxxtwBaseApi {
    private static final String TAG = "TpxxtwBaseCommonApi";
    /**
     * Set by tpxxtwinitData and initGoogleAuth; many callbacks use it for toasts and dialogs, and
     * several casts it to Activity to start screens or to bind the Google sign-out listener, so it
     * must be an Activity by then.
     */
    public Context mContext;
    /**
     * Created only when a Facebook login starts; onFacebookResult forwards activity results to it
     * and does nothing while it is still null.
     */
    private CallbackManager callbackManager;
    /**
     * first_pay flag from the last order response; 1 marks the user's first payment, and the same
     * value is copied into the data store where checkNewGoogleOrder reads it.
     */
    public int firstPay;

    public FirebaseAuth mAuth;

    /**
     * Built by tpxxtwinitGoogleLogin; googleLogin refuses to start sign-in while it is null.
     */
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * First product returned by the latest details query; it is the product handed to the billing
     * flow that follows.
     */
    ProductDetails productDetails = null;
    /**
     * Price text from the last order response, also copied into the data store, where
     * checkNewGoogleOrder reads it for the paysuccess amount and revenue reports.
     */
    public String product_price;
    /**
     * pay_token from the last order response; it ends up in the pending order's orderId slot and
     * is sent to the server as developer_payload.
     */
    public String developerPayload = "";
    /**
     * Shared by every checkNewGoogleOrder call on this instance, so concurrent verifications count
     * toward the same limit of three attempts; it returns to 0 on a server reply, after the third
     * network failure and in tpxxtwinitGooglePay.
     */
    public int retryTimes = 0;// 重试序号
    /**
     * Game's payment callback, set by getPay; the purchase listener, queryPurchases and
     * checkNewGoogleOrder report through it.
     */
    private TpxxtwPayListener payListener;
    /**
     * Context given to tpxxtwinitGooglePay; it builds the billing client and shows the payment
     * toasts.
     */
    private Context payContext;

    /**
     * Request code for the Google sign-in screen started by googleLogin; the host activity
     * receives the result in onActivityResult under this code.
     */
    public static final int RC_SIGN_IN = 9001;
    /**
     * Static so consumePre can reach it without an instance; each tpxxtwinitGooglePay call
     * replaces it with a new client.
     */
    private static BillingClient billingClient;
    public int failedRequests = 0;
    /**
     * Counts getSwitch passes on this instance; once it exceeds three, getSwitch stops waiting and
     * posts activation with whatever id it has.
     */
    public int switchAttempts = 0;
    /**
     * Password of the account being registered, held in a field so the register callback saves
     * exactly the value that was sent.
     */
    private String password = "";
    /**
     * Running payment total; paysubime reloads it from the amount preference before each addition,
     * so the stored text wins over this in-memory value.
     */
    private Double amount = 0d;
    private TpxxtwCosumerDataBean cosumerData;

    /**
     * Adds the stored device fields to a sign-in request, together with refer set to android;
     * nothing is added when the data store instance is null.
     */
    private void addDeviceMessage(Map<String, String> params) {
//        设备信息
        if (TpxxtwDataStore.getInstance() != null) {
            params.put("version", TpxxtwDataStore.getInstance().getDeviceInfo().getVersion());
            params.put("device", TpxxtwDataStore.getInstance().getDeviceInfo().getDevice());
            params.put("device_brand", TpxxtwDataStore.getInstance().getDeviceInfo().getDevice_brand());
            params.put("device_model", TpxxtwDataStore.getInstance().getDeviceInfo().getDevice_model());
            params.put("device_id", TpxxtwDataStore.getInstance().getDeviceInfo().getDevice_id());
            params.put("device_os", TpxxtwDataStore.getInstance().getDeviceInfo().getSystem_version());
            params.put("refer", "android");
        }

    }

    /**
     * 按设备获取账号名后注册
     */
    private void getNameByDevice(Context context, TpxxtwAppLoginListener listener) {
        // The listener is parked in the data store because the register callback in
        // generateAccountPassword reads it from there rather than from a parameter.
        TpxxtwDataStore.getInstance().setAppLoginListener(listener);
        Map<String, String> params = ParamsBuilder.buildCommonParams();
        // A network failure, a code other than 1 or an empty data field all fall back to
        // registering a random NG name; only a JSON parse error ends the flow without any
        // registration.
        TpxxtwUrlHttpUtil.post("sdk/getNameByDevice", params, new TpxxtwCallBackUtil.CallBackStringWarp() {

            @Override
            public void onFailureData(int code, String errorMessage) {
                generateAccountPassword(context, "");

            }

            @Override
            public void onResponseData(String response) {

                LogUtils.e("请求", "请求silentlogin: response: response   --> " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    String name = jsonObject.optString("data");
                    if (1 == code && !TextUtils.isEmpty(name)) {
                        generateAccountPassword(context, name);
                    } else {
                        generateAccountPassword(context, "");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 创建订单并拉起支付
     */
    private void getOrderId(Context context, String productId) {

        // Both checks stop with a toast and without calling the pay listener; the consumer data
        // checked here is the one tpxxtwsdkPay stored just before getPay.
        if (TpxxtwDataStore.getInstance().getUserInfo() == null) {
            Toast.makeText(context, R.string.please_login_first, Toast.LENGTH_SHORT).show();
            return;
        }
        TpxxtwUserInfoBean.DataBean data = TpxxtwDataStore.getInstance().getUserInfo();
        if (TpxxtwDataStore.getInstance().getCosumerData() == null) {
            Toast.makeText(context, R.string.role_info_not_find, Toast.LENGTH_SHORT).show();
            return;
        }

        TpxxtwCosumerDataBean consumer = TpxxtwDataStore.getInstance().getCosumerData();

        Map<String, String> params = ParamsBuilder.buildCommonParams();
        params.put("user_id", data.getId());
        params.put("token", data.getToken());
        params.put("gid", consumer.getGame_id());
        params.put("cp_sid", consumer.getCpsid());
        params.put("role_id", consumer.getRole_id());
        params.put("role_name", consumer.getRole_name());
        params.put("product_id", productId);

        // The product id is sent as the product name as well.
        params.put("product_name", productId);
        params.put("extension", consumer.getExtension());
        // adid comes from the device info, where postActive stored it during activation.
        params.put("adid", TpxxtwDataStore.getInstance().getDeviceInfo().getAdid());
        params.put("pay_channel_id", "1");
        LogUtils.e("谷歌支付请求  --- >  " + params.toString());
        if (TpxxtwDataStore.getInstance() != null && TpxxtwDataStore.getInstance().getDeviceInfo() != null) {
            params.put("device_id", TpxxtwDataStore.getInstance().getDeviceInfo().getDevice_id());
        }
        // On code 1 the response data carries pay_token, first_pay, product_price, order_id and an
        // optional productid; any other code shows a toast and no purchase starts.
        TpxxtwUrlHttpUtil.post("purchase/orderCheckPay", params, new TpxxtwCallBackUtil.CallBackStringWarp() {
            @Override
            public void onFailureData(int code, String errorMessage) {
                LogUtils.e("code=" + code + "errorMessage" + errorMessage);
                ToastUtils.showRequestFailed(mContext);
            }

            @Override
            public void onResponseData(String response) {
                LogUtils.e("请求返回", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    if (code == 1 && context != null) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // These values are kept both on this instance and in the data store;
                        // checkNewGoogleOrder later reads the stored price, first-pay flag and
                        // order id after Play reports the purchase.
                        developerPayload = data.optString("pay_token");
                        firstPay = data.optInt("first_pay");
                        product_price = data.optString("product_price");
                        String order_id = data.optString("order_id");
                        TpxxtwDataStore.getInstance().setOrderId(order_id);
                        TpxxtwDataStore.getInstance().setDeveloperPayload(developerPayload);
                        TpxxtwDataStore.getInstance().setFirstPay(firstPay);
                        TpxxtwDataStore.getInstance().setProduct_price(product_price);
                        String productid = data.optString("productid");

                        // The pending order is saved before Play opens so the purchase can be
                        // matched and verified again later. Its slots hold: productId the server
                        // order id, orderId the pay token, cpOrderId the requested product id,
                        // status the first_pay flag and serverOrderId the price; googlePayVerify,
                        // queryPurchases and checkNewGoogleOrder read them back through these same
                        // slots.
                        PendingOrder order = new PendingOrder();

                        order.setConsumerData(TpxxtwDataStore.getInstance().getCosumerData());
                        order.setProductId(order_id);
                        order.setOrderId(developerPayload);
                        order.setCpOrderId(productId);
                        order.setStatus(firstPay);
                        order.setServerOrderId(product_price);
                        SupplementOrderManager.getInstance().createAndAddOrder(order);

                        // The server may map the game's product id to a store product id: a
                        // request for gold_100 answered with productid store_gold_100 queries Play
                        // for store_gold_100, while an empty productid keeps gold_100.
                        if (!TextUtils.isEmpty(productid)) {
                            getPlatformCoinSwitch(context, productid, order);
                        } else {
                            getPlatformCoinSwitch(context, productId, order);
                        }
                        // Payment-start analytics fires once per accepted order, before the store
                        // choice is known.
                        TpxxtwAnalyticsUtils.getInstance().initiate_payment(mContext, 1);
                    } else {
                        Toast.makeText(context, R.string.pendingintent_is_null, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ErrorReporter.reportError(e.getMessage(), "pay");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 谷歌支付验证，本地保存purchaseData，signature，purchaseToken待用。
     *
     * @param purchase 谷歌订单
     */
    private void googlePayVerify(Purchase purchase) {
        // Nothing happens unless both consumer data and product data are in the data store; the
        // purchase then stays unconsumed in Play, where queryPurchases can pick it up later.
        if (TpxxtwDataStore.getInstance().getCosumerData() != null && TpxxtwDataStore.getInstance().getProductData() != null) {
            String purchaseData = purchase.getOriginalJson();
            String signature = purchase.getSignature();
            String purchaseToken = purchase.getPurchaseToken();
            String temporderid = purchase.getAccountIdentifiers().getObfuscatedProfileId();
            PendingOrder currentOrder = SupplementOrderManager.getInstance().findByProductId(temporderid);
            if (currentOrder != null) {
                Log.v(TAG, "onPurchasesUpdated orderBaseInfo != null");
                currentOrder.setPurchaseData(purchaseData);
                currentOrder.setSignature(signature);
                currentOrder.setPurchaseToken(purchaseToken);
                SupplementOrderManager.getInstance().updateOrder(currentOrder);
            } else {
                Log.v(TAG, "onPurchasesUpdated orderBaseInfo == null");
                currentOrder = new PendingOrder();
                currentOrder.setProductId(temporderid);
                currentOrder.setPurchaseData(purchaseData);
                currentOrder.setSignature(signature);
                currentOrder.setPurchaseToken(purchaseToken);

                SupplementOrderManager.getInstance().createAndAddOrder(currentOrder);
            }
            // Both paths go to server verification; the purchase is consumed only from that
            // request's callback.
            checkNewGoogleOrder(currentOrder);
        }
    }


    /**
     * 清空登录缓存
     */
    private void cleanLoginCache(Context context) {
        // With the token empty and expiry 0, both check-login methods skip the cached session on
        // the next call.
        TpxxtwDataStore.getInstance().setLogin(false);
        TpxxtwSharedPreferenceUtil.savePreference(context, "token_expire", 0l);
        TpxxtwSharedPreferenceUtil.savePreference(context, "token", "");
        TpxxtwSharedPreferenceUtil.savePreference(context, "key_login_res", "");
    }

    /**
     * Consumes a purchase token and only logs the result code; it does nothing when no billing
     * client exists and leaves the pending-order store untouched.
     */
    public static void consumePre(String purchaseToken) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                Log.e(TAG, "consumePre " + billingResult.getResponseCode() + " purchaseToken=" + purchaseToken);
            }
        };
        if (billingClient != null) {
            billingClient.consumeAsync(consumeParams, listener);
        }


    }

    /**
     * 监听
     */
    PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        // OK with a list verifies each purchase in turn; a cancel or any other error reports
        // payerror and shows the cancel toast; ITEM_ALREADY_OWNED means an earlier purchase of the
        // product is still unconsumed, so queryPurchases is run to verify and consume it.
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                LogUtils.e(TAG, "onPurchasesUpdated: 支付成功");
                for (Purchase purchase : list) {
                    googlePayVerify(purchase);
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                payListener.payerror();
                Toast.makeText(payContext, R.string.purchase_cancel, Toast.LENGTH_SHORT).show();
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                queryPurchases();
            } else {
                payListener.payerror();
                Toast.makeText(payContext, R.string.purchase_cancel, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 在谷歌查询未消耗订单。
     */
    public void queryPurchases() {
        // 查询所有未消耗的商品
        if (billingClient != null) {

            // A client that is not connected is not queried: it is ended and rebuilt from the
            // context in the data store, and this call returns, so the caller must query again
            // later.
            if (!billingClient.isReady()) {
                LogUtils.i(TAG, "queryPurchases: BillingClient is not ready");
                billingClient.endConnection();
                tpxxtwinitGooglePay(TpxxtwDataStore.getInstance().getContext());
                return;
            }
            // Only INAPP purchases are requested, matching the product type used when buying.
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (list != null && list.size() > 0) {
                            // 处理查询结果

                            for (Purchase purchase : list) {
                                String purchaseData = purchase.getOriginalJson();
                                String signature = purchase.getSignature();
                                String purchaseToken = purchase.getPurchaseToken();
                                // Purchases with a Play order id go through the same
                                // match-or-create and server verification as googlePayVerify, but
                                // without its check for consumer and product data.
                                if (!TextUtils.isEmpty(purchase.getOrderId())) {


                                Log.e(TAG, "onQueryPurchasesResponse:--- > 查询未消耗逻辑开始");
                                String temporderid = purchase.getAccountIdentifiers().getObfuscatedProfileId();
                                Log.i(TAG, "queryPurchases temporderid =" + temporderid);
                                PendingOrder currentOrder = SupplementOrderManager.getInstance().findByProductId(temporderid);
                                if (currentOrder != null) {
                                    currentOrder.setPurchaseData(purchaseData);
                                    currentOrder.setSignature(signature);
                                    currentOrder.setPurchaseToken(purchaseToken);
                                } else {
                                    currentOrder = new PendingOrder();
                                    currentOrder.setProductId(temporderid);
                                    currentOrder.setPurchaseData(purchaseData);
                                    currentOrder.setSignature(signature);
                                    currentOrder.setPurchaseToken(purchaseToken);
                                    SupplementOrderManager.getInstance().createAndAddOrder(currentOrder);
                                }
                                checkNewGoogleOrder(currentOrder);
                            }else {
                            if (TextUtils.isEmpty(purchase.getOrderId())) {
                                    Log.e(TAG, "handlePurchase: " + purchase.toString());
                                    // Purchases with an empty order id go to PaymentVerifier
                                    // instead of the pending-order flow and skip the size log
                                    // below.
                                    PaymentVerifier.getInstance().handlePurchase(TpxxtwDataStore.getInstance().getContext(),purchase);
                                    continue;
                                }
                            }
                            Log.v(TAG, "queryPurchases purchaseList.size=" + list.size());
                        }
                        }
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                        //用户取消
                    } else {
                        //查询失败
                        if (null != payListener) {
                            // Only a failed query reports payerror, and only when a pay listener
                            // has been set; a cancel is ignored.
                            payListener.payerror();
                        }
                    }
                }
            });
        }

    }

    /**
     * 拉起google支付
     */
    public void querySkuDetails(Activity activity, String productId, PendingOrder pendingIntent) {
        // Queries a single INAPP product and, when Play returns it, opens the purchase sheet for
        // it.
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        products.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(products)
                        .build();
        if (billingClient != null) {
            billingClient.queryProductDetailsAsync(
                    queryProductDetailsParams,
                    new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(BillingResult billingResult,
                                                             List<ProductDetails> productDetailsList) {
                            // A non-OK code only adds a toast for FEATURE_NOT_SUPPORTED; the list
                            // check below still decides the outcome, so an error with an empty
                            // list also shows the not-configured toast.
                            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
                                    Toast.makeText(mContext, ResourceUtils.getStringId(mContext, "Please_update_the_latest_version_of_Google_Store"), Toast.LENGTH_SHORT).show();

                                }
                            }
                            if (productDetailsList != null && productDetailsList.size() > 0) {
                                // The account id is the Android id and the profile id the server
                                // order id from getOrderId; Play returns both on the Purchase, and
                                // the profile id is how googlePayVerify and queryPurchases find
                                // the pending order.
                                String accountId = activity != null ? DeviceInfoUtil.getAndroidId(activity) : "";
                                // Only the first returned product is used.
                                productDetails = productDetailsList.get(0);
                                // Product data must be saved before launch, because
                                // googlePayVerify does nothing unless it is in the data store.
                                saveProductInfo(productDetails, pendingIntent);
                                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                                productDetailsParamsList.add(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                                .setProductDetails(productDetails)
                                                .build());
                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                        .setProductDetailsParamsList(productDetailsParamsList)
                                        .setObfuscatedAccountId(accountId)
                                        .setObfuscatedProfileId(TpxxtwDataStore.getInstance().getOrderId())
                                        .build();
                                // The purchase result arrives later in purchasesUpdatedListener,
                                // not here.
                                billingClient.launchBillingFlow(activity, billingFlowParams);
                            } else {
                                Toast.makeText(payContext, ResourceUtils.getStringId(mContext, "produce_id_not_config"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else {
            // Reached when tpxxtwinitGooglePay has not run yet.
            Toast.makeText(payContext, ResourceUtils.getStringId(mContext, "Google_Pay_initialization_failed"), Toast.LENGTH_SHORT).show();
        }

    }

    // 缓存商品信息
    private void saveProductInfo(ProductDetails skuDetails, PendingOrder pendingIntent) {
        // Copies the one-time offer's price into a product bean kept both in the data store and on
        // the pending order, which checkNewGoogleOrder sends as product_data.
        if (skuDetails == null) {
            Toast.makeText(payContext, ResourceUtils.getStringId(mContext, "produce_id_not_config"), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            String productid = skuDetails.getProductId();
            ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = skuDetails.getOneTimePurchaseOfferDetails();
            String price = oneTimePurchaseOfferDetails.getFormattedPrice();
            String title = skuDetails.getTitle();

            // Price in micros as text: a 0.99 price is stored as 990000.
            String price_amount = oneTimePurchaseOfferDetails.getPriceAmountMicros() + "";
            String price_currency_code = oneTimePurchaseOfferDetails.getPriceCurrencyCode() + "";
            TpxxtwProductDataBean productDataBean = new TpxxtwProductDataBean();

            productDataBean.setId(productid);

            productDataBean.setPrice(price);
            productDataBean.setTitle(title);
            productDataBean.setPrice_amount(price_amount);
            productDataBean.setPrice_currency_code(price_currency_code);

            TpxxtwDataStore.getInstance().setProductData(productDataBean);
            pendingIntent.setProductData(productDataBean);
            SupplementOrderManager.getInstance().updateOrder(pendingIntent);
        } catch (Exception e) {
        }

    }

    /**
     * 向服务器校验谷歌订单。
     *
     * @param orderBaseInfo 缓存订单
     */
    public void checkNewGoogleOrder(PendingOrder orderBaseInfo) {
        // developer_payload takes the order's orderId slot, which getOrderId filled with the pay
        // token.
        Map<String, String> params = new HashMap<>();
        params.put("inapp_purchase_data", orderBaseInfo.getPurchaseData());
        params.put("inapp_data_signature", orderBaseInfo.getSignature());
        params.put("developer_payload", orderBaseInfo.getOrderId());
        // Missing consumer or product data is sent as an empty string rather than left out.
        if (orderBaseInfo.getConsumerData() != null) {
            params.put("consumer_data", TpxxtwFastJson.toJson(orderBaseInfo.getConsumerData()));
        } else {
            params.put("consumer_data", "");
        }
        if (orderBaseInfo.getProductData() != null) {
            params.put("product_data", TpxxtwFastJson.toJson(orderBaseInfo.getProductData()));
        } else {
            params.put("product_data", "");
        }
        // The order's attempt count is raised and saved before the request; a first server reply
        // therefore sees 1, and a second attempt sees 2.
        orderBaseInfo.setRetryCount(orderBaseInfo.getRetryCount() + 1);
        SupplementOrderManager.getInstance().updateOrder(orderBaseInfo);
        TpxxtwUrlHttpUtil.postParams("purchase/googlePayVerify", params, new TpxxtwCallBackUtil.CallBackStringWarp() {
            @Override
            public void onFailureData(int code, String errorMessage) {
                LogUtils.e("请求返回", code + errorMessage);
                // Network failures retry at once through this same method: the shared counter at 1
                // and 2 retries, at 3 it stops and resets, so one run makes at most three
                // attempts, each also raising the order's own count.
                retryTimes++;
                if (retryTimes < 3) {
                    checkNewGoogleOrder(orderBaseInfo);
                } else {
                    retryTimes = 0;
                }
            }

            @Override
            public void onResponseData(String response) {
                LogUtils.e("请求返回", response);
                retryTimes = 0;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    if (code == 1) {
                        // On success the purchase is consumed and its pending order, found by
                        // signature, removed before the game is told.
                        handlePurchase(orderBaseInfo, true);
                        if (null != payListener) {
                            // The paid amount is parsed from the stored price text; with no stored
                            // price the game gets no paysuccess call but may still get
                            // firstPaySuccess.
                            if (!TextUtils.isEmpty(TpxxtwDataStore.getInstance().getProduct_price())) {
                                payListener.paysuccess(Double.valueOf(TpxxtwDataStore.getInstance().getProduct_price()));
                            }
                            if (1 == TpxxtwDataStore.getInstance().getFirstPay()) {
                                payListener.firstPaySuccess();
                            }
                        }
                        JSONObject data = jsonObject.optJSONObject("data");
                        // A user_purchase_3 value of 1 in the reply fires the third-purchase
                        // analytics event.
                        if (1 == data.optInt("user_purchase_3")) {
                            TpxxtwAnalyticsUtils.getInstance().purcahse_3rd(mContext);
                        }
                        // Revenue uses the data-store price and order id of the current payment;
                        // when that price is empty it falls back to the order's serverOrderId and
                        // productId slots, which getOrderId filled with the price and the server
                        // order id.
                        if (!TextUtils.isEmpty(TpxxtwDataStore.getInstance().getProduct_price())) {
                            paysubime(mContext, TpxxtwDataStore.getInstance().getProduct_price(), TpxxtwDataStore.getInstance().getOrderId());
                        } else {
                            if (!TextUtils.isEmpty(orderBaseInfo.getServerOrderId())) {
                                paysubime(mContext, orderBaseInfo.getServerOrderId(), orderBaseInfo.getProductId());
                            }
                        }
                        // 支付用户数
                        if (1 == TpxxtwDataStore.getInstance().getFirstPay()) {
                            // The paying-user event fires when either the current payment or this
                            // stored order was marked as a first payment.
                            TpxxtwAnalyticsUtils.getInstance().paying_Users(mContext, 1);
                        } else if (1 == orderBaseInfo.getStatus()) {
                            TpxxtwAnalyticsUtils.getInstance().paying_Users(mContext, 1);
                        }
                        // Called with the requested product id kept in the order's cpOrderId slot.
                        SupplementOrderManager.getInstance().removeOrdersWithoutGoogleBill(orderBaseInfo.getCpOrderId());
                    } else {
                        // A rejection consumes the purchase, keeping its order, only once the
                        // order has two attempts: a first rejection (count 1) only schedules a
                        // sync, a second (count 2) also consumes.
                        if (orderBaseInfo.getRetryCount() >= 2) {
                            handlePurchase(orderBaseInfo, false);
                        }
                        SupplementOrderManager.getInstance().scheduleSync("2");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unreadable reply follows the same two-attempt rule as a rejection.
                    if (orderBaseInfo.getRetryCount() >= 2) {
                        handlePurchase(orderBaseInfo, false);
                    }
                    SupplementOrderManager.getInstance().scheduleSync("2");
                }
            }
        });
    }


    private void paysubime(Context context, String productPrice, String tokenId) {

        // Revenue is always reported in USD with the price text as given and the order id as
        // transaction id.
        AdjustTracker.trackRevenue(productPrice, "USD", TpxxtwDataStore.getInstance().getUrlData().getPurchase(), tokenId);
        TpxxtwAnalyticsUtils.getInstance().complete_purchase(context, productPrice, "USD",1);
        TpxxtwAnalyticsUtils.getInstance().payfirebase(context, productPrice);
        //记录支付金额
        String amounttotal = (String) TpxxtwSharedPreferenceUtil.getPreference(context, "amount", "");
        if (!TextUtils.isEmpty(amounttotal)) {
            amount = Double.valueOf(amounttotal);
        }
        amount = amount + Double.valueOf(productPrice);
        Log.e(TAG, "onPurchasesUpdated: amount2 -- > " + amount);
        TpxxtwSharedPreferenceUtil.savePreference(context, "amount", String.valueOf(amount));
        TpxxtwAnalyticsUtils.getInstance().total_purchase(context, amount);
    }

    /**
     * 消耗商品
     *
     * @param orderBaseInfo
     * @param hasOrder
     */
    private void handlePurchase(PendingOrder orderBaseInfo, boolean hasOrder) {
        // With hasOrder true the pending order matched by signature is removed first; consumption
        // is requested in both cases, and a consumed product can be bought again in Play.
        if (hasOrder) {
            SupplementOrderManager.getInstance().removeOrder(SupplementOrderManager.getInstance().findBySignature(orderBaseInfo.getSignature()));
        }
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(orderBaseInfo.getPurchaseToken())
                        .build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                // 0 is BillingResponseCode.OK; any other result is ignored here, leaving the
                // purchase to be found by queryPurchases.
                if (billingResult.getResponseCode() == 0) {
                    Log.e(TAG, "onConsumeResponse: 消耗成功");
                }
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    @Override
    public void destroySDK() {
        // Removes the floating menu, then clears the data-store state.
        TpxxtwFloatMenuManager.getInstance().destroyFloatView();
        TpxxtwDataStore.getInstance().clearData();
    }

    /**
     * 获取谷歌广告ID
     */
    public void fetchGoogleAdId(Activity activity) {
        // Runs on its own thread because the advertising-id lookup blocks and must not run on the
        // main thread; the id is only saved to the google_adid preference, which getSwitch and
        // postActive read, and any error leaves that preference as it was.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity);
                    String adId = adInfo.getId();
                    //获取id值
                    if (!TextUtils.isEmpty(adId)) {
                        TpxxtwSharedPreferenceUtil.savePreference(activity, "google_adid", adId);
                        Log.e(TAG, "run:  getPreference  ---  > " + TpxxtwSharedPreferenceUtil.getPreference(activity, "google_adid", ""));

                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Registers an account through sdk/register and logs it in: an empty accountName becomes NG
     * plus eight random digits, and the password is the one cached for that name, or six random
     * digits when none is cached.
     */
    public void generateAccountPassword(Context context, String accountName) {
        // 判断之前有没有缓存
        String passwordByName = SelectPhoneUtils.getInstance().getPasswordByName(mContext, accountName);
        String name = "";
        if (TextUtils.isEmpty(accountName)) {
            name = "NG" + RandomCodeUtil.randomEightDigit();
        } else {
            name = accountName;
        }
        if (TextUtils.isEmpty(passwordByName)) {
            password = "" + RandomCodeUtil.randomSixDigit();
        } else {
            password = passwordByName;
        }
        try {

            // The loading dialog is closed in each callback branch: network failure, success and
            // rejected reply.
            DialogUtils.showLoading(mContext);

            Map<String, String> params = ParamsBuilder.buildCommonParams();
            params.put("name", name);
            params.put("password", password);
            params.put("password_2", password);
            // channel_id 4 is used only by this registration; the token sign-ins send 1 and 2.
            params.put("channel_id", "4");

            TpxxtwUrlHttpUtil.post("sdk/register", params, new TpxxtwCallBackUtil.CallBackStringWarp() {
                @Override
                public void onFailureData(int code, String errorMessage) {

                    LogUtils.e("请求结果", errorMessage);
                    DialogUtils.dismissLoading();
                    ToastUtils.showRequestFailed(mContext);
                    //记录登录错误信息
                    if (TpxxtwDataStore.getInstance().getAppLoginListener() != null) {
                        TpxxtwDataStore.getInstance().getAppLoginListener()
                                .onLoginFailed(code, errorMessage);
                    }
                }

                @Override
                public void onResponseData(String response) {
                    LogUtils.e("请求结果直接玩", response);


                    TpxxtwUserInfoBean userInfoBean = TpxxtwFastJson.parseObject(response, TpxxtwUserInfoBean.class);

                    // Success needs a parsed bean, code 1 and data; the login flag, user info,
                    // recorded account and password, token and expiry are then stored so the
                    // check-login methods can restore the session later.
                    if (null != userInfoBean && userInfoBean.getData() != null && 1 == userInfoBean.getCode()) {
                        TpxxtwDataStore.getInstance().setLogin(true).setUserInfo(userInfoBean.getData());
                        ///登录信息缓存进本地
                        LoginRecordHelper.recordLogin(context, userInfoBean, password);
                        TpxxtwSharedPreferenceUtil.savePreference(context, "key_login_res", response);

                        TpxxtwSharedPreferenceUtil.savePreference(context, "token_expire", userInfoBean.getData().getToken_expire());
                        TpxxtwSharedPreferenceUtil.savePreference(context, "psw_fast",password);

                        TpxxtwSharedPreferenceUtil.savePreference(context, "key_login_res", response);
                        TpxxtwSharedPreferenceUtil.savePreference(context, "account", userInfoBean.getData().getName());
                        if (userInfoBean.getData().getToken() != null) {
                            LogUtils.e(TAG,"onResponseData: ---->  token 返回正常  " );
                            TpxxtwSharedPreferenceUtil.savePreference(context, "token", userInfoBean.getData().getToken());
                        }
                        TpxxtwSharedPreferenceUtil.savePreference(context, "token_expire", userInfoBean.getData().getToken_expire());
                       //记录登录成功信息
                        TpxxtwDataStore.getInstance().getAppLoginListener()
                                .onLoginSuccess( userInfoBean.getData().getToken(),  userInfoBean.getData().getId(),1);
                        // The announcement screen opens only when a notice text exists and its
                        // show flag is 1; context must be an Activity for that cast.
                        if (!TextUtils.isEmpty(TpxxtwDataStore.getInstance().getUrlData().getSdk_notice()) && 1 == TpxxtwDataStore.getInstance().getUrlData().getIs_show_notice()) {
                            TpxxtwAnnouncementActivity.start((Activity) context);
                        }

                        // The guide screen opens when the user info's update_app_show is 1, using
                        // mContext as the Activity.
                        if (1 == TpxxtwDataStore.getInstance().getUserInfo().getUpdate_app_show()) {
                            TpxxtwGuideActivity.start((Activity) mContext);
                        }
                        BindMobileChecker.checkBindMobilePopup(userInfoBean.getData().getToken(), mContext);
                        CommentPopupChecker.checkCommentPopup(mContext, userInfoBean.getData().getToken());
                        RefundCheck.checkRefund(mContext, userInfoBean.getData().getToken(), userInfoBean.getData().getId());

                        DialogUtils.dismissLoading();
                    } else {
                        // A rejected reply shows the server message when the body parsed, or the
                        // generic failure toast when it did not; the login listener is not called
                        // on this path.
                        DialogUtils.dismissLoading();
                        //Toast 登录失败
                        if (null != userInfoBean) {
                            ToastUtils.showMessage(mContext, userInfoBean.getMsg());
                        } else {
                            ToastUtils.showRequestFailed(mContext);
                        }
                    }




                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building or posting the request are reported under the
            // register tag.
            ErrorReporter.reportError(e.getMessage(), "register");
        }

    }

    /**
     * 获取用户平台币信息
     */
    public void getCoinInfo() {
        Log.e(TAG, "getCoinInfo: 用户账户平台币信息");
        // Sends the saved token together with the order id that getOrderId stored, so it belongs
        // to the payment in progress.
        String token = (String) TpxxtwSharedPreferenceUtil.getPreference(mContext, "token", "");
        Map<String, String> params = ParamsBuilder.buildCommonParams();
        params.put("ver2", TpxxtwDataStore.getInstance().getDeviceInfo().getVersion());
        params.put("order_id", TpxxtwDataStore.getInstance().getOrderId());
        params.put("user_id", TpxxtwDataStore.getInstance().getUserInfo().getId());
        params.put("token", token);

        TpxxtwUrlHttpUtil.post("PlatformCoin/getCoinInfo", params, new TpxxtwCallBackUtil.CallBackStringWarp() {
            @Override
            public void onFailureData(int code, String errorMessage) {
                LogUtils.e("请求结果", errorMessage);
                ToastUtils.showRequestFailed(mContext);
            }

            @Override
            public void onResponseData(String response) {
                LogUtils.e(TAG + "getCoinInfo response-- " + " >  ", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    if (code == 1) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        TpxxtwCoininfoBean coininfoBean = TpxxtwFastJson.parseObject(response, TpxxtwCoininfoBean.class);
                        TpxxtwDataStore.getInstance().setCoininfoBean(coininfoBean);
                        // comfirm_pop 1 opens the confirmation popup and 2 the guide popup; any
                        // other value shows nothing.
                        int pop = coininfoBean.getData().getComfirm_pop();
                        switch (pop) {
                            case 1:
                                getcoinConfirmPopupwindow();
                                break;
                            case 2:
                                getcoinGuidePop();
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 获取评论礼包弹窗
     */
    public void getCommentGift(Activity activity) {
        String token = (String) TpxxtwSharedPreferenceUtil.getPreference(activity, "token", "");
        Map<String, String> params = ParamsBuilder.buildCommonParams();
        params.put("token", token);
        // The app version is sent under three names: ver2, build and ver.
        params.put("ver2", TpxxtwDataStore.getInstance().getDeviceInfo().getVersion());
        params.put("build", TpxxtwDataStore.getInstance().getDeviceInfo().getVersion());
        params.put("ver", TpxxtwDataStore.getInstance().getDeviceInfo().getVersion());
        TpxxtwUrlHttpUtil.post("sdk/iosComment", params, new TpxxtwCallBackUtil.CallBackStringWarp() {
                    @Override
                    public void onFailureData(int code, String errorMessage) {
                        LogUtils.e("请求结果", errorMessage);
                    }

                    @Override
                    public void onResponseData(String response) {
                        LogUtils.e("请求结果" + "GiftBagUtils  response--  >  ", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            if (code == 1) {
                                TpxxtwGiftInfoBean giftInfo = TpxxtwFastJson.parseObject(response, TpxxtwGiftInfoBean.class);

                                TpxxtwDataStore.getInstance().setGiftInfo(giftInfo);
                                // A clear value of "1" resets the local show counter giftcode to 0
                                // before it is compared.
                                if ("1".equals(giftInfo.getData().getClear())) {
                                    TpxxtwSharedPreferenceUtil.savePreference(activity, "giftcode", 0);
                                }
                                int giftcode = (int) TpxxtwSharedPreferenceUtil.getPreference(activity, "giftcode", 0);
                                Log.e(TAG, "onResponseData: giftcode  --- >" + giftcode);
                                Log.e(TAG, "onResponseData: giftInfo.getData().getIs_show()  ----   >  " + giftInfo.getData().getIs_show());
                                // pop_times caps how often the window appears: with pop_times 3,
                                // giftcode 0 to 2 allows it and 3 blocks it; this method only
                                // reads giftcode and never raises it.
                                int pop_times = Integer.valueOf(TpxxtwDataStore.getInstance().getGiftInfo().getData().getPop_times());

                                if (giftInfo.getData().getIs_show().equals("1")&& giftcode<pop_times) {
                                    Log.e(TAG, "onResponseData: 显示");
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            GiftBagWindow.getInstance().show(activity );
                                            // after_hide is in seconds: a value of 5 hides the
                                            // window after 5000 ms; the Handler is created inside
                                            // runOnUiThread, so the delayed hide runs on the main
                                            // looper.
                                            int after_hide = Integer.valueOf(giftInfo.getData().getAfter_hide()) * 1000;
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {

                                                    GiftBagWindow.getInstance().hide(activity);
                                                }
                                            },after_hide );
                                        }
                                    });
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
        );

    }

    /**
     * 查询平台币开关，决定走谷歌支付还是平台币
     */
    public void getPlatformCoinSwitch(Context context, String productId, PendingOrder order) {
        // The server's type decides the payment route: 1 goes to Google Play, 2 to the
        // platform-coin flow; other types, other codes and failures start no payment.
        Map<String, String> params = ParamsBuilder.buildCommonParams();
        params.put("ver2", TpxxtwDataStore.getInstance().getDeviceInfo().getVersion());
        params.put("order_id", TpxxtwDataStore.getInstance().getOrderId());

        TpxxtwUrlHttpUtil.post("PlatformCoin/getSwitch", params, new TpxxtwCallBackUtil.CallBackStringWarp() {
            @Override
            public void onFailureData(int code, String errorMessage) {
                LogUtils.e("请求结果", errorMessage);
                ToastUtils.showRequestFailed(mContext);
            }

            @Override
            public void onResponseData(String response) {
                LogUtils.e(TAG + "sdkPay getPlatformCoinSwitch response--  >  ", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    if (code == 1) {
                        int type = jsonObject.optJSONObject("data").optInt("type");
                        if (1 == type) {
                            // context is cast to Activity here, so getOrderId's caller must pass
                            // one.
                            querySkuDetails((Activity) context, productId, order);
                        } else if (2 == type) {
                            getCoinInfo();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 设置:
     * <p>
     * 获取广告id
     */
    public void getSwitch(final Activity activity) {
        // Each pass re-reads the Adjust adid, which can still be null early on, and the Google ad
        // id, which another thread stores, so the read below may see an empty preference until a
        // later pass.
        String adid = Adjust.getAdid();
        fetchGoogleAdId(activity);
        String google_adid = (String) TpxxtwSharedPreferenceUtil.getPreference(activity, "google_adid", "");
        LogUtils.e("adid --- > " + adid);
        // Each pass runs on a new thread: with either id missing, pass 1 sleeps 1 s and calls
        // again, up to pass 4, which exceeds three and posts with the Adjust adid, or with the
        // Android id if that is empty. With both ids present a pass posts at once with the Adjust
        // adid.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    switchAttempts = switchAttempts + 1;
                    if (switchAttempts > 3) {
                        if (!TextUtils.isEmpty(adid)) {
                            postActive(activity, adid);
                        } else {
                            postActive(activity, DeviceInfoUtil.getAndroidId(activity));
                        }
                        return;
                    }
                    if (!TextUtils.isEmpty(adid) && !TextUtils.isEmpty(google_adid)) {
                        postActive(activity, adid);
                    } else {
                        Thread.sleep(1000);
                        getSwitch(activity);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * 展示平台币确认弹窗
     */
    public void getcoinConfirmPopupwindow() {
        // Posts the order id from getOrderId; on code 1 the parsed bean is stored in the data
        // store before FlatAffirmDialog is built on mContext and shown.
        Map<String, String> params = ParamsBuilder.buildCommonParams();
        params.put("ver2", TpxxtwDataStore.getInstance().getDeviceInfo().getVersion());
        params.put("order_id", TpxxtwDataStore.getInstance().getOrderId());

        TpxxtwUrlHttpUtil.post("PlatformCoin/coinConfirmPop", params, new TpxxtwCallBackUtil.CallBackStringWarp() {
            @Override
            public void onFailureData(int code, String errorMessage) {
                LogUtils.e("请求结果", errorMessage);
                ToastUtils.showRequestFailed(mContext);
            }

            @Override
            public void onResponseData(String response) {
                LogUtils.e(TAG + "sdkPay getcoinConfirmPopupwindow-- " + " >  ", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    if (code == 1) {
                        TpxxtwCoinFirmPopBean coinFirmPopBean = TpxxtwFastJson.parseObject(response, TpxxtwCoinFirmPopBean.class);
                        TpxxtwDataStore.getInstance().setCoinFirmPopBean(coinFirmPopBean);
                        FlatAffirmDialog flatAffirmWindow = new FlatAffirmDialog(mContext);
                        flatAffirmWindow.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 显示平台币引导弹窗
     */
    public void getcoinGuidePop() {
        // Same request shape as the confirmation popup; on code 1 the guide bean is stored before
        // GuideDialog is built on mContext and shown.
        Map<String, String> params = ParamsBuilder.buildCommonParams();
        params.put("ver2", TpxxtwDataStore.getInstance().getDeviceInfo().getVersion());
        params.put("order_id", TpxxtwDataStore.getInstance().getOrderId());

        TpxxtwUrlHttpUtil.post("PlatformCoin/coinGuidePop", params, new TpxxtwCallBackUtil.CallBackStringWarp() {
            @Override
            public void onFailureData(int code, String errorMessage) {
                LogUtils.e("请求结果", errorMessage);
                ToastUtils.showRequestFailed(mContext);
            }

            @Override
            public void onResponseData(String response) {
                LogUtils.e(TAG + "sdkPay getcoinGuidePop-- " + " >  ", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    if (code == 1) {
                        TpxxtwGuideBean guideBean = TpxxtwFastJson.parseObject(response, TpxxtwGuideBean.class);
                        TpxxtwDataStore.getInstance().setGuideBean(guideBean);
                        GuideDialog pop = new GuideDialog(mContext);
                        pop.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void googleLogin(Activity activity) {
        // Sign-in starts only when the Google client exists and no user is logged in; each refusal
        // shows a toast.
        if (mGoogleSignInClient == null) {
            Toast.makeText(activity, R.string.google_not_init, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TpxxtwDataStore.getInstance().isLogin()) {
            Toast.makeText(activity, R.string.account_has_logined, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * 初始化谷歌登录
     */
    public void initGoogleAuth(Context mContext) {
        // mContext is replaced here; tpxxtwinitGoogleLogin reads the client id from the data
        // store, so saveConfigParams must already have run.
        this.mContext = mContext;

        mAuth = FirebaseAuth.getInstance();

        tpxxtwinitGoogleLogin(mContext);
    }

    public void logout(Context context, TpxxtwLogoutListener listener) {
        LogUtils.i("==========logout==========");
        // With no logged-in user every registered activity is finished and the listener is not
        // called.
        if (!TpxxtwDataStore.getInstance().isLogin()) {
            // 是否返回
            ActivityRegistry.getInstance().finishAll();
            return;
        }
        // 退出
        tpxxtwgoogleLogout();
        // Google and Facebook sessions end before the server call, so they are gone even if the
        // server logout then fails.
        tpxxtwfacebookLogout();
        // 退出
        Map<String, String> params = ParamsBuilder.buildCommonParams();
        params.put("token", (String) TpxxtwSharedPreferenceUtil.getPreference(context, "token", ""));

        TpxxtwUrlHttpUtil.post("sdk/logout", params, new TpxxtwCallBackUtil.CallBackStringWarp() {

            @Override
            public void onFailureData(int code, String errorMessage) {
                listener.onLogoutFailed(errorMessage);
                LogUtils.e("请求返回", errorMessage);
            }

            @Override
            public void onResponseData(String response) {
                LogUtils.e("请求返回", response);

                // Only on success are the menu activity closed, the floating view removed and the
                // local login cache cleared, in that order.
                ActivityRegistry.getInstance().finishActivity(TpxxtwMenuActivity.class);
                // 销毁悬浮框
                TpxxtwFloatMenuManager.getInstance().destroyFloatView();
                // 清空登录缓存
                cleanLoginCache(context);
                listener.onLogoutSuccess();
            }
        });
    }

    @Override
    public void onFacebookResult(int requestCode, int resultCode, Intent data) {
        // Before a Facebook login has started there is no callback manager, so results are
        // dropped.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }


    public void onStart() {
        // Signs any Firebase user out; mAuth must have been set by initGoogleAuth before this is
        // called.
        if (mAuth.getCurrentUser() != null) {
            FirebaseAuth.getInstance().signOut();
        }
    }


    /**
     * 获取安装来源并上报
     */
    public void playInstall(final Context context) {
        // Reads the install referrer and passes it to Adjust together with the
        // ADJUSTPLAYINSTALLTOKEN manifest value; a missing key turns into the text null because of
        // the string concatenation.
        final InstallReferrerClient mReferrerClient = InstallReferrerClient.newBuilder(context).build();
        mReferrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        try {
                            PackageManager pm = context.getPackageManager();
                            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                            if (ai != null && ai.metaData != null) {
                                String token = ai.metaData.get("ADJUSTPLAYINSTALLTOKEN") + "";
                                ReferrerDetails response = mReferrerClient.getInstallReferrer();
                                String referrerUrl = response.getInstallReferrer();
                                long referrerClickTime = response.getReferrerClickTimestampSeconds();
                                long appInstallTime = response.getInstallBeginTimestampSeconds();
                                boolean instantExperienceLaunched = response.getGooglePlayInstantParam();

                                Log.e(TAG, "onInstallReferrerSetupFinished: getplayinstalltoken   -- >  " + token);
                                AdjustTracker.trackInstallReferrer(token, referrerUrl, referrerClickTime + "", appInstallTime + "");
                            }

                        } catch (RemoteException | PackageManager.NameNotFoundException ex) {
                            ex.printStackTrace();
                            ErrorReporter.reportError(ex.getMessage(), "playInstall");

                        }
                        break;
                    // Unsupported and unavailable results are both reported under the same
                    // FEATURE_NOT_SUPPORTED label.
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        ErrorReporter.reportError("FEATURE_NOT_SUPPORTED", "playInstall");

                        break;
                    default:
                        break;
                }
                // The referrer connection is closed after every setup result, so each call reads
                // the referrer once.
                mReferrerClient.endConnection();
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {

            }
        });


    }


    public void postActive(Activity activity, String adid) {
        try {
            LogUtils.e("adid --- > " + adid);
            // Stores the chosen adid and the saved Google ad id on the device info, where
            // getOrderId later reads adid, then posts activation with a RetryCallback bound to
            // this instance and activity.
            TpxxtwDataStore.getInstance().getDeviceInfo().setAdid(adid);
            TpxxtwDataStore.getInstance().getDeviceInfo().setGoogle_id((String) TpxxtwSharedPreferenceUtil.getPreference(activity, "google_adid", ""));
            Map<String, String> params = ParamsBuilder.buildCommonParams();
            params.put("isPortait", "1");
            params.put("google_adid", (String) TpxxtwSharedPreferenceUtil.getPreference(activity, "google_adid", ""));
            TpxxtwUrlHttpUtil.post("sdk/active", params, new RetryCallback(this, activity));
        } catch (Exception e) {
            ErrorReporter.reportError(e.getMessage(), "active");
        }

    }

    /**
     * 读取清单配置并保存设备信息与游戏参数
     *
     * @param context 上下文对象
     */
    public void saveConfigParams(Context context) {
        // Each value stays an empty string when the manifest cannot be read; when it can, a
        // missing key becomes the text null, since "" + null gives "null".
        String pid = "";
        String gid = "";
        String companyId = "";
        String googleClientId = "";
        String afDevKey = "";
        String naverClientId = "";
        String naverClientSecret = "";
        String naverClientName = "";
        String oneStorePublicKey = "";
        String aiHelpAppkey = "";
        String aiHelpAppId = "";
        String aiHelpDomain = "";
        String platformId = "";
        String aggregatePayCode = "";
        String sandBoxMode = "";
        String weChatWapPay = "";
        String baseUrl = "";
        String requestUrl = "";
        boolean showLog = true;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai != null && ai.metaData != null) {
                pid = "" + ai.metaData.get("PID");
                gid = "" + ai.metaData.get("GID");
                companyId = "" + ai.metaData.get("COMPANY_ID");
                googleClientId = "" + ai.metaData.get("GOOGLE_CLIENT_ID");
                afDevKey = "" + ai.metaData.get("AF_DEV_KEY");
                naverClientId = "" + ai.metaData.get("NAVER_CLIENT_ID");
                naverClientSecret = "" + ai.metaData.get("NAVER_CLIENT_SECRET");
                naverClientName = "" + ai.metaData.get("NAVER_CLIENT_NAME");
                oneStorePublicKey = "" + ai.metaData.get("ONE_STORE_PUBLIC_KEY");
                aiHelpAppkey = "" + ai.metaData.get("AIHELP_APPKEY");
                aiHelpAppId = "" + ai.metaData.get("AIHELP_APPID");
                aiHelpDomain = "" + ai.metaData.get("AIHELP_DOMAIN");
                platformId = "" + ai.metaData.get("PLATFORM_ID");
                aggregatePayCode = "" + ai.metaData.get("AGGREGATE_PAY_CODE");
                sandBoxMode = "" + ai.metaData.get("SAND_BOX_MODE");
                weChatWapPay = "" + ai.metaData.get("WECHAT_WAP_PAY");
                // 测试环境与正式环境地址
                if (("" + ai.metaData.get("DEBUG_MODE")).equals("1")) {
                    baseUrl = "http://test-api.sdk.example/";
                    requestUrl = "http://test-proxy.sdk.example/";
                } else {
                    baseUrl = "https://api.sdk.example/";
                    requestUrl = "https://proxy.sdk.example/";
                }
                // Logging stays on unless SHOW_LOG is exactly 0.
                showLog = !("" + ai.metaData.get("SHOW_LOG")).equals("0");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Device info and game params are rebuilt from scratch and replace earlier values in the
        // data store.
        TpxxtwDeviceInfoBean deviceInfoBean = new TpxxtwDeviceInfoBean();
        TpxxtwGameParamsBean gameParamsBean = new TpxxtwGameParamsBean();
        gameParamsBean.setPid(pid);
        gameParamsBean.setGid(gid);
        gameParamsBean.setCompany_id(companyId);
        deviceInfoBean.setVersion(AppVersionUtil.getVersionName(context));
        deviceInfoBean.setRefer("android");
        deviceInfoBean.setDevice_manufacturer(DeviceInfoUtil.getManufacturer());
        deviceInfoBean.setDevice_model(DeviceInfoUtil.getDeviceModel());
        deviceInfoBean.setDevice_id(DeviceInfoUtil.getAndroidId(context));
        deviceInfoBean.setSystem_version(DeviceInfoUtil.getSystemVersion());
        LogUtils.setShowLog(showLog);
        TpxxtwDataStore.getInstance().setDeviceInfo(deviceInfoBean).setGameParams(gameParamsBean).setGoogleClientId(googleClientId).setAfDevKey(afDevKey)
                .setNaverClientId(naverClientId).setNaverClientSecret(naverClientSecret).setNaverClientName(naverClientName).setOneStorePublicKey(oneStorePublicKey)
                .setAiHelpAppkey(aiHelpAppkey).setAiHelpAppId(aiHelpAppId).setAiHelpDomain(aiHelpDomain).setBaseUrl(baseUrl).setPlatformId(platformId)
                .setAggregatepayId(aggregatePayCode).setSandBoxMode(sandBoxMode).setWeChatWapPay(weChatWapPay).setShowLog(showLog).setRequestUrl(requestUrl);
    }

    @Override
    public void showFloatView(Activity activity) {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The menu appears only when the server ball switch is 1 and the build flag
                    // allows it; it is hidden before being shown again.
                    if (1 == TpxxtwDataStore.getInstance().getUrlData().getBall_switch() && TpxxtwConstant.IS_SHOW_FB) {
                        FloatMenuController.hide(activity);
                        FloatMenuController.show(activity);
                    }
                }
            });
        } catch (Throwable e) {
            Log.e(TAG, "showFloatView: " + e.getMessage());
        }
    }

    public void silentlogin(Context context, TpxxtwAppLoginListener listener) {
        Log.e(TAG, "silentlogin");
        // The first cached account is logged in with its saved password, which needs mContext to
        // be an Activity; with no cached account a device-bound name is fetched and registered.
        List<TpxxtwSelectPhoneBean> tpxxtwSelectPhoneBeans = TpxxtwSharedPreferenceUtil.getSelectBean(mContext, "selectphone");
        if (tpxxtwSelectPhoneBeans != null && tpxxtwSelectPhoneBeans.size() > 0) {
            Log.e(TAG, "silentlogin: 缓存账号不为空");
            TpxxtwSelectPhoneBean tpxxtwSelectPhoneBean = tpxxtwSelectPhoneBeans.get(0);
            String name = tpxxtwSelectPhoneBean.getName();
            String password = tpxxtwSelectPhoneBean.getPassword();
            LoginHelper.login((Activity) mContext, name, password);

        } else {
            Log.e(TAG, "silentlogin: 缓存为空");
            getNameByDevice(context, listener);
        }


    }


    /**
     * Token登录签名
     */
    @Override
    public void tokenSign(GoogleSignInAccount account, TpxxtwTokenSignListener listener, String loginWay, String userName) {

        Log.e(TAG, "tokenSign");
        Map<String, String> params = ParamsBuilder.buildCommonParams();
        params.put("id_token", account.getIdToken());
        params.put("name", account.getDisplayName());
        params.put("email", account.getEmail());
        params.put("nickname", account.getGivenName());
        // channel_id is written twice, so the request carries 1 and not loginWay.
        params.put("channel_id", loginWay);
        params.put("channel_id", "1");
        // The password field carries the caller's userName argument.
        params.put("password", userName);
        addDeviceMessage(params);
        TpxxtwUrlHttpUtil.post("sdk/tokensignin", params, new TpxxtwCallBackUtil.CallBackStringWarp() {
            @Override
            public void onFailureData(int code, String errorMessage) {
                ToastUtils.showRequestFailed(mContext);
                listener.tokenSignFailed(code, errorMessage);
                LogUtils.e("请求返回:", errorMessage);
            }

            @Override
            public void onResponseData(String response) {
                // The listener hears success before the reply is stored, and for any server reply,
                // including one whose code is not 1.
                listener.tokenSignSuccess(response);
                LogUtils.e("请求返回:", response);
                // 存储数据
                saveLoginResult(response);


            }
        });


    }

    private void saveLoginResult(String response) {
        try {

            TpxxtwUserInfoBean userInfoBean = TpxxtwFastJson.parseObject(response, TpxxtwUserInfoBean.class);
            // Only a code 1 reply is stored: login flag and user info are set when data exists,
            // and the raw reply, token and expiry go to preferences for the check-login methods.
            if (null != userInfoBean && 1 == userInfoBean.getCode()) {
                if (userInfoBean.getData() != null) {
                    TpxxtwDataStore.getInstance().setLogin(true).setUserInfo(userInfoBean.getData());
                }
                TpxxtwSharedPreferenceUtil.savePreference(mContext, "key_login_res", response);
                TpxxtwSharedPreferenceUtil.savePreference(mContext, "token", userInfoBean.getData().getToken());
                TpxxtwSharedPreferenceUtil.savePreference(mContext, "token_expire", userInfoBean.getData().getToken_expire());
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 上报区服信息
     *
     * @param context  上下文对象
     * @param bean     区服数据类
     * @param listener 是否成功回调
     */
    @Override
    public void tpxxtwServiceInfo(Context context, TpxxtwServiceInfoBean bean, TpxxtwServiceLoginListener listener) {
        // The server info is kept and its report flag cleared before the request.
        TpxxtwDataStore.getInstance().setServiceInfo(bean);
        TpxxtwDataStore.getInstance().setServerLoginReport(false);
        String key = "YOUR_SIGN_KEY";
        // The sign is the MD5 hex of sid, role_id and role_name in this exact order and format,
        // joined to the key with ||; for sid 3 and role 7 named Ann the source is
        // sid=3&role_id=7&role_name=Ann|| followed by the key.
        String signSource = "sid=" + bean.getSid() + "&role_id=" + bean.getRole_id() + "&role_name=" + bean.getRole_name() + "||" + key;
        String md5Str = Md5Util.md5Hex(signSource.getBytes());
        String token = (String) TpxxtwSharedPreferenceUtil.getPreference(context, "token", "");

        Map<String, String> params = ParamsBuilder.buildCommonParams();
        params.put("token", token);
        params.put("sid", bean.getSid());
        params.put("role_name", bean.getRole_name());
        params.put("role_level", bean.getRole_level());
        params.put("role_id", bean.getRole_id());
        params.put("sign", md5Str);
        TpxxtwUrlHttpUtil.post("sdk/serverLogin", params, new TpxxtwCallBackUtil.CallBackStringWarp() {


            @Override
            public void onFailureData(int code, String errorMessage) {
                LogUtils.e("请求结果", errorMessage);
                listener.serviceloginerror();
            }

            @Override
            public void onResponseData(String response) {
                LogUtils.e("请求结果" + "ServiceInfo--- >  ", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String msg = jsonObject.optString("msg");
                    int code = jsonObject.optInt("code");
                    if (code == 1) {

                        JSONObject data = jsonObject.optJSONObject("data");

                        // On success supplement-order sync starts with mode 1 before the listener
                        // is told.
                        SupplementOrderManager.getInstance().startSync(1);
                        listener.serviceloginsucces();
                    } else {
                        listener.serviceloginerror();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.serviceloginerror();
                }
            }
        });

        // Runs right after posting, not after the reply, so unconsumed purchases are checked
        // whenever a logged-in user reports a server.
        if (TpxxtwDataStore.getInstance().isLogin()) {
            Log.e(TAG, "ServiceInfo queryPurchases");
            queryPurchases();
        }

    }


    /**
     * 用户点击激活回调接口
     */
    @Override
    public void tpxxtwactive(TpxxtwActiveListener listener, Activity activity) {

        Map<String, String> params = ParamsBuilder.buildCommonParams();
        params.put("isPortait", "1");
        // ActivateCallback receives this instance, the listener and the activity and handles the
        // sdk/getSs reply.
        TpxxtwUrlHttpUtil.post("sdk/getSs", params, new ActivateCallback(this, listener, activity));
    }


    /**
     * @param context  上下文对象
     * @param listener 登陆是否成功回调
     */

    @Override
    public void tpxxtwactivitycheckIsLogin(Context context, TpxxtwAppLoginListener listener) {

        // The listener is stored for the registration and login flows that may follow.
        TpxxtwDataStore.getInstance().setAppLoginListener(listener);
        String token = (String) TpxxtwSharedPreferenceUtil.getPreference(context, "token", "");
        if (!TextUtils.isEmpty(token)) {
            // 判断有没有过期
            long token_expire = (long) TpxxtwSharedPreferenceUtil.getPreference(context, "token_expire", 0l);
            // A cached token counts only if its expiry, in Unix seconds, is more than a day away:
            // at a current time of 1000000 s, an expiry of 1086401 is kept and 1086400 is cleared.
            if (token_expire != 0 && token_expire > (System.currentTimeMillis() / 1000 + 24 * 60 * 60)) {
                // 有效期 缓存

                String key_login_res = (String) TpxxtwSharedPreferenceUtil.getPreference(context, "key_login_res", "");

                TpxxtwUserInfoBean userInfoBean = TpxxtwFastJson.parseObject(key_login_res, TpxxtwUserInfoBean.class);
                if (null != userInfoBean && userInfoBean.getData() != null) {

                    if (userInfoBean.getData() != null) {
                        TpxxtwDataStore.getInstance().setLogin(true).setUserInfo(userInfoBean.getData());
                        // Success is reported with flag 0, then the token is refreshed in the
                        // background.
                        listener.onLoginSuccess(userInfoBean.getData().getToken(), userInfoBean.getData().getId(), 0);
                    }
                    if (userInfoBean.getData() != null && userInfoBean.getData().getToken() != null && userInfoBean.getData().getId() != null) {

                        refreshLoginToken(context, userInfoBean.getData().getToken(), userInfoBean.getData().getId());
                    }


                }
                // Returns even when the cached reply fails to parse, so neither the listener nor
                // the login screen is reached in that case.
                return;
            } else {
                // 清空缓存
                cleanLoginCache(context);
            }
        }

        // Without a usable token the SDK login screen opens; context must be an Activity.
        TpxxtwSDKLoginActivity.start((Activity) context);

    }

    @Override
    public void tpxxtwadjustSubmit(String name) {

        // The name is used as the Adjust event token.
        AdjustEvent adjustEvent = new AdjustEvent(name);
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * @param context  上下文对象
     * @param listener 登陆是否成功回调
     */

    @Override
    public void tpxxtwcheckIsLogin(Context context, TpxxtwAppLoginListener listener) {
        TpxxtwDataStore.getInstance().setAppLoginListener(listener);
        // slmodel 1 from the server turns on silent login when no valid token is cached.
        int slmodel = TpxxtwDataStore.getInstance().getUrlData().getSlmodel();
        String token = (String) TpxxtwSharedPreferenceUtil.getPreference(context, "token", "");
        if (!TextUtils.isEmpty(token)) {
            // 判断有没有过期
            long token_expire = (long) TpxxtwSharedPreferenceUtil.getPreference(context, "token_expire", 0l);
            if (token_expire != 0 && token_expire > (System.currentTimeMillis() / 1000 + 24 * 60 * 60)) {
                // 有效期 缓存
                String key_login_res = (String) TpxxtwSharedPreferenceUtil.getPreference(context, "key_login_res", "");

                TpxxtwUserInfoBean userInfoBean = TpxxtwFastJson.parseObject(key_login_res, TpxxtwUserInfoBean.class);
                if (null != userInfoBean && userInfoBean.getData() != null) {

                    if (userInfoBean.getData() != null) {
                        TpxxtwDataStore.getInstance().setLogin(true).setUserInfo(userInfoBean.getData());
                    }
                    // Success carries flag 1 here, where tpxxtwactivitycheckIsLogin passes 0.
                    listener.onLoginSuccess(userInfoBean.getData().getToken(), userInfoBean.getData().getId(), 1);

                    if (userInfoBean.getData() != null && userInfoBean.getData().getToken() != null && userInfoBean.getData().getId() != null) {

                        refreshLoginToken(context, userInfoBean.getData().getToken(), userInfoBean.getData().getId());
                    }


                }
                return;
            } else {
                // 清空缓存
                cleanLoginCache(context);
            }
            // An expired token is cleared first; then silent login takes over when slmodel is 1,
            // and otherwise the login screen opens below.
            if (1 == slmodel) {
                silentlogin(mContext, listener);
                return;
            }
        }else {
            if (1 == slmodel) {
                silentlogin(mContext, listener);
                return;
            }
        }
        TpxxtwSDKLoginActivity.start((Activity) context);

    }

    private void refreshLoginToken(Context context, String token, String userId) {
        HashMap<String, String> params = ParamsBuilder.buildCommonParams();
        params.put("token", token);
        params.put("user_id", userId);
        TpxxtwUrlHttpUtil.post("sdk/refreshToken", params, new TpxxtwCallBackUtil.CallBackStringWarp() {
            @Override
            public void onFailureData(int code, String errorMessage) {
                LogUtils.e("请求结果", errorMessage);
            }

            @Override
            public void onResponseData(String response) {
                try {
                    LogUtils.e("请求刷新token", response);
                    TpxxtwUserInfoBean userInfoBean = TpxxtwFastJson.parseObject(response, TpxxtwUserInfoBean.class);
                    // Only a code 1 reply with data updates the session; a failure is only logged
                    // and keeps the current token.
                    if (null != userInfoBean && 1 == userInfoBean.getCode() && userInfoBean.getData() != null) {
                        TpxxtwDataStore.getInstance().setUserInfo(userInfoBean.getData());
                        TpxxtwSharedPreferenceUtil.savePreference(context, "key_login_res", response);
                        // The follow-up screens, popups, Firebase token upload and login-day
                        // analytics run only when the new token is present; context and mContext
                        // must be Activities for the screens.
                        if (userInfoBean.getData().getToken() != null) {
                            TpxxtwSharedPreferenceUtil.savePreference(context, "token", userInfoBean.getData().getToken());
                            FirebaseTokenUploader.uploadFirebaseToken(context, userInfoBean.getData().getToken());

                            if (!TextUtils.isEmpty(TpxxtwDataStore.getInstance().getUrlData().getSdk_notice()) && 1 == TpxxtwDataStore.getInstance().getUrlData().getIs_show_notice()) {
                                TpxxtwAnnouncementActivity.start((Activity) context);
                            }
                            if (1 == TpxxtwDataStore.getInstance().getUserInfo().getUpdate_app_show()) {
                                TpxxtwGuideActivity.start((Activity) mContext);
                            }
                            BindMobileChecker.checkBindMobilePopup(userInfoBean.getData().getToken(), mContext);
                            CommentPopupChecker.checkCommentPopup(mContext, userInfoBean.getData().getToken());
                            RefundCheck.checkRefund(mContext, userInfoBean.getData().getToken(), userInfoBean.getData().getId());
                            TpxxtwAnalyticsUtils.getInstance().loginDay(mContext,userInfoBean.getData().getLogin_days());


                        }


                        // Expiry is saved for every accepted reply, with or without a new token.
                        TpxxtwSharedPreferenceUtil.savePreference(context, "token_expire", userInfoBean.getData().getToken_expire());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
    }


    /**
     * 退出游戏
     *
     * @param activity
     */
    @Override
    public void tpxxtwexit(Activity activity, Runnable onConfirm) {
        // onConfirm is handed to the exit dialog unchanged.
        ExitDialog exitDialog = new ExitDialog(activity, onConfirm);
        exitDialog.show();
    }


    /**
     * 请求facebook登陆
     */
    @Override
    public void tpxxtwfacebookLogin(Activity activity, TpxxtwFaceBookLoginListener listener) {
        if (TpxxtwDataStore.getInstance().isLogin()) {
            Toast.makeText(activity, R.string.account_has_logined, Toast.LENGTH_SHORT).show();
            return;
        }
        // A new callback manager is created for each login and registered with LoginManager, so
        // onFacebookResult feeds results to the current one.
        callbackManager = CallbackManager.Factory.create();
        // Set permissions
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));

        // Callback registration
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                listener.onSuccess(loginResult);

            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onError(FacebookException exception) {
                listener.onFailed(exception.getMessage());
            }
        });
    }

    /**
     * 退出facebook 登陆
     */
    @Override
    public void tpxxtwfacebookLogout() {
        // Logs out only when a current token exists and has not expired.
        if (null != AccessToken.getCurrentAccessToken() && !AccessToken.getCurrentAccessToken().isExpired()) {

            LoginManager.getInstance().logOut();
        }
    }

    /**
     * facebook  token  登陆
     *
     * @param listener     回调接口
     * @param loginWay     登陆类型
     * @param accountCache 选择号码账号密码
     */
    @Override
    public void tpxxtwfbTokenSign(TpxxtwTokenSignListener listener, String loginWay, String accountCache) {


        Map<String, String> params = ParamsBuilder.buildCommonParams();
        // The profile name, when available, is sent as both name and nickname; email is sent
        // empty.
        Profile profile = Profile.getCurrentProfile();
        String userName = "";
        if (profile != null) {
            String name = profile.getName();
            if (name != null) {
                userName = name;
            }

        }

        // Needs a current Facebook access token; its token string and user id form the request.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        params.put("id_token", accessToken.getToken());
        JSONObject userInfo = new JSONObject();
        try {
            userInfo.put("id", accessToken.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("user_info", userInfo.toString());

        params.put("name", userName);
        params.put("email", "");
        params.put("nickname", userName);
        params.put("channel_id", "2");
        params.put("password", accountCache);
        addDeviceMessage(params);
        TpxxtwUrlHttpUtil.post("sdk/tokensignin", params, new TpxxtwCallBackUtil.CallBackStringWarp() {


            @Override
            public void onFailureData(int code, String errorMessage) {

                LogUtils.e("请求返回:", errorMessage);
                // On failure the Facebook session is ended before the listener is told.
                tpxxtwfacebookLogout();
                listener.tokenSignFailed(code, errorMessage);
            }

            @Override
            public void onResponseData(String response) {
                LogUtils.e("请求返回:", response);
                listener.tokenSignSuccess(response);
                // 存储数据
                saveLoginResult(response);


            }
        });
    }

    /**
     * firebase  登陆验证
     *
     * @param account      谷歌登陆账号信息
     * @param listener     回调接口
     * @param loginWay     登陆类型
     * @param accountCache 选择号码账号密码
     */
    @Override
    public void tpxxtwfirebaseAuthWithGoogle(GoogleSignInAccount account, TpxxtwTokenSignListener listener, String loginWay, String accountCache) {
        LogUtils.d(TAG, "firebaseAuthWithGoogle:" + account.getId());
        // The Google account goes straight to tokenSign; no Firebase sign-in happens here.
        tokenSign(account, listener, loginWay, accountCache);

    }

    /**
     * google 退出
     */
    @Override
    public void tpxxtwgoogleLogout() {
        // Signs out Firebase and the Google client; the completion listener is bound to mContext,
        // which must be an Activity.
        if (null != mAuth && mAuth.getCurrentUser() != null) {
            mAuth.signOut();
        }
        if (mGoogleSignInClient != null) {
            mGoogleSignInClient.signOut().addOnCompleteListener((Activity) mContext, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("code", 0);
                        String resultMsg = jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 隐藏悬浮窗
     */
    @Override
    public void tpxxtwhideFloatView(Activity activity) {
        try {
            // Runs on the UI thread; any error is only logged.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FloatMenuController.hide(activity);
                }
            });
        } catch (Throwable e) {
            Log.e(TAG, "tpxxtwhideFloatView: " + e.getMessage());
        }
    }

    /**
     * 隐藏礼包
     *
     * @param activity
     */
    @Override
    public void tpxxtwhideGiftBag(Activity activity) {
        try {
            // Runs on the UI thread; any error is only logged.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    GiftBagWindow.getInstance().hide(activity);
                }
            });
        } catch (Throwable e) {
            Log.e(TAG, "tpxxtwhideGiftBag:-- > " + e.getMessage());
        }
    }

    /**
     * 初始化参数
     *
     * @param context 上下文对象
     */
    @Override
    public void tpxxtwinitData(Context context) {
        try {
            // mContext is set even on a repeated call, but the rest runs only while no game params
            // are stored; saveConfigParams must precede initGoogleAuth because the Google client
            // id comes from the data store.
            this.mContext = context;
            if (null != TpxxtwDataStore.getInstance().getGameParams()) {
                return;
            }
            TpxxtwDataStore.getInstance().setContext(context);
            // 数据配置
            saveConfigParams(context);
            initGoogleAuth(context);

            playInstall(context);

        } catch (Exception e) {
            ErrorReporter.reportError(e.getMessage(), "init");
        }

    }

    /**
     * google  登陆初始化
     *
     * @param context 上下文对象
     */
    @Override
    public void tpxxtwinitGoogleLogin(Context context) {
        // Requests an ID token for the configured client id plus the email, both of which
        // tokenSign sends to the server.
        GoogleSignInOptions gso = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(TpxxtwDataStore.getInstance().getGoogleClientId())
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(context, gso);
    }

    /**
     * 初始化google 支付信息
     *
     * @param context 上下文对象
     */
    @Override
    public void tpxxtwinitGooglePay(Context context) {
        // Resets the verification retry counter and replaces the static client; pending purchases
        // are enabled as the billing library requires.
        this.payContext = context;
        retryTimes = 0;
        billingClient = BillingClient.newBuilder(payContext)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        // The setup result is only logged and disconnects are ignored; queryPurchases rebuilds the
        // client when it finds it not ready.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                LogUtils.e("google pay 初始化成功 ");
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * 切换语言
     *
     * @param context  上下文对象
     * @param language 切换语言类型
     */
    @Override
    public void tpxxtwlanguageSwitch(Context context, String language) {
        if (!TextUtils.isEmpty(language)) {
            // Only zh_CN, zh_TW and en_US are stored and broadcast with EVENT_REFRESH_LANGUAGE;
            // other values are ignored.
            if (language.equals("zh_CN")
                    || language.equals("zh_TW")
                    || language.equals("en_US")) {
                LanguageStore.setLanguage(context, language);
                //  发送广播
                Intent intent = new Intent("com.example.action");
                intent.putExtra("msg", "EVENT_REFRESH_LANGUAGE");
                context.sendBroadcast(intent);
            }
        }

    }

    /**
     * 退出登陆
     *
     * @param listener 退出登陆回调接口
     */
    @Override
    public void tpxxtwlogout(TpxxtwLogoutListener listener) {
        // Same flow as logout, but it uses mContext, shows a toast on failure and leaves the
        // floating view in place.
        if (!TpxxtwDataStore.getInstance().isLogin()) {
            // 是否返回
            ActivityRegistry.getInstance().finishAll();
            return;
        }
        // 退出
        tpxxtwgoogleLogout();
        tpxxtwfacebookLogout();
        // 退出
        Map<String, String> params = ParamsBuilder.buildCommonParams();
        params.put("token", (String) TpxxtwSharedPreferenceUtil.getPreference(mContext, "token", ""));

        TpxxtwUrlHttpUtil.post("sdk/logout", params, new TpxxtwCallBackUtil.CallBackStringWarp() {

            @Override
            public void onFailureData(int code, String errorMessage) {
                listener.onLogoutFailed(errorMessage);
                LogUtils.e("请求返回", errorMessage);
                ToastUtils.showRequestFailed(mContext);
            }

            @Override
            public void onResponseData(String response) {
                LogUtils.e("请求返回", response);

                ActivityRegistry.getInstance().finishActivity(TpxxtwMenuActivity.class);


                // 清空登录缓存
                TpxxtwDataStore.getInstance().setLogin(false);
                // Same cache reset as cleanLoginCache.
                TpxxtwSharedPreferenceUtil.savePreference(mContext, "token_expire", 0l);
                TpxxtwSharedPreferenceUtil.savePreference(mContext, "token", "");
                TpxxtwSharedPreferenceUtil.savePreference(mContext, "key_login_res", "");
                listener.onLogoutSuccess();
            }
        });
    }

    @Override
    public void tpxxtwpaySuccess(double cost, String product_id, String transaction_id) {

    }

    /**
     * 支付/充值
     *
     * @param activity       上下文对象
     * @param productId      商品ID
     * @param consumerData 消费者数据信息
     * @param payListener    回调接口。
     */
    @Override
    public void tpxxtwsdkPay(Activity activity, String productId, TpxxtwCosumerDataBean consumerData, TpxxtwPayListener payListener) {
        // An empty product id stops with a toast before any request.
        if (TextUtils.isEmpty(productId)) {
            Toast.makeText(activity, R.string.commodity_id_cannot_be_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> params = ParamsBuilder.buildCommonParams();
        params.put("token", (String) TpxxtwSharedPreferenceUtil.getPreference(mContext, "token", ""));
        params.put("ver2", TpxxtwDataStore.getInstance().getDeviceInfo().getVersion());

        // sdk/discountPop decides the path: is_show 1 shows the offline-pay dialog and starts no
        // purchase; 0 stores listener, consumer data and product id and goes on to getPay; other
        // values do nothing.
        TpxxtwUrlHttpUtil.post("sdk/discountPop", params, new TpxxtwCallBackUtil.CallBackStringWarp() {
            @Override
            public void onFailureData(int code, String errorMessage) {
                LogUtils.e("请求结果", errorMessage);
                ToastUtils.showRequestFailed(mContext);
            }

            @Override
            public void onResponseData(String response) {
                LogUtils.e(TAG + "sdkPay response-- " + " >  ", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    if (code == 1) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (null != data) {

                            int is_show = data.optInt("is_show");

                            Log.e(TAG, "onResponseData: is_show  --- >" + is_show);
                            if (is_show == 1) {
                                //是展示的折扣弹窗
                                String go_away_url = data.optString("go_away_url");
                                String bg_img = data.optString("bg_img");
                                String l_icon = data.optString("l_icon");
                                // close_icon is read with getString, so a missing key throws
                                // JSONException and ends in the discountPop error report.
                                String close_icon = data.getString("close_icon");
                                OfflinePayDialog offlinePayDialog = new OfflinePayDialog(activity, bg_img, l_icon, close_icon, go_away_url);
                                offlinePayDialog.show();
                            } else if (is_show == 0) {
                                //跳转到google支付。
                                Log.e(TAG, "onResponseData: 跳转google支付");
                                TpxxtwDataStore.getInstance().setPayListener(payListener);
                                TpxxtwDataStore.getInstance().setCosumerData(consumerData);
                                TpxxtwDataStore.getInstance().setProduct_id(productId);
                                getPay(activity, productId, consumerData, payListener);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ErrorReporter.reportError(e.getMessage(), "discountPop");
                }
            }
        });
    }

    public void getPay(Activity activity, String productId, TpxxtwCosumerDataBean consumerData, TpxxtwPayListener payListener) {
        // Keeps consumer data and listener on this instance, where the purchase listener and
        // checkNewGoogleOrder read payListener, then creates the order.
        this.cosumerData = consumerData;
        this.payListener = payListener;
        getOrderId(activity, productId);
    }

    /**
     * 悬浮窗切换账号监听
     *
     * @param listener
     */
    @Override
    public void tpxxtwsetOnFloatAccountChangeListener(TpxxtwFloatAccountChangeListener listener) {
        TpxxtwDataStore.getInstance().setFloatAccountChangeListener(listener);
    }

    /**
     * 展示礼包
     *
     * @param activity
     */
    @Override
    public void tpxxtwshowGiftBag(Activity activity) {
        // The gift window appears only if the server reply and the local counter allow it.
        getCommentGift(activity);
    }

    /**
     * 角色信息上报
     *
     * @param context  上下文对象
     * @param bean     角色信息配置数据类
     * @param listener 是否成功回调
     */
    @Override
    public void tpxxtwsubmitRoleInfo(Context context, TpxxtwRoleInfoBean bean, TpxxtwSubmitRoleinfoListener listener) {
        Log.e(TAG, "mkcsubmitRoleInfo: 区服上报开始");
        // Posts the role with the saved token; code 1 is success, and anything else, including
        // unreadable replies and network errors, calls submitRoleinfoerror.
        String token = (String) TpxxtwSharedPreferenceUtil.getPreference(context, "token", "");
        Map<String, String> params = ParamsBuilder.buildCommonParams();
        params.put("token", token);
        params.put("sid", bean.getSid());
        params.put("role_name", bean.getRole_name());
        params.put("role_level", bean.getRole_level());
        params.put("role_id", bean.getRole_id());
        TpxxtwUrlHttpUtil.post("sdk/updateGameUserInfo", params, new TpxxtwCallBackUtil.CallBackStringWarp() {

            @Override
            public void onFailureData(int code, String errorMessage) {
                LogUtils.e("请求结果", errorMessage);
                listener.submitRoleinfoerror();
            }

            @Override
            public void onResponseData(String response) {
                LogUtils.e("请求结果" + "mkcsubmitRoleInfo--- >  ", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String msg = jsonObject.optString("msg");
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        listener.submitRoleinfoSuccess();
                    } else {
                        listener.submitRoleinfoerror();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.submitRoleinfoerror();
                }
            }
        });
    }

}
