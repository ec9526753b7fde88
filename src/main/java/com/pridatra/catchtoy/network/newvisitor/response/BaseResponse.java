/*
 * Gson envelope of a server reply: an int code, an info message and a data payload of type E.
 * isSuccess treats code 0 as success, which is also the value left behind by a reply that lacks
 * code.
 */
package com.pridatra.catchtoy.network.newvisitor.response;

import com.google.gson.annotations.SerializedName;

/**
 * Http请求的基础响应，code为0表示成功
 */
public class BaseResponse<E> {
    @SerializedName("code")
    private int code;
    @SerializedName("info")
    private String info;
    @SerializedName("data")
    private E data;

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public E getData() {
        return data;
    }
}
