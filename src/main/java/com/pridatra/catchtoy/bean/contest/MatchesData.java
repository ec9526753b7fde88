/*
 * Gson turns the contest-list reply into a list of ContestListBean, each holding a RankBonusBean
 * and a UserTicketBean. A contest travels two ways: as a Parcelable, where each class's Parcel
 * constructor and writeToParcel must read and write the same fields in the same order, and as JSON
 * through toJson and fromJsonString, which Gson builds from the field names. Both nested beans are
 * Parcelable too, so writing a contest writes them inside it.
 */
package com.pridatra.catchtoy.bean.contest;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

/**
 * Gson mapping of the contest-list reply: one page of contests under "contestList".
 */
public class MatchesData {

    /**
     * Left null when the reply lacks the contestList key; Gson does not create an empty list.
     */
    private List<ContestListBean> contestList;

    public List<ContestListBean> getContestList() {
        return contestList;
    }

    /**
     * One contest. Ids, statuses, fees, counts and times all arrive as strings; the three times are
     * epoch seconds. Passed between screens as a Parcelable and kept in preferences as JSON.
     */
    public static class ContestListBean implements Parcelable {
        /**
         * Field names are the JSON keys and also the keys toJson writes, so renaming one changes
         * both the reply mapping and any JSON already stored.
         */
        private String id;
        private String name;
        private String status;
        private String ticket_fee;
        private String ticket_max;
        private String ticketCount;
        private String game_num;
        private String game_time;
        private String hint;
        private String game_start_at;
        private String game_end_at;
        private String ticket_start_at;
        /**
         * May be null if the reply omits it; writeParcelable and readParcelable carry a null
         * through unchanged.
         */
        private RankBonusBean rankBonus;
        private UserTicketBean userTicket;

        /**
         * The no-argument constructor is the one Gson uses; the Parcel constructor below serves
         * only CREATOR.
         */
        public ContestListBean() {
        }

        /**
         * Reads the twelve strings, then the two nested beans, in exactly the order writeToParcel
         * wrote them; a parcel carries no field names, so if one side adds or moves a field, every
         * later value lands in the wrong field.
         */
        protected ContestListBean(Parcel in) {
            id = in.readString();
            name = in.readString();
            status = in.readString();
            ticket_fee = in.readString();
            ticket_max = in.readString();
            ticketCount = in.readString();
            game_num = in.readString();
            game_time = in.readString();
            hint = in.readString();
            game_start_at = in.readString();
            game_end_at = in.readString();
            ticket_start_at = in.readString();
            // The class loader lets the parcel rebuild the nested bean from the class name
            // writeParcelable stored with it.
            rankBonus = in.readParcelable(RankBonusBean.class.getClassLoader());
            userTicket = in.readParcelable(UserTicketBean.class.getClassLoader());
        }

        /**
         * Android looks up this static field by name to rebuild a contest from a parcel, so it
         * must stay public static final and named CREATOR.
         */
        public static final Creator<ContestListBean> CREATOR = new Creator<ContestListBean>() {
            @Override
            public ContestListBean createFromParcel(Parcel in) {
                return new ContestListBean(in);
            }

            @Override
            public ContestListBean[] newArray(int size) {
                return new ContestListBean[size];
            }
        };

        /**
         * No file descriptors are written, so no content flags are set.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Same order as the Parcel constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
            dest.writeString(status);
            dest.writeString(ticket_fee);
            dest.writeString(ticket_max);
            dest.writeString(ticketCount);
            dest.writeString(game_num);
            dest.writeString(game_time);
            dest.writeString(hint);
            dest.writeString(game_start_at);
            dest.writeString(game_end_at);
            dest.writeString(ticket_start_at);
            // writeParcelable records each bean's class name before its fields, which is what
            // readParcelable needs in the constructor.
            dest.writeParcelable(rankBonus, flags);
            dest.writeParcelable(userTicket, flags);
        }

        /**
         * A fresh Gson with default settings: null fields are left out of the output, and reading
         * it back through fromJsonString restores them as null.
         */
        public String toJson() {
            return new Gson().toJson(this);
        }

        /**
         * Reads back what toJson wrote. Returns null for a null or empty string.
         */
        public static ContestListBean fromJsonString(String json) {
            return new Gson().fromJson(json, ContestListBean.class);
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getStatus() {
            return status;
        }

        public String getTicket_fee() {
            return ticket_fee;
        }

        public String getTicket_max() {
            return ticket_max;
        }

        public String getTicketCount() {
            return ticketCount;
        }

        public String getGame_num() {
            return game_num;
        }

        public String getGame_time() {
            return game_time;
        }

        public String getHint() {
            return hint;
        }

        public String getGame_start_at() {
            return game_start_at;
        }

        public String getGame_end_at() {
            return game_end_at;
        }

        public String getTicket_start_at() {
            return ticket_start_at;
        }

        public RankBonusBean getRankBonus() {
            return rankBonus;
        }

        public UserTicketBean getUserTicket() {
            return userTicket;
        }

        /**
         * Bonus for ranks one to five, as display strings.
         */
        public static class RankBonusBean implements Parcelable {
            /**
             * Five fields in rank order; the Parcel constructor and writeToParcel keep this same
             * order.
             */
            private String first;
            private String second;
            private String three;
            private String four;
            private String five;

            public RankBonusBean() {
            }

            protected RankBonusBean(Parcel in) {
                first = in.readString();
                second = in.readString();
                three = in.readString();
                four = in.readString();
                five = in.readString();
            }

            /**
             * The outer contest's readParcelable finds this CREATOR by name to rebuild the bonus.
             */
            public static final Creator<RankBonusBean> CREATOR = new Creator<RankBonusBean>() {
                @Override
                public RankBonusBean createFromParcel(Parcel in) {
                    return new RankBonusBean(in);
                }

                @Override
                public RankBonusBean[] newArray(int size) {
                    return new RankBonusBean[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(first);
                dest.writeString(second);
                dest.writeString(three);
                dest.writeString(four);
                dest.writeString(five);
            }

            public String getFirst() {
                return first;
            }

            public String getSecond() {
                return second;
            }

            public String getThree() {
                return three;
            }

            public String getFour() {
                return four;
            }

            public String getFive() {
                return five;
            }
        }

        /**
         * The current user's ticket for this contest. The server sends "0" in each field when the
         * user has none.
         */
        public static class UserTicketBean implements Parcelable {
            private String id;
            private String status;
            private String user_id;

            public UserTicketBean() {
            }

            /**
             * Reads id, status and user_id in the order writeToParcel writes them.
             */
            protected UserTicketBean(Parcel in) {
                id = in.readString();
                status = in.readString();
                user_id = in.readString();
            }

            /**
             * Found by name when the outer contest reads its ticket back from a parcel.
             */
            public static final Creator<UserTicketBean> CREATOR = new Creator<UserTicketBean>() {
                @Override
                public UserTicketBean createFromParcel(Parcel in) {
                    return new UserTicketBean(in);
                }

                @Override
                public UserTicketBean[] newArray(int size) {
                    return new UserTicketBean[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(id);
                dest.writeString(status);
                dest.writeString(user_id);
            }

            public String getId() {
                return id;
            }

            public String getStatus() {
                return status;
            }

            public String getUser_id() {
                return user_id;
            }
        }
    }
}
