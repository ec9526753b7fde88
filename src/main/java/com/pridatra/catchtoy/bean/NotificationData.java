package com.pridatra.catchtoy.bean;

import java.util.List;

/**
 * The "broadcast" message: a bar (type 1 on the left, others on the right) made of items, each a
 * text (type 0), an image (1) or an avatar (2) given by its content.
 */
public class NotificationData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int type;
        private List<MessageBean> message;

        public int getType() {
            return type;
        }

        public List<MessageBean> getMessage() {
            return message;
        }

        public static class MessageBean {
            private int type;
            private String content;

            public int getType() {
                return type;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
