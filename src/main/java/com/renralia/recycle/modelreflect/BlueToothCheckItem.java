/*
 * Bluetooth diagnostic: fails when there is no default adapter, otherwise turns the adapter on if
 * needed and passes. Either way the outcome goes to DeviceVerifier and DeviceInfo and to the
 * finish listener.
 */
package com.renralia.recycle.modelreflect;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.velraria.verify.DeviceVerifier;
import com.renralia.recycle.R;
import com.renralia.recycle.log.DebugLog;

public class BlueToothCheckItem extends CheckItem{
	@Override
	public CheckResult check(Context context) {
		CheckResult result = new CheckResult();
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter == null) {
			setResultException(context, result);
			notifyCheckedFinshedListener(result);
			DeviceVerifier.getInstance().putDeviceEntry("bluetooth", "no");
			saveTestResultToDb(context, CheckResultTableModel.CODE_BLUETOOTH, R.string.bluetooth, CheckResultTableModel.STATUS_RESULT_FAIL);
		} else {
			DebugLog.debug("本机拥有蓝牙设备");
			if (!bluetoothAdapter.isEnabled()) {
				// enable() only starts turning the adapter on and returns at once; the pass is
				// recorded without waiting for it.
				bluetoothAdapter.enable();
			}

			setResultAvailable(context, result);
			DeviceVerifier.getInstance().putDeviceEntry("bluetooth", "ok");
			saveTestResultToDb(context, CheckResultTableModel.CODE_BLUETOOTH, R.string.bluetooth, CheckResultTableModel.STATUS_RESULT_SUCCESS);
			notifyCheckedFinshedListener(result);
		}
		return result;
	}
}
