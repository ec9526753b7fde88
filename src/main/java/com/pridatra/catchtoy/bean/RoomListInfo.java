/*
 * Gson fills roomList from the reply; each room carries its id, picture URL and the same stat type
 * that RoomInfo uses, so code reading a room's state works on either bean.
 */
package com.pridatra.catchtoy.bean;

import java.util.List;

/**
 * The rooms of one toy, as "appv1/room/index" returns them.
 */
public class RoomListInfo {
    private List<RoomListBean> roomList;

    public List<RoomListBean> getRoomList() {
        return roomList;
    }

    public static class RoomListBean {
        private String id;
        private String pic;
        private RoomInfo.RoomInfoBean.RoomStatBean roomStat;

        public String getId() {
            return id;
        }

        public String getPic() {
            return pic;
        }

        public RoomInfo.RoomInfoBean.RoomStatBean getRoomStat() {
            return roomStat;
        }
    }
}
