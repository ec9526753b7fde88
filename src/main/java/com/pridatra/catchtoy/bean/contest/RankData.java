/*
 * Gson fills five string fields from the standing reply, and the same fields go through a Parcel
 * so the object survives inside a Bundle. The Parcel constructor and writeToParcel must list the
 * fields in one order: contest_rank, time_total, prize_yes, game_use, game_num.
 */
package com.pridatra.catchtoy.bean.contest;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Gson mapping of the current user's standing in a contest. All values are strings; time_total is
 * whole seconds. Parcelable so the result dialog can keep it in its arguments.
 */
public class RankData implements Parcelable {
    private String contest_rank;
    private String time_total;
    private String prize_yes;
    private String game_use;
    private String game_num;

    /**
     * Gson builds the object through this constructor; the Parcel constructor serves only CREATOR.
     */
    public RankData() {
    }

    protected RankData(Parcel in) {
        contest_rank = in.readString();
        time_total = in.readString();
        prize_yes = in.readString();
        game_use = in.readString();
        game_num = in.readString();
    }

    /**
     * Android finds this field by name when reading a RankData back from a Bundle or Parcel, so it
     * must stay public static and named CREATOR.
     */
    public static final Creator<RankData> CREATOR = new Creator<RankData>() {
        @Override
        public RankData createFromParcel(Parcel in) {
            return new RankData(in);
        }

        @Override
        public RankData[] newArray(int size) {
            return new RankData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contest_rank);
        dest.writeString(time_total);
        dest.writeString(prize_yes);
        dest.writeString(game_use);
        dest.writeString(game_num);
    }

    public String getContest_rank() {
        return contest_rank;
    }

    public String getTime_total() {
        return time_total;
    }

    public String getPrize_yes() {
        return prize_yes;
    }

    public String getGame_use() {
        return game_use;
    }

    public String getGame_num() {
        return game_num;
    }
}
