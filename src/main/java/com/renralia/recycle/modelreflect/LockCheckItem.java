/*
 * Checks the screen state with the older PowerManager.isScreenOn. A lit screen passes; a dark
 * screen or any exception fails. The outcome is recorded under "lock" with the device verifier and
 * the results database. setResultAvailable is then applied and the finished listener is notified.
 */
package com.renralia.recycle.modelreflect;

import android.content.Context;
import android.os.PowerManager;

import com.velraria.verify.DeviceVerifier;
import com.renralia.recycle.R;

public class LockCheckItem extends CheckItem {

	private static final long TEST_TIME = 1500;

	@Override
	public CheckResult check(Context context) {
		CheckResult result = new CheckResult();

		try {
			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			if (pm.isScreenOn()) {

				result.setStatus(STATUS_TRUE);
				result.setCheckResult(
						context.getString(R.string.available));
				DeviceVerifier.getInstance().putDeviceEntry("lock", "ok");
				saveTestResultToDb(context, CheckResultTableModel.CODE_LOCK, R.string.locker, CheckResultTableModel.STATUS_RESULT_SUCCESS);
			} else {
				result.setStatus(STATUS_FALSE);
				result.setCheckResult(
						context.getString(R.string.exception));
				DeviceVerifier.getInstance().putDeviceEntry("lock", "no");
				saveTestResultToDb(context, CheckResultTableModel.CODE_LOCK, R.string.locker, CheckResultTableModel.STATUS_RESULT_FAIL);
			}
			// A pause of TEST_TIME milliseconds inside the try, so an interruption turns the
			// result into a fail and a second entry is recorded.
			Thread.sleep(TEST_TIME);
		} catch (Exception e) {
			result.setStatus(STATUS_FALSE);
			result.setCheckResult(
					context.getString(R.string.exception));

			DeviceVerifier.getInstance().putDeviceEntry("lock", "no");
			saveTestResultToDb(context, CheckResultTableModel.CODE_LOCK, R.string.locker, CheckResultTableModel.STATUS_RESULT_FAIL);
		}
		// Runs on both the normal path and the exception path.
		setResultAvailable(context, result);
		notifyCheckedFinshedListener(result);
		return result;
	}
}
