/*
 * Lists the goods of one order, each row showing the item's image loaded with Glide, its name and
 * its count written as "x" followed by the number. Rows are appended through addGoods and emptied
 * through clearGoods, and OrderListAdapter creates one of these for each order it binds.
 */
package com.pridatra.catchtoy.widget;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.bean.MyOrderGoodsInfo;

import java.util.ArrayList;
import java.util.List;

public class OrderGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<MyOrderGoodsInfo> goods = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_goods, parent, false);

        return new OrderGoodsViewHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyOrderGoodsInfo goodsInfo = goods.get(position);
        OrderGoodsViewHolder orderGoodsViewHolder = (OrderGoodsViewHolder) holder;
        // Glide is given the application context rather than a view's, so the load is not tied to
        // any activity's lifecycle.
        Glide.with(AppContext.getInstance().getApplicationContext()).load(goodsInfo.getImage()).into(orderGoodsViewHolder.iconView);
        orderGoodsViewHolder.nameView.setText(goodsInfo.getName());
        // A count of 2 shows as "x2".
        orderGoodsViewHolder.numView.setText("x" + goodsInfo.getNum());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return goods == null ? 0 : goods.size();
    }

    public void addGoods(List<MyOrderGoodsInfo> goods) {
        // The insert range starts at the old size: with 2 rows present, adding 3 notifies
        // positions 2 to 4.
        int begin = this.goods.size();
        this.goods.addAll(goods);
        notifyItemRangeInserted(begin, goods.size());
    }

    public List<MyOrderGoodsInfo> getGoods() {
        return goods;
    }

    public void clearGoods() {
        if(goods != null){
            // Replaces the list rather than clearing it, so a list obtained earlier from getGoods
            // keeps its old rows and no longer reflects the adapter.
            this.goods = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    static class OrderGoodsViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView numView;
        ImageView iconView;

        public OrderGoodsViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.order_goods_name);
            numView = (TextView) itemView.findViewById(R.id.order_goods_num);
            iconView = (ImageView) itemView.findViewById(R.id.order_goods_icon);
        }
    }
}
