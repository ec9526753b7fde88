package com.pridatra.catchtoy.bean.contest;

import com.pridatra.catchtoy.bean.RoomListInfo;

import java.util.List;

/**
 * Gson mapping of a contest's room list. Both lists hold rooms of the same shape as the ordinary
 * room list.
 */
public class MatchRoomListInfo {

    private List<RoomListInfo.RoomListBean> roomList;
    private List<RoomListInfo.RoomListBean> contestArr;

    public List<RoomListInfo.RoomListBean> getRoomList() {
        return roomList;
    }

    public List<RoomListInfo.RoomListBean> getContestArr() {
        return contestArr;
    }
}
