/*
 * Binds a list of check items to RecyclerView rows, one inflated row per item showing its name,
 * value and status. The adapter reads the list at bind time, so callers change items in place and
 * then notify the adapter. A null list shows no rows.
 */
package com.renralia.recycle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renralia.recycle.R;
import com.renralia.recycle.modelreflect.CheckItem;
import com.renralia.recycle.view.CheckItemView;

import java.util.List;

/**
 * One row per check item: its name, its value and its status icon. The list is the caller's own,
 * so notifyDataSetChanged shows status changes without copying.
 */
public class CheckListAdapter extends RecyclerView.Adapter<CheckListAdapter.CheckViewHolder> {
	private Context context;
	private List<CheckItem> items;

	public CheckListAdapter(Context context, List<CheckItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public CheckViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView adds the row itself; parent is passed only so
		// the layout's own size attributes apply.
		View view = LayoutInflater.from(context).inflate(R.layout.item_check_list_recycle, parent, false);
		return new CheckViewHolder(view);
	}

	@Override
	public void onBindViewHolder(CheckViewHolder holder, int position) {
		// RecyclerView only passes positions below getItemCount, so the position indexes the list
		// directly.
		CheckItem item = items.get(position);
		holder.nameText.setText(item.getName());
		holder.valueText.setText(item.getValue());
		holder.statusView.setStatus(item.getStatus());
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	/**
	 * Finds the three views once when a row is inflated, so recycled rows skip the lookups when
	 * they are bound again.
	 */
	static class CheckViewHolder extends RecyclerView.ViewHolder {
		TextView nameText;
		TextView valueText;
		CheckItemView statusView;

		CheckViewHolder(View itemView) {
			super(itemView);
			nameText = (TextView) itemView.findViewById(R.id.tv_check_name);
			valueText = (TextView) itemView.findViewById(R.id.tv_check_value);
			statusView = (CheckItemView) itemView.findViewById(R.id.check_item_view);
		}
	}
}
