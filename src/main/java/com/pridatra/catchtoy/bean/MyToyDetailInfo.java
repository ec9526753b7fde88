package com.pridatra.catchtoy.bean;

/**
 * Reply of the toy detail request: the caught toy (grabArr) and its shipping state (expressArr).
 */
public class MyToyDetailInfo {
    private GrabArrBean grabArr;
    private ExpressArrBean expressArr;

    public GrabArrBean getGrabArr() {
        return grabArr;
    }

    public ExpressArrBean getExpressArr() {
        return expressArr;
    }

    /**
     * created_at holds seconds, as a string.
     */
    public static class GrabArrBean {
        private String id;
        private String goodsName;
        private String goodsImage;
        private String created_at;

        public String getId() {
            return id;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsImage() {
            return goodsImage;
        }

        public String getCreated_at() {
            return created_at;
        }
    }

    /**
     * status 0 means not posted yet. attribute is the chosen option's text, empty if none.
     */
    public static class ExpressArrBean {
        private int status;
        private String statusText;
        private String express_name;
        private String express_code;
        private String attribute;

        public int getStatus() {
            return status;
        }

        public String getStatusText() {
            return statusText;
        }

        public String getExpress_name() {
            return express_name;
        }

        public String getExpress_code() {
            return express_code;
        }

        public String getAttribute() {
            return attribute;
        }
    }
}
