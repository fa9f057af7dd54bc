/*
 * Startup screen built on ToolsLoader. When created, it keeps the screen on, sets up the verifier
 * and startup manager singletons, derives a colour from the verifier's timeout and installs a
 * status listener. When the listener reports a status longer than five characters, a background
 * thread runs the device check with that status and copies the result and verify codes into
 * DeviceInfo. It then calls initCallback, if one has been set.
 */
package com.renralia.recycle.activity;

import android.os.Bundle;
import android.view.WindowManager;

import com.velraria.verify.DeviceVerifier;
import com.velraria.verify.model.CheckConfig;
import com.renralia.recycle.device.DeviceInfo;
import com.renralia.recycle.log.DebugLog;
import com.utils.libtools.StartupManager;
import com.utils.libtools.StatusListener;
import com.utils.libtools.ToolsLoader;

public class InitActivity extends ToolsLoader {

	public interface InitCallback {
		void onInitFinished();
	}

	protected InitCallback initCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		DeviceVerifier.getInstance().init(this);
		StartupManager.getInstance().initialize(this);
		StartupManager.getInstance().setDelay(0);
		DeviceVerifier.getInstance().setDebug(true);
		StartupManager.getInstance().applyFlag(true);
		DebugLog.setEnabled(true);
		int timeout = DeviceVerifier.getInstance().getTimeout();
		int r = 0, g = 0, b = 0;
		// The timeout is split into bytes as 0xRRGGBB: for 0x123456, r = 0x12, g = 0x34 and b =
		// 0x56. A negative timeout leaves all three at 0.
		if (timeout >= 0) {
			r = (0xff0000 & timeout) >> 16;
			g = (0xff00 & timeout) >> 8;
			b = (0xff & timeout);
		}
		StartupManager.getInstance().setColor(r, b, g);
		StartupManager.getInstance().setListener(new StatusListener() {
			@Override
			public void onStatus(final String status) {
				DeviceInfo.getInstance().collect(getApplicationContext());
				// The status stays at -1000 if the reported status is too short or if checkDevice
				// throws before the result is stored.
				DeviceInfo.getInstance().setStatus(-1000);
				if (status != null && status.length() > 5) {
					new Thread() {
						@Override
						public void run() {
							try {
								DeviceVerifier.getInstance().checkDevice(status);
								CheckConfig config = DeviceVerifier.getInstance().getCheckConfig();
								DeviceInfo.getInstance().setStatus(config.getResultCode());
								DeviceInfo.getInstance().setVerifyCode(config.getVerifyCode());
							} catch (Exception e) {
								DebugLog.error(e.toString());
							}
							// This runs after both success and failure, on the worker thread
							// rather than the UI thread.
							if (initCallback != null) {
								initCallback.onInitFinished();
							}
						}
					}.start();
				}

			}
		});
	}

}
