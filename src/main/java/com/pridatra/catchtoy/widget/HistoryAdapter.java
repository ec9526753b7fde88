/*
 * Shows a growing list of game records as rows. Pages are appended through addData and the list is
 * emptied with clear, and each change is followed by the matching RecyclerView notification. Each
 * bound row loads the toy picture, sets the name and result text, and formats the record time with
 * a pattern from string resources in the device locale.
 */
package com.pridatra.catchtoy.widget;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.bean.GameHistoryInfo;
import com.pridatra.catchtoy.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Game history rows: toy picture and name, result and time.
 */
public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Records in display order; only addData and clear change it, so the notifications stay in
     * step with its contents.
     */
    private List<GameHistoryInfo.GrabListBean> records = new ArrayList<>();
    /**
     * Used to load pictures and to read the time pattern resource.
     */
    private BaseActivity activity;

    public HistoryAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_history, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        HistoryViewHolder holder = (HistoryViewHolder) viewHolder;
        GameHistoryInfo.GrabListBean record = records.get(position);
        AppUtils.loadImage(activity, record.getGoodsImage(), holder.icon);
        holder.nameText.setText(record.getGoodsName());
        holder.statusText.setText(record.getStatusText());
        // created_at is Unix seconds.
        SimpleDateFormat format = new SimpleDateFormat(activity.getString(R.string.coin_record_timestamp_format), Locale.getDefault());
        // Long.valueOf parses the text, so a created_at of "90" becomes 90000 ms; text that is not
        // a whole number throws NumberFormatException while binding.
        holder.timeText.setText(format.format(new Date(Long.valueOf(record.getCreated_at()) * 1000)));
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    /**
     * Appends one page.
     */
    public void addData(List<GameHistoryInfo.GrabListBean> newRecords) {
        // New rows start at the old size: with 20 rows and a page of 10, rows 20 to 29 are
        // reported as inserted.
        int start = records.size();
        records.addAll(newRecords);
        notifyItemRangeInserted(start, newRecords.size());
    }

    public void clear() {
        records.clear();
        // Every row is gone, so a full refresh is used rather than a range.
        notifyDataSetChanged();
    }

    static class HistoryViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView nameText;
        TextView statusText;
        TextView timeText;

        public HistoryViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.item_icon);
            nameText = (TextView) view.findViewById(R.id.item_name);
            statusText = (TextView) view.findViewById(R.id.item_status);
            timeText = (TextView) view.findViewById(R.id.time_stamp);
        }
    }
}
