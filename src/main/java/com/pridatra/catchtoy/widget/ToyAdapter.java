/*
 * Lists ToyInfo entries in a RecyclerView and turns a tap into navigation. Each row shows the
 * name, coin price, machine count, a playing or idle badge and a rounded image loaded through
 * Glide with the hosting fragment. Tapping a toy with exactly one machine runs loadRoomAndEnter,
 * which fetches the machine list and, if the first room can be entered, goes on to
 * openPlayActivity to fetch that room and start PlayActivity. Every other outcome falls back to
 * navigateToToy, which shows the machines inside MainFragment when it can and otherwise starts
 * MachinesActivity. Each network failure shows a toast whose message depends on whether the device
 * is connected.
 */
package com.pridatra.catchtoy.widget;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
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
import com.pridatra.catchtoy.activity.MachinesActivity;
import com.pridatra.catchtoy.activity.PlayActivity;
import com.pridatra.catchtoy.bean.RoomInfo;
import com.pridatra.catchtoy.bean.RoomListInfo;
import com.pridatra.catchtoy.bean.ToyInfo;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.fragment.MainFragment;
import com.pridatra.catchtoy.network.AppApi;
import com.pridatra.catchtoy.util.AppUtils;
import com.pridatra.catchtoy.util.Logger;
import com.pridatra.catchtoy.util.NetworkUtil;
import com.pridatra.catchtoy.util.ThemeUtils;
import com.pridatra.catchtoy.widget.playershow.RoundedCornersTransformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ToyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * The hosting fragment sets the lifecycle for Glide loads, and its parent fragment decides how
     * navigateToToy shows the machines.
     */
    private Fragment fragment;
    /**
     * Never null, because it is created in the constructor and only ever cleared in place.
     */
    private List<ToyInfo> toys;
    private HashMap<String, Integer> positionById;

    public ToyAdapter(Fragment fragment) {
        this.fragment = fragment;
        toys = new ArrayList<>();
        positionById = new HashMap<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ToyItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_toy, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Resources res = AppContext.getInstance().getResources();
        final ToyInfo info = toys.get(position);
        positionById.put(info.id, position);
        ToyItemViewHolder toyHolder = (ToyItemViewHolder) holder;
        toyHolder.layout.setTag(position);
        toyHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position was captured at bind time. If the list has shrunk since, for example
                // after clearToys, the tap is ignored instead of reading past the end, and
                // otherwise the toy is read again from the list.
                if (position >= toys.size()) return;
                ToyInfo info = toys.get(position);
                // A toy with a single machine goes straight to that room.
                if (info.totalRoomNumber == 1) {
                    loadRoomAndEnter(info);
                } else {
                    navigateToToy(info);
                }
            }
        });
        toyHolder.name.setText(info.name);
        toyHolder.price.setText(String.format(res.getString(R.string.item_price), info.coin));
        // More than one machine uses the plural format; 0 or 1 uses the singular one.
        if (info.totalRoomNumber > 1) {
            toyHolder.totalCount.setText(String.format(res.getString(R.string.item_machine_count_more), info.totalRoomNumber));
        } else {
            toyHolder.totalCount.setText(String.format(res.getString(R.string.item_machine_count), info.totalRoomNumber));
        }
        // The badge reads playing only when the in-use count equals the total. For example, 3 of 3
        // is playing, 2 of 3 is idle, and 0 of 0 also counts as playing.
        if (info.totalRoomNumber == info.inuseRoomNumber) {
            toyHolder.status.setText(res.getString(R.string.playing));
            toyHolder.status.setBackground(res.getDrawable(R.drawable.item_status_playing_background_shape));
            // The setting icon may be missing from the layout, in which case findViewById gave
            // null and the icon is skipped.
            if (toyHolder.settingIcon != null) {
                toyHolder.settingIcon.setBackgroundResource(R.drawable.item_status_circle_gameon);
            }
        } else {
            toyHolder.status.setText(res.getString(R.string.idle));
            toyHolder.status.setBackground(res.getDrawable(R.drawable.item_status_idle_background_shape));
            if (toyHolder.settingIcon != null) {
                toyHolder.settingIcon.setBackgroundResource(R.drawable.item_status_circle_playing);
            }
        }
        // The load is tied to the fragment's lifecycle. The image gets rounded corners on all four
        // sides and fades in when it arrives.
        Glide.with(fragment).load(info.image).apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new RoundedCornersTransformation(5, 0, RoundedCornersTransformation.CornerType.ALL))).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                .into(toyHolder.icon);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return toys == null ? 0 : toys.size();
    }

    public void addToys(List<ToyInfo> toyInfos) {
        this.toys.addAll(toyInfos);
        // Appending refreshes every row rather than announcing only the inserted range.
        notifyDataSetChanged();
    }

    public List<ToyInfo> getToys() {
        return toys;
    }

    public void clearToys() {
        if (toys != null) {
            // The list is cleared in place, so a list taken earlier from getToys empties as well.
            toys.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
    }

    private void navigateToToy(ToyInfo info) {
        // Machines open inside MainFragment only when this fragment's parent is a MainFragment and
        // the main tab is enabled. Otherwise a separate activity is started from the application
        // context, which needs FLAG_ACTIVITY_NEW_TASK.
        if (fragment.getParentFragment() instanceof MainFragment && AppUtils.isTabMainEnabled()) {
            ((MainFragment) fragment.getParentFragment()).showMachines(info);
        } else {
            Intent intent = new Intent(AppContext.getInstance(), MachinesActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle data = new Bundle();
            data.putParcelable("data", info);
            intent.putExtras(data);
            AppContext.getInstance().startActivity(intent);
        }
    }

    private void loadRoomAndEnter(final ToyInfo toy) {
        // Fetches the machines for toy.id, and the reply decides whether to enter a room directly
        // or show the machine list.
        AppApi.fetchMachineList(toy.id, new ResponseCallback() {
            @Override
            public void onSuccess(int code, String message, String body) {
                // The room list JSON is read from body, not from message.
                RoomListInfo roomListInfo = new Gson().fromJson(body, RoomListInfo.class);
                // A null parse result, which Gson gives for an empty body, or an empty room list
                // falls back to the machine list screen.
                if (roomListInfo == null || roomListInfo.getRoomList().size() == 0) {
                    navigateToToy(toy);
                } else {
                    // Only the first room in the list is checked.
                    RoomListInfo.RoomListBean roomListBean = roomListInfo.getRoomList().get(0);
                    // A room in status -1 cannot be entered directly.
                    if (roomListBean.getRoomStat().getStatus() == -1) {
                        navigateToToy(toy);
                    } else {
                        openPlayActivity(roomListBean.getId());
                    }
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                // The message is picked by checking connectivity when the failure arrives: a
                // network message when offline, a generic retry message otherwise.
                if (!NetworkUtil.isConnected()) {
                    Toast.makeText(AppContext.getInstance(), R.string.network_exception, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AppContext.getInstance(), "获取数据失败,请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Fetches the room details, preloads the goods preview image, then opens PlayActivity. An
     * empty body only logs and opens nothing. A null roomInfo is still passed on.
     */
    private void openPlayActivity(String roomId) {
        AppApi.fetchRoomInfo(roomId, new ResponseCallback() {
            @Override
            public void onSuccess(int code, String message, String body) {
                // The raw response body is logged before it is parsed.
                Logger.info("ToysAdapter", body);
                if (!TextUtils.isEmpty(body)) {
                    RoomInfo roomInfo = new Gson().fromJson(body, RoomInfo.class);
                    if (roomInfo != null && roomInfo.getGoodsInfo() != null) {
                        // Starts loading the goods preview image before PlayActivity opens.
                        ThemeUtils.preloadImage(roomInfo.getGoodsInfo().getPreview());
                    }
                    Intent intent = new Intent(AppContext.getInstance(), PlayActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle data = new Bundle();
                    // Tells PlayActivity it was opened with REQUEST_PLAY, and passes the parsed
                    // room under EXTRA_ROOM_INFO.
                    data.putInt(PlayActivity.EXTRA_FROM, PlayActivity.REQUEST_PLAY);
                    data.putParcelable(PlayActivity.EXTRA_ROOM_INFO, roomInfo);
                    intent.putExtras(data);
                    AppContext.getInstance().startActivity(intent);
                } else {
                    Logger.info("ToysAdapter", "get Room info error");
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                // The toast is posted to the main looper, so it shows on the main thread whichever
                // thread delivers the failure.
                new Handler(AppContext.getInstance().getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!NetworkUtil.isConnected()) {
                            Toast.makeText(AppContext.getInstance(), R.string.network_exception, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(AppContext.getInstance(), "获取数据失败,请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // The failure code and message are logged together as "code:message".
                Logger.info("ToysAdapter", code + ":" + errorMsg);
            }
        });
    }

    static class ToyItemViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        TextView totalCount;
        TextView price;
        TextView status;
        LinearLayout layout;
        ImageView settingIcon;

        public ToyItemViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.item_icon);
            name = (TextView) view.findViewById(R.id.item_name);
            totalCount = (TextView) view.findViewById(R.id.total_count);
            price = (TextView) view.findViewById(R.id.item_price);
            status = (TextView) view.findViewById(R.id.item_status);
            layout = (LinearLayout) view.findViewById(R.id.item_layout);
            settingIcon = (ImageView) view.findViewById(R.id.item_setting);
        }
    }
}
