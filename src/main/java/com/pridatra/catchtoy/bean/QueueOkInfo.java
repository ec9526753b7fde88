/*
 * Holds the message that the user's queued turn has come and lets it be passed between Android
 * components. The outer object parcels only its DataBean. The DataBean in turn parcels the room
 * id, the contest id and the seconds left to take the turn, in that fixed order.
 */
package com.pridatra.catchtoy.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The "userWait" message: the user's turn has come in a room. contestId is "0" for an ordinary
 * room; waitUser is how many seconds the user has to take the turn.
 */
public class QueueOkInfo implements Parcelable {
    private DataBean data;

    /**
     * Declared because the Parcel constructor removes the implicit default one; data starts null.
     */
    public QueueOkInfo() {
    }

    protected QueueOkInfo(Parcel in) {
        // readParcelable needs DataBean's class loader to find its CREATOR. The result is null
        // when writeToParcel was given a null data.
        data = in.readParcelable(DataBean.class.getClassLoader());
    }

    public DataBean getData() {
        return data;
    }

    public static final Creator<QueueOkInfo> CREATOR = new Creator<QueueOkInfo>() {
        @Override
        public QueueOkInfo createFromParcel(Parcel in) {
            return new QueueOkInfo(in);
        }

        @Override
        public QueueOkInfo[] newArray(int size) {
            return new QueueOkInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the DataBean together with its class name, so the reader can look up
        // DataBean.CREATOR.
        dest.writeParcelable(data, flags);
    }

    public static class DataBean implements Parcelable {
        private String roomId;
        private String contestId;
        private int waitUser;

        public DataBean() {
        }

        /**
         * Reads in the order writeToParcel below writes: roomId, contestId, then waitUser.
         */
        protected DataBean(Parcel in) {
            roomId = in.readString();
            contestId = in.readString();
            waitUser = in.readInt();
        }

        public String getRoomId() {
            return roomId;
        }

        public String getContestId() {
            return contestId;
        }

        public int getWaitUser() {
            return waitUser;
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(roomId);
            dest.writeString(contestId);
            dest.writeInt(waitUser);
        }
    }
}
