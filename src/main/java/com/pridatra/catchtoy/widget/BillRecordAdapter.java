/*
 * Lists payment records, and each row shows the amount, the coins or the record type, a formatted
 * time and the channel. Pages are appended with addRecords, which notifies only the inserted
 * range. clearRecords empties the list and then triggers a full refresh.
 */
package com.pridatra.catchtoy.widget;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.bean.BillRecord;
import com.pridatra.catchtoy.manager.UserManager;
import com.pridatra.catchtoy.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BillRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private List<BillRecord> records = new ArrayList<>();
	private BaseActivity activity;

	public BillRecordAdapter(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new BillViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bill_record, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		Resources resources = AppContext.getInstance().getResources();
		BillViewHolder holder = (BillViewHolder) viewHolder;
		BillRecord record = records.get(position);
		// The avatar comes from the signed-in user, not from the record, so every row shows the
		// same picture.
		AppUtils.loadAvatar(activity, UserManager.getInstance().getUser().avatar, holder.avatar);
		holder.moneyText.setText(record.getMoneyText());

		// The coin value is compared as a string. Exactly "0" shows the record's type text instead
		// of a coin amount, while any other value, such as "00", is formatted as coins.
		if (!record.getCoin().equals("0")) {
			holder.coinText.setText(String.format(resources.getString(R.string.bill_record_coin), record.getCoin()));
		}
		else {
			holder.coinText.setText(record.getTypeText());
		}

		SimpleDateFormat format = new SimpleDateFormat(resources.getString(R.string.bill_record_timestamp_format), Locale.getDefault());
		// created_at is a numeric string in seconds, multiplied by 1000 to give Date milliseconds,
		// so "90" becomes 90000 ms. A non-numeric value makes Long.valueOf throw
		// NumberFormatException.
		String date = format.format(new Date(Long.valueOf(record.getCreated_at()) * 1000));
		holder.timeText.setText(date);
		holder.channelText.setText(record.getChannelText());
	}

	@Override
	public int getItemCount() {
		return records == null ? 0 : records.size();
	}

	public void addRecords(List<BillRecord> newRecords) {
		// The inserted range starts at the old size: with 20 rows and 10 new ones, positions 20 to
		// 29 are announced as inserted.
		int start = records.size();
		records.addAll(newRecords);
		this.notifyItemRangeInserted(start, newRecords.size());
	}

	public void clearRecords() {
		if (records != null)
			records.clear();
		notifyDataSetChanged();
	}

	static class BillViewHolder extends RecyclerView.ViewHolder {
		ImageView avatar;
		TextView moneyText;
		TextView coinText;
		TextView timeText;
		TextView channelText;

		public BillViewHolder(View view) {
			super(view);
			avatar = (ImageView) view.findViewById(R.id.pay_type);
			moneyText = (TextView) view.findViewById(R.id.money);
			coinText = (TextView) view.findViewById(R.id.coin);
			timeText = (TextView) view.findViewById(R.id.time_stamp);
			channelText = (TextView) view.findViewById(R.id.pay_type_name);
		}
	}
}
