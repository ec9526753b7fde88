package com.pridatra.catchtoy.bean;

/**
 * PayPal order parameters sent by the server as the "orderParam" JSON string: the PayPal
 * environment (type), the app's client id and the id of the mail order (exp_id) being paid.
 */
public class PaypalEntity {
    private String type;
    private String client_id;
    private long exp_id;

    public String getType() {
        return type;
    }

    public String getClient_id() {
        return client_id;
    }

    public long getExp_id() {
        return exp_id;
    }
}
