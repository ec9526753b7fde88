/*
 * Shows the signed-in user's toys in a two-column grid, fetched from the server page by page, ten
 * at a time. The next page number and the hasMore flag are shared by the swipe refresh, the
 * scroll-to-end trigger, the onResume reload and the network retry; each of them ends in loadToys.
 * The refresh spinner doubles as the marker for a request in flight. While in the foreground, the
 * activity also listens on the shared WebSocket and opens a queue dialog when a "userWait" action
 * arrives.
 */
package com.pridatra.catchtoy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.bean.MyToyInfo;
import com.pridatra.catchtoy.bean.QueueOkInfo;
import com.pridatra.catchtoy.manager.UserManager;
import com.pridatra.catchtoy.fragment.QueueDialogFragment;
import com.pridatra.catchtoy.network.AppApi;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.util.AppUtils;
import com.pridatra.catchtoy.util.Logger;
import com.pridatra.catchtoy.util.NetworkUtil;
import com.pridatra.catchtoy.widget.MyToyAdapter;
import com.pridatra.catchtoy.widget.TipSnackbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyToysActivity extends BaseActivity implements View.OnClickListener, WSManager.WSListener {
    private static final String TAG = MyToysActivity.class.getSimpleName();
    /**
     * A reply with fewer items than this is taken as the last page.
     */
    private static final int PAGE_SIZE = 10;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.collapse_toolbar)
    CollapsingToolbarLayout mCollapseToolbar;
    @Bind(R.id.user_icon)
    ImageView mIcon;
    @Bind(R.id.nick_name)
    TextView mNickName;
    @Bind(R.id.toys_list)
    RecyclerView mToysRecyclerView;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @Bind(R.id.data_empty)
    RelativeLayout mDataEmptyLayout;
    @Bind(R.id.network_exception_layout)
    RelativeLayout mNetworkException;
    @Bind(R.id.count)
    TextView mCount;
    @Bind(R.id.to_shipment)
    TextView mToShipment;
    private MyToyAdapter adapter;
    private GridLayoutManager layoutManager;
    /**
     * One-based number of the next page to request; loadToys also captures it to recognise stale
     * replies.
     */
    private int page = 1;
    /**
     * Whether the scroll-to-end trigger may fetch another page; set from the size of each reply.
     */
    private boolean hasMore;
    /**
     * Rebuilt on every reply, so it holds only the newest page's items before they are appended to
     * the adapter.
     */
    private List<MyToyInfo.WawaListBean> toyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_toys);
        ButterKnife.bind(this);
        initViews();
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh resets paging only; the old items are cleared when the page-1 reply
                // arrives.
                page = 1;
                hasMore = true;
                loadToys();
            }
        });
    }

    private void addSocketListener() {
        // Paired with removeCallback in onPause, so messages are handled only while the screen is
        // in front.
        WSManager.getInstance().addCallback(this);
    }

    private void initViews() {
        mToolbar.setTitle(R.string.my_toys);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(this);
        mCollapseToolbar.setTitleEnabled(false);
        mNetworkException.setOnClickListener(this);
        layoutManager = new GridLayoutManager(this, 2);
        mToysRecyclerView.setLayoutManager(layoutManager);
        adapter = new MyToyAdapter();
        mToysRecyclerView.setAdapter(adapter);
        mToysRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires once scrolling stops with the adapter's last item fully shown. For
                // example, with 10 items the last fully visible position must be 9, because 9 + 1
                // == 10.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && layoutManager.findLastCompletelyVisibleItemPosition() + 1 == adapter.getItemCount()) {
                    // A running request keeps the spinner on, so a second fetch is not started;
                    // the user only gets the "loading more" tip.
                    if (mRefreshLayout.isRefreshing()) {
                        TipSnackbar.make(mToysRecyclerView, R.string.loading_more, Snackbar.LENGTH_SHORT)
                                .setBackgroundResource(R.color.colorPrimary)
                                .setAlpha(0.8f)
                                .setTextColor(R.color.colorWhite)
                                .show();
                    } else {
                        if (hasMore) {
                            loadToys();
                        } else {
                            TipSnackbar.make(mToysRecyclerView, R.string.no_more, Snackbar.LENGTH_SHORT)
                                    .setBackgroundResource(R.color.colorPrimary)
                                    .setAlpha(0.8f)
                                    .setTextColor(R.color.colorWhite)
                                    .show();
                        }
                    }
                }
            }
        });
        // Avatar and nickname are read from UserManager's user info once, when the views are set
        // up.
        AppUtils.loadAvatarImage(this, UserManager.getInstance().getUserInfo().avatar, mIcon);
        mNickName.setText(UserManager.getInstance().getUserInfo().nickname);

        mToShipment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyToysActivity.this, MailToysActivity.class));
            }
        });
    }

    private void loadToys() {
        // The spinner is switched on first, because the scroll listener reads it to know that a
        // request is under way.
        mRefreshLayout.setRefreshing(true);
        // The page this request is for, compared with page when the reply comes back.
        final int requestedPage = page;
        AppApi.fetchMyToys(page, PAGE_SIZE, new ResponseCallback() {
            @Override
            public void onSuccess(int statusCode, String message, String response) {
                // Replies that arrive after the activity is finishing or destroyed are dropped, so
                // no views are touched.
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                // A reload (onResume) began after this page was asked for: the page it expects
                // now is another, and this answer would be shown twice.
                if (requestedPage != page) {
                    return;
                }
                MyToyInfo toyInfo = new Gson().fromJson(response, MyToyInfo.class);
                // A page-1 reply replaces the list rather than extending it.
                if (page == 1) {
                    adapter.clearWawaList();
                }
                adapter.setTipsAndRules(toyInfo.tips, toyInfo.shippingRule);
                mCount.setText(String.format(Locale.getDefault(), getString(R.string.my_toys_count), String.valueOf(toyInfo.pages.totalCount)));
                List<MyToyInfo.WawaListBean> list = toyInfo.wawaList;
                toyList = new ArrayList<>();
                // With PAGE_SIZE 10, a reply of 7 items ends paging. A reply of exactly 10 keeps
                // hasMore true, so one more request is made, and that request may come back empty.
                if (list.size() < PAGE_SIZE) {//就是没有更多的数据了
                    hasMore = false;
                    TipSnackbar.make(mToysRecyclerView, R.string.no_more, Snackbar.LENGTH_SHORT)
                            .setBackgroundResource(R.color.colorPrimary)
                            .setAlpha(0.8f)
                            .setTextColor(R.color.colorWhite)
                            .show();
                } else {//还有更多数据，可以加载
                    hasMore = true;
                }
                // An empty first page shows the empty-state layout and leaves page at 1, so the
                // next load asks for page 1 again.
                if (page == 1 && list.size() == 0) {//表示没有数据
                    mDataEmptyLayout.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();

                } else {
                    // Any other reply advances page, including an empty later page, and hides the
                    // empty-state layout.
                    page++;
                    mDataEmptyLayout.setVisibility(View.GONE);
                    toyList.addAll(list);
                    adapter.addWawaList(toyList);
                }
                // The early stale-reply return skips this line; the newer request that made the
                // reply stale switches the spinner off itself.
                mRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                mRefreshLayout.setRefreshing(false);
                // The retry layout appears only when the device has no connection. Other failures
                // just stop the spinner.
                if (!NetworkUtil.isNetworkAvailable()) {
                    mNetworkException.setVisibility(View.VISIBLE);
                    mNetworkException.setOnClickListener(MyToysActivity.this);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my_toys, menu);
        // The game-history item is handled through its action view's click listener, so the menu
        // layout must give it an action view.
        MenuItem menuItem = menu.findItem(R.id.action_game_history);
        View actionView = menuItem.getActionView();
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyToysActivity.this, GameHistoryActivity.class));
            }
        });
        return true;
    }

    /**
     * Each return to the foreground clears the grid and reloads from page 1. Resetting page here
     * also makes any reply still in flight for a later page fail the requestedPage check.
     */
    @Override
    protected void onResume() {
        super.onResume();
        addSocketListener();
        adapter.clearWawaList();
        page = 1;
        hasMore = true;
        loadToys();
    }

    @Override
    protected void onPause() {
        // The socket callback is removed before the superclass pause runs, so no queue dialog is
        // started while the activity is leaving.
        WSManager.getInstance().removeCallback(this);
        super.onPause();
    }

    /**
     * Shared by the toolbar's navigation icon and the network retry layout; any view other than
     * the retry layout is treated as back.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.network_exception_layout) {
            mNetworkException.setVisibility(View.GONE);
            loadToys();
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onSocketMessage(int type, String result) {
        Logger.info(TAG, "type:" + type + "data:" + result);
        switch (type) {
            case WSManager.CODE_FAILURE:
                Logger.info(TAG, "WebSocket exception");
                break;
            case WSManager.CODE_SUCCESS:
                // Successful messages are parsed as JSON objects; only the "action" value
                // "userWait" is acted on, and the same text is then read as a QueueOkInfo.
                JsonObject json = new JsonParser().parse(result).getAsJsonObject();
                String action = json.get("action").getAsString();
                switch (action) {
                    case "userWait":
                        showQueueDialog(new Gson().fromJson(result, QueueOkInfo.class));
                        break;
                    default:
                }
                break;
            default:
        }
    }

    private void showQueueDialog(QueueOkInfo queueOkInfo) {
        QueueDialogFragment queueDialogFragment = QueueDialogFragment.newInstance(queueOkInfo);
        queueDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // The "queue" tag keeps a second dialog from being stacked on one already shown.
        // commitAllowingStateLoss lets the add go through even if the activity's state has already
        // been saved.
        if (getSupportFragmentManager().findFragmentByTag("queue") == null) {
            getSupportFragmentManager().beginTransaction().add(queueDialogFragment, "queue").commitAllowingStateLoss();
        }
    }
}
