package com.pridatra.catchtoy.bean;

/**
 * The "gameInitOK" and "gameInitError" messages: which room and user the game start is for.
 */
public class GameResponseInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String roomId;
        private String userId;

        public String getRoomId() {
            return roomId;
        }

        public String getUserId() {
            return userId;
        }
    }
}
