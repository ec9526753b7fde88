/*
 * Shows the user's claw game history as a paged list with pull-to-refresh and loading on scroll to
 * the bottom, and opens a queue dialog when a socket message says the user is waiting. loadHistory
 * fetches the page in currentPage through AppApi. Its success callback then decides whether to
 * clear, append, show the empty view or stop paging, and keeps currentPage and hasMore in step. A
 * refresh resets both to the first page, and the scroll listener only calls loadHistory while
 * hasMore holds. Socket messages are handled only between onResume and onPause.
 */
package com.pridatra.catchtoy.activity;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.bean.GameHistoryInfo;
import com.pridatra.catchtoy.bean.QueueOkInfo;
import com.pridatra.catchtoy.fragment.QueueDialogFragment;
import com.pridatra.catchtoy.network.AppApi;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.util.Logger;
import com.pridatra.catchtoy.util.NetworkUtil;
import com.pridatra.catchtoy.widget.HistoryAdapter;
import com.pridatra.catchtoy.widget.TipSnackbar;

import java.util.ArrayList;
import java.util.List;

public class GameHistoryActivity extends BaseActivity implements View.OnClickListener,
        WSManager.WSListener {
    private static final String LOG_TAG = GameHistoryActivity.class.getSimpleName();
    /**
     * Page length sent to the server; a reply with fewer rows than this is taken as the last page.
     */
    private static final int PAGE_SIZE = 20;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.appbar_layout)
    AppBarLayout mBarLayout;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @Bind(R.id.bill_list)
    RecyclerView mHistoryRecyclerView;
    @Bind(R.id.data_empty)
    RelativeLayout mDataEmptyLayout;
    @Bind(R.id.network_exception_layout)
    RelativeLayout mNetworkException;
    /**
     * The page requested next, counted from 1; it only advances after a full page arrives, so a
     * short last page leaves it pointing at that same page.
     */
    private int currentPage = 1;
    private LinearLayoutManager layoutManager;
    private HistoryAdapter adapter;
    /**
     * Holds only the rows of the latest reply; it is rebuilt on each success before being appended
     * to the adapter.
     */
    private List<GameHistoryInfo.GrabListBean> grabList;
    /**
     * Becomes false once a reply is empty or short, which stops loads from scrolling until a
     * refresh sets it back.
     */
    private boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_history);
        ButterKnife.bind(this);
        initViews();
        loadHistory();
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset before loading so the refresh fetches page 1, which makes the success
                // callback clear the adapter instead of appending.
                hasMore = true;
                currentPage = 1;
                loadHistory();
            }
        });
    }

    private void initViews() {
        mToolbar.setTitle(R.string.game_history_title);
        mToolbar.setNavigationOnClickListener(this);
        layoutManager = new LinearLayoutManager(getApplicationContext());
        mHistoryRecyclerView.setLayoutManager(layoutManager);

        adapter = new HistoryAdapter(this);
        mHistoryRecyclerView.setAdapter(adapter);
        mNetworkException.setOnClickListener(this);
        // Loads more when scrolling stops with the last adapter item fully visible; with 20 items
        // shown, position 19 plus 1 equals the count of 20.
        mHistoryRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (layoutManager.findLastCompletelyVisibleItemPosition() + 1
                            == adapter.getItemCount()) {
                        // A load in flight keeps the spinner on, so a second request for the same
                        // page is refused and a hint is shown instead.
                        if (mRefreshLayout.isRefreshing()) {
                            TipSnackbar.make(mHistoryRecyclerView, R.string.loading_more, Snackbar.LENGTH_SHORT)
                                    .setBackgroundResource(R.color.colorPrimary).setAlpha(0.8f)
                                    .setTextColor(R.color.colorWhite).show();
                            return;
                        }
                        if (hasMore) {
                            loadHistory();
                        } else {
                            TipSnackbar.make(mHistoryRecyclerView, R.string.no_more, Snackbar.LENGTH_SHORT)
                                    .setBackgroundResource(R.color.colorPrimary).setAlpha(0.8f)
                                    .setTextColor(R.color.colorWhite).show();
                        }
                    }
                }
            }
        });
    }

    private void loadHistory() {
        // The spinner doubles as the in-flight flag read by the scroll listener, and both
        // callbacks switch it off.
        mRefreshLayout.setRefreshing(true);
        AppApi.fetchMyGameHistory(currentPage, PAGE_SIZE, new ResponseCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                // The reply can land after the screen is closed, and then its views must not be
                // touched.
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                GameHistoryInfo info = new Gson().fromJson(data, GameHistoryInfo.class);
                grabList = new ArrayList<>();
                grabList.addAll(info.getGrabList());
                // An empty first page means there is no history at all, while an empty later page
                // only ends paging.
                if (grabList.size() == 0) {
                    if (currentPage == 1) {
                        mDataEmptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        hasMore = false;
                    }
                } else {
                    // The first page replaces what is shown; checked before the page moves on.
                    if (currentPage == 1) {
                        adapter.clear();
                    }
                    // With 45 rows in total, pages 1 and 2 bring 20 each and move currentPage to
                    // 3. Page 3 brings 5, so hasMore turns false and currentPage stays 3.
                    if (grabList.size() < PAGE_SIZE) {
                        hasMore = false;
                        TipSnackbar.make(mHistoryRecyclerView, R.string.no_more, Snackbar.LENGTH_SHORT)
                                .setBackgroundResource(R.color.colorPrimary).setAlpha(0.8f)
                                .setTextColor(R.color.colorWhite).show();
                    } else {
                        hasMore = true;
                        currentPage++;
                    }
                    mDataEmptyLayout.setVisibility(View.GONE);
                    adapter.addData(grabList);
                }
                mRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                mRefreshLayout.setRefreshing(false);
                // The retry panel appears only when the device is offline; other failures just
                // stop the spinner.
                if (!NetworkUtil.isNetworkAvailable()) {
                    mNetworkException.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The toolbar navigation icon also routes here and falls to the default branch, which goes
        // back.
        switch (view.getId()) {
            case R.id.network_exception_layout:
                // Hidden before retrying, so it shows again only if the retry fails while offline.
                mNetworkException.setVisibility(View.GONE);
                loadHistory();
                break;
            default:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while in the foreground and removed in onPause, so queue dialogs are
        // never opened for a paused screen.
        WSManager.getInstance().addCallback(this);
    }

    @Override
    protected void onPause() {
        WSManager.getInstance().removeCallback(this);
        super.onPause();
    }

    @Override
    public void onSocketMessage(int type, String data) {
        Logger.info(LOG_TAG, "type:" + type + "data:" + data);
        // Only successful messages are parsed. The JSON must carry a string field named action,
        // and only userWait is acted on.
        switch (type) {
            case WSManager.CODE_SUCCESS:
                JsonParser jsonParser = new JsonParser();
                JsonElement jsonElement = jsonParser.parse(data);
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                String action = jsonObject.get("action").getAsString();
                switch (action) {
                    case "userWait":
                        QueueOkInfo info = new Gson().fromJson(data, QueueOkInfo.class);
                        showQueueDialog(info);
                        break;
                    default:
                        break;
                }
                break;
            case WSManager.CODE_FAILURE:
                Logger.info(LOG_TAG, "WebSocket exception");
                break;
            default:
                break;
        }
    }

    private void showQueueDialog(QueueOkInfo info) {
        QueueDialogFragment dialog = QueueDialogFragment.newInstance(info);
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // The tag check keeps repeated userWait messages from stacking dialogs, and
        // commitAllowingStateLoss lets the add go through even after the state is saved.
        if (getSupportFragmentManager().findFragmentByTag("queue") == null) {
            getSupportFragmentManager().beginTransaction().add(dialog,
                    "queue").commitAllowingStateLoss();
        }
    }
}
