package com.pridatra.catchtoy.bean;

/**
 * The "prizeYes", "prizeNo" and "gameError" messages: the room, the user and the game's token.
 */
public class CatchResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String roomId;
        private String userId;
        private String token;

        public String getRoomId() {
            return roomId;
        }

        public String getUserId() {
            return userId;
        }

        public String getToken() {
            return token;
        }
    }
}
