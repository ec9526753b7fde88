/*
 * Shows the machine rooms for one toy in a two-column grid under a header with the toy's image,
 * name, room count and coin price, and overlays left and right bars for broadcast notices that
 * arrive over the WebSocket. initViews reads the toy from the arguments, builds the views, loads
 * the room list and registers with WSManager to join the toy's room channel; onDestroyView removes
 * that registration. Each successful room load replaces the adapter's rooms and restores a scroll
 * position saved when the fragment first becomes invisible. Pull-to-refresh reloads the list and
 * drops the saved position.
 */
package com.pridatra.catchtoy.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseLazyFragment;
import com.pridatra.catchtoy.bean.NotificationData;
import com.pridatra.catchtoy.bean.RoomListInfo;
import com.pridatra.catchtoy.bean.ToyInfo;
import com.pridatra.catchtoy.bean.WsPack;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.manager.UserManager;
import com.pridatra.catchtoy.helper.NotificationHelper;
import com.pridatra.catchtoy.network.AppApi;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.util.Logger;
import com.pridatra.catchtoy.util.NetworkUtil;
import com.pridatra.catchtoy.util.AppUtils;
import com.pridatra.catchtoy.widget.MachinesAdapter;

import java.util.ArrayList;
import java.util.List;

public class MachinesFragment extends BaseLazyFragment implements View.OnClickListener, WSManager.WSListener {

    private static final String TAG = "MachinesFragment";

    @Bind(R.id.toy_icon)
    ImageView mIcon;

    @Bind(R.id.toy_name)
    TextView mToyName;

    @Bind(R.id.machines_list)
    RecyclerView mMachinesRecyclerView;

    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    @Bind(R.id.data_empty)
    RelativeLayout mDataEmptyLayout;

    @Bind(R.id.network_exception_layout)
    RelativeLayout mNetworkException;

    @Bind(R.id.machines_count)
    TextView mMachinesCount;

    @Bind(R.id.price)
    TextView mPrice;

    @Bind(R.id.content)
    FrameLayout mContent;

    /**
     * Read from the arguments in setupViews; loading, the header and the join message all
     * dereference it, so it must be present.
     */
    private ToyInfo toy;

    private MachinesAdapter roomAdapter;

    private int savedScrollOffset = -1;

    private int savedScrollPosition = -1;

    private GridLayoutManager layoutManager;

    /**
     * Replaced with a new list at the start of each load and filled by that load's callback.
     */
    private List<RoomListInfo.RoomListBean> roomList;

    /**
     * Both bars are added to mContent and passed to NotificationHelper for each broadcast.
     */
    private LinearLayout leftNotification;

    private LinearLayout rightNotification;

    @Override
    protected void initViews() {
        setupViews();
        // The saved position is cleared as well, so a later successful load does not scroll back
        // to it.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRoomList();
                savedScrollOffset = -1;
                savedScrollPosition = -1;
            }
        });
        // User info is requested first; if it is still missing when enterRoom runs, enterRoom only
        // requests it again and sends no join message.
        UserManager.getInstance().loadUserInfo();
        loadRoomList();
        enterRoom();
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void onFirstInvisible() {
        saveScrollPosition();
    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_machines;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // initViews registers again each time the view is made.
        WSManager.getInstance().removeCallback(this);
    }

    private void enterRoom() {
        // The listener is registered whether or not the join message is sent, and it is removed
        // again in onDestroyView.
        WSManager.getInstance().addCallback(this);
        if (UserManager.getInstance().getUserInfo() != null) {
            WsPack wsPack = new WsPack();
            wsPack.setAction("appClientRoom");
            wsPack.setFrom("androidClient");
            wsPack.setTo("appServer");
            wsPack.setSendAt(System.currentTimeMillis());
            wsPack.setSignType("md5");
            wsPack.setSign("");
            WsPack.DataBean dataBean = new WsPack.DataBean();
            dataBean.setUserId(UserManager.getInstance().getUserInfo().id);
            dataBean.setAvatar(UserManager.getInstance().getUserInfo().avatar);
            // The room code joins a fixed prefix with the toy id; a toy id of 12 gives "goods:12".
            dataBean.setRoomCode("goods:" + toy.id);
            dataBean.setNickname(UserManager.getInstance().getUserInfo().nickname);
            wsPack.setData(dataBean);
            wsPack.setCode(0);
            wsPack.setInfo("");
            // The packet is serialised with Gson and sent as a JSON string.
            WSManager.getInstance().send(new Gson().toJson(wsPack));
        } else {
            UserManager.getInstance().loadUserInfo();
        }
    }

    public static MachinesFragment newInstance(ToyInfo toy) {
        Bundle bundle = new Bundle();
        // The toy travels as a Parcelable under "data", the key that setupViews reads back.
        bundle.putParcelable("data", toy);
        MachinesFragment fragment = new MachinesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void setupViews() {
        toy = getArguments().getParcelable("data");
        mNetworkException.setOnClickListener(this);
        layoutManager = new GridLayoutManager(activity, 2);
        mMachinesRecyclerView.setLayoutManager(layoutManager);
        roomAdapter = new MachinesAdapter(toy, activity);
        mMachinesRecyclerView.setAdapter(roomAdapter);
        // A zero change duration redraws changed items without the cross-fade animation.
        mMachinesRecyclerView.getItemAnimator().setChangeDuration(0L);
        AppUtils.loadImage(activity, toy.image, mIcon);
        mToyName.setText(toy.name);
        // The room count and the coin price are passed as strings into their format resources.
        mMachinesCount.setText(String.format(getString(R.string.item_machine_count_content), String.valueOf(toy.totalRoomNumber)));
        mPrice.setText(String.format(getString(R.string.machines_price), String.valueOf(toy.coin)));
        addNotificationViews();
    }

    private void addNotificationViews() {
        // Both bars are inflated with no parent; their layout params are given when they are added
        // to mContent below.
        leftNotification = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.layout_notification_left_in_app, null);
        rightNotification = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.layout_notification_right_in_app, null);
        FrameLayout.LayoutParams left = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams right = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        left.setMargins(0, AppUtils.dpToPx(activity, 60.0F), 0, 0);
        right.setMargins(0, AppUtils.dpToPx(activity, 60.0F), 0, 0);
        // Both bars share the same top margin and are pinned to opposite sides of mContent by
        // gravity.
        left.gravity = Gravity.LEFT;
        right.gravity = Gravity.RIGHT;
        mContent.addView(leftNotification, left);
        mContent.addView(rightNotification, right);
    }

    private void loadRoomList() {
        mRefreshLayout.setRefreshing(true);
        roomList = new ArrayList<>();
        AppApi.fetchMachineList(toy.id, new ResponseCallback() {
            @Override
            public void onSuccess(int code, String message, String body) {
                // The response can arrive after the screen is gone, so views are touched only
                // while the activity is alive and the view still exists.
                if (!isActivityAlive() || isViewDestroyed()) {
                    return;
                }
                roomList.clear();
                // A body that fails to parse, or whose room list is null so that addAll throws, is
                // logged and leaves roomList empty, which leads to the empty branch below.
                try {
                    RoomListInfo room = new Gson().fromJson(body, RoomListInfo.class);
                    roomList.addAll(room.getRoomList());
                } catch (Exception e) {
                    Logger.error(TAG, e.getMessage());
                }
                if (roomList != null && roomList.size() != 0) {
                    mDataEmptyLayout.setVisibility(View.GONE);
                    // Clearing before adding makes each load replace the grid instead of appending
                    // to it.
                    roomAdapter.clearRooms();
                    roomAdapter.addRooms(roomList);
                    restoreScrollPosition();
                } else {
                    roomAdapter.clearRooms();
                    mDataEmptyLayout.setVisibility(View.VISIBLE);
                }
                mRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(int code, String message) {
                if (!isActivityAlive() || isViewDestroyed()) {
                    return;
                }
                // With no network the retry layout is shown; otherwise the server's message
                // appears as a toast and the current rooms stay as they are.
                if (!NetworkUtil.isNetworkAvailable()) {
                    mNetworkException.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * This needs setupViews to have run first, since layoutManager is created there.
     */
    private void saveScrollPosition() {
        View topView = layoutManager.getChildAt(0);
        if (topView != null) {
            savedScrollOffset = topView.getTop();
            savedScrollPosition = layoutManager.getPosition(topView);
        }
    }

    private void restoreScrollPosition() {
        if (savedScrollOffset != -1 && savedScrollPosition != -1) {
            layoutManager.scrollToPositionWithOffset(savedScrollPosition, savedScrollOffset);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.network_exception_layout:
                mNetworkException.setVisibility(View.GONE);
                loadRoomList();
                break;
            default:
                // Any other view that uses this listener pops the fragment back stack.
                getFragmentManager().popBackStack();
                break;
        }
    }

    @Override
    public void onSocketMessage(int code, String msg) {
        Logger.info(TAG, "type:" + code + "data:" + msg);
        switch (code) {
            case WSManager.CODE_SUCCESS:
                // On success the message is parsed to read its action field; only "broadcast" is
                // handled, and any other action or code is ignored.
                JsonElement parse = new JsonParser().parse(msg);
                String action = parse.getAsJsonObject().get("action").getAsString();
                switch (action) {
                    case "broadcast":
                        NotificationData notification = new Gson().fromJson(msg, NotificationData.class);
                        // The notice is shown in one of the two bars added by
                        // addNotificationViews.
                        NotificationHelper.getInstance(activity).showMessageBar(activity, notification, leftNotification, rightNotification);
                        break;
                }
                break;
            case WSManager.CODE_FAILURE:
                Logger.info(TAG, "WebSocket exception");
                break;
        }
    }
}
