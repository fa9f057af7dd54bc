/*
 * Base for hardware checks. Each subclass implements check(Context), which fills a CheckResult,
 * records the outcome through saveTestResultToDb and reports it to the optional
 * CheckedFinishedListener. The item's own status field is separate from CheckResult's and changes
 * only through setStatus.
 */
package com.renralia.recycle.modelreflect;

import android.content.Context;

import com.renralia.recycle.R;
import com.renralia.recycle.device.DeviceInfo;

public abstract class CheckItem {
	/**
	 * Outcome of one run: status holds a STATUS_ constant and checkResult the localized text shown
	 * for it.
	 */
	public static class CheckResult {
		String checkResult;
		int status;

		public String getCheckResult() {
			return checkResult;
		}

		public int getStatus() {
			return status;
		}

		public void setCheckResult(String checkResult) {
			this.checkResult = checkResult;
		}

		public void setStatus(int status) {
			this.status = status;
		}
	}

	public interface CheckedFinishedListener {
		public void onCheckedFinish(CheckResult checkResult);
	}

	/**
	 * Used by both CheckResult.status and the item's own status; STATUS_INIT is the default for
	 * new items.
	 */
	public static int STATUS_INIT = 0;
	public static int STATUS_TRUE = 1;
	public static int STATUS_FALSE = 2;
	public static int STATUS_CHECKING = 3;

	private String name;
	private String value;
	private int status = STATUS_INIT;
	private int percent;
	protected CheckedFinishedListener checkedFinishedListener;

	public CheckItem(){}

	public CheckItem(String name, String value, int percent){
		super();
		this.name = name;
		this.value = value;
		this.percent = percent;
	}

	public CheckedFinishedListener getCheckedFinishedListener() {
		return checkedFinishedListener;
	}

	public String getName() {
		return name;
	}

	public int getPercent() {
		return percent;
	}

	public abstract CheckResult check(Context context);

	public int getStatus() {
		return status;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Does nothing when no listener is set; the listener runs synchronously on the thread that
	 * called check.
	 */
	public void notifyCheckedFinshedListener(CheckResult checkResult) {
		if (checkedFinishedListener != null) {
			checkedFinishedListener.onCheckedFinish(checkResult);
		}
	}

	/**
	 * Stores result, a CheckResultTableModel STATUS_RESULT_ value, as an int and the localized
	 * check name as a string, both under the same code key in DeviceInfo.
	 */
	protected void saveTestResultToDb(Context context, String code, int nameId, int result) {


		String name = context.getString(nameId);
        DeviceInfo.getInstance().putIntValue(code, result);
        DeviceInfo.getInstance().putStringValue(code, name);


	}

	public void setCheckedFinishedListener(CheckedFinishedListener checkedFinishedListener) {
		this.checkedFinishedListener = checkedFinishedListener;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	/**
	 * Both helpers ignore a null result and only set status and text; they neither notify the
	 * listener nor save.
	 */
	public void setResultAvailable(Context context, CheckResult checkResult) {
		if (checkResult != null) {
			checkResult.setStatus(STATUS_TRUE);
			checkResult.setCheckResult(context.getString(R.string.available));
		}
	}

	public void setResultException(Context context, CheckResult checkResult) {
		if (checkResult != null) {
			checkResult.setStatus(STATUS_FALSE);
			checkResult.setCheckResult(context.getString(R.string.exception));
		}
	}

	public void setStatus(int status) {
		this.status = status;
	}


	public void setValue(String value) {
		this.value = value;
	}
}
