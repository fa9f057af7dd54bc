/*
 * Binds a heading row that shows only the OptionItem's text and never sets a click handler, so the
 * inherited listener goes unused by it.
 */
package com.renralia.recycle.adapter.option;

import android.view.View;
import android.widget.TextView;

import com.renralia.recycle.R;

public class TitleViewHolder extends OptionViewHolder<OptionItem> {
	private TextView titleView;

	public TitleViewHolder(View itemView) {
		super(itemView);
		titleView = (TextView) itemView.findViewById(R.id.textTitle);
	}

	public void bind(OptionItem data, int postion) {
		titleView.setText(data.text);
	}
}
