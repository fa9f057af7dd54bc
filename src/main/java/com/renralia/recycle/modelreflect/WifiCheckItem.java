/*
 * Turns Wi-Fi on if needed, starts a scan, and passes when the scan result list is not empty.
 * check registers mWifiReceiver for scan-result broadcasts and waits on mCondition for up to
 * WIFI_SEARCH_TIMEOUT seconds; onReceive signals the condition under mLock. After the wait, the
 * receiver is removed, the results are read and recorded under "wifi", and the finished listener
 * is notified. Wi-Fi is then switched off again if check was the one that turned it on.
 */
package com.renralia.recycle.modelreflect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.velraria.verify.DeviceVerifier;
import com.renralia.recycle.R;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class WifiCheckItem extends CheckItem {

    /**
     * Measured in seconds, as the await call uses TimeUnit.SECONDS.
     */
    private static final int WIFI_SEARCH_TIMEOUT = 10;
    private Lock mLock = new ReentrantLock();
    private Condition mCondition = mLock.newCondition();

    /**
     * Set to true by the receiver when results arrive; check resets it to false before waiting.
     */
    private boolean mIsWifiScanCompleted = false;

    public WifiCheckItem(String name, String value, int percent) {
        super(name, value, percent);
    }

    public WifiCheckItem() {
        super();
    }

    /**
     * Records whether Wi-Fi was already enabled, so check can restore the off state at the end.
     */
    private boolean wifiStateInitValue = false;
    WifiManager wifiManager ;
    @Override
	public CheckResult check(Context context) {
		CheckResult result = new CheckResult();
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE); 
		
		if(wifiManager.getWifiState()!=WifiManager.WIFI_STATE_ENABLED)
		{
			wifiStateInitValue = false;
			wifiManager.setWifiEnabled(true);
		}else {
			wifiStateInitValue = true;
		}
		// Registered before the scan starts so that the completion broadcast reaches
		// mWifiReceiver.
		context.registerReceiver(mWifiReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		wifiManager.startScan();

		try {
	            mLock.lock();
	            mIsWifiScanCompleted = false;
	            // Returns on a signal or after 10 s. In either case the outcome is decided by
	            // getScanResults, not by whether the signal arrived.
	            mCondition.await(WIFI_SEARCH_TIMEOUT, TimeUnit.SECONDS);
	        } catch (InterruptedException e) {
	            e.printStackTrace();
	        } finally {
	            mLock.unlock();
	        }
		

		try {
			// A failure to unregister is only logged and does not change the result.
			context.unregisterReceiver(mWifiReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<ScanResult> wifiScanList = wifiManager.getScanResults();
		 // Any visible network passes; an empty list fails.
		 if (wifiScanList.isEmpty()) {
			 result.setStatus(STATUS_FALSE);
			  result.setCheckResult(context.getString(R.string.exception));
			  DeviceVerifier.getInstance().putDeviceEntry("wifi", "no");
			  saveTestResultToDb(context, CheckResultTableModel.CODE_WIFI, R.string.wifi, CheckResultTableModel.STATUS_RESULT_FAIL);
		} else {
			result.setCheckResult(context.getString(R.string.available));
			result.setStatus(STATUS_TRUE);
			DeviceVerifier.getInstance().putDeviceEntry("wifi", "ok");
	        saveTestResultToDb(context, CheckResultTableModel.CODE_WIFI, R.string.wifi, CheckResultTableModel.STATUS_RESULT_SUCCESS);
		}
		 notifyCheckedFinshedListener(result);
		 
		// Wi-Fi is switched off only if this check enabled it, and only after the result has been
		// sent.
		if(!wifiStateInitValue)
			wifiManager.setWifiEnabled(false);
		return result;
	}

	/**
	 * Takes mLock, marks the scan as complete and wakes the waiting check with signalAll.
	 */
	private BroadcastReceiver mWifiReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                mLock.lock();
                mIsWifiScanCompleted = true;
                mCondition.signalAll();
            } finally {
                mLock.unlock();
            }

        }
    };
}
