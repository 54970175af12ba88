/*
 * Takes a Play Billing purchase through a two-step server check and then consumes it.
 * handlePurchase builds consumer and product beans from the shared data store and the purchase's
 * first SKU, and wraps the purchase fields in a PurchaseInfo. checkOrderPay posts them to
 * purchase/orderCheckPay, and on code 1 stores the returned pay_token as the developer payload.
 * retryVerifyGooglePay then moves to the main thread, resets the retry counter and calls
 * verifyGooglePay, which posts to purchase/googlePayVerify and consumes the purchase token on code
 * 1. The singleton's retryCount is shared by every verification in flight.
 */
package app.billing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.common.lib.tpxxtwbase.TpxxtwBaseCommonApi;
import com.common.lib.tpxxtwmodel.TpxxtwCosumerDataBean;
import com.common.lib.tpxxtwmodel.TpxxtwDataStore;
import com.common.lib.tpxxtwmodel.TpxxtwProductDataBean;
import com.common.lib.tpxxtwmodel.TpxxtwUserInfoBean;
import com.common.lib.tpxxtwnet.TpxxtwCallBackUtil;
import com.common.lib.tpxxtwnet.TpxxtwUrlHttpUtil;
import com.common.lib.tpxxtwutils.LogUtils;
import com.common.lib.tpxxtwutils.TpxxtwFastJson;

import app.sdk.ParamsBuilder;
import app.sdk.ErrorReporter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentVerifier {
    private String logTag = "preferenceName";
    /**
     * Counts failed verify attempts. Only retryVerifyGooglePay resets it, so a direct call to
     * verifyGooglePay continues from whatever value an earlier purchase left.
     */
    int retryCount = 0;

    private static PaymentVerifier instance;

    /**
     * Creates the single shared instance on first call and returns that same object on every later
     * call.
     */
    public static PaymentVerifier getInstance() {
        if (instance == null) {
            instance = new PaymentVerifier();
        }
        return instance;
    }


    /**
     * Sends the purchase's user, role and product fields for a server order check. On success it
     * hands over to the verify step, and on failure it only logs.
     */
    private void checkOrderPay(Context context, String productId, TpxxtwCosumerDataBean cosumerdata,
                               PurchaseInfo purchaseInfo) {
        TpxxtwUserInfoBean.DataBean infoBean = TpxxtwDataStore.getInstance().getUserInfo();
        Map<String, String> params = ParamsBuilder.buildCommonParams();
        params.put("user_id", infoBean.getId());
        params.put("token", infoBean.getToken());
        params.put("gid", cosumerdata.getGame_id());
        params.put("cp_sid", cosumerdata.getCpsid());
        params.put("role_id", cosumerdata.getRole_id());
        params.put("role_name", cosumerdata.getRole_name());
        params.put("product_id", productId);
        // product_name is sent the same value as product_id.
        params.put("product_name", productId);
        params.put("extension", cosumerdata.getExtension());
        params.put("adid", TpxxtwDataStore.getInstance().getDeviceInfo().getAdid());
        params.put("pay_channel_id", "10002");
        // the user token stays out of the log
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("token");
        LogUtils.e("谷歌支付请求  --- >  " + logParams.toString());
        if (TpxxtwDataStore.getInstance() != null && TpxxtwDataStore.getInstance().getDeviceInfo() != null) {
            params.put("device_id", TpxxtwDataStore.getInstance().getDeviceInfo().getDevice_id());
        }


        // A failure here is only logged: there is no retry and no verify step.
        TpxxtwUrlHttpUtil.post("purchase/orderCheckPay", params, new TpxxtwCallBackUtil.CallBackStringWarp() {
            @Override
            public void onFailureData(int code, String errorMessage) {
                Log.e(logTag, "getOrderId code=" + code + "errorMessage" + errorMessage);
            }

            @Override
            public void onResponseData(String resultData) {
                Log.e(logTag, "onResponseData getOrderId orderCheckPay " + resultData);
                JSONObject jsonObject;
                int code;
                try {
                    // A body that is not JSON is reported under the "pay" category and ends
                    // handling.
                    jsonObject = new JSONObject(resultData);
                    code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                    ErrorReporter.reportError("预注册 orderCheckPay" + e.getMessage(), "pay");
                    return;
                }
                try {
                    // Only code 1 with a non-null context continues. A missing "data" object
                    // throws, and the catch below swallows it, so verification never starts.
                    if (code == 1 && context != null) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        String pay_token = data.optString("pay_token");
                        // The server's pay_token becomes the developer_payload that
                        // verifyGooglePay sends.
                        purchaseInfo.setDeveloperPayload(pay_token);
                        retryVerifyGooglePay(context, purchaseInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }


    /**
     * Posts the purchase data, signature, consumer and product JSON and developer payload for
     * server verification. It retries itself on transport failure.
     */
    public void verifyGooglePay(Context context, PurchaseInfo purchaseInfo) {
        Map<String, String> params = new HashMap<>();
        params.put("inapp_purchase_data", purchaseInfo.getPurchaseData());
        params.put("inapp_data_signature", purchaseInfo.getSignature());
        params.put("consumer_data", purchaseInfo.getConsumerData());
        params.put("product_data", purchaseInfo.getProductData());
        params.put("developer_payload", purchaseInfo.getDeveloperPayload());
        TpxxtwUrlHttpUtil.postParams("purchase/googlePayVerify", params, new TpxxtwCallBackUtil.CallBackStringWarp() {
            @Override
            public void onFailureData(int code, String errorMessage) {
                Log.e(logTag, "googlePayVerify onFailureData " + code + errorMessage);
                // Starting from the reset value 0, the failures take the count to 1 and then 2,
                // and both retry; the third failure makes it 3 and stops. That gives three
                // attempts in all.
                retryCount++;
                if (retryCount < 3) {
                    verifyGooglePay(context, purchaseInfo);
                }
            }

            @Override
            public void onResponseData(String resultData) {
                Log.e(logTag, "googlePayVerify onResponseData " + resultData);
                try {
                    JSONObject jsonObject = new JSONObject(resultData);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    //判断是否需要消耗
                    if (code == 1) {
                        TpxxtwBaseCommonApi.consumePre(purchaseInfo.getPurchaseToken());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Does nothing if the data store has no service info or purchase is null. Role and server id
     * come from that service info.
     */
    public void handlePurchase(Context context, Purchase purchase) {
        if (TpxxtwDataStore.getInstance().getServiceInfo() == null) {
            return;
        }
        if (purchase == null) {
            return;
        }

        TpxxtwCosumerDataBean mConsumerData = new TpxxtwCosumerDataBean();
        mConsumerData.setRole_id(TpxxtwDataStore.getInstance().getServiceInfo().getRole_id());
        mConsumerData.setRole_name(TpxxtwDataStore.getInstance().getServiceInfo().getRole_name());
        mConsumerData.setCpsid(TpxxtwDataStore.getInstance().getServiceInfo().getSid());
        mConsumerData.setExtension("");

        try {
            // Only the first SKU is used. An empty SKU list throws, and the empty catch below
            // swallows it, so no check is sent.
            String productId = purchase.getSkus().get(0);
            TpxxtwProductDataBean productDataBean = new TpxxtwProductDataBean();
            productDataBean.setId(productId);
            productDataBean.setPrice("");
            productDataBean.setTitle("");
            productDataBean.setPrice_amount("");
            // Price fields are left empty and the currency is fixed to USD.
            productDataBean.setPrice_currency_code("USD");
            // The product bean is also stored globally in the data store, replacing any earlier
            // one.
            TpxxtwDataStore.getInstance().setProductData(productDataBean);
            PurchaseInfo purchaseInfo = new PurchaseInfo();
            purchaseInfo.setPurchaseData(purchase.getOriginalJson());
            purchaseInfo.setSignature(purchase.getSignature());
            purchaseInfo.setPurchaseToken(purchase.getPurchaseToken());
            purchaseInfo.setProductData(TpxxtwFastJson.toJson(productDataBean).toString());
            purchaseInfo.setConsumerData(TpxxtwFastJson.toJson(mConsumerData).toString());
            checkOrderPay(context, productId, mConsumerData, purchaseInfo);
        } catch (Exception e) {

        }
    }

    /**
     * Runs the verify step on the main thread. Resetting retryCount just before it gives this
     * purchase a fresh three attempts.
     */
    public void retryVerifyGooglePay(final Context context, final PurchaseInfo purchaseInfo) {
        try {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    retryCount = 0;
                    verifyGooglePay(context, purchaseInfo);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
