/*
 * One catalogue product as read from the pay config. Its type decides how it is bought: only
 * "subs" means a subscription, and anything else is an in-app product.
 */
package com.common.pay;

/** A product of the catalogue in assets/payConfig.json. */
public class PayItem {
    private String sku;
    private String title;
    private float price;
    private String currency;
    private String type;

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public float getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        // Price and currency print together, e.g. "price:4.99 USD".
        return "{sku:" + sku + ", title:" + title + ", price:" + price + " " + currency + ", type:" + type + "}";
    }
}
