/*
 * Shows the mail screen's toys with a tick box, picture, name and, for toys with attributes, an
 * option line. Taps change the MailToyBean objects themselves: a row click flips selected, and a
 * choice in the option picker sets selectInfo. After each change the row is redrawn and the
 * listener gets the whole list. The listener also gets it after setData and selectAll.
 */
package com.pridatra.catchtoy.widget;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.bean.CategorySelectInfo;
import com.pridatra.catchtoy.bean.MailToyBean;
import com.pridatra.catchtoy.fragment.RequestSelectCategoryFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The toys on the mail screen: a tick box, picture and name per row, and for a toy with options a
 * line that opens the option picker. Every change of the selection or of a chosen option is
 * reported with the whole list.
 */
public class ToyListAdapter extends RecyclerView.Adapter<ToyListAdapter.ToyViewHolder> {
    private Activity activity;
    /**
     * May be null; notifySelectionChanged then skips the report.
     */
    private ToyListAdapterListener listener;
    /**
     * Holds the same toy objects passed to setData, and their selected and selectInfo fields are
     * changed in place.
     */
    private List<MailToyBean> toys = new ArrayList<>();

    public ToyListAdapter(Activity activity, ToyListAdapterListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public ToyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ToyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mail_toy, parent, false));
    }

    @Override
    public void onBindViewHolder(final ToyViewHolder holder, int position) {
        final MailToyBean toy = toys.get(position);
        // The tick box only mirrors the model. It is set on every bind because holders are reused.
        holder.check.setChecked(toy.getSelected());
        holder.name.setText(toy.getGoodsName());
        Glide.with(activity).load(toy.getGoodsImage()).into(holder.icon);
        // A null or empty attribute list means the toy has no options, so the line is hidden.
        if (toy.getAttribute() != null && toy.getAttribute().size() > 0) {
            holder.category.setVisibility(View.VISIBLE);
            if (toy.getSelectInfo() != null) {
                // Shows the chosen option's title once one is picked, and otherwise a prompt to
                // choose.
                holder.category.setText(String.format(activity.getString(R.string.box_order_category_select), toy.getSelectInfo().getTitle()));
            } else {
                holder.category.setText(R.string.mail_toy_choose_category);
            }
            holder.category.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCategoryDialog(toy);
                }
            });
        } else {
            holder.category.setVisibility(View.GONE);
            // Cleared so that a reused row with its line hidden keeps no click from another toy.
            holder.category.setOnClickListener(null);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toy.setSelected(!toy.getSelected());
                // getAdapterPosition gives the row's current position, which may have shifted
                // since bind time.
                notifyItemChanged(holder.getAdapterPosition());
                notifySelectionChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return toys.size();
    }

    public void clear() {
        toys.clear();
        notifyDataSetChanged();
    }

    public void setData(List<MailToyBean> list) {
        // Appends to what is already there; callers that want to replace the list call clear
        // first.
        toys.addAll(list);
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    /**
     * true ticks every toy and false unticks them all; all rows are redrawn and one report
     * follows.
     */
    public void selectAll(boolean selected) {
        for (MailToyBean toy : toys) {
            toy.setSelected(selected);
        }
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    private void showCategoryDialog(final MailToyBean toy) {
        RequestSelectCategoryFragment fragment = RequestSelectCategoryFragment.newInstance(toy);
        fragment.setSelectListener(new RequestSelectCategoryFragment.OnCategorySelectedListener() {
            @Override
            public void onCategorySelected(CategorySelectInfo categorySelectInfo) {
                // null: confirmed without tapping an option, the earlier choice stays.
                if (categorySelectInfo == null) {
                    return;
                }
                toy.setSelectInfo(categorySelectInfo);
                // Finds this toy's current row, since rows may have moved while the dialog was
                // open.
                notifyItemChanged(toys.indexOf(toy));
                notifySelectionChanged();
            }
        });
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, "category").commitAllowingStateLoss();
    }

    /**
     * Hands the live list to the listener, which can read each toy's selected flag and chosen
     * option.
     */
    private void notifySelectionChanged() {
        if (listener != null) {
            listener.onSelectionChanged(toys);
        }
    }

    public interface ToyListAdapterListener {
        void onSelectionChanged(List<MailToyBean> list);
    }

    static class ToyViewHolder extends RecyclerView.ViewHolder {
        CheckBox check;
        ImageView icon;
        TextView name;
        TextView category;

        public ToyViewHolder(View view) {
            super(view);
            check = (CheckBox) view.findViewById(R.id.mail_toy_check);
            icon = (ImageView) view.findViewById(R.id.mail_toy_icon);
            name = (TextView) view.findViewById(R.id.mail_toy_name);
            category = (TextView) view.findViewById(R.id.mail_toy_category);
        }
    }
}
