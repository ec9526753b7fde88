package com.pridatra.catchtoy.bean.contest;

import java.util.List;

/**
 * Gson mapping of one page of a contest's check-in (ticket) list.
 */
public class MatchDetailCheckInData {

    private List<TicketListBean> ticketList;

    public List<TicketListBean> getTicketList() {
        return ticketList;
    }

    /**
     * One signed-up player. created_at is epoch seconds as a string.
     */
    public static class TicketListBean {
        private String created_at;
        private String nickname;
        private String avatar;

        public String getCreated_at() {
            return created_at;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
