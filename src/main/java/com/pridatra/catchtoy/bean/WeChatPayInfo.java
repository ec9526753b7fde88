/*
 * Gson fills the seven order fields from the server's JSON, and callers read them one by one
 * through the getters; nothing is checked or signed in this class.
 */
package com.pridatra.catchtoy.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A WeChat pay order as the server sends it, copied into a PayReq.
 */
public class WeChatPayInfo {
    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * "package" is a Java keyword, so the field takes another name and this annotation maps the
     * JSON key onto it.
     */
    @SerializedName("package")
    private String packageX;
    private String noncestr;
    private long timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
