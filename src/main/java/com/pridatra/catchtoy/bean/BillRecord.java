package com.pridatra.catchtoy.bean;

/**
 * One recharge of "appv1/pay/list" (payList).
 */
public class BillRecord {
    private String moneyText;
    // "0" when the record gave no coins; typeText is shown then.
    private String coin;
    private String typeText;
    // Unix seconds, as a string.
    private String created_at;
    private String channelText;

    public String getMoneyText() {
        return moneyText;
    }

    public String getCoin() {
        return coin;
    }

    public String getTypeText() {
        return typeText;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getChannelText() {
        return channelText;
    }
}
