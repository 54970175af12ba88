/*
 * Holds one purchase awaiting server sync, serialized by Gson into the list that OrderStorage
 * persists. SupplementOrderManager matches orders by productId or signature. It sends an order to
 * sync only when cpOrderId, productId, signature and purchaseData are all non-empty. String fields
 * start as empty strings, except serverOrderId.
 */
package app.billing;

import com.common.lib.tpxxtwmodel.TpxxtwCosumerDataBean;
import com.common.lib.tpxxtwmodel.TpxxtwProductDataBean;

public class PendingOrder {

    /**
     * 支付的商品
     */
    private TpxxtwProductDataBean productData = null;

    private TpxxtwCosumerDataBean consumerData = null;

    /**
     * An empty token, signature and purchaseData together mark an order that has no store purchase
     * yet; removeOrdersWithoutGoogleBill deletes such orders.
     */
    private String purchaseToken = "";


    private String purchaseData = "";

    /**
     * Serves with productId as a matching key when orders are found, checked for duplicates or
     * updated.
     */
    private String signature = "";

    private String orderId = "";

    /**
     * 商品id
     */
    private String productId = "";

    /**
     * cp订单号
     */
    private String cpOrderId = "";

    /**
     * 当前重试次数
     */
    private int retryCount = 0;

    /**
     * 订单状态
     */
    private int status = 0;


    public String getSignature() {
        return signature;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setConsumerData(TpxxtwCosumerDataBean consumerData) {
        this.consumerData = consumerData;
    }

    public void setProductData(TpxxtwProductDataBean productData) {
        this.productData = productData;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getStatus() {
        return status;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public TpxxtwCosumerDataBean getConsumerData() {
        return consumerData;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public TpxxtwProductDataBean getProductData() {
        return productData;
    }

    public void setServerOrderId(String serverOrderId) {
        this.serverOrderId = serverOrderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setPurchaseData(String purchaseData) {
        this.purchaseData = purchaseData;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    /**
     * Has no initializer, so it is null until set. Gson leaves null fields out of the JSON by
     * default.
     */
    private String serverOrderId; // 对应服务端订单号


    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getServerOrderId() {
        return serverOrderId;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getRetryCount() {
        return retryCount;
    }


}
