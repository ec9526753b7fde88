package com.pridatra.catchtoy.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

/**
 * One machine room as "appv1/room/machine" returns it: the room and its queue state, the machine's
 * cameras, the goods it holds and the game length. Passed between screens as a Parcelable, which
 * carries the same JSON.
 */
public class RoomInfo implements Parcelable {
    private RoomInfoBean roomInfo;
    private MachineInfoBean machineInfo;
    private GoodsInfoBean goodsInfo;
    private GameInfoBean gameInfo;

    public RoomInfo() {
    }

    public RoomInfoBean getRoomInfo() {
        return roomInfo;
    }

    public MachineInfoBean getMachineInfo() {
        return machineInfo;
    }

    public GoodsInfoBean getGoodsInfo() {
        return goodsInfo;
    }

    public GameInfoBean getGameInfo() {
        return gameInfo;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public static final Creator<RoomInfo> CREATOR = new Creator<RoomInfo>() {
        @Override
        public RoomInfo createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), RoomInfo.class);
        }

        @Override
        public RoomInfo[] newArray(int size) {
            return new RoomInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toJson());
    }

    public static class RoomInfoBean {
        private String id;
        private RoomStatBean roomStat;

        public String getId() {
            return id;
        }

        public RoomStatBean getRoomStat() {
            return roomStat;
        }

        public void setRoomStat(RoomStatBean roomStat) {
            this.roomStat = roomStat;
        }

        /**
         * status: 0 idle, 1 busy, anything else stopped. myQueuingIndex: -1 not queued, 0 your
         * turn, above 0 your place in the queue.
         */
        public static class RoomStatBean {
            private int status;
            private int queuingNumber;
            private int myQueuingIndex;

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getQueuingNumber() {
                return queuingNumber;
            }

            public void setQueuingNumber(int queuingNumber) {
                this.queuingNumber = queuingNumber;
            }

            public int getMyQueuingIndex() {
                return myQueuingIndex;
            }

            public void setMyQueuingIndex(int myQueuingIndex) {
                this.myQueuingIndex = myQueuingIndex;
            }
        }
    }

    public static class MachineInfoBean {
        private List<CameraBean> camera;

        public List<CameraBean> getCamera() {
            return camera;
        }

        /**
         * location is "front", "top" or "right"; live is the stream URL.
         */
        public static class CameraBean {
            private String location;
            private String live;

            public String getLocation() {
                return location;
            }

            public String getLive() {
                return live;
            }
        }
    }

    public static class GoodsInfoBean {
        private String id;
        private String name;
        // A number of coins, as a string.
        private String coin;
        private String poster;
        // May be empty: the goods then has no preview.
        private String preview;
        private List<String> images;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCoin() {
            return coin;
        }

        public String getPoster() {
            return poster;
        }

        public String getPreview() {
            return preview;
        }

        public List<String> getImages() {
            return images;
        }
    }

    public static class GameInfoBean {
        // Game length in seconds, as a string.
        private String game_end;

        public String getGame_end() {
            return game_end;
        }
    }
}
