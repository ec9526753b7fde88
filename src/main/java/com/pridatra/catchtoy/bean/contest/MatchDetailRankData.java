package com.pridatra.catchtoy.bean.contest;

import java.util.List;

/**
 * Gson mapping of one page of a contest's rank list.
 */
public class MatchDetailRankData {

    private List<RankListBean> rankList;

    public List<RankListBean> getRankList() {
        return rankList;
    }

    /**
     * One ranked player. Every value is a string; time_total is whole seconds.
     */
    public static class RankListBean {
        private String nickname;
        private String avatar;
        private String game_use;
        private String prize_yes;
        private String rank_bonus;
        private String time_total;

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getGame_use() {
            return game_use;
        }

        public String getPrize_yes() {
            return prize_yes;
        }

        public String getRank_bonus() {
            return rank_bonus;
        }

        public String getTime_total() {
            return time_total;
        }
    }
}
