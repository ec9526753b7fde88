/*
 * Shows a list of menu entries, each row a title that opens its URL in WebActivity when tapped.
 * The owner fills or empties the list through setMenus and clearMenus, and each bind reads the
 * current list size to choose the row's divider and rounded background.
 */
package com.pridatra.catchtoy.widget;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.activity.WebActivity;
import com.pridatra.catchtoy.bean.CustomMenu;

import java.util.ArrayList;
import java.util.List;

public class CustomMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    /**
     * getMenus hands out this same list, not a copy, and edits made through it are not announced
     * to the RecyclerView.
     */
    private List<CustomMenu> menus = new ArrayList<>();

    public CustomMenuAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_custom_mine_menu, parent, false);
        return new CustomMenuViewHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The click listener captures this final menu, so each bind gives a recycled holder a
        // listener for its new row.
        final CustomMenu menu = menus.get(position);
        CustomMenuViewHolder customMenuViewHolder = (CustomMenuViewHolder) holder;
        customMenuViewHolder.nameView.setText(menu.getTitle());
        customMenuViewHolder.layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type 1 opens the page in mode 3, everything else in mode 0
                if (menu.getType() == 1) {
                    WebActivity.start(activity, 3, menu.getTitle(), menu.getUrl());
                } else {
                    WebActivity.start(activity, 0, menu.getTitle(), menu.getUrl());
                }
            }
        });
        // Only the last row hides its divider; with three items, rows 0 and 1 show it and row 2
        // does not.
        if (position == menus.size() - 1) {
            customMenuViewHolder.divider.setVisibility(View.GONE);
        } else {
            customMenuViewHolder.divider.setVisibility(View.VISIBLE);
        }
        // The single-item case must be tested first, since position 0 is then both first and last
        // and needs both ends rounded. With three items, row 0 gets the top shape, row 1 the plain
        // one and row 2 the bottom shape.
        if (menus.size() == 1) {
            customMenuViewHolder.layoutView.setBackgroundResource(R.drawable.mine_click_top_bottom_background_selector);
        } else if (position == 0) {
            customMenuViewHolder.layoutView.setBackgroundResource(R.drawable.mine_click_top_background_selector);
        } else if (position == menus.size() - 1) {
            customMenuViewHolder.layoutView.setBackgroundResource(R.drawable.mine_click_bottom_background_selector);
        } else {
            customMenuViewHolder.layoutView.setBackgroundResource(R.drawable.item_mine_background_selector);
        }
    }

    /**
     * Delegates to the default, which rebinds the whole row through the two-argument method.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return menus == null ? 0 : menus.size();
    }

    public void setMenus(List<CustomMenu> menus) {
        if (this.menus == null) {
            this.menus = new ArrayList<>();
        } else {
            this.menus.clear();
        }
        // Copies the elements, so later changes to the caller's list do not appear until setMenus
        // is called again.
        this.menus.addAll(menus);
        notifyDataSetChanged();
    }

    public List<CustomMenu> getMenus() {
        return menus;
    }

    public void clearMenus() {
        if (this.menus == null) {
            this.menus = new ArrayList<>();
        } else {
            this.menus.clear();
            notifyDataSetChanged();
        }
    }

    static class CustomMenuViewHolder extends RecyclerView.ViewHolder {
        View divider;
        TextView nameView;
        RelativeLayout layoutView;

        public CustomMenuViewHolder(View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.custom_menu_line);
            nameView = (TextView) itemView.findViewById(R.id.custom_menu_name);
            layoutView = (RelativeLayout) itemView.findViewById(R.id.custom_menu_layout);
        }
    }
}
