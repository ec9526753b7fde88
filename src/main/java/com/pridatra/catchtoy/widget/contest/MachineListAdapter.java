/*
 * Shows the rooms of one contest as a RecyclerView list and opens the contest play screen for a
 * room the user taps. Callers fill the list with appendRooms or empty it with clearRooms, and
 * onBindViewHolder styles each row by the room's status code and sets its click handler. A tap on
 * an idle or playing room calls enterRoom, which fetches that room's details with the current
 * match's id and, on a non-empty reply, starts MatchPlayActivity with the parsed RoomInfo and the
 * match. The match field is read at tap time, so a later setMatch also changes what rows that are
 * already bound send.
 */
package com.pridatra.catchtoy.widget.contest;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.activity.contest.MatchPlayActivity;
import com.pridatra.catchtoy.bean.RoomInfo;
import com.pridatra.catchtoy.bean.RoomListInfo;
import com.pridatra.catchtoy.bean.contest.MatchesData;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.network.AppApi;
import com.pridatra.catchtoy.util.Logger;
import com.pridatra.catchtoy.util.NetworkUtil;
import com.pridatra.catchtoy.widget.playershow.RoundedCornersTransformation;

import java.util.ArrayList;
import java.util.List;

public class MachineListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "a";
    private static final int VIEW_TYPE_NORMAL = 0;

    public static final int INVALID_ID = -1;
    private static final int VIEW_TYPE_EMPTY = 1;

    /**
     * The contest whose rooms are listed; enterRoom uses its id for the request and passes it on
     * to the play screen.
     */
    private MatchesData.ContestListBean match;
    /**
     * Backing list for the rows; a row's position is its index here.
     */
    private List<RoomListInfo.RoomListBean> roomList = new ArrayList<>();

    public MachineListAdapter(MatchesData.ContestListBean match) {
        this.match = match;
    }

    /**
     * Replaces the contest used by later taps, including taps on rows that were bound earlier,
     * since enterRoom reads this field when it runs.
     */
    public void setMatch(MatchesData.ContestListBean match) {
        this.match = match;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_machine, parent,
                false);
        return new MachineViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Resources resources = AppContext.getInstance().getResources();
        // The room is captured here, so the click handler below enters the room bound at this
        // position even though the tag is also set.
        final RoomListInfo.RoomListBean room = roomList.get(position);
        MachineViewHolder machineViewHolder = (MachineViewHolder) holder;
        machineViewHolder.itemLayout.setTag(position);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterRoom(room.getId());
            }
        };
        // Loads the room picture into the icon with rounded corners and a cross-fade; Glide drops
        // any earlier request for the same ImageView, so a recycled holder does not show the
        // previous room's picture.
        Glide.with(machineViewHolder.itemLayout.getContext()).load(room.getPic()).apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(5, 0, RoundedCornersTransformation.CornerType.ALL))).transition(DrawableTransitionOptions.withCrossFade()).into(machineViewHolder.icon);
        // Numbers rows from one, so position 0 shows as machine 1 and position 4 as machine 5.
        machineViewHolder.idText.setText(String.format(resources.getString(R.string.machine_number), position + 1));
        // Reset on every bind because holders are reused; the stopped branch then makes the button
        // INVISIBLE, which keeps its space, instead of GONE.
        machineViewHolder.playButton.setVisibility(View.GONE);
        // Status 0 is shown as idle and 1 as playing, and both can be entered; every other value
        // is treated as stopped.
        if (room.getRoomStat().getStatus() == 0) {
            machineViewHolder.statusText.setText(resources.getString(R.string.idle));
            machineViewHolder.statusText.setBackground(resources.getDrawable(R.drawable.item_status_idle_background_shape));
            machineViewHolder.itemLayout.setOnClickListener(onClickListener);
        } else if (room.getRoomStat().getStatus() == 1) {
            machineViewHolder.statusText.setText(resources.getString(R.string.playing));
            machineViewHolder.statusText.setBackground(resources.getDrawable(R.drawable.item_status_playing_background_shape));
            machineViewHolder.itemLayout.setOnClickListener(onClickListener);
        } else {
            machineViewHolder.statusText.setText(resources.getString(R.string.stop));
            machineViewHolder.statusText.setBackground(resources.getDrawable(R.drawable.item_status_stop_background_shape));
            machineViewHolder.playButton.setVisibility(View.INVISIBLE);
            // Stopped rooms only show a short toast with the stop text instead of entering the
            // room.
            machineViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(AppContext.getInstance().getApplicationContext(), R.string.stop, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Returns the number of rooms held, or 0 if there is no list.
        return roomList == null ? 0 : roomList.size();
    }

    /**
     * Adds rooms to the end and reports only the new range; with 10 rooms present and 5 appended,
     * positions 10 to 14 are inserted. The argument must not be null, since addAll and size are
     * called on it.
     */
    public void appendRooms(List<RoomListInfo.RoomListBean> rooms) {
        int positionStart = this.roomList.size();
        this.roomList.addAll(rooms);
        notifyItemRangeInserted(positionStart, rooms.size());
    }

    public List<RoomListInfo.RoomListBean> getRoomList() {
        return roomList;
    }

    /**
     * Swaps in a new empty list instead of clearing the old one, so a list earlier returned by
     * getRoomList keeps its old contents.
     */
    public void clearRooms() {
        if (roomList != null) {
            roomList = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    private void enterRoom(String roomId) {
        // The request carries both the contest id and the room id, so the reply describes the room
        // as used in this contest.
        AppApi.fetchContestRoomInfo(match.getId(), roomId, new ResponseCallback() {
            @Override
            public void onSuccess(int state, String errorMessage, String value) {
                // An empty reply is only logged, and the user stays on the list.
                if (!TextUtils.isEmpty(value)) {
                    final RoomInfo roomInfo = new Gson().fromJson(value, RoomInfo.class);
                    Intent intent = new Intent(AppContext.getInstance(), MatchPlayActivity.class);
                    // The activity is started from the application context and not from an
                    // Activity, and Android needs FLAG_ACTIVITY_NEW_TASK for that.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle = new Bundle();
                    // The play screen reads these three keys: the source marker 1, the room
                    // details and the contest.
                    bundle.putInt("match_from", 1);
                    bundle.putParcelable("match_room_info", roomInfo);
                    bundle.putParcelable("room_match_info", match);
                    intent.putExtras(bundle);
                    AppContext.getInstance().startActivity(intent);
                } else {
                    Logger.info("ToysAdapter", "get Room info error");
                }
            }

            @Override
            public void onFailure(int state, String errorMessage) {
                // With no network the user sees the network error text; otherwise a generic
                // message asks them to try again later.
                if (!NetworkUtil.isNetworkAvailable()) {
                    Toast.makeText(AppContext.getInstance(), R.string.network_exception,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AppContext.getInstance(),
                            "获取数据失败,请稍后再试", Toast.LENGTH_SHORT).show();
                }
                Logger.info("ToysAdapter", state + ":" + errorMessage);
            }
        });
    }

    /**
     * Looks up its views once when the holder is created, so binding a row does not search the
     * view tree again.
     */
    static class MachineViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView idText;
        TextView statusText;
        Button playButton;
        LinearLayout itemLayout;

        public MachineViewHolder(View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.item_icon);
            idText = (TextView) itemView.findViewById(R.id.item_id);
            playButton = (Button) itemView.findViewById(R.id.play);
            statusText = (TextView) itemView.findViewById(R.id.item_status);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.item_layout);
        }
    }
}
