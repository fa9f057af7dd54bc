/*
 * Checks the screen state with PowerManager.isInteractive, which needs API 21. An interactive
 * screen passes; a non-interactive screen or any exception fails. Each outcome is recorded under
 * "lock" with the device verifier and the results database. setResultAvailable is then applied and
 * the finished listener is notified.
 */
package com.renralia.recycle.modelreflect;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import com.velraria.verify.DeviceVerifier;
import com.renralia.recycle.R;

@TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
public class LockCheckAPI21Item extends CheckItem {

	private static final long TEST_TIME = 1500;

	@Override
	public CheckResult check(Context context) {
		CheckResult result = new CheckResult();

		try {
			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			if (pm.isInteractive()) {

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
			// Holds the check for 1.5 s after recording. Because this sits inside the try, an
			// interruption here lands in the catch and replaces a pass with a fail.
			Thread.sleep(TEST_TIME);
		} catch (Exception e) {
			result.setStatus(STATUS_FALSE);
			result.setCheckResult(
					context.getString(R.string.exception));

			DeviceVerifier.getInstance().putDeviceEntry("lock", "no");
			saveTestResultToDb(context, CheckResultTableModel.CODE_LOCK, R.string.locker, CheckResultTableModel.STATUS_RESULT_FAIL);
		}
		// Applied on every path, after the status has been chosen.
		setResultAvailable(context, result);
		notifyCheckedFinshedListener(result);
		return result;
	}
}
