/*
 * Shows a selection list: each row shows an item's display text and, when tapped, reports the row
 * index to the listener. Items are appended with addItems and dropped with clearItems, and each
 * change refreshes the whole list.
 */
package com.pridatra.catchtoy.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.bean.SelectInfo;

import java.util.ArrayList;
import java.util.List;

public class SelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private List<SelectInfo> items = new ArrayList<>();
	private Context context;
	private CategorySelectListener listener;

	public void setListener(CategorySelectListener listener) {
		this.listener = listener;
	}

	public SelectAdapter(Context context) {
		this.context = context;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new SelectViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_dialog, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		bindItem((SelectViewHolder) viewHolder, position);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
		// Delegates to the base method, which ignores payloads and calls the two-argument
		// onBindViewHolder, so a partial update rebinds the whole row.
		super.onBindViewHolder(holder, position, payloads);
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	public void addItems(List<SelectInfo> records) {
		items.addAll(records);
		this.notifyDataSetChanged();
	}

	public List<SelectInfo> getItems() {
		// Returns the live list, but clearItems swaps in a new list, so a reference taken earlier
		// keeps the old items.
		return items;
	}

	public void clearItems() {
		if (items != null)
			items = new ArrayList<>();

		notifyDataSetChanged();
	}

	public void bindItem(SelectViewHolder holder, final int position) {
		SelectInfo info = items.get(position);
		holder.text.setText(info.getShowinfo());
		// A new listener is set on every bind and captures that bind's position, which is the
		// index passed to onSelect.
		holder.text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onSelect(position);
			}
		});
	}

	static class SelectViewHolder extends RecyclerView.ViewHolder {
		TextView text;

		public SelectViewHolder(final View view) {
			super(view);
			text = (TextView) view.findViewById(R.id.item_text);

		}
	}
}
