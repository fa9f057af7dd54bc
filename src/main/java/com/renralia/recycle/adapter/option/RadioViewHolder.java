/*
 * Binds an OptionItem to a radio button row, showing its text and checked flag and reporting
 * clicks as the group value given to bind.
 */
package com.renralia.recycle.adapter.option;

import android.view.View;
import android.widget.RadioButton;

import com.renralia.recycle.R;

public class RadioViewHolder extends OptionViewHolder<OptionItem> {
	private RadioButton radioButton;

	public RadioViewHolder(View itemView) {
		super(itemView);
		radioButton = (RadioButton) itemView.findViewById(R.id.radioOption);
	}

	public void bind(OptionItem data, int group) {
		// The group is copied into a final local for the anonymous listener. Each bind replaces
		// the click listener, so a recycled row reports its current group.
		final int position = group;
		radioButton.setText(data.text);
		radioButton.setChecked(data.checked);
		radioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The RadioButton checks itself on click, but data.checked is not changed here, so
				// the next bind shows whatever the listener's handler stored.
				if (listener != null) {
					listener.onOptionClick(position);
				}
			}
		});
	}
}
