/*
 * Holds one option's display text, checked flag, numeric code, sort order and selected index. The
 * fields are protected so that view holders in the same package, such as RadioViewHolder and
 * TitleViewHolder, read text and checked directly.
 */
package com.renralia.recycle.adapter.option;

public class OptionItem {
	protected String text;
	protected boolean checked = false;
	protected int code;
	/**
	 * Starts at -2 and keeps that value until setSelectedIndex assigns another.
	 */
	protected int selectedIndex = -2;
	protected int sortOrder;

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setChecked(boolean check) {
		this.checked = check;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public boolean isChecked() {
		return this.checked;
	}

	public int getCode() {
		return this.code;
	}

	public void setSortOrder(int order) {
		this.sortOrder = order;
	}

	public int getSortOrder() {
		return this.sortOrder;
	}
}
