package com.pridatra.catchtoy.bean;

import java.util.List;

/**
 * Who is in a room: its queue state, the player on the machine (id 0 when nobody plays), the
 * number of watchers and their avatars. From "appv1/room/user-list" and the "userList" message.
 */
public class RoomArrInfo {
    private String roomId;
    private RoomInfo.RoomInfoBean.RoomStatBean roomStat;
    private InuseUserBean inuseUser;
    private int userCount;
    private List<UserListBean> userList;

    public String getRoomId() {
        return roomId;
    }

    public RoomInfo.RoomInfoBean.RoomStatBean getRoomStat() {
        return roomStat;
    }

    public InuseUserBean getInuseUser() {
        return inuseUser;
    }

    public int getUserCount() {
        return userCount;
    }

    public List<UserListBean> getUserList() {
        return userList;
    }

    public static class InuseUserBean {
        private int id;
        private String avatar;
        private String nickname;

        public int getId() {
            return id;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }
    }

    public static class UserListBean {
        private String avatar;

        public String getAvatar() {
            return avatar;
        }
    }
}
