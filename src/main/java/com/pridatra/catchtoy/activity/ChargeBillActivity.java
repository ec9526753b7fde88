/*
 * Shows the user's charge bill records as a paged list, fetching 20 rows per call from AppApi when
 * the screen is created, on pull-to-refresh and when an idle list is scrolled to its last row. The
 * fields page and hasMore carry the paging state between calls: a full page advances page, and a
 * short page or an empty later page clears hasMore so that scrolling stops fetching. The refresh
 * spinner is also the busy flag that the scroll listener checks before it starts another load.
 * While resumed, the activity receives WSManager messages and opens at most one queue dialog when
 * a "userWait" action arrives.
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
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.bean.BillRecord;
import com.pridatra.catchtoy.bean.QueueOkInfo;
import com.pridatra.catchtoy.fragment.QueueDialogFragment;
import com.pridatra.catchtoy.network.AppApi;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.util.Logger;
import com.pridatra.catchtoy.util.NetworkUtil;
import com.pridatra.catchtoy.widget.BillRecordAdapter;
import com.pridatra.catchtoy.widget.TipSnackbar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ChargeBillActivity extends BaseActivity implements View.OnClickListener, WSManager.WSListener{

    private static final String TAG = ChargeBillActivity.class.getSimpleName();
    /**
     * Rows asked for per request; a reply with fewer rows than this is treated as the last page.
     */
    private static final int PAGE_SIZE = 20;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.appbar_layout)
    AppBarLayout mBarLayout;
    @Bind(R.id.bill_list)
    RecyclerView mBillListRecyclerView;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @Bind(R.id.data_empty)
    RelativeLayout mDataEmptyLayout;
    @Bind(R.id.network_exception_layout)
    RelativeLayout mNetworkException;


    private BillRecordAdapter adapter;
    private List<BillRecord> billRecords;
    /**
     * One-based number of the page the next request asks for; it is advanced only after a full
     * page and reset to 1 by a pull-to-refresh.
     */
    private int page = 1;
    /**
     * Lets a scroll to the end fetch again; a short page, or an empty page after the first, clears
     * it.
     */
    private boolean hasMore = true;
    private LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill);
        ButterKnife.bind(this);

        initViews();
        loadBills();

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both are reset before loading so the reply is handled as page 1, which clears
                // the adapter instead of appending duplicates.
                page = 1;
                hasMore = true;
                loadBills();
            }
        });
        mBillListRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    // Example: with 20 rows shown and position 19 the last fully visible, 19 + 1
                    // == 20, so the bottom has been reached.
                    if (layoutManager.findLastCompletelyVisibleItemPosition() + 1 == adapter.getItemCount()) {
                        // A running load keeps the spinner on, so this only shows a hint and does
                        // not start a second overlapping request.
                        if (mRefreshLayout.isRefreshing()) {
                            TipSnackbar.make(mBillListRecyclerView, R.string.loading_more, Snackbar.LENGTH_SHORT)
                                    .setBackgroundResource(R.color.colorPrimary).setAlpha(0.8f)
                                    .setTextColor(R.color.colorWhite).show();
                            return;
                        }
                        if (hasMore) {
                            loadBills();
                        } else {
                            TipSnackbar.make(mBillListRecyclerView, R.string.no_more, Snackbar.LENGTH_SHORT)
                                    .setBackgroundResource(R.color.colorPrimary).setAlpha(0.8f)
                                    .setTextColor(R.color.colorWhite).show();
                        }
                    }
                }
            }
        });
    }

    private void initViews() {
        mToolbar.setTitle(R.string.bill_title);
        mToolbar.setNavigationOnClickListener(this);
        // Kept in a field because the scroll listener reads the last fully visible position from
        // it.
        layoutManager = new LinearLayoutManager(getApplicationContext());
        mBillListRecyclerView.setLayoutManager(layoutManager);
        adapter = new BillRecordAdapter(this);
        mBillListRecyclerView.setAdapter(adapter);
        mNetworkException.setOnClickListener(this);

    }

    /**
     * Requests the current page; the reply either fills the list or switches to the empty or
     * network error layouts, and updates page and hasMore for the next call.
     */
    private void loadBills() {
        // The spinner marks a running load, so the scroll listener starts no second one.
        mRefreshLayout.setRefreshing(true);
        AppApi.fetchBillList(page, PAGE_SIZE, new ResponseCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                // The reply can arrive after the activity has closed; in that case it returns
                // before touching any views.
                if (isDestroyed()) {
                    return;
                }
                if (isFinishing()) {
                    return;
                }

                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the element type List<BillRecord>, which
                // Gson needs to build BillRecord objects rather than generic maps.
                Type collectionType = new TypeToken<List<BillRecord>>() {
                }.getType();

                List<BillRecord> temp = gson.fromJson(data, collectionType);
                // Holds only the rows of this reply; the adapter accumulates the rows of all
                // pages.
                billRecords = new ArrayList<>();
                // A missing or null list parses to null and is taken as no rows.
                if (temp != null) {
                    billRecords.addAll(temp);
                }

                // Example: no rows while offline shows the network error layout; no rows on page 1
                // shows the empty layout; no rows on page 3 just ends paging.
                if (billRecords == null || billRecords.size() == 0) {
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
                    // Example: 20 rows sets hasMore and moves page from 1 to 2; 7 rows clears
                    // hasMore and leaves page as it was.
                    if (billRecords.size() < PAGE_SIZE) {
                        hasMore = false;
                        TipSnackbar.make(mBillListRecyclerView, R.string.no_more, Snackbar.LENGTH_SHORT)
                                .setBackgroundResource(R.color.colorPrimary).setAlpha(0.8f)
                                .setTextColor(R.color.colorWhite).show();
                    } else {
                        hasMore = true;
                        page++;
                    }
                    // Hides the empty layout in case an earlier empty first page showed it.
                    mDataEmptyLayout.setVisibility(View.GONE);

                    adapter.addRecords(billRecords);
                }
                // Turning the spinner off here lets the scroll listener load again.
                mRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(int code, String msg) {
                // This failure path does not check whether the activity is still alive before
                // updating views.
                billRecords = null;
                mRefreshLayout.setRefreshing(false);
                if (!NetworkUtil.isNetworkAvailable()) {
                    mNetworkException.setVisibility(View.VISIBLE);
                } else {
                    // Online failures show the message text passed to onFailure.
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.network_exception_layout:
                // Tapping the error layout hides it and retries the same page.
                mNetworkException.setVisibility(View.GONE);
                loadBills();
                break;
            default:
                // Any other click, here the toolbar navigation icon, acts as back.
                onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Messages are received only while the activity is in the foreground; onPause removes the
        // listener before calling super.
        WSManager.getInstance().addCallback(this);
    }

    @Override
    protected void onPause() {
        WSManager.getInstance().removeCallback(this);
        super.onPause();
    }

    @Override
    public void onSocketMessage(int type, String data) {
        Logger.info(TAG, "type:" + type + "data:" + data);
        switch (type) {
            case WSManager.CODE_SUCCESS:
                // Expects the data to be a JSON object with a string field "action"; actions other
                // than "userWait" are ignored.
                JsonObject obj = new JsonParser().parse(data).getAsJsonObject();
                String action = obj.get("action").getAsString();

                switch (action) {
                    case "userWait":
                        QueueOkInfo queueOkInfo = new Gson().fromJson(data, QueueOkInfo.class);
                        showQueueDialog(queueOkInfo);
                        break;
                }
                break;

            case WSManager.CODE_FAILURE:
                Logger.info(TAG, "WebSocket exception");
                break;
        }
    }

    private void showQueueDialog(QueueOkInfo queueOkInfo) {

        QueueDialogFragment dialog = QueueDialogFragment.newInstance(queueOkInfo);
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // The "queue" tag lookup keeps a single queue dialog on screen; commitAllowingStateLoss
        // lets the add go through even after the activity state has been saved.
        if (getSupportFragmentManager().findFragmentByTag("queue") == null) {
            getSupportFragmentManager().beginTransaction().add(dialog, "queue")
                    .commitAllowingStateLoss();
        }
    }
}
