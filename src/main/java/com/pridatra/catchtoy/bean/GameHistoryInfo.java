package com.pridatra.catchtoy.bean;

import java.util.List;

/**
 * A page of the user's games ("appv1/grab/list"): which toy, the result and when.
 */
public class GameHistoryInfo {
    private List<GrabListBean> grabList;

    public List<GrabListBean> getGrabList() {
        return grabList;
    }

    public static class GrabListBean {
        private String goodsName;
        private String goodsImage;
        // The result as the server words it, e.g. caught or missed.
        private String statusText;
        // Unix seconds, as a string.
        private String created_at;

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsImage() {
            return goodsImage;
        }

        public String getStatusText() {
            return statusText;
        }

        public String getCreated_at() {
            return created_at;
        }
    }
}
