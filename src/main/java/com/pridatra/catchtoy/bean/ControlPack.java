package com.pridatra.catchtoy.bean;

/**
 * WebSocket pack "gameControl": one move, stop or grab of a running game.
 */
public class ControlPack extends BasePack<ControlPack.DataBean> {

    /**
     * control comes first: WSManager finds a grab by the text {"control":"go".
     */
    public static class DataBean {
        private String control;
        private String userId;
        private String roomId;
        private String deviceCode;
        private String token;

        public void setControl(String control) {
            this.control = control;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public void setDeviceCode(String deviceCode) {
            this.deviceCode = deviceCode;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
