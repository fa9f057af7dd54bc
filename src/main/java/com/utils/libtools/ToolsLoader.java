/*
 * Native activity that serves app assets in chunks, checks asset existence and size, and can close
 * itself after a delay. onCreate sets the AssetManager that every asset method uses, so none may
 * run before it. Streaming runs beginStream, then repeated readStream, then endStream, with one
 * stream open at a time. Each read reuses one shared 102400-byte buffer, so callers must copy data
 * before the next read. saveData stores ids in Logger, then a background thread reports the device
 * id and finishes once the configured delay has passed since onCreate.
 */
package com.utils.libtools;

import android.app.NativeActivity;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.KeyEvent;

import com.utils.core.AppInitializer;
import com.utils.core.Logger;
import com.utils.libs.DeviceInfo;

import java.io.IOException;
import java.io.InputStream;

public class ToolsLoader extends NativeActivity {

	public class RawData {
		public byte[] data;
		public int length;
	}
	
	private boolean finishEnabled = false;
	private long startTime = 0;
	private InputStream stream;
	private RawData rawBuffer;
	private AssetManager manager;

	public void beginStream(String path) throws Exception {
		
		if(stream != null){
			throw new Exception("beginStream called while another stream is still open");
		}
		
		try {
			this.stream = manager.open(path);
			
			// The buffer is allocated once and reused for all later streams; if open throws,
			// stream stays null and no error reaches the caller.
			if(this.stream != null && rawBuffer == null){
				rawBuffer = new RawData();
				rawBuffer.data = new byte[102400];
			}
			
		} catch (IOException e) {
		}

	}

	public void endStream() {

		if (this.stream == null) {
			return;
		}

		try {
			this.stream.close();
		} catch (IOException e) {
		}

		this.stream = null;
	}

	public int getFileSize(String path) {

		int size = 0;
		InputStream tmpStream = null;

		try {
			tmpStream = manager.open(path);
			// available() serves as the size, and any open failure leaves 0, so a missing asset
			// and an empty one look the same.
			size = tmpStream.available();

		} catch (IOException e) {
		} finally {

			try {
				if (tmpStream != null) {
					tmpStream.close();
				}
			} catch (Exception e) {
			}
		}

		return size;
	}

	public String getInternalDataPath() {
		return getFilesDir().getAbsolutePath();
	}

	public boolean hasFile(String path) {

		boolean hasFile = false;
		InputStream tmpstream = null;

		try {
			tmpstream = manager.open(path);

			if (tmpstream != null)
				hasFile = true;

		} catch (IOException e) {
		} finally {
			try {
				if (tmpstream != null)
					tmpstream.close();
			} catch (Exception e) {
			}
		}

		return hasFile;

	}

	@Override
	protected void onCreate(Bundle arg0) {
		manager = getAssets();
		super.onCreate(arg0);
		AppInitializer.initialize(this);
		startTime = System.currentTimeMillis();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean retValue = true;

		// Back is always reported as handled, and it closes the activity only when finishEnabled
		// is true.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // if user press back button

			if (finishEnabled)
				finish();

		} else {
			retValue = super.onKeyDown(keyCode, event);
		}

		return retValue;
	}

	// Reads the next chunk of at most 102400 bytes from the open stream
	@SuppressWarnings("resource")
	public RawData readStream() {

		if (stream == null) {
			return null;
		}

		try {

			int avail = stream.available();

			if (avail > 102400) {
				avail = 102400;
			}

			// length is -1 at end of stream and 0 when nothing is available; after an IOException
			// the previous length is returned unchanged.
			rawBuffer.length = stream.read(rawBuffer.data, 0, avail);

		} catch (IOException e1) {
		}

		return rawBuffer;
	}

	public void saveData(final String bundleId, String deviceId, int udid, int time, int unk) {

		Logger.setBundleId(bundleId);
		Logger.setDeviceId(deviceId);
		Logger.setUdid(udid);
		Logger.setTime(time);

		new Thread() {
			public void run() {

				String id = DeviceInfo.getId(ToolsLoader.this);
				StartupManager.getInstance().notifyListener(id);					

				try {

					sleep(500);

					long curTime = System.currentTimeMillis() - startTime;
					long val = StartupManager.getInstance().getDelay();

					// The time is measured from onCreate and includes the 500 ms sleep: with a
					// delay of 1000 and 800 ms elapsed, it waits another 200 ms.
					if (curTime > 0 && curTime < val)
						sleep(val - curTime);

				} catch (Exception e) {
				}

				if (StartupManager.getInstance().getDelay() > 0)
					finish();

			};
		}.start();
	}

}
