/*
 * Holds the bought product as five strings, serialized under their own field names, with no checks
 * on the values.
 */
package com.common.lib.tpxxtwmodel;

/**
 * The bought product, sent as product_data; field names are the JSON keys.
 */
public class TpxxtwProductDataBean {

    private String id;
    /**
     * price and price_amount are stored separately and never derived from each other, so callers
     * must set both to keep them consistent.
     */
    private String price;
    private String title;
    private String price_amount;
    /**
     * The currency code is a separate string and is not checked against the amount.
     */
    private String price_currency_code;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice_amount() {
        return price_amount;
    }

    public void setPrice_amount(String price_amount) {
        this.price_amount = price_amount;
    }

    public String getPrice_currency_code() {
        return price_currency_code;
    }

    public void setPrice_currency_code(String price_currency_code) {
        this.price_currency_code = price_currency_code;
    }
}
