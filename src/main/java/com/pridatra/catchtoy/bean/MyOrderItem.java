/*
 * Describes one mail order through read-only getters. goods_list alone has a default, an empty
 * list. The other fields stay null or 0 until they are filled in.
 */
package com.pridatra.catchtoy.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One mail order. cancel and pay are 1 when the order may be cancelled or paid; express_id names
 * the order in those requests.
 */
public class MyOrderItem {
    /**
     * Starts as an empty list rather than null, so a parser that leaves this field untouched still
     * gives callers a list they can iterate.
     */
    private List<MyOrderGoodsInfo> goods_list = new ArrayList<>();
    private String status;
    private String express_name;
    private String express_code;
    private String express_url;
    private String created_at;
    private String postage;
    private int cancel;
    private int pay;
    private String express_id;

    public List<MyOrderGoodsInfo> getGoods_list() {
        return goods_list;
    }

    public String getStatus() {
        return status;
    }

    public String getExpress_name() {
        return express_name;
    }

    public String getExpress_code() {
        return express_code;
    }

    public String getExpress_url() {
        return express_url;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getPostage() {
        return postage;
    }

    public int getCancel() {
        return cancel;
    }

    public int getPay() {
        return pay;
    }

    public String getExpress_id() {
        return express_id;
    }
}
