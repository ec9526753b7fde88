/*
 * Shows the user's coin balance and a paged list of coin records, fetching 20 rows per call from
 * AppApi once the views are set up, on pull-to-refresh and when an idle list is scrolled to its
 * last row. The page and hasMore fields carry the paging state between calls, and the refresh
 * spinner is the busy flag that blocks overlapping loads. The balance first comes from UserManager
 * and is then replaced by the total in each non-empty reply. While resumed, the activity listens
 * to WSManager and opens one queue dialog on a "userWait" action.
 */
package com.pridatra.catchtoy.activity;

import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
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
import com.pridatra.catchtoy.bean.CoinRecord;
import com.pridatra.catchtoy.bean.QueueOkInfo;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.manager.UserManager;
import com.pridatra.catchtoy.fragment.QueueDialogFragment;
import com.pridatra.catchtoy.network.AppApi;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.util.Logger;
import com.pridatra.catchtoy.util.NetworkUtil;
import com.pridatra.catchtoy.widget.CoinRecordAdapter;
import com.pridatra.catchtoy.widget.TipSnackbar;

public class CoinHistoryActivity extends BaseActivity implements View.OnClickListener, WSManager.WSListener {

    private static final String TAG = CoinHistoryActivity.class.getSimpleName();

    /**
     * Rows asked for per request; a reply with fewer rows than this is treated as the last page.
     */
    private static final int PAGE_SIZE = 20;

    @Bind(R.id.coin_list)
    RecyclerView mCoinHistoryRecyclerView;
    @Bind(R.id.collapse_toolbar)
    CollapsingToolbarLayout mCollapseToolbar;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.balance)
    TextView mBalance;
    @Bind(R.id.data_empty)
    RelativeLayout mDataEmptyLayout;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @Bind(R.id.network_exception_layout)
    RelativeLayout mNetworkException;
    private CoinRecordAdapter adapter;
    private CoinRecord coinRecord;
    /**
     * One-based page the next request asks for; it is advanced only after a full page and reset to
     * 1 on refresh.
     */
    private int page = 1;
    /**
     * Starts false, so a scroll to the end before the first reply arrives shows the no-more hint
     * instead of loading.
     */
    private boolean hasMore;
    private LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin_history);
        ButterKnife.bind(this);

        initViews();

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reset makes the reply count as page 1, so it replaces the list rather than
                // appending to it.
                hasMore = true;
                page = 1;
                loadCoins();
            }
        });
    }

    private void addSocketListener() {
        WSManager.getInstance().addCallback(this);
    }

    private void initViews() {
        mToolbar.setTitle(R.string.check_list);
        mToolbar.setNavigationOnClickListener(this);
        mCollapseToolbar.setTitleEnabled(false);
        mNetworkException.setOnClickListener(this);
        adapter = new CoinRecordAdapter();
        // Shows the locally known balance until a reply supplies the server's total.
        mBalance.setText(String.valueOf(UserManager.getInstance().getCoinBalance()));
        layoutManager = new LinearLayoutManager(getApplicationContext());
        mCoinHistoryRecyclerView.setLayoutManager(layoutManager);
        mCoinHistoryRecyclerView.setAdapter(adapter);
        mCoinHistoryRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    // Example: 40 rows with position 39 the last fully visible gives 39 + 1 == 40,
                    // so the end of the list is reached.
                    if (layoutManager.findLastCompletelyVisibleItemPosition() + 1 == adapter.getItemCount()) {
                        // The spinner is on while a load runs, so this only shows a hint and does
                        // not send a second request.
                        if (mRefreshLayout.isRefreshing()) {
                            TipSnackbar.make(mCoinHistoryRecyclerView, R.string.loading_more, Snackbar.LENGTH_SHORT)
                                    .setBackgroundResource(R.color.colorPrimary).setAlpha(0.8f)
                                    .setTextColor(R.color.colorWhite).show();
                            return;
                        }
                        if (hasMore) {
                            loadCoins();
                        } else {
                            TipSnackbar.make(mCoinHistoryRecyclerView, R.string.no_more, Snackbar.LENGTH_SHORT)
                                    .setBackgroundResource(R.color.colorPrimary).setAlpha(0.8f)
                                    .setTextColor(R.color.colorWhite).show();
                        }
                    }
                }
            }
        });

        // The first load starts after the adapter and scroll listener are attached, so its rows
        // have somewhere to go.
        loadCoins();

    }

    /**
     * Requests the current page; the reply either updates the balance and list or shows the empty
     * or network error layouts, and sets page and hasMore for the next call.
     */
    private void loadCoins() {
        // The spinner marks a running load, so the scroll listener starts no second one.
        mRefreshLayout.setRefreshing(true);
        AppApi.fetchCoinHistory(page, PAGE_SIZE, new ResponseCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                // A late reply after the activity has closed returns here without touching views.
                if (isDestroyed()) {
                    return;
                }
                if (isFinishing()) {
                    return;
                }

                Gson gson = new Gson();
                // The reply is a single object holding the coin list and the total balance, not a
                // bare list.
                coinRecord = gson.fromJson(data, CoinRecord.class);
                // Example: no rows while offline shows the network error layout; no rows on page 1
                // shows the empty layout; no rows on page 2 ends paging.
                if (coinRecord == null || coinRecord.getConinList() == null ||
                        coinRecord.getConinList().size() == 0) {
                    if (!NetworkUtil.isNetworkAvailable()) {
                        mNetworkException.setVisibility(View.VISIBLE);
                    } else {
                        if (page == 1) {
                            mDataEmptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            hasMore = false;
                        }
                    }
                } else {
                    // the first page replaces what is shown
                    if (page == 1) {
                        adapter.clearRecords();
                    }
                    // Example: 20 rows keeps hasMore true and moves page from 2 to 3; 5 rows
                    // clears hasMore and leaves page at 2.
                    if (coinRecord.getConinList().size() < PAGE_SIZE) {
                        hasMore = false;
                        TipSnackbar.make(mCoinHistoryRecyclerView, R.string.no_more, Snackbar.LENGTH_SHORT)
                                .setBackgroundResource(R.color.colorPrimary).setAlpha(0.8f)
                                .setTextColor(R.color.colorWhite).show();
                    } else {
                        hasMore = true;
                        page++;
                    }
                    mDataEmptyLayout.setVisibility(View.GONE);
                    // The balance is refreshed only from replies that contain rows.
                    mBalance.setText(String.valueOf(coinRecord.getTotal_coin()));

                    adapter.addRecords(coinRecord.getConinList());
                }
                // Clearing the spinner lets the scroll listener start the next load.
                mRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(int code, String msg) {
                mRefreshLayout.setRefreshing(false);
                if (!NetworkUtil.isNetworkAvailable()) {
                    mNetworkException.setVisibility(View.VISIBLE);
                } else {
                    // When the network is available, a failure shows the message text passed to
                    // onFailure.
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The socket listener is added on resume and removed in onPause before super, so messages
        // arrive only in the foreground.
        addSocketListener();
    }

    @Override
    protected void onPause() {
        WSManager.getInstance().removeCallback(this);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.network_exception_layout:
                // Hides the error layout and retries the page that failed.
                mNetworkException.setVisibility(View.GONE);
                loadCoins();
                break;
            default:
                // Any other click, here the toolbar navigation icon, goes back.
                onBackPressed();
        }
    }

    @Override
    public void onSocketMessage(int type, String data) {
        Logger.info(TAG, "type:" + type + "data:" + data);
        switch (type) {
            case WSManager.CODE_SUCCESS:
                // Expects a JSON object with a string "action"; "goods" and unlisted actions do
                // nothing.
                JsonObject obj = new JsonParser().parse(data).getAsJsonObject();
                String action = obj.get("action").getAsString();

                switch (action) {
                    case "goods":
                        break;

                    case "userWait":
                        QueueOkInfo queueOkInfo = new Gson().fromJson(data, QueueOkInfo.class);
                        showQueueDialog(queueOkInfo);
                        break;
                }
                break;

            // Socket failures are only logged.
            case WSManager.CODE_FAILURE:
                Logger.info(TAG, "WebSocket exception");
                break;
        }
    }

    private void showQueueDialog(QueueOkInfo queueOkInfo) {

        QueueDialogFragment dialog = QueueDialogFragment.newInstance(queueOkInfo);
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // Adding the dialog only when no "queue" fragment exists prevents stacked dialogs;
        // commitAllowingStateLoss lets the add run even after the state has been saved.
        if (getSupportFragmentManager().findFragmentByTag("queue") == null) {
            getSupportFragmentManager().beginTransaction().add(dialog, "queue")
                    .commitAllowingStateLoss();
        }
    }

}
