/*
 * Shows the user's orders, each row with its status, shipping company and tracking number,
 * creation time, postage, a nested list of goods, and pay and cancel buttons whose visibility
 * comes from the order's flags. Tapping the tracking number copies it and opens the tracking page.
 * Paying fetches payment parameters from the server and hands them to PayHelper. Cancelling asks
 * the server and then calls the listener set through setClickListener. The hosting activity must
 * be a BaseActivity, because cancelling casts it to show and dismiss the loading indicator.
 */
package com.pridatra.catchtoy.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.activity.WebActivity;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.bean.MyOrderItem;
import com.pridatra.catchtoy.bean.PaypalEntity;
import com.pridatra.catchtoy.helper.PayHelper;
import com.pridatra.catchtoy.network.AppApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private List<MyOrderItem> items = new ArrayList<>();
    /**
     * Holds the payment details from the last successful pay request, and each new request
     * overwrites it.
     */
    PaypalEntity paypalEntity;
    /**
     * Called with a null view after every cancel request, successful or not, so the receiver must
     * not rely on its argument.
     */
    private View.OnClickListener clickListener;

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private FirebaseAnalytics analytics;

    public OrderListAdapter(Activity activity) {
        this.activity = activity;
        analytics = FirebaseAnalytics.getInstance(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_order, parent, false);

        return new OrderViewHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindOrder((OrderViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Copies the given elements into the adapter's own list, so later edits to the caller's list
     * are not shown until setItems is called again.
     */
    public void setItems(List<MyOrderItem> items) {
        this.items.clear();
        notifyDataSetChanged();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public List<MyOrderItem> getItems() {
        return items;
    }

    public void clearItems() {
        if (items != null) {
            this.items.clear();
        }
        notifyDataSetChanged();
    }

    public void bindOrder(OrderViewHolder orderViewHolder, int position) {
        // Every bind builds a new layout manager and goods adapter for the nested list, since a
        // recycled holder may still hold the goods of another order.
        final MyOrderItem item = items.get(position);
        Resources resources = AppContext.getInstance().getResources();
        // the goods list is nested inside the order list, so it must not scroll on its own
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity) {

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        orderViewHolder.goodsList.setLayoutManager(linearLayoutManager);

        OrderGoodsAdapter goodsAdapter = new OrderGoodsAdapter();
        goodsAdapter.addGoods(item.getGoods_list());
        orderViewHolder.goodsList.setAdapter(goodsAdapter);
        orderViewHolder.stateView.setText(item.getStatus());
        if (TextUtils.isEmpty(item.getExpress_name())) {
            // A recycled holder may still carry the underline from an order that had tracking;
            // copying the status view's paint flags restores plain text.
            orderViewHolder.numberView.getPaint().setFlags(orderViewHolder.stateView.getPaintFlags());
            orderViewHolder.numberView.setTextColor(Color.parseColor("#515151"));
            // Without a shipping company, both the company and the number show the not-updated
            // text, and the click listener is removed so a recycled row cannot open another
            // order's tracking page.
            orderViewHolder.numberView.setText(R.string.order_not_update);
            orderViewHolder.expressView.setText(R.string.order_not_update);
            orderViewHolder.numberView.setOnClickListener(null);
        } else {
            orderViewHolder.expressView.setText(item.getExpress_name());
            orderViewHolder.numberView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            orderViewHolder.numberView.setTextColor(Color.parseColor("#ff7307"));
            orderViewHolder.numberView.getPaint().setAntiAlias(true);
            orderViewHolder.numberView.setText(item.getExpress_code());
            orderViewHolder.numberView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the number first, then opens the tracking URL in WebActivity mode 0
                    // with an empty title.
                    copyToClipboard(item.getExpress_code());
                    WebActivity.start(activity, 0, "", item.getExpress_url());
                }
            });
        }

        orderViewHolder.timeView.setText(item.getCreated_at());
        // The express_price string is a format pattern that receives the postage as its argument.
        orderViewHolder.moneyView.setText(String.format(resources.getString(R.string.express_price), item.getPostage()));

        // A flag of 1 shows the button; any other value hides it, which also resets a recycled
        // row.
        if (item.getCancel() == 1) {
            orderViewHolder.cancelButton.setVisibility(View.VISIBLE);
        } else {
            orderViewHolder.cancelButton.setVisibility(View.GONE);
        }
        if (item.getPay() == 1) {
            orderViewHolder.payButton.setVisibility(View.VISIBLE);
        } else {
            orderViewHolder.payButton.setVisibility(View.GONE);
        }

        // Both buttons act on the order's express id, not its position, so the request stays tied
        // to this order even after the list changes.
        orderViewHolder.payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payOrder(item.getExpress_id());
            }
        });

        orderViewHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelOrder(item.getExpress_id());
            }
        });

    }

    private void copyToClipboard(String str) {
        // Uses the android.text ClipboardManager, whose setText stores plain text; the toast
        // confirms the copy.
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(str);
        Toast.makeText(AppContext.getInstance(), R.string.copy_tip, Toast.LENGTH_LONG).show();
    }

    private void payOrder(String expressId) {
        // No loading indicator is shown here. On success the response data goes to
        // handleOrderParam, and on error the server's message is shown as a toast.
        AppApi.payOrder(expressId, new ResponseCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                handleOrderParam(data);
            }

            @Override
            public void onError(int code, String msg) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void cancelOrder(String expressId) {
        // The indicator is dismissed in both callbacks, so every cancel request ends with it
        // hidden.
        showLoading();
        AppApi.cancelOrder(expressId, new ResponseCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                if (clickListener != null) {
                    clickListener.onClick(null);
                }
                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                hideLoading();
            }

            @Override
            public void onError(int code, String msg) {
                hideLoading();
                if (clickListener != null) {
                    clickListener.onClick(null);
                }
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Expects data to be a JSON object whose orderParam field is itself a JSON string, which Gson
     * turns into a PaypalEntity. PayHelper must be initialised with the entity's type and client
     * id before pay is called. A JSONException is only printed, so a malformed response ends the
     * pay attempt with no message to the user.
     */
    private void handleOrderParam(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String orderParam = jsonObject.getString("orderParam");

            Gson gson = new Gson();
            paypalEntity = gson.fromJson(orderParam, PaypalEntity.class);
            PayHelper.getInstance().init(activity, paypalEntity.getType(), paypalEntity.getClient_id());
            PayHelper.getInstance().pay(activity, paypalEntity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Casts the activity to BaseActivity, so any other activity makes this throw
     * ClassCastException.
     */
    private void showLoading() {
        ((BaseActivity) activity).showLoading();
    }

    private void hideLoading() {
        ((BaseActivity) activity).dismissLoading();
    }

    static class OrderViewHolder extends RecyclerView.ViewHolder {
        RecyclerView goodsList;
        TextView stateView;
        TextView expressView;
        TextView numberView;
        TextView timeView;
        TextView moneyView;
        TextView payButton;
        TextView cancelButton;

        public OrderViewHolder(View itemView) {
            super(itemView);
            goodsList = (RecyclerView) itemView.findViewById(R.id.toys_list);
            stateView = (TextView) itemView.findViewById(R.id.order_item_state);
            expressView = (TextView) itemView.findViewById(R.id.order_item_express);
            numberView = (TextView) itemView.findViewById(R.id.order_item_number);
            timeView = (TextView) itemView.findViewById(R.id.order_item_time);
            moneyView = (TextView) itemView.findViewById(R.id.order_item_money);
            payButton = (TextView) itemView.findViewById(R.id.order_item_btn);
            cancelButton = (TextView) itemView.findViewById(R.id.order_item_cancel_btn);
        }
    }
}
