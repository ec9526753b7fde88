/*
 * Lists the rooms of one contest in a two-column grid, under a header with the contest's name and
 * either its entry fee or a joined label. Each resume reloads the rooms over HTTP and sends a room
 * message for the contest on the shared websocket. Pull-to-refresh and the retry layout reload the
 * list as well. A counter drops replies to all but the latest load, and the first visible row
 * saved in onPause is scrolled back to once the next load fills the grid. While resumed the screen
 * listens on the socket and shows a queue dialog when a waiting message arrives.
 */
package com.pridatra.catchtoy.activity.contest;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.bean.QueueOkInfo;
import com.pridatra.catchtoy.bean.RoomListInfo;
import com.pridatra.catchtoy.bean.WsPack;
import com.pridatra.catchtoy.bean.contest.MatchRoomListInfo;
import com.pridatra.catchtoy.bean.contest.MatchesData;
import com.pridatra.catchtoy.manager.UserManager;
import com.pridatra.catchtoy.fragment.QueueDialogFragment;
import com.pridatra.catchtoy.helper.AppPreferences;
import com.pridatra.catchtoy.network.AppApi;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.util.Logger;
import com.pridatra.catchtoy.util.NetworkUtil;
import com.pridatra.catchtoy.widget.contest.MachineListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MatchRoomsActivity extends BaseActivity implements View.OnClickListener, WSManager.WSListener {
    private final static String TAG = "MatchRoomsActivity";
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.collapse_toolbar)
    CollapsingToolbarLayout mCollapseToolbar;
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

    private MachineListAdapter adapter;

    /**
     * Contest shown; kept in preferences so a recreated activity can read it back.
     */
    private MatchesData.ContestListBean match;
    /**
     * Rooms from the latest reply; recreated empty at the start of each load.
     */
    private List<RoomListInfo.RoomListBean> rooms;
    /**
     * Counts the loads started. A reply to any but the latest is dropped, as the latest has
     * emptied the adapter and the list again.
     */
    private int loads;
    private GridLayoutManager gridLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_machines);
        ButterKnife.bind(this);
        initViews(savedInstanceState);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the saved spot means restoreScrollPosition leaves the grid where the
                // reload places it.
                loadRooms();
                scrollPosition = -1;
                scrollOffset = -1;
            }
        });
    }

    /**
     * Adds this screen as a socket listener, then sends a JSON pack with the current user's id,
     * avatar and nickname and a room code of "goods:" followed by the contest id.
     */
    private void sendRoomRequest(){
        WSManager.getInstance().addCallback(this);

        WsPack pack = new WsPack();

        pack.setAction("appClientRoom");
        pack.setFrom("androidClient");
        pack.setTo("appServer");
        pack.setSendAt(System.currentTimeMillis());
        pack.setSignType("md5");
        pack.setSign("");

        WsPack.DataBean goodsData = new WsPack.DataBean();
        goodsData.setUserId(UserManager.getInstance().getUserInfo().id);
        goodsData.setAvatar(UserManager.getInstance().getUserInfo().avatar);
        goodsData.setRoomCode("goods:" + match.getId());
        goodsData.setNickname(UserManager.getInstance().getUserInfo().nickname);

        pack.setData(goodsData);
        pack.setCode(0);
        pack.setInfo("");

        String jsonResult = new Gson().toJson(pack);
        WSManager.getInstance().send(jsonResult);
    }

    private void initViews(Bundle b) {
        // After recreation the contest is read back from preferences; the intent branch below,
        // taken on a fresh start, is what stores it.
        if (b != null) {
            match = MatchesData.ContestListBean.fromJsonString(AppPreferences.getInstance().getString("match_machine_list_info"));
        } else {
            match = getIntent().getExtras().getParcelable("match_machine_list_info");
            AppPreferences.getInstance().putString("match_machine_list_info", match.toJson());
        }

        mToolbar.setTitle(getTitle());

        mToolbar.setNavigationOnClickListener(this);
        mCollapseToolbar.setTitleEnabled(false);
        mNetworkException.setOnClickListener(this);

        gridLayoutManager = new GridLayoutManager(this, 2);
        mMachinesRecyclerView.setLayoutManager(gridLayoutManager);
        adapter = new MachineListAdapter(match);
        mMachinesRecyclerView.setAdapter(adapter);

        // A change duration of zero makes item change animations finish at once when rows are
        // updated.
        mMachinesRecyclerView.getItemAnimator().setChangeDuration(0);

        mIcon.setVisibility(View.GONE);

        mToyName.setText(match.getName());

        // A user ticket id of "0" shows the entry fee (报名费, formatted with the ticket fee); any
        // other id shows the joined label 已报名.
        if (match.getUserTicket().getId().equals("0")) {
            mMachinesCount.setText(String.format("报名费:%1$s元", match.getTicket_fee()));
        } else {
            mMachinesCount.setText("已报名");
        }

        mPrice.setVisibility(View.GONE);
    }


    private void loadRooms() {
        mRefreshLayout.setRefreshing(true);
        // The adapter and the local list are both emptied before the request, and only the
        // latest request's reply fills them, so a reload never duplicates rows.
        adapter.clearRooms();
        rooms = new ArrayList<>();
        final int load = ++loads;
        AppApi.fetchContestRoomList(match.getId(), new ResponseCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                if (MatchRoomsActivity.this == null || isDestroyed() || isFinishing() || load != loads) {
                    return;
                }
                mNetworkException.setVisibility(View.GONE);

                // Parse errors are logged and the code goes on with whatever rows were added
                // before the error; a reply with no room list leaves rooms empty and shows the
                // empty layout.
                try {
                    Gson gson = new Gson();
                    MatchRoomListInfo matchRoomListInfo = gson.fromJson(data, MatchRoomListInfo.class);
                    rooms.addAll(matchRoomListInfo.getRoomList());
                    // Contest entries from getContestArr go in first; the room list is appended
                    // after them further down, only when it is non-empty.
                    adapter.appendRooms(matchRoomListInfo.getContestArr());
                } catch (Exception e) {
                    Logger.error(TAG, e.getMessage());
                }

                // The empty layout depends only on the room list, e.g. a reply with contest
                // entries but no rooms still shows it.
                if (rooms == null || rooms.size() == 0) {
                    mDataEmptyLayout.setVisibility(View.VISIBLE);
                } else {
                    mDataEmptyLayout.setVisibility(View.GONE);
                    adapter.appendRooms(rooms);
                    // Restored after the rows are added, since the saved position has to exist in
                    // the adapter.
                    restoreScrollPosition();
                }
                mRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(int code, String msg) {
                if (MatchRoomsActivity.this == null || isDestroyed() || isFinishing() || load != loads) {
                    return;
                }

                // Offline shows the retry layout; otherwise the server's message is shown in a
                // toast.
                if (!NetworkUtil.isConnected()) {
                    mNetworkException.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both repeat on every resume; onPause removes the listener that sendRoomRequest adds.
        loadRooms();
        sendRoomRequest();
    }

    @Override
    protected void onPause() {
        saveScrollPosition();
        WSManager.getInstance().removeCallback(this);
        super.onPause();
    }

    /**
     * Adapter position and pixel top of the first visible row; -1 means nothing has been saved.
     */
    private int scrollPosition = -1;//save the scroll position
    private int scrollOffset = -1;

    private void saveScrollPosition() {
        // Child 0 is the first laid-out row; with an empty grid nothing is saved and the old
        // values stay.
        View firstChild = gridLayoutManager.getChildAt(0);
        if (firstChild != null) {
            scrollOffset = firstChild.getTop();
            scrollPosition = gridLayoutManager.getPosition(firstChild);
        }
    }

    private void restoreScrollPosition() {
        if (scrollOffset != -1 && scrollPosition != -1) {
            gridLayoutManager.scrollToPositionWithOffset(scrollPosition, scrollOffset);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the retry layout and the toolbar navigation use this listener here; the retry
        // layout reloads, and anything else goes back.
        switch (v.getId()) {
            case R.id.network_exception_layout:
                mNetworkException.setVisibility(View.GONE);
                loadRooms();
                break;
            default:
                onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }


    @Override
    public void onSocketMessage(int type, final String result) {
        Logger.info(TAG, "type:" + type + "data:" + result);
        switch (type) {
            case -1:
                Logger.info(TAG, "WebSocket exception");
                break;
            case 0: // socket message
                // Only type 0 messages are parsed; a goods action is read and ignored, and
                // userWait opens the queue dialog.
                JsonElement pack = new JsonParser().parse(result);
                String action = pack.getAsJsonObject().get("action").getAsString();
                switch (action) {
                    case "goods":
                        break;
                    case "userWait":
                        Gson gson = new Gson();
                        QueueOkInfo queueInfo = gson.fromJson(result, QueueOkInfo.class);
                        showQueueDialog(queueInfo);
                        break;
                }
                break;
        }
    }

    private void showQueueDialog(QueueOkInfo data) {
        QueueDialogFragment queueDialogFragment = QueueDialogFragment.newInstance(data);
        queueDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // A queue dialog already present under the tag is kept and the new one is dropped;
        // commitAllowingStateLoss lets the add go through even after state has been saved.
        if (getSupportFragmentManager().findFragmentByTag("queue") == null) {
            getSupportFragmentManager().beginTransaction().add(queueDialogFragment, "queue").commitAllowingStateLoss();
        }
    }
}
