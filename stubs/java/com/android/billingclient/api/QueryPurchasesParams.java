// Stand-in for com.android.billingclient.api.QueryPurchasesParams (Play Billing): the product type asked for;
// the stand-in store sells one-time products only.
package com.android.billingclient.api;

public class QueryPurchasesParams {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        public Builder setProductType(String productType) {
            return this;
        }

        public QueryPurchasesParams build() {
            return new QueryPurchasesParams();
        }
    }
}
