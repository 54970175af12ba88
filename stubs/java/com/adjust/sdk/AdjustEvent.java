// Stand-in for com.adjust.sdk.AdjustEvent (Adjust SDK, v4 API): an event token with its revenue, order id and
// callback parameters.
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustEvent {
    private final String eventToken;
    private final Map<String, String> callbackParameters = new LinkedHashMap<>();
    private Double revenue;
    private String currency;
    private String orderId;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Stored with no check; Adjust's own event ignores a null or empty key or value.
     */
    public void addCallbackParameter(String key, String value) {
        callbackParameters.put(key, value);
    }

    @Override
    public String toString() {
        return eventToken + " revenue=" + revenue + " " + currency + " orderId=" + orderId + " " + callbackParameters;
    }
}
