/*
 * Shows the user's won toys in a RecyclerView. Row 0 is always a header holding the tips text, and
 * every later row is one WawaListBean. An adapter position is therefore the list index plus one:
 * getItemCount adds the header, getItemViewType picks the header only at 0, onBindViewHolder
 * subtracts one for toy rows, and addWawaList offsets its insert notice the same way.
 * setTipsAndRules only stores its values, so the header picks them up the next time it is bound.
 * The same values are also handed to MyToyDetailActivity when a toy row is opened.
 */
package com.pridatra.catchtoy.widget;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.activity.MyToyDetailActivity;
import com.pridatra.catchtoy.bean.MyToyInfo.WawaListBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyToyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These are the codes found in WawaListBean.expressStatus. They pick the status badge
     * background, and STATUS_EXCHANGE also keeps the detail screen from opening.
     */
    public static final int STATUS_EXCHANGE = -1;
    public static final int STATUS_CHECK_IN = 0;
    public static final int STATUS_WAIT_MAIL = 1;
    public static final int STATUS_MAILING = 2;
    public static final int STATUS_SHIPPED = 3;
    public static final int STATUS_IN_TRANSIT = 4;
    public static final int STATUS_COMPLETED = 5;
    /**
     * Tips longer than this many characters start collapsed to MAX_COLLAPSED_LINES lines with an
     * expand toggle. For example, 151 characters collapse and 150 do not.
     */
    private static final int MAX_COLLAPSED_LENGTH = 150;
    private static final int MAX_COLLAPSED_LINES = 5;
    private static final int VIEW_TYPE_HEAD = 1;
    private static final int VIEW_TYPE_ITEM = 2;
    /**
     * Never reassigned and never null, so the header row is always counted.
     */
    private List<WawaListBean> wawaList = new ArrayList<>();
    private String tips;
    private String rules;

    public void setTipsAndRules(String tips, String rules) {
        this.tips = tips;
        this.rules = rules;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEAD) {
            return new HeadViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_toy_head, parent, false));
        } else {
            return new ToyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_toy, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_HEAD) {
            final HeadViewHolder head = (HeadViewHolder) holder;
            // When tips is null the header views are left as they were.
            if (tips != null) {
                // Long tips start collapsed with a toggle to expand them.
                if (tips.length() > MAX_COLLAPSED_LENGTH) {
                    head.tips.setMaxLines(MAX_COLLAPSED_LINES);
                    head.expandLayout.setVisibility(View.VISIBLE);
                    head.expandText.setText(R.string.expand);
                    head.expandIcon.setImageResource(R.mipmap.expand);
                    head.expandLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Integer.MAX_VALUE marks the expanded state, so the toggle reads the
                            // state back from the view and needs no separate flag. Each rebind of
                            // a long-tips header resets it to collapsed.
                            if (head.tips.getMaxLines() != Integer.MAX_VALUE) {
                                head.tips.setMaxLines(Integer.MAX_VALUE);
                                head.expandText.setText(R.string.collapse);
                                head.expandIcon.setImageResource(R.mipmap.collapse);
                            } else {
                                head.tips.setMaxLines(MAX_COLLAPSED_LINES);
                                head.expandText.setText(R.string.expand);
                                head.expandIcon.setImageResource(R.mipmap.expand);
                            }
                        }
                    });
                } else {
                    head.expandLayout.setVisibility(View.GONE);
                }
                head.tips.setText(tips);
            }
        } else {
            // Skip the header row.
            position = position - 1;
            Resources res = AppContext.getInstance().getResources();
            final WawaListBean bean = wawaList.get(position);
            ToyViewHolder toyHolder = (ToyViewHolder) holder;
            // The tag holds the list index, not the adapter position.
            toyHolder.layout.setTag(position);
            // Loads use the application context, so they follow the application's lifecycle rather
            // than the screen's.
            Glide.with(AppContext.getInstance().getApplicationContext())
                    .load(bean.goodsImage)
                    .into(toyHolder.icon);
            toyHolder.name.setText(bean.goodsName);
            // createdAt is in seconds and is multiplied by 1000 to give the milliseconds Date
            // expects. The date pattern comes from a string resource and is formatted for the
            // default locale.
            toyHolder.timeStamp.setText(new SimpleDateFormat(
                    res.getString(R.string.coin_record_timestamp_format),
                    Locale.getDefault())
                    .format(new Date(Long.valueOf(bean.createdAt) * 1000)));
            // Exchange, completed, shipped and any unknown code share the mail_ok badge, and
            // mailing and in transit share the mailling badge. Check-in and wait-mail each have
            // their own badge.
            switch (bean.expressStatus) {
                case STATUS_EXCHANGE:
                case STATUS_COMPLETED:
                case STATUS_SHIPPED:
                    toyHolder.status.setBackground(res.getDrawable(R.drawable.item_my_toys_status_mail_ok_background_shape));
                    break;
                case STATUS_MAILING:
                case STATUS_IN_TRANSIT:
                    toyHolder.status.setBackground(res.getDrawable(R.drawable.item_my_toys_status_mailling_background_shape));
                    break;
                case STATUS_CHECK_IN:
                    toyHolder.status.setBackground(res.getDrawable(R.drawable.item_my_toys_status_check_in_background_shape));
                    break;
                case STATUS_WAIT_MAIL:
                    toyHolder.status.setBackground(res.getDrawable(R.drawable.item_my_toys_status_wait_mail_background_shape));
                    break;
                default:
                    toyHolder.status.setBackground(res.getDrawable(R.drawable.item_my_toys_status_mail_ok_background_shape));
                    break;
            }
            toyHolder.status.setText(bean.expressStatusText);
            toyHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An sf value of 1 is checked first and shows its own notice. Only after that
                    // does the exchange status show its notice, and every other row opens the
                    // detail screen.
                    if (bean.sf == 1) {
                        Toast.makeText(AppContext.getInstance(), R.string.my_toy_sf_tip, Toast.LENGTH_SHORT).show();
                    } else {
                        if (bean.expressStatus == STATUS_EXCHANGE) {
                            Toast.makeText(AppContext.getInstance(), R.string.my_toy_exchange_tip, Toast.LENGTH_SHORT).show();
                        } else {
                            openDetail(bean);
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count is the header plus one row per toy: an empty list gives 1, and three toys give
        // 4.
        return wawaList == null ? 0 : wawaList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_HEAD;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // The span lookup is installed only if a GridLayoutManager is already set when the adapter
        // is attached; with any other layout manager nothing changes.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            // The header spans the full row.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The header takes every span and each toy row takes one. With 3 spans, the
                    // header fills a row and the toys sit three to a row beneath it.
                    return getItemViewType(position) == VIEW_TYPE_HEAD ? gridManager.getSpanCount() : 1;
                }
            });
            gridManager.setSpanCount(gridManager.getSpanCount());
        }
    }

    public void addWawaList(List<WawaListBean> list) {
        int oldLast;
        // oldLast is the adapter position of the first new row. With 4 toys the header is 0 and
        // the toys are 1 to 4, so new rows start at 5. An empty list takes a full refresh instead,
        // which also rebinds the header.
        if (wawaList.size() == 0) {
            oldLast = 0;
        } else {
            oldLast = wawaList.size() + 1;
        }
        this.wawaList.addAll(list);
        if (oldLast == 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(oldLast, list.size());
        }
    }

    public List<WawaListBean> getWawaList() {
        // Returns the live list, not a copy.
        return wawaList;
    }

    public void clearWawaList() {
        if (wawaList != null) {
            // The list is cleared in place and the header row stays, so the count drops to 1.
            wawaList.clear();
        }
        notifyDataSetChanged();
    }

    static class ToyViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        TextView status;
        TextView timeStamp;
        LinearLayout layout;

        public ToyViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.item_icon);
            name = (TextView) view.findViewById(R.id.item_name);
            status = (TextView) view.findViewById(R.id.toy_status);
            timeStamp = (TextView) view.findViewById(R.id.item_time_stamp);
            layout = (LinearLayout) view.findViewById(R.id.item_layout);
        }
    }

    static class HeadViewHolder extends RecyclerView.ViewHolder {
        TextView tips;
        TextView expandText;
        RelativeLayout expandLayout;
        ImageView expandIcon;

        public HeadViewHolder(View view) {
            super(view);
            tips = (TextView) view.findViewById(R.id.tips);
            expandText = (TextView) view.findViewById(R.id.expand_tv);
            expandLayout = (RelativeLayout) view.findViewById(R.id.expand_layout);
            expandIcon = (ImageView) view.findViewById(R.id.expand_icon);
        }
    }

    private void openDetail(WawaListBean bean) {
        Intent intent = new Intent(AppContext.getInstance(), MyToyDetailActivity.class);
        // Starting an activity from the application context instead of an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle data = new Bundle();
        // The detail screen gets the toy under my_toy_info, plus the tips and rules last passed to
        // setTipsAndRules, which are null if that was never called.
        data.putParcelable("my_toy_info", bean);
        data.putString("tips", tips);
        data.putString("rules", rules);
        intent.putExtras(data);
        AppContext.getInstance().startActivity(intent);
    }
}
