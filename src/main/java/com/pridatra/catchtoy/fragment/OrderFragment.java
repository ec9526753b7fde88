/*
 * Shows a list of order items in a RecyclerView with pull-to-refresh. The view is inflated and
 * bound once and then kept in rootView, so initViews runs only on the first onCreateView. Later
 * calls detach the cached view from its old parent and return it. initViews reads the "type"
 * argument set by newInstance, wires the adapter and refresh listener, and triggers the first
 * loadOrders.
 */
package com.pridatra.catchtoy.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.bean.MyOrderItem;
import com.pridatra.catchtoy.widget.OrderListAdapter;
import com.pridatra.catchtoy.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends Fragment implements View.OnClickListener {


    @Bind(R.id.data_empty)
    RelativeLayout mDataEmptyLayout;
    @Bind(R.id.network_exception_layout)
    RelativeLayout mNetworkException;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @Bind(R.id.toys_list)
    RecyclerView mToysRecyclerView;
    private List<MyOrderItem> orderItems;
    private OrderListAdapter orderAdapter;
    private WrapContentLinearLayoutManager layoutManager;
    private View rootView;
    private int orderType;


    /**
     * Stores the order type under the key "type", which initViews reads back from the arguments.
     */
    public static OrderFragment newInstance(int orderType) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", orderType);
        OrderFragment fragment = new OrderFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (rootView == null) {
            // Inflated with a null parent, so the root's layout params from XML are not applied
            // against a container here.
            rootView = inflater.inflate(R.layout.fragment_order_list, null);
            ButterKnife.bind(this, rootView);
            initViews();
        } else {
            // 复用已创建的视图，需先从原父布局中移除
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }


    private void initViews() {
        // Runs before any list setup, so the arguments bundle from newInstance must be present.
        orderType = getArguments().getInt("type");
        orderItems = new ArrayList<>();
        layoutManager = new WrapContentLinearLayoutManager(getActivity());
        mToysRecyclerView.setLayoutManager(layoutManager);
        orderAdapter = new OrderListAdapter(getActivity());
        mToysRecyclerView.setAdapter(orderAdapter);
        mNetworkException.setOnClickListener(this);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOrders();
            }
        });
        loadOrders();
    }

    private void loadOrders() {
        // Each load, including every pull-to-refresh, clears the list and refills it with two
        // newly constructed MyOrderItem objects. The list then goes to the adapter and the refresh
        // indicator stops.
        orderItems.clear();
        orderItems.add(new MyOrderItem());
        orderItems.add(new MyOrderItem());
        orderAdapter.setItems(orderItems);
        mRefreshLayout.setRefreshing(false);


    }


    @Override
    public void onClick(View v) {

    }
}
