/*
 * Runs a list of device check items on a worker thread and reports each step to the main thread.
 * The constructor loads the items by reflection from string-array resources. start then checks
 * them in order, counts top-level folders on external storage, waits for the network and sends the
 * RAM and storage values to DeviceVerifier. Last, it posts one outcome code chosen from
 * ActionGate.needsRecycle and the verifier's config. cancel only sets a flag that the worker reads
 * between steps, so a check already running is never interrupted.
 */
package com.renralia.recycle.device;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.velraria.verify.DeviceVerifier;
import com.renralia.recycle.R;
import com.renralia.recycle.launch.ActionGate;
import com.renralia.recycle.log.DebugLog;
import com.renralia.recycle.log.DeviceUtil;
import com.renralia.recycle.modelreflect.CheckItem;
import com.renralia.recycle.modelreflect.CheckItem.CheckResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CheckRunner {

	private Context context;

	List<CheckItem> items = new ArrayList<CheckItem>();

	private ProgressListener progressListener;
	private int currentIndex = 0;
	private boolean cancelled = false;
	private FinishListener selectListener;
	/**
	 * Message 0 means an item finished. Any other value goes to onProgress unchanged, so the
	 * outcome codes 1, 2 and 3 from start arrive there as well, not as percents.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				if (selectListener != null) {
					selectListener.onFinish();
				}
			} else {
				if (progressListener != null) {
					progressListener.onProgress(msg.what);
				}
			}
		};
	};

	private void sendAppBroadcast(String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	private void loadCheckItems() {
		try {

			int percent = 0;
			String[] names = context.getResources().getStringArray(
					R.array.check_list_name);
			String[] classNames = null;
			// API 21 and later read a separate class list, but both lists share one names array.
			// If the class list is longer, names[i] throws and loading stops there.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				classNames = context.getResources().getStringArray(
						R.array.check_list_class_api21);
			} else {
				classNames = context.getResources().getStringArray(
						R.array.check_list_class);
			}
			// Splits 100 percent with integer division and gives the last item the remainder, so
			// the shares add up to 100. With 3 classes they are 33, 33 and 34.
			int sum = 0;
			for (int i = 0; i < classNames.length; i++) {
				percent = 100 / classNames.length;
				if (i == classNames.length - 1) {
					percent = 100 - sum;
				}

				sum += percent;

				// Each class must be a CheckItem with a public no-argument constructor. A failure
				// ends the loop, and the items added before it stay in the list.
				Class<?> clazz = Class.forName(classNames[i]);
				CheckItem item = (CheckItem) clazz.newInstance();
				item.setName(names[i]);
				item.setValue(context.getString(R.string.not_check));
				item.setPercent(percent);
				items.add(item);
			}
		} catch (Exception e) {
			DebugLog.error(e.toString());
		}
	}

	public CheckRunner(Context context) {
		this.context = context;
		loadCheckItems();
	}

	/**
	 * 等待网络
	 */
	private void waitForNetwork() {
		// Blocks the calling thread, polling every 300 ms and broadcasting WAIT_NET on each poll
		// while the state is 0. END_NET goes out once afterwards, even when the network was up
		// from the start.
		while (DeviceUtil.getNetworkState(context) == 0) {
			sendAppBroadcast("com.renralia.recycle.WAIT_NET");
			try {
				Thread.sleep(300);
			} catch (Exception localException) {
			}
		}
		sendAppBroadcast("com.renralia.recycle.END_NET");
	}

	private void checkExternalStorage() {
		int dirCount = 0;
		int limit = 7;
		// The flag is set to true first, so it ends false only when more than 7 folders are
		// counted. With 8 folders the loop stops at the eighth and the flag becomes false. Any
		// error, such as listFiles returning null, leaves it true.
		DeviceInfo.getInstance().setEnabled(true);
		try {
			File sdcard = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath());
			for (File file : sdcard.listFiles()) {
				if (file.isDirectory()) {
					if (++dirCount > limit) {
						break;
					}
				}
			}
			if (dirCount <= limit) {
				return;
			}
			DeviceInfo.getInstance().setEnabled(false);
		} catch (Exception e) {
		}
	}

	public static interface ProgressListener {
		void onProgress(int percent);
	}

	public static interface FinishListener {
		void onFinish();
	}

	public void cancel() {
		cancelled = true;
	}

	public void setProgressListener(ProgressListener listener) {
		this.progressListener = listener;
	}

	public void setFinishListener(FinishListener listener) {
		this.selectListener = listener;
	}

	/**
	 * Chained variant of the loop in start. It records the result for the item at currentIndex,
	 * marks the next item as checking and notifies the UI. It then pauses one second on the
	 * calling thread, advances currentIndex and starts the next check, ignoring that check's
	 * return value.
	 */
	private CheckItem.CheckedFinishedListener checkFinishedListener = new CheckItem.CheckedFinishedListener() {
		@Override
		public void onCheckedFinish(CheckResult result) {
			CheckItem item = items.get(currentIndex);
			if (result == null) {
				item.setStatus(CheckItem.STATUS_FALSE);
				item.setValue("error");
			} else {
				item.setStatus(result.getStatus());
				item.setValue(result.getCheckResult());
			}
			if (currentIndex < items.size() - 1) {
				items.get(currentIndex + 1).setStatus(
						CheckItem.STATUS_CHECKING);
				items.get(currentIndex + 1).setValue(
						context.getString(R.string.checking));
			}
			handler.sendEmptyMessage(0);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (currentIndex != items.size() - 1) {
				currentIndex++;
				items.get(currentIndex).check(context);
			}
		}
	};

	public void start() {
		cancelled = false;

		new Thread() {
			@Override
			public void run() {
				for (int i = 0; i < items.size(); i++) {
					if (cancelled)
						return;
					CheckItem item = items.get(i);
					CheckResult result = item.check(context);
					if (result == null) {
						item.setStatus(CheckItem.STATUS_FALSE);
						item.setValue("error");
					} else {
						item.setStatus(result.getStatus());
						item.setValue(result.getCheckResult());
					}

					// Marks the next item as checking before message 0 is posted, so one UI
					// refresh shows both the finished item and the one now running.
					if (i < items.size() - 1) {
						items.get(i + 1).setStatus(CheckItem.STATUS_CHECKING);
						items.get(i + 1).setValue(
								context.getString(R.string.checking));
					}
					handler.sendEmptyMessage(0);
				}

				if (cancelled)
					return;

				checkExternalStorage();

				if (cancelled)
					return;

				waitForNetwork();
				// Both values come from DeviceInfo.collect. An empty storage level is sent as "0".
				// Removing "B" turns a label such as "512MB" into "512M", and an empty label stays
				// empty.
				String rom = DeviceInfo.getInstance().getRomLevel();
				if (rom.isEmpty()) {
					rom = "0";
				}

				String ram = DeviceInfo.getInstance().getRamText()
						.replace("B", "");

				if (cancelled) {
					return;
				}

				DeviceVerifier.getInstance().putDeviceEntry("ram", ram);
				DeviceVerifier.getInstance().putDeviceEntry("mem", rom);
				DeviceVerifier.getInstance().putDeviceEntry("startup", "ok");

				// needsRecycle may call DeviceVerifier.refresh on this worker thread. Outcome 1
				// means recycling is needed and the config is ready, 3 means needed but not ready,
				// and 2 means not needed.
				if (ActionGate.needsRecycle()) {
					if (cancelled) {
						return;
					}
					if (DeviceVerifier.getInstance().getCheckConfig().isReady()) {
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(3);
					}
				} else {
					handler.sendEmptyMessage(2);
				}
			};
		}.start();
	}

	public List<CheckItem> getItems() {
		return items;
	}

}
