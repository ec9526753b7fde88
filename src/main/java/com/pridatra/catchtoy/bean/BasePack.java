/*
 * Carries one outgoing WebSocket pack: header fields filled through setters, and a payload whose
 * type D each sender picks, so one header class wraps every kind of data.
 */
package com.pridatra.catchtoy.bean;

/**
 * The header every WebSocket pack the app sends carries, around its data.
 */
public class BasePack<D> {
    private String action;
    private String from;
    private String to;
    private long sendAt;
    private String signType;
    private String sign;
    /**
     * The payload, and the only field the class also exposes through a getter.
     */
    private D data;
    private int code;
    private String info;

    public void setAction(String action) {
        this.action = action;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setSendAt(long sendAt) {
        this.sendAt = sendAt;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public D getData() {
        return data;
    }

    public void setData(D data) {
        this.data = data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
