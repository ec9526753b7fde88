package com.pridatra.catchtoy.bean;

/**
 * One preset recharge amount of the cached charge list ("appv1/pay/option"): the button label
 * (HTML) and the amount sent with the charge.
 */
public class ChargeInfo {
    private String text;
    private String money;

    public String getText() {
        return text;
    }

    public String getMoney() {
        return money;
    }
}
