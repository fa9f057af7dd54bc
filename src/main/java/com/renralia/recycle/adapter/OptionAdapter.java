/*
 * Flattens a check set's items into one grid list of title rows and radio rows. The list is built
 * once in the constructor as two parallel lists: rows holds each row's data and types holds its
 * view type at the same index. Radio rows point back to their item by index. A tap writes the
 * choice into the shared CheckItem, recomputes every radio's checked flag and rebinds the whole
 * list before telling the listener. Items added to the set later are never shown, because the rows
 * are not rebuilt.
 */
package com.renralia.recycle.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.renralia.recycle.R;
import com.renralia.recycle.adapter.option.OptionItem;
import com.renralia.recycle.adapter.option.OptionViewHolder;
import com.renralia.recycle.adapter.option.RadioViewHolder;
import com.renralia.recycle.adapter.option.TitleViewHolder;
import com.velraria.verify.model.CheckItem;
import com.velraria.verify.model.CheckOption;
import com.velraria.verify.model.CheckSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the CheckSet's current items: a title row per item, spanning the whole grid width, then
 * one radio row per option. A row's code is its item's index, and a radio row's sort order is its
 * option's index. A tap selects that option for its item.
 */
public class OptionAdapter extends RecyclerView.Adapter<OptionViewHolder<OptionItem>> {
	private static final int TYPE_TITLE = 0;
	private static final int TYPE_RADIO = 1;

	private Context context;
	private List<CheckItem> items;
	/**
	 * Always the same length as types; both lists are filled only in the constructor.
	 */
	private List<OptionItem> rows = new ArrayList<OptionItem>();
	private List<Integer> types = new ArrayList<Integer>();
	private SelectionListener selectionListener;

	public interface SelectionListener {
		void onSelectionChanged();
	}

	public OptionAdapter(Context context, CheckSet checkSet) {
		this.context = context;
		// A null check set, or one that returns null items, leaves an empty list, so the adapter
		// shows no rows.
		this.items = checkSet == null ? null : checkSet.getCurrentItems();
		if (items == null) {
			items = new ArrayList<CheckItem>();
		}
		// Example: two items with 2 and 3 options give seven rows: title 0, radio 0/0, radio 0/1,
		// title 1, radio 1/0, radio 1/1, radio 1/2.
		for (int i = 0; i < items.size(); i++) {
			CheckItem item = items.get(i);
			OptionItem title = new OptionItem();
			title.setText(item.getTitle());
			title.setCode(i);
			rows.add(title);
			types.add(TYPE_TITLE);
			List<CheckOption> options = item.getOptions();
			// An item without options still gets its title row, but no radio rows.
			for (int j = 0; options != null && j < options.size(); j++) {
				OptionItem row = new OptionItem();
				row.setText(options.get(j).getLabel());
				row.setCode(i);
				row.setSortOrder(j);
				rows.add(row);
				types.add(TYPE_RADIO);
			}
		}
		updateChecked();
	}

	public void setSelectionListener(SelectionListener listener) {
		this.selectionListener = listener;
	}

	/**
	 * A radio row is checked when it is its item's selected option, or, before any selection, its
	 * default one.
	 */
	private void updateChecked() {
		for (int p = 0; p < rows.size(); p++) {
			if (types.get(p) == TYPE_RADIO) {
				OptionItem row = rows.get(p);
				CheckItem item = items.get(row.getCode());
				// An unchecked item falls back to its default index. If that default is -1, no
				// radio of that item is checked, because sort orders start at 0.
				int index = item.isChecked() ? item.getSelectedIndex() : item.getDefaultIndex();
				row.setChecked(row.getSortOrder() == index);
			}
		}
	}

	private void select(int position) {
		OptionItem row = rows.get(position);
		CheckItem item = items.get(row.getCode());
		// Marking the item checked makes every later pass use selectedIndex instead of the
		// default, even when the two differ.
		item.setSelectedIndex(row.getSortOrder());
		item.setChecked(true);
		updateChecked();
		// Rebinds every row, so the radio that was checked before for the same item is cleared as
		// well.
		notifyDataSetChanged();
		if (selectionListener != null) {
			selectionListener.onSelectionChanged();
		}
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
		if (manager instanceof GridLayoutManager) {
			final GridLayoutManager grid = (GridLayoutManager) manager;
			// Titles take the full span count and radios one span each. With 2 spans, an item's
			// radios sit two per line under its title. Other layout managers keep their own
			// sizing.
			grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					return getItemViewType(position) == TYPE_TITLE ? grid.getSpanCount() : 1;
				}
			});
		}
	}

	@Override
	public int getItemViewType(int position) {
		return types.get(position);
	}

	@Override
	public OptionViewHolder<OptionItem> onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(context);
		if (viewType == TYPE_TITLE) {
			return new TitleViewHolder(inflater.inflate(R.layout.item_option_title_recycle, parent, false));
		}
		RadioViewHolder holder = new RadioViewHolder(inflater.inflate(R.layout.item_option_radio_recycle, parent, false));
		// The listener is set once per created holder and stays with it when the holder is
		// recycled to other positions.
		holder.setListener(new OptionViewHolder.OptionClickListener() {
			@Override
			public void onOptionClick(int group) {
				select(group);
			}
		});
		return holder;
	}

	@Override
	public void onBindViewHolder(OptionViewHolder<OptionItem> holder, int position) {
		if (holder instanceof TitleViewHolder) {
			((TitleViewHolder) holder).bind(rows.get(position), position);
		} else {
			((RadioViewHolder) holder).bind(rows.get(position), position);
		}
	}

	@Override
	public int getItemCount() {
		return rows.size();
	}
}
