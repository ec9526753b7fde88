package com.pridatra.catchtoy.bean;

/**
 * WebSocket pack "gameInit": asks to start a game in a room.
 */
public class HeadPack extends BasePack<HeadPack.DataBean> {

    /**
     * The player and the room.
     */
    public static class DataBean {
        private String userId;
        private String roomId;

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }
    }
}
