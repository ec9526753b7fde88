/*
 * Shows a paged list of contest matches that is reloaded from page one on every resume and on
 * pull-to-refresh, and extended when the user scrolls to the end. loadMatches is the only path to
 * the server: it bumps a load counter, and its callback drops replies from older loads, advances
 * mPage and hasMore, and shows or hides the empty and network-error layouts. Started with
 * TARGET_CONTEST_DETAIL, it opens the match detail once, guarded by a preference flag that start()
 * clears and openPendingDetail sets. While resumed, it listens on the shared WebSocket and shows
 * one queue dialog for userWait messages.
 */
package com.pridatra.catchtoy.activity.contest;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.activity.WebActivity;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.bean.QueueOkInfo;
import com.pridatra.catchtoy.bean.contest.MatchesData;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.fragment.QueueDialogFragment;
import com.pridatra.catchtoy.helper.AppPreferences;
import com.pridatra.catchtoy.network.AppApi;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.util.Logger;
import com.pridatra.catchtoy.util.NetworkUtil;
import com.pridatra.catchtoy.widget.TipSnackbar;
import com.pridatra.catchtoy.widget.contest.MatchesAdapter;

import java.util.List;

public class MatchesActivity extends BaseActivity implements View.OnClickListener, WSManager.WSListener {

    private static final String TAG = "MatchesActivity";
    /**
     * Values for EXTRA_TARGET: only TARGET_CONTEST_DETAIL makes the activity open
     * MatchDetailActivity when it is created, and any other value just shows the list.
     */
    public static final int TARGET_DEFAULT = 0;
    public static final int TARGET_CONTEST_DETAIL = 100;
    private LinearLayoutManager mLayoutManager;
    private MatchesAdapter mAdapter;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @Bind(R.id.matches_list)
    RecyclerView mContestRecyclerView;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.collapse_toolbar)
    CollapsingToolbarLayout mCollapseToolbar;
    @Bind(R.id.data_empty)
    RelativeLayout mDataEmptyLayout;
    @Bind(R.id.network_exception_layout)
    RelativeLayout mNetworkException;
    /**
     * Next 1-based page to request. It moves on only after a full page arrives, so a short page
     * leaves it on the same page.
     */
    private int mPage = 1;
    /**
     * Counts the loads started. A reply to any but the latest is dropped, since a resume or a
     * refresh starts the list again while an earlier request may still be on its way.
     */
    private int mLoads;
    /**
     * Whether another page may exist. A reply shorter than PAGE_SIZE sets it false, and it is set
     * true again whenever the list restarts.
     */
    private boolean hasMore = false;
    private static final int PAGE_SIZE = 10;

    /**
     * For TARGET_CONTEST_DETAIL this empties the used flag, so openPendingDetail in the started
     * activity will open that match's detail.
     */
    public static void start(BaseActivity activity, int to, MatchesData.ContestListBean data){
        Intent toActivity = new Intent(activity, MatchesActivity.class);
        toActivity.putExtra(EXTRA_TARGET, to);
        toActivity.putExtra(EXTRA_MATCH_INFO, data);
        activity.startActivity(toActivity);
        if(to == MatchesActivity.TARGET_CONTEST_DETAIL) {
            AppPreferences.getInstance().putString("push_to_contest_detail_used", "");
        }

    }

    private int targetType;
    /**
     * Intent extra keys, read back in initViews and openPendingDetail.
     */
    public static final String EXTRA_TARGET = "to";
    public static final String EXTRA_MATCH_INFO = "match_nfo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matches);
        ButterKnife.bind(this);
        initViews();
        // Pull-to-refresh restarts the list the same way onResume does. The adapter is emptied,
        // the list returns to page one and hasMore is reset, then a fresh load makes any reply
        // still pending from an earlier load stale.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mAdapter.clearMatches();
                mPage = 1;
                hasMore = true;
                loadMatches();
            }
        });

    }


    private void registerSocket() {
        WSManager.getInstance().addCallback(this);
    }

    private void initViews() {
        mToolbar.setTitle(getTitle());
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(this);
        mCollapseToolbar.setTitleEnabled(false);
        mNetworkException.setOnClickListener(this);
        mLayoutManager = new LinearLayoutManager(this);
        mContestRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new MatchesAdapter();
        mContestRecyclerView.setAdapter(mAdapter);
        mContestRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Acts only when scrolling stops with the last item fully visible. For example,
                // with 10 items, position 9 + 1 == 10 triggers it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (mLayoutManager.findLastCompletelyVisibleItemPosition() + 1 == mAdapter.getItemCount())) {
                    // The refresh indicator is on during every load, so a load is already in
                    // flight here and only a tip is shown instead of a second request.
                    if(mRefreshLayout.isRefreshing()){
                        TipSnackbar.make(mContestRecyclerView, R.string.loading_more, Snackbar.LENGTH_SHORT).
                                setBackgroundResource(R.color.colorPrimary).
                                setAlpha(0.8f).setTextColor(R.color.colorWhite).show();
                    }else if(hasMore){
                        loadMatches();
                    }
                    else{
                        TipSnackbar.make(mContestRecyclerView, R.string.no_more, Snackbar.LENGTH_SHORT).
                                setBackgroundResource(R.color.colorPrimary).
                                setAlpha(0.8f).setTextColor(R.color.colorWhite).show();
                    }
                }
            }
        });

        // Extras must be present, as start() always supplies them; a missing bundle fails here.
        targetType = getIntent().getExtras().getInt(EXTRA_TARGET);
        openPendingDetail();
    }

    // Opens the match detail from a push only while the "used" flag is still empty
    private void openPendingDetail() {
        // An empty flag means start() has armed a detail open that has not happened yet. After
        // opening, the flag is set to "1" so a recreated activity with the same intent does not
        // open the detail again.
        String used = AppPreferences.getInstance().getString("push_to_contest_detail_used");
        if(TextUtils.isEmpty(used)) {
            if (targetType == TARGET_CONTEST_DETAIL) {
                MatchesData.ContestListBean data  = (MatchesData.ContestListBean)getIntent().getExtras().get(EXTRA_MATCH_INFO);
                Intent detailIntent = new Intent(AppContext.getInstance(), MatchDetailActivity.class);
                detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle b = new Bundle();
                b.putParcelable("match_info", data);
                detailIntent.putExtras(b);
                startActivity(detailIntent);
                AppPreferences.getInstance().putString("push_to_contest_detail_used", "1");
            }
            // Reset whenever the flag was empty, so targetType no longer asks for the detail after
            // this check.
            targetType = TARGET_DEFAULT;
        }
    }

    /**
     * Fetches page mPage with PAGE_SIZE items and appends it. Both callbacks return early if the
     * activity is finishing or destroyed, or if a newer load has started since.
     */
    private void loadMatches() {
        mRefreshLayout.setRefreshing(true);
        // This load's counter value, compared with mLoads in the callbacks to tell whether the
        // reply is still current.
        final int load = ++mLoads;
        AppApi.fetchContestMatches(mPage, PAGE_SIZE, new ResponseCallback() {
            @Override
            public void onSuccess(int status, String msg, String resp) {
                if (MatchesActivity.this == null || MatchesActivity.this.isDestroyed() || MatchesActivity.this.isFinishing() || load != mLoads){
                    return;
                }
                mNetworkException.setVisibility(View.GONE);
                List<MatchesData.ContestListBean> pageData = new Gson().fromJson(resp, MatchesData.class).getContestList();

                // Example: a 10-item reply sets hasMore and moves mPage from 1 to 2. A later
                // 3-item reply clears hasMore and leaves mPage at 2.
                if(pageData.size() < PAGE_SIZE){
                    //拉去到的数据小于PAGE_SIZE, 说明无更多数据
                    hasMore = false;
                    TipSnackbar.make(mContestRecyclerView, R.string.no_more, Snackbar.LENGTH_SHORT).
                            setBackgroundResource(R.color.colorPrimary).
                            setAlpha(0.8f).setTextColor(R.color.colorWhite).show();
                } else {
                    hasMore = true;
                    mPage += 1;
                }
                // mPage is still 1 only if the first page came back short, so an empty first reply
                // shows the empty layout instead of appending nothing.
                if(mPage == 1 && pageData.size() == 0){
                    mDataEmptyLayout.setVisibility(View.VISIBLE);
                }else {
                    mDataEmptyLayout.setVisibility(View.GONE);
                    mAdapter.appendMatches(pageData);
                }
                Logger.error(TAG, resp);
                mRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(int status, String msg) {
                // On failure nothing is appended and mPage and hasMore keep their values, so a
                // retry asks for the same page.
                if (MatchesActivity.this == null || MatchesActivity.this.isDestroyed() || MatchesActivity.this.isFinishing() || load != mLoads){
                    return;
                }
                mRefreshLayout.setRefreshing(false);
                // The error layout appears only when the device reports no network; other failures
                // just stop the refresh indicator.
                if(!NetworkUtil.isNetworkAvailable()){
                    mNetworkException.setVisibility(View.VISIBLE);
                    mNetworkException.setOnClickListener(MatchesActivity.this);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_matches, menu);
        MenuItem coinMarket = menu.findItem(R.id.action_coin_market);
        // The menu item uses a custom action view, so the click listener is set on that view. It
        // opens the coin market page in WebActivity.
        coinMarket.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.start(MatchesActivity.this, 0, getString(R.string.coin_market), AppApi.bonusCashListUrl);
            }
        });
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration here is paired with removal in onPause, so socket messages reach this
        // screen only while it is resumed.
        registerSocket();
        // Every resume restarts the list from page one, including the first resume after onCreate,
        // which provides the initial load.
        mAdapter.clearMatches();
        mPage = 1;
        hasMore = true;
        loadMatches();
    }

    @Override
    protected void onPause() {
        WSManager.getInstance().removeCallback(this);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the network error layout hides it and retries the same page. Any other click
            // routed here, such as the toolbar navigation icon, goes back.
            case R.id.network_exception_layout:
                mNetworkException.setVisibility(View.GONE);
                loadMatches();
                break;
            default:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onSocketMessage(int type, String result) {
        Logger.info(TAG, "type:" + type + "data:" + result);
        switch (type){
            // -1 marks a socket error and 0 a JSON text message with an action field. Only the
            // action "userWait" is handled; other actions and types are ignored.
            case -1:
                Logger.info(TAG, "WebSocket exception");
                break;
            case 0:
                JsonElement data = new JsonParser().parse(result);
                JsonObject wsResp = data.getAsJsonObject();
                String action = wsResp.get("action").getAsString();
                switch (action){
                    case "userWait":
                        QueueOkInfo queueInfo = new Gson().fromJson(result, QueueOkInfo.class);
                        showQueueDialog(queueInfo);
                        break;
                }
                break;
            default:
                break;
        }
    }

    private void showQueueDialog(QueueOkInfo queueInfo) {
        QueueDialogFragment queueDialog = QueueDialogFragment.newInstance(queueInfo);
        queueDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // A dialog tagged "queue" is added only if none is present, so repeated userWait messages
        // do not stack dialogs. commitAllowingStateLoss lets the add go through even after the
        // state has been saved.
        if(getSupportFragmentManager().findFragmentByTag("queue") == null) {
            getSupportFragmentManager().beginTransaction().add(queueDialog, "queue").commitAllowingStateLoss();
        }
    }

}
