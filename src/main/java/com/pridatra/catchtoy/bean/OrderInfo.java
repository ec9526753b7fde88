package com.pridatra.catchtoy.bean;

/**
 * The "gameInitOK" message read as the running game: room, machine device code and game token,
 * which every control pack of that game carries.
 */
public class OrderInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String roomId;
        private String deviceCode;
        private String token;

        public String getRoomId() {
            return roomId;
        }

        public String getDeviceCode() {
            return deviceCode;
        }

        public String getToken() {
            return token;
        }
    }
}
