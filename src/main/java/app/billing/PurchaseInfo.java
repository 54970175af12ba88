/*
 * Carries one purchase through PaymentVerifier. The purchase data, signature and token come from
 * the Play purchase, and the consumer and product data are JSON strings. The developer payload is
 * filled from the server's order check, and all of these are sent for verification; the token is
 * later used for consumption.
 */
package app.billing;

public class PurchaseInfo {
    private String purchaseData;
    private String signature;
    private String purchaseToken;
    private String consumerData;
    private String productData;
    /**
     * Stays null until checkOrderPay sets it from the server's pay_token.
     */
    private String developerPayload;

    private int pendingState = 0;
    private int retryCount = 0;
    private int maxRetries = 3;


    public String getConsumerData() {
        return consumerData;
    }

    public void setConsumerData(String consumerData) {
        this.consumerData = consumerData;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public void setPurchaseData(String purchaseData) {
        this.purchaseData = purchaseData;
    }

    public String getProductData() {
        return productData;
    }

    public void setProductData(String productData) {
        this.productData = productData;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }
}
