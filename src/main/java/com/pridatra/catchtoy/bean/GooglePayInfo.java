package com.pridatra.catchtoy.bean;

/**
 * A Google Play purchase a page asks for: id is the product (SKU), number the order number, money
 * the price.
 */
public class GooglePayInfo {
    private String id;
    private String number;
    private String money;

    public String getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getMoney() {
        return money;
    }
}
