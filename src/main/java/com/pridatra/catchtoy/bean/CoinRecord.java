package com.pridatra.catchtoy.bean;

import java.util.List;

/**
 * A page of "appv1/coin/list": the coin changes (the key is spelled coninList) and the balance.
 */
public class CoinRecord {
    private List<ConinListBean> coninList;
    private String total_coin;

    public List<ConinListBean> getConinList() {
        return coninList;
    }

    public String getTotal_coin() {
        return total_coin;
    }

    public static class ConinListBean {
        private String info;
        // Signed: spending is negative.
        private int coin;
        // Unix seconds, as a string.
        private String created_at;

        public String getInfo() {
            return info;
        }

        public int getCoin() {
            return coin;
        }

        public String getCreated_at() {
            return created_at;
        }
    }
}
