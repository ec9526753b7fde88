/*
 * Lists coin changes, and each row shows a description, an amount coloured by its sign and a
 * formatted time. Records arrive in pages through addRecords, which notifies only the new range.
 * clearRecords empties the list and then triggers a full refresh.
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
import com.pridatra.catchtoy.bean.CoinRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CoinRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private List<CoinRecord.ConinListBean> records = new ArrayList<>();

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new CoinViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coin_record, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		Resources resources = AppContext.getInstance().getResources();
		CoinViewHolder holder = (CoinViewHolder) viewHolder;
		CoinRecord.ConinListBean record = records.get(position);
		holder.descText.setText(record.getInfo());
		// Only a positive amount gets the count colour. Zero and negative amounts both use the
		// idle colour, so 5 and -5 differ in colour as well as in sign.
		if (record.getCoin() > 0)
			holder.coinText.setTextColor(resources.getColor(R.color.color_item_count_text_color));
		else
			holder.coinText.setTextColor(resources.getColor(R.color.colorIdle));

		holder.coinText.setText(String.valueOf(record.getCoin()));

		// The pattern comes from a string resource, and a new formatter is built on each bind.
		// created_at holds seconds and is scaled to milliseconds, so "60" gives 60000 ms.
		SimpleDateFormat format = new SimpleDateFormat(resources.getString(R.string.coin_record_timestamp_format), Locale.getDefault());
		String date = format.format(new Date(Long.valueOf(record.getCreated_at()) * 1000));
		holder.timeText.setText(date);
	}

	@Override
	public int getItemCount() {
		return records == null ? 0 : records.size();
	}

	public void addRecords(List<CoinRecord.ConinListBean> newRecords) {
		// New rows are announced from the previous size onward, so rows already bound are not
		// redrawn.
		int start = records.size();
		records.addAll(newRecords);
		this.notifyItemRangeInserted(start, newRecords.size());
	}

	public void clearRecords() {
		if (records != null)
			records.clear();

		notifyDataSetChanged();
	}

	static class CoinViewHolder extends RecyclerView.ViewHolder {
		TextView descText;
		TextView coinText;
		TextView timeText;

		public CoinViewHolder(View view) {
			super(view);
			descText = (TextView) view.findViewById(R.id.desc);
			coinText = (TextView) view.findViewById(R.id.coin);
			timeText = (TextView) view.findViewById(R.id.time_stamp);
		}
	}
}
