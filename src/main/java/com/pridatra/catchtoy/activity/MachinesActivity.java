/*
 * Shows the rooms offered for one toy in a two-column grid, under a collapsing header with the
 * toy's picture, name, room count and price. Each resume refreshes user info, fetches the room
 * list and joins the toy's socket room. Each pause records the scroll place and detaches the
 * socket listener, and the next successful load scrolls back there. Socket messages can open a
 * queue dialog or show a notification in one of two bubbles laid over the content frame.
 */
package com.pridatra.catchtoy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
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
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.bean.NotificationData;
import com.pridatra.catchtoy.bean.QueueOkInfo;
import com.pridatra.catchtoy.bean.RoomListInfo;
import com.pridatra.catchtoy.bean.ToyInfo;
import com.pridatra.catchtoy.bean.WsPack;
import com.pridatra.catchtoy.manager.UserManager;
import com.pridatra.catchtoy.fragment.QueueDialogFragment;
import com.pridatra.catchtoy.helper.AppPreferences;
import com.pridatra.catchtoy.helper.NotificationHelper;
import com.pridatra.catchtoy.network.AppApi;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.util.AppUtils;
import com.pridatra.catchtoy.util.Logger;
import com.pridatra.catchtoy.util.NetworkUtil;
import com.pridatra.catchtoy.widget.MachinesAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for clicks on the toolbar navigation and the network error layout, and for socket
 * messages while resumed.
 */
public class MachinesActivity extends BaseActivity implements View.OnClickListener, WSManager.WSListener {

    private static final String TAG = "MachinesActivity";
    @Bind(R.id.toolbar) Toolbar mToolbar;
    @Bind(R.id.collapse_toolbar) CollapsingToolbarLayout mCollapseToolbar;
    @Bind(R.id.toy_icon) ImageView mIcon;
    @Bind(R.id.toy_name) TextView mToyName;
    @Bind(R.id.machines_list) RecyclerView mMachinesRecyclerView;
    @Bind(R.id.swipe_refresh_layout) SwipeRefreshLayout mRefreshLayout;
    @Bind(R.id.data_empty) RelativeLayout mDataEmptyLayout;
    @Bind(R.id.network_exception_layout) RelativeLayout mNetworkException;
    @Bind(R.id.machines_count) TextView mMachinesCount;
    @Bind(R.id.price) TextView mPrice;
    @Bind(android.R.id.content) FrameLayout mContent;

    private MachinesAdapter adapter;
    private ToyInfo toy;

    /**
     * Replaced by a new list at the start of each loadRooms call and filled only by that call's
     * success callback.
     */
    private List<RoomListInfo.RoomListBean> rooms;

    private GridLayoutManager layoutManager;

    /**
     * Overlay views added on top of the content frame; the broadcast socket message hands both to
     * NotificationHelper.
     */
    private LinearLayout leftBubble;
    private LinearLayout rightBubble;

    /**
     * These hold the top offset and adapter position of the first visible item, saved in onPause
     * and reapplied after the next room list load. A position of -1 means nothing is saved.
     */
    private int savedOffset = -1;
    private int savedPosition = -1;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_machines);
        ButterKnife.bind(this);
        initViews(savedInstanceState);

        // A pull to refresh reloads the list and clears the saved place, so the reload doesn't
        // scroll back to where the list stood at the last pause.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                loadRooms();
                savedOffset = -1;
                savedPosition = -1;
            }
        });

    }


    private void joinRoom() {

        // The listener is registered before the join is sent so replies reach onSocketMessage;
        // onPause removes it again.
        WSManager.getInstance().addCallback(this);

        // Without user info no join is sent and a user-info refresh is requested instead; the next
        // attempt comes with the next resume.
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
            // The room code ties the socket room to the toy, for example toy id 42 gives goods:42.
            dataBean.setRoomCode("goods:" + toy.id);
            dataBean.setNickname(UserManager.getInstance().getUserInfo().nickname);
            wsPack.setData(dataBean);
            wsPack.setCode(0);
            wsPack.setInfo("");

            WSManager.getInstance().send(new Gson().toJson(wsPack));

        } else {
            UserManager.getInstance().refreshUserInfo();
        }


    }

    private void initViews(Bundle savedInstanceState) {
        // A non-null bundle means the activity is being recreated, so the toy is read back from
        // preferences where the first launch stored it; a first launch requires a parcelable data
        // extra in the intent.
        if (null != savedInstanceState) {
            toy = ToyInfo.fromJsonString(AppPreferences.getInstance().getString("toy_info"));
        } else {
            toy = getIntent().getExtras().getParcelable("data");
            AppPreferences.getInstance().putString("toy_info", toy.toJson());
        }
        mToolbar.setTitle(R.string.machines_title);
        mToolbar.setNavigationOnClickListener(this);
        mCollapseToolbar.setTitleEnabled(false);
        mNetworkException.setOnClickListener(this);
        layoutManager = new GridLayoutManager(this, 2);
        mMachinesRecyclerView.setLayoutManager(layoutManager);
        adapter = new MachinesAdapter(toy, this);
        mMachinesRecyclerView.setAdapter(adapter);
        // A zero change duration makes item updates replace the old view without the cross-fade
        // animation.
        mMachinesRecyclerView.getItemAnimator().setChangeDuration(0);

        AppUtils.loadImage(this, toy.image, mIcon);
        mToyName.setText(toy.name);
        // Both texts fill a placeholder in a string resource with the toy's number turned into a
        // string.
        mMachinesCount.setText(String.format(getString(R.string.item_machine_count_content), String.valueOf(toy.totalRoomNumber)));
        mPrice.setText(String.format(getString(R.string.machines_price), String.valueOf(toy.coin)));

        addNotificationViews();
    }

    private void addNotificationViews() {
        // Inflated without a parent, so the layout params below define their size and placement.
        leftBubble = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_notification_left_in_app, null);
        rightBubble = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_notification_right_in_app, null);

        FrameLayout.LayoutParams leftParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams rightParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Both bubbles sit at the same distance below the top of the frame, one against each side.
        leftParams.setMargins(0, AppUtils.dpToPx(getApplicationContext(), 117.0F), 0, 0);
        rightParams.setMargins(0, AppUtils.dpToPx(getApplicationContext(), 117.0F), 0, 0);
        leftParams.gravity = Gravity.LEFT;
        rightParams.gravity = Gravity.RIGHT;

        // Views added to the content frame after the layout are drawn above the activity's own
        // views.
        mContent.addView(leftBubble, leftParams);
        mContent.addView(rightBubble, rightParams);

    }

    private void loadRooms() {
        mRefreshLayout.setRefreshing(true);
        rooms = new ArrayList<>();

        AppApi.fetchMachineList(toy.id, new ResponseCallback() {
            @Override
            public void onSuccess(int resultCode, String message, String response) {
                // The response can arrive after the activity has gone, so views are left untouched
                // then.
                if (isDestroyed() || isFinishing()) {
                    return;
                }

                rooms.clear();
                // A parse failure, or a null room list that makes addAll throw, is only logged,
                // which leaves rooms empty and shows the empty layout below.
                try {
                    RoomListInfo roomListInfo = new Gson().fromJson(response, RoomListInfo.class);
                    rooms.addAll(roomListInfo.getRoomList());
                } catch (Exception e) {
                    Logger.error(TAG, e.getMessage());
                }

                if (rooms == null || rooms.size() == 0) {
                    adapter.clearRooms();
                    mDataEmptyLayout.setVisibility(View.VISIBLE);
                } else {
                    mDataEmptyLayout.setVisibility(View.GONE);
                    adapter.clearRooms();
                    adapter.addRooms(rooms);
                    // The restore runs after addRooms, so the saved position refers to items that
                    // are already in the adapter.
                    restoreScrollPosition();
                }

                mRefreshLayout.setRefreshing(false);

            }

            @Override public void onFailure(int resultCode, String message) {
                // With no connection the error layout appears and a tap on it retries through
                // onClick; otherwise the server message is shown as a toast.
                if (!NetworkUtil.isNetworkAvailable()) {
                    mNetworkException.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }

                mRefreshLayout.setRefreshing(false);
            }
        });

    }

    @Override protected void onResume() {
        super.onResume();
        // Every return to the screen reloads the rooms and rejoins the socket room, pairing with
        // the removal in onPause.
        UserManager.getInstance().refreshUserInfo();
        loadRooms();

        joinRoom();

    }

    @Override protected void onPause() {
        // The scroll place is taken here, while the list is still laid out, so the reload in the
        // next onResume can restore it.
        saveScrollPosition();
        WSManager.getInstance().removeCallback(this);
        super.onPause();
    }

    private void saveScrollPosition() {
        // The first attached child is the topmost visible item, and its top is negative when
        // partly scrolled off: top -40 at position 6 is later restored by scrolling position 6 to
        // 40 pixels above the top. With no children nothing is saved and the earlier values stay.
        View view = layoutManager.getChildAt(0);
        if (view != null) {
            savedOffset = view.getTop();
            savedPosition = layoutManager.getPosition(view);
        }
    }

    private void restoreScrollPosition() {
        // A saved position marks a saved place; its offset can be any value, -1 included.
        if (savedPosition != -1) {
            layoutManager.scrollToPositionWithOffset(savedPosition, savedOffset);
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    @Override public void onClick(View view) {
        // Any other view reaching this listener is the toolbar navigation, which goes back.
        if (view.getId() != R.id.network_exception_layout) {
            onBackPressed();
        } else {
            // Hiding the error layout and loading again is the retry.
            mNetworkException.setVisibility(View.GONE);
            loadRooms();
        }
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    // -1: socket error, 0: message received
    @Override public void onSocketMessage(int type, String data) {
        Logger.info(TAG, "type:" + type + "data:" + data);

        switch (type) {

            case WSManager.CODE_FAILURE:
                Logger.info(TAG, "WebSocket exception");
                break;

            case WSManager.CODE_SUCCESS:
                JsonParser parser = new JsonParser();
                // The message must be a JSON object with an action string; otherwise these calls
                // throw.
                JsonObject obj = parser.parse(data).getAsJsonObject();
                String action = obj.get("action").getAsString();

                // goods messages are ignored, as are actions not listed here.
                switch (action) {
                    case "goods":
                        break;

                    case "userWait":
                        showQueueDialog(new Gson().fromJson(data, QueueOkInfo.class));
                        break;

                    case "broadcast":
                        // The notification helper is given both bubbles added in
                        // addNotificationViews.
                        NotificationData notificationData = new Gson().fromJson(data, NotificationData.class);
                        NotificationHelper.getInstance(this).showMessageBar(this, notificationData, leftBubble, rightBubble);
                        break;
                }
                break;
        }
    }

    private void showQueueDialog(QueueOkInfo queueOkInfo) {
        QueueDialogFragment dialog = QueueDialogFragment.newInstance(queueOkInfo);
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // The tag check keeps repeated userWait messages from stacking dialogs, and
        // commitAllowingStateLoss lets the add go through even after the activity's state is
        // saved.
        if (getSupportFragmentManager().findFragmentByTag("queue") == null) {
            getSupportFragmentManager().beginTransaction().add(dialog, "queue").commitAllowingStateLoss();
        }
    }
}
