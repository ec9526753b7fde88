package com.pridatra.catchtoy.bean;

import java.util.List;

/**
 * A room's winners, as "appv1/room/grab-list" returns them: who caught a toy and when.
 */
public class RoomCatchHistoryBean {
    private List<GrabListBean> grabList;

    public List<GrabListBean> getGrabList() {
        return grabList;
    }

    public static class GrabListBean {
        private String avatar;
        private String nickname;
        // Unix seconds, as a string.
        private String created_at;

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getCreated_at() {
            return created_at;
        }
    }
}
