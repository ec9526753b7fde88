/*
 * Binds a grid of machine rooms, each with its picture, a number taken from its position and a
 * status badge. addRooms appends a page and clearRooms empties the list. When an idle or playing
 * room is clicked, its id goes to AppApi.fetchRoomInfo. A successful body is parsed with Gson into
 * RoomInfo and handed to PlayActivity, and a failure is reported by toast. Any other status only
 * shows a toast saying the machine is stopped.
 */
package com.pridatra.catchtoy.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.activity.PlayActivity;
import com.pridatra.catchtoy.bean.RoomInfo;
import com.pridatra.catchtoy.bean.RoomListInfo;
import com.pridatra.catchtoy.bean.ToyInfo;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.network.AppApi;
import com.pridatra.catchtoy.util.Logger;
import com.pridatra.catchtoy.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The machines of one toy, in a grid. Tapping an idle or busy machine loads its room info and opens
 * the play screen; a stopped machine only shows a toast.
 */
public class MachinesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "MachinesAdapter";

    private ToyInfo toy;
    /**
     * Source of resources and of the Glide request for each picture.
     */
    private Context context;
    /**
     * Rooms in display order; only addRooms and clearRooms change it.
     */
    private List<RoomListInfo.RoomListBean> rooms = new ArrayList<>();

    public MachinesAdapter(ToyInfo toy, Context context) {
        this.toy = toy;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MachineViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_machine, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Resources resources = context.getResources();
        MachineViewHolder holder = (MachineViewHolder) viewHolder;
        // Final so the click listener created below can capture it.
        final RoomListInfo.RoomListBean room = rooms.get(position);
        Glide.with(context).load(room.getPic()).into(holder.icon);
        // Machines are numbered from 1 by position.
        holder.idText.setText(String.format(resources.getString(R.string.machine_number), position + 1));
        // One listener serves both the idle and playing branches; it captures this row's room, so
        // it is built again on every bind.
        View.OnClickListener enterListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterRoom(room.getId());
            }
        };
        // 0 idle and 1 playing can be entered; anything else is stopped.
        if (room.getRoomStat().getStatus() == 0) {
            holder.statusText.setText(R.string.idle);
            holder.statusText.setBackgroundResource(R.drawable.item_status_idle_background_shape);
            // Every branch sets its own listener, so a reused holder never keeps the click of the
            // room it showed before.
            holder.itemLayout.setOnClickListener(enterListener);
        } else if (room.getRoomStat().getStatus() == 1) {
            holder.statusText.setText(R.string.playing);
            holder.statusText.setBackgroundResource(R.drawable.item_status_playing_background_shape);
            holder.itemLayout.setOnClickListener(enterListener);
        } else {
            holder.statusText.setText(R.string.stop);
            holder.statusText.setBackgroundResource(R.drawable.item_status_stop_background_shape);
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the application context, so the toast does not depend on the row's
                    // views.
                    Toast.makeText(AppContext.getInstance().getApplicationContext(), R.string.stop, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return rooms == null ? 0 : rooms.size();
    }

    /**
     * Appends the rooms and notifies only the new range.
     */
    public void addRooms(List<RoomListInfo.RoomListBean> newRooms) {
        int start = rooms.size();
        rooms.addAll(newRooms);
        // With 12 rooms shown and 6 more added, positions 12 to 17 are reported, so existing rows
        // are not bound again.
        notifyItemRangeInserted(start, newRooms.size());
    }

    public void clearRooms() {
        rooms.clear();
        notifyDataSetChanged();
    }

    /**
     * The reply is handled through AppContext rather than the adapter's context, so it does not
     * need the tapped row or screen. It starts the play screen only after the room info comes
     * back.
     */
    private void enterRoom(String roomId) {
        AppApi.fetchRoomInfo(roomId, new ResponseCallback() {
            @Override
            public void onSuccess(int code, String message, String body) {
                // An empty body ends here with only a log line; the user sees no screen and no
                // toast.
                if (TextUtils.isEmpty(body)) {
                    Logger.info(TAG, "get Room info error");
                    return;
                }
                RoomInfo roomInfo = new Gson().fromJson(body, RoomInfo.class);
                Intent intent = new Intent(AppContext.getInstance(), PlayActivity.class);
                // Started from the application context, so it needs a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle data = new Bundle();
                // Marks where the play screen was opened from, next to the parsed room, which is
                // passed as a Parcelable.
                data.putInt(PlayActivity.EXTRA_FROM, PlayActivity.REQUEST_PLAY);
                data.putParcelable(PlayActivity.EXTRA_ROOM_INFO, roomInfo);
                intent.putExtras(data);
                AppContext.getInstance().startActivity(intent);
            }

            @Override
            public void onFailure(int code, String message) {
                // Without a connection a fixed network message is shown; otherwise the server's
                // message text is shown as it came.
                if (!NetworkUtil.isNetworkAvailable()) {
                    Toast.makeText(AppContext.getInstance(), R.string.network_exception, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AppContext.getInstance(), message, Toast.LENGTH_SHORT).show();
                }
                Logger.info(TAG, code + ":" + message);
            }
        });
    }

    /**
     * Finds the row's views once per holder, so binding only sets their content.
     */
    static class MachineViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView idText;
        TextView statusText;
        LinearLayout itemLayout;

        public MachineViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.item_icon);
            idText = (TextView) itemView.findViewById(R.id.item_id);
            statusText = (TextView) itemView.findViewById(R.id.item_status);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.item_layout);
        }
    }
}
