package com.pridatra.catchtoy.bean;

/**
 * WebSocket pack "appClientRoom": joins the user to a room code ("index", "goods:<id>", "room:<id>").
 */
public class WsPack extends BasePack<WsPack.DataBean> {

    /**
     * The user joining, and the room code.
     */
    public static class DataBean {
        private String userId;
        private String avatar;
        private String roomCode;
        private String nickname;

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setRoomCode(String roomCode) {
            this.roomCode = roomCode;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }
}
