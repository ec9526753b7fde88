/*
 * Shows the user's order list and reloads it on demand. onCreate inflates the layout, binds the
 * views and calls initViews, which sets up the toolbar, list, adapter and refresh listener and
 * then starts the first load. loadOrders asks AppApi for the orders: on success it parses the JSON
 * list, hands it to the adapter and switches the empty and error layouts; on error it shows the
 * network-error layout. Pull-to-refresh, a click passed up from the adapter, and a successful
 * payment reported through onActivityResult all call loadOrders again, and every result updates
 * the same adapter and views.
 */
package com.pridatra.catchtoy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.bean.MyOrderItem;
import com.pridatra.catchtoy.helper.PayHelper;
import com.pridatra.catchtoy.network.AppApi;
import com.pridatra.catchtoy.util.Logger;
import com.pridatra.catchtoy.widget.OrderListAdapter;
import com.pridatra.catchtoy.widget.WrapContentLinearLayoutManager;

import java.lang.reflect.Type;
import java.util.List;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @Bind(R.id.data_empty)
    RelativeLayout mDataEmptyLayout;
    @Bind(R.id.network_exception_layout)
    RelativeLayout mNetworkException;
    @Bind(R.id.toys_list)
    RecyclerView mToysRecyclerView;

    /**
     * Created once in initViews and reused for every load; setItems replaces its contents.
     */
    private OrderListAdapter adapter;
    private WrapContentLinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        // Must follow setContentView, because the binder looks up ids in the inflated layout, and
        // must precede initViews, which uses the bound fields.
        ButterKnife.bind(this);
        initViews();
    }

    public void initViews() {
        mToolbar.setTitle(R.string.myorder_title);
        // The toolbar navigation and the error layout both route here; onClick has only a default
        // branch, so either one goes back.
        mToolbar.setNavigationOnClickListener(this);
        createLoadingFragment();
        layoutManager = new WrapContentLinearLayoutManager(this);
        mToysRecyclerView.setLayoutManager(layoutManager);
        adapter = new OrderListAdapter(this);
        mToysRecyclerView.setAdapter(adapter);
        mNetworkException.setOnClickListener(this);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOrders();
            }
        });
        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadOrders();
            }
        });
        // setRefreshing does not fire onRefresh, so the spinner is shown by hand and loadOrders is
        // called directly for the first load.
        mRefreshLayout.setRefreshing(true);
        loadOrders();
    }

    private void loadOrders() {
        AppApi.fetchWawaOrder(new ResponseCallback() {
            @Override
            public void onSuccess(int code, String msg, String result) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic type List<MyOrderItem>, which
                // erasure would otherwise drop, so Gson builds MyOrderItem elements.
                Type type = new TypeToken<List<MyOrderItem>>() {
                }.getType();
                List<MyOrderItem> orders = gson.fromJson(result, type);
                adapter.setItems(orders);
                mRefreshLayout.setRefreshing(false);
                // The adapter has already received the list; this only chooses the placeholder.
                // Zero orders shows the empty layout, any other count hides it.
                if (orders.size() == 0) {
                    mDataEmptyLayout.setVisibility(View.VISIBLE);
                } else {
                    mDataEmptyLayout.setVisibility(View.GONE);
                }
                mNetworkException.setVisibility(View.GONE);
            }

            @Override
            public void onError(int code, String error) {
                // On error the adapter keeps the previous items and the empty layout keeps its
                // visibility; only the spinner stops and the error layout appears.
                mRefreshLayout.setRefreshing(false);
                mNetworkException.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // With no case labels, every click reaching this method calls onBackPressed.
        switch (id) {
            default:
                onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes to PayHelper. Only a successful payment acts, reloading the
        // list so the paid order shows its new state; failure, cancel, timeout and unknown results
        // do nothing.
        PayHelper.getInstance().handleActivityResult(this, requestCode, resultCode, data, new PayHelper.PayListener() {
            @Override
            public void onPaySuccess(String attach) {
                Logger.error("lz", "confirmSuccess");
                loadOrders();
            }

            @Override
            public void onPayFail() {

            }

            @Override
            public void onPayCancel() {

            }

            @Override
            public void onPayTimeout() {

            }

            @Override
            public void onPayUnknown() {

            }
        });
    }
}
