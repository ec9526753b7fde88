/*
 * Binds a room's winner records to rows showing avatar, nickname and catch time. addRecords
 * appends pages and reports only the new range. The time is formatted on each bind with a pattern
 * from string resources in the device locale.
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
import com.pridatra.catchtoy.bean.RoomCatchHistoryBean;
import com.pridatra.catchtoy.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A room's winners: avatar, nickname and when they caught the toy.
 */
public class WinnerRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Records in display order; addRecords is the only way in, so the list only grows.
     */
    private List<RoomCatchHistoryBean.GrabListBean> records = new ArrayList<>();
    /**
     * Used to load avatars and to read the time pattern resource.
     */
    private BaseActivity activity;

    public WinnerRecordAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecordViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_winner_record, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        RecordViewHolder holder = (RecordViewHolder) viewHolder;
        RoomCatchHistoryBean.GrabListBean record = records.get(position);
        AppUtils.loadAvatar(activity, record.getAvatar(), holder.avatar);
        holder.nickname.setText(record.getNickname());
        // created_at is Unix seconds; Date takes milliseconds.
        SimpleDateFormat format = new SimpleDateFormat(activity.getString(R.string.winner_record_timestamp_format), Locale.getDefault());
        // For example, a created_at of "90" gives 90000 ms. Text that is not a whole number makes
        // Long.valueOf throw while binding.
        holder.time.setText(format.format(new Date(Long.valueOf(record.getCreated_at()) * 1000)));
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    /**
     * Appends the records; a null list adds nothing.
     */
    public void addRecords(List<RoomCatchHistoryBean.GrabListBean> newRecords) {
        if (newRecords == null) {
            return;
        }
        // New rows start at the old size: with 15 shown and 5 added, positions 15 to 19 are
        // reported.
        int start = records.size();
        records.addAll(newRecords);
        notifyItemRangeInserted(start, newRecords.size());
    }

    /**
     * Finds the row's views once per holder, so binding only fills them.
     */
    static class RecordViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView nickname;
        TextView time;

        public RecordViewHolder(View view) {
            super(view);
            avatar = (ImageView) view.findViewById(R.id.record_avatar);
            nickname = (TextView) view.findViewById(R.id.record_nickname);
            time = (TextView) view.findViewById(R.id.record_time);
        }
    }
}
