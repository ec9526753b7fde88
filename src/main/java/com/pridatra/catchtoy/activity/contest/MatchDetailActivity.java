/*
 * Shows one contest's detail screen: a header built from the contest record and a paged list of
 * either ranking or check-in entries, fetched by two chained requests. Each load first refetches
 * the contest, picks the list kind from its status, then asks for one page. Resume and
 * pull-to-refresh clear the adapter and restart at page 1, while scrolling to the bottom asks for
 * the next page. The fields page, hasMore and loads are shared by these paths, and loads lets a
 * reply from a superseded load be ignored. While resumed, the screen listens on the shared
 * websocket and opens a queue dialog on a waiting message.
 */
package com.pridatra.catchtoy.activity.contest;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.activity.WebActivity;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.bean.QueueOkInfo;
import com.pridatra.catchtoy.bean.contest.MatchDetailCheckInData;
import com.pridatra.catchtoy.bean.contest.MatchDetailRankData;
import com.pridatra.catchtoy.bean.contest.MatchesData;
import com.pridatra.catchtoy.fragment.QueueDialogFragment;
import com.pridatra.catchtoy.helper.AppPreferences;
import com.pridatra.catchtoy.network.AppApi;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.util.Logger;
import com.pridatra.catchtoy.util.NetworkUtil;
import com.pridatra.catchtoy.widget.TipSnackbar;
import com.pridatra.catchtoy.widget.contest.MatchDetailAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The type parameter T is only the element type of the page lists handed to the adapter; rank and
 * check-in beans are cast to it unchecked.
 */
public class MatchDetailActivity<T> extends BaseActivity implements View.OnClickListener, WSManager.WSListener {
    /**
     * List kinds passed to the list request; fetchMatchDetail chooses one from the contest status.
     */
    public final static int TYPE_RANK = 0;
    public final static int TYPE_CHECK_IN = 1;

    private final static String TAG = "MatchDetailActivity";
    /**
     * Rows asked for per page; a reply with fewer rows marks the end of the list.
     */
    private final static int PAGE_SIZE =10;

    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.users_list)
    RecyclerView mUserListRecyclerView;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @Bind(R.id.network_exception_layout)
    RelativeLayout mNetworkException;

    private LinearLayoutManager layoutManager;
    private MatchDetailAdapter adapter;
    /**
     * Contest being shown; its id keys both requests, and each successful detail fetch replaces it
     * with the fresh record.
     */
    private MatchesData.ContestListBean match;
    /**
     * Whether the last page came back full, so another page may exist; reset to true whenever the
     * list restarts.
     */
    private boolean hasMore;
    /**
     * Next page to request, counted from 1; it only moves on after a full page.
     */
    private int page = 1;
    /**
     * Counts the loads started. A reply to any but the latest is dropped, since a resume or a
     * refresh starts the list again while an earlier request may still be on its way.
     */
    private int loads;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_detail);
        ButterKnife.bind(this);
        initViews(savedInstanceState);
        // Pull-to-refresh does the same reset as onResume, so the list restarts from the first
        // page.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapter.clearItems();
                page = 1;
                hasMore = true;
                fetchMatchDetail();
            }
        });
    }

    private void registerWsListener(){
        WSManager.getInstance().addCallback(this);
    }

    private void initViews(Bundle b) {
        mToolbar.setTitle(getTitle());
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(this);
        mNetworkException.setOnClickListener(this);

        if (b != null) {// 如果 activity 被系统杀死，重启时恢复数据
            match = MatchesData.ContestListBean.fromJsonString(AppPreferences.getInstance().getString("match_info"));
        } else {
            // On a fresh start the contest comes from the intent and is stored in preferences, so
            // a recreated activity can read it back through the branch above.
            match = getIntent().getExtras().getParcelable("match_info");
            AppPreferences.getInstance().putString("match_info", match.toJson());
        }

        layoutManager = new LinearLayoutManager(this);
        mUserListRecyclerView.setLayoutManager(layoutManager);
        adapter = new MatchDetailAdapter(this, match);
        mUserListRecyclerView.setAdapter(adapter);
        mUserListRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only acts once scrolling has settled, so one fling leads to at most one page
                // request.
                if (newState != RecyclerView.SCROLL_STATE_IDLE)
                    return;
                int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                int count = adapter.getItemCount();

                TipSnackbar ts;

                // True when the last row is fully visible, e.g. count 10 and last completely
                // visible position 9.
                if (lastVisibleItemPosition + 1 == count) {
                    // The spinner is on while a load runs, so a tip is shown instead of starting a
                    // second request.
                    if (mRefreshLayout.isRefreshing()) {
                        ts = TipSnackbar.make(mUserListRecyclerView, R.string.loading_more, Snackbar.LENGTH_SHORT);
                        ts.setBackgroundResource(R.color.colorPrimary).setAlpha(0.8F).setTextColor(R.color.colorWhite).show();
                        return;
                    }
                    if (hasMore) {
                        fetchMatchDetail();
                    } else {
                        ts = TipSnackbar.make(mUserListRecyclerView, R.string.no_more, Snackbar.LENGTH_SHORT);
                        ts.setBackgroundResource(R.color.colorPrimary).setAlpha(0.8F).setTextColor(R.color.colorWhite).show();
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_matches, menu);
        View coinMarket = menu.findItem(R.id.action_coin_market).getActionView();
        coinMarket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.start(MatchDetailActivity.this, 0, getString(R.string.coin_market), AppApi.bonusCashListUrl);
            }
        });
        return true;
    }

    private void fetchMatchDetail() {
        // The spinner stays on until loadList's reply or this request's failure turns it off, and
        // meanwhile it blocks scroll-triggered loads.
        mRefreshLayout.setRefreshing(true);
        // Tags this load; any reply whose tag no longer matches loads is dropped.
        final int load = ++loads;

        AppApi.fetchContestInfo(match.getId(), new ResponseCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                if (load != loads) {
                    return;
                }
                Gson gson = new Gson();
                match = gson.fromJson(data, MatchesData.ContestListBean.class);
                // Statuses 5, 7, 8 and 9 show the check-in list; any other status shows the
                // ranking list.
                int type = (match.getStatus().equals("7") || match.getStatus().equals("8") || match.getStatus().equals("9") || match.getStatus().equals("5")) ? TYPE_CHECK_IN : TYPE_RANK;
                // The adapter gets the fresh contest before any rows of this load are appended.
                adapter.setContest(match);
                loadList(type);
            }

            @Override
            public void onFailure(int code, String msg) {
                if (load != loads) {
                    return;
                }
                mRefreshLayout.setRefreshing(false);
                // The retry layout appears only when the device is offline; other failures just
                // stop the spinner.
                if (!NetworkUtil.isConnected()) {
                    mNetworkException.setVisibility(View.VISIBLE);
                    mNetworkException.setOnClickListener(MatchDetailActivity.this);
                }
            }
        });
    }

    /**
     * Requests the current page of the chosen list and appends it; it reuses the tag of the detail
     * request that called it, so a restart begun in between makes this reply stale.
     */
    private void loadList(final int type) {
        final int load = loads;
        AppApi.fetchContestCheckinOrRank(type, match.getId(), page, PAGE_SIZE, new ResponseCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                // Nothing is touched once the activity is finishing or destroyed, or once a newer
                // load has begun.
                if (MatchDetailActivity.this == null || isDestroyed() || isFinishing() || load != loads) {
                    return;
                }
                mNetworkException.setVisibility(View.GONE);
                // Rows of either kind are copied into one List<T> with unchecked casts, since the
                // adapter takes a single list type.
                List<T> users;
                if (type == TYPE_RANK) {
                    Gson gson = new Gson();
                    MatchDetailRankData rankListData = gson.fromJson(data, MatchDetailRankData.class);
                    users = new ArrayList<>();
                    users.addAll((List<T>) rankListData.getRankList());
                } else {
                    Gson gson = new Gson();
                    MatchDetailCheckInData checkInListData = gson.fromJson(data, MatchDetailCheckInData.class);
                    users = new ArrayList<>();
                    users.addAll((List<T>) checkInListData.getTicketList());
                }

                TipSnackbar ts;
                // A short page, e.g. 4 rows against PAGE_SIZE 10, ends the list and leaves page as
                // it is; a full page of 10 moves page from 1 to 2 for the next scroll.
                if (users.size() < PAGE_SIZE) {
                    hasMore = false;
                    ts = TipSnackbar.make(mUserListRecyclerView, R.string.no_more, Snackbar.LENGTH_SHORT);
                    ts.setBackgroundResource(R.color.colorPrimary).setAlpha(0.8F).setTextColor(R.color.colorWhite).show();
                } else {
                    hasMore = true;
                    page++;
                }
                // An empty reply to the first page adds nothing.
                if (!(page == 1 && users.size() == 0)) {
                    adapter.appendItems(users);
                }
                Logger.error(TAG, data);
                mRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(int code, String msg) {
                if (MatchDetailActivity.this == null || isDestroyed() || isFinishing() || load != loads) {
                    return;
                }
                mRefreshLayout.setRefreshing(false);
                if (!NetworkUtil.isConnected()) {
                    mNetworkException.setVisibility(View.VISIBLE);
                    mNetworkException.setOnClickListener(MatchDetailActivity.this);
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The listener is added on every resume and removed in onPause, so queue messages reach
        // this screen only while it is in front.
        registerWsListener();
        // Each resume drops the shown rows and reloads from page 1.
        adapter.clearItems();
        page = 1;
        hasMore = true;
        fetchMatchDetail();
    }

    @Override
    protected void onPause() {
        WSManager.getInstance().removeCallback(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The header's countdown would go on writing into the views of the closed screen.
        adapter.cancelCountDown();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the retry layout and the toolbar navigation use this listener here; the retry
        // layout reloads, and anything else goes back.
        switch (v.getId()) {
            case R.id.network_exception_layout:
                mNetworkException.setVisibility(View.GONE);
                fetchMatchDetail();
                break;
            default:
                onBackPressed();
        }
    }

    @Override
    public void onSocketMessage(int type, final String result) {
        Logger.info(TAG, "type:" + type + "data:" + result);
        switch (type) {
            case -1:
                Logger.info(TAG, "WebSocket exception");
                break;
            case 0: // socket message
                // Only type 0 messages are parsed; the action field picks the handling, and only
                // userWait is acted on.
                JsonElement pack = new JsonParser().parse(result);
                String action = pack.getAsJsonObject().get("action").getAsString();
                switch (action) {
                    case "userWait":
                        Gson gson = new Gson();
                        QueueOkInfo info = gson.fromJson(result, QueueOkInfo.class);
                        showQueueDialog(info);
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
