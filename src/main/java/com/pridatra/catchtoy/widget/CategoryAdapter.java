/*
 * Shows CategorySelectInfo entries as tappable chips in a RecyclerView and keeps one category id
 * selected. onBindViewHolder styles each chip from its stock and select flags. Tapping an in-stock
 * chip marks only the entries with the same id, ignoring case, as selected. It then reports the
 * tapped position to the CategorySelectListener and rebinds every row. addCategories appends with
 * a range-insert notice, clearCategories swaps in a new empty list, and getCategories hands out
 * the live list itself.
 */
package com.pridatra.catchtoy.widget;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.bean.CategorySelectInfo;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Never null, because both the field initializer and clearCategories assign a new list.
     */
    private List<CategorySelectInfo> categories = new ArrayList<>();
    /**
     * May be null; the click handler checks it before calling.
     */
    private CategorySelectListener listener;

    public CategoryAdapter(CategorySelectListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_select, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Resources resources = AppContext.getInstance().getResources();
        CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
        final CategorySelectInfo category = categories.get(position);
        categoryHolder.info.setText(category.getTitle());
        // A stock of 1 means the chip can be picked and is styled as selected or normal. Any other
        // stock value gets the greyed style whatever isSelect says.
        if (category.getStock() == 1) {
            if (category.isSelect()) {
                categoryHolder.info.setBackground(resources.getDrawable(R.drawable.dialog_request_category_item_select));
                categoryHolder.info.setTextColor(resources.getColor(R.color.request_category_bg_select_text));
            } else {
                categoryHolder.info.setBackground(resources.getDrawable(R.drawable.dialog_request_category_item_normal));
                categoryHolder.info.setTextColor(resources.getColor(R.color.box_order_category_title));
            }
        } else {
            categoryHolder.info.setBackground(resources.getDrawable(R.drawable.dialog_request_category_item_noselect));
            categoryHolder.info.setTextColor(resources.getColor(R.color.request_category_bg_noselect_text));
        }
        categoryHolder.info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only categories in stock can be selected.
                if (category.getStock() == 1) {
                    // Every entry whose id equals the tapped one, ignoring case, is set selected
                    // and all others are cleared. For example, tapping id "a" while "B" was
                    // selected flips "B" to false.
                    for (CategorySelectInfo info : categories) {
                        if (info.getId().equalsIgnoreCase(category.getId())) {
                            info.setSelect(true);
                        } else {
                            info.setSelect(false);
                        }
                    }
                    if (listener != null) {
                        listener.onSelect(position);
                    }
                    // A full refresh is used because the row that was selected before, wherever it
                    // sits, has to be restyled too.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }

    public void addCategories(List<CategorySelectInfo> list) {
        // This is the index of the first new row. With 3 entries and 2 added, rows 3 and 4 are
        // announced as inserted.
        int oldLast = categories.size();
        this.categories.addAll(list);
        notifyItemRangeInserted(oldLast, list.size());
    }

    public List<CategorySelectInfo> getCategories() {
        return categories;
    }

    public void clearCategories() {
        if (categories != null) {
            // A new list replaces the old one, so a list taken earlier from getCategories keeps
            // its entries but is no longer the one shown.
            categories = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView info;

        public CategoryViewHolder(View view) {
            super(view);
            info = (TextView) view.findViewById(R.id.item_category_info);
        }
    }
}
