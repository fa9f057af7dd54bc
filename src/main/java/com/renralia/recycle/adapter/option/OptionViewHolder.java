/*
 * Base row holder for the option list that carries an OptionClickListener, through which
 * subclasses report clicks with the group value passed to their bind.
 */
package com.renralia.recycle.adapter.option;

import android.support.v7.widget.RecyclerView;
import android.view.View;

abstract public class OptionViewHolder<T> extends RecyclerView.ViewHolder {
	protected OptionClickListener listener;

	public OptionViewHolder(View itemView) {
		super(itemView);
	}

	/**
	 * The listener may stay null, so subclasses must check it before calling.
	 */
	public void setListener(OptionClickListener listener) {
		this.listener = listener;
	}

	public interface OptionClickListener {
		void onOptionClick(int group);
	}
}
