/*
 * Screen that runs the automatic check. CheckRunner supplies the CheckItem list shown through
 * CheckListAdapter; its finish listener refreshes the list and the progress ring. Its progress
 * listener picks the final message, the next-button label and an upload code from SessionState
 * codes and the result. A broadcast receiver and a call-state listener turn call, network, info
 * and camera events into toasts, a draggable overlay window and DeviceInfo flags, and camera-view
 * switching goes through CheckHandler messages. onDestroy cancels the runner and unregisters the
 * receiver and phone listener set up in onCreate.
 */
package com.renralia.recycle.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renralia.recycle.R;
import com.renralia.recycle.adapter.CheckListAdapter;
import com.renralia.recycle.config.SessionState;
import com.renralia.recycle.device.CheckRunner;
import com.renralia.recycle.device.DeviceInfo;
import com.renralia.recycle.upload.PhoneInfoUploader;
import com.renralia.recycle.upload.UploadCallback;
import com.renralia.recycle.launch.Launcher;
import com.renralia.recycle.log.DebugLog;
import com.renralia.recycle.log.RomInfo;
import com.renralia.recycle.modelreflect.CheckItem;
import com.renralia.recycle.view.CameraFrontTestView;
import com.renralia.recycle.view.CameraTestView;
import com.renralia.recycle.view.CircleProgressBar;

import java.lang.ref.WeakReference;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.common.util.LogUtil;

public class SmartCheckActivity extends BaseActivity {

	/**
	 * Layout of the overlay window, kept so the drag handler can change its y and reapply it.
	 */
	WindowManager.LayoutParams floatParams = null;

	CircleProgressBar percentRing;

	private RecyclerView checkList;

	private TextView modelText;

	private TextView standardMemoryText;

	private TextView resultText;

	private Button nextButton;

	/**
	 * Set by the progress listener to 0, 1, 2 or 3; only 1 makes the next button launch the touch
	 * check.
	 */
	private int resultState = 0;

	private List<CheckItem> checkItems = null;

	private CheckListAdapter checkAdapter;

	private CheckHandler handler = null;

	private CameraTestView cameraView;

	private CameraFrontTestView frontCameraView;

	private CheckRunner checker;

	/**
	 * This and the two codes below are copied from SessionState when checking ends. Any value
	 * other than "0", null included, takes precedence over the result in both the progress
	 * listener and the next button.
	 */
	private String shieldCode;

	private String profitCode;

	private String repeatCode;

	private CheckStateReceiver callReceiver = null;

	private TelephonyManager telephony = null;

	CallStateListener phoneListener = new CallStateListener();

	/**
	 * Lets updatePercent jump to the last row once, the first time progress passes 30.
	 */
	private boolean scrollPending = true;

	/**
	 * Null means no overlay is attached; showFloatText uses that to create the overlay on demand.
	 */
	private View floatView = null;

	private TextView floatText = null;

	/**
	 * Fallback toast used when the overlay cannot be added; blinkLoop keeps re-showing it.
	 */
	private Toast endCallToast = null;

	private Toast networkToast = null;

	/**
	 * Runs on the looper of CheckHandler, which is the main thread because the handler is created
	 * in onCreate. Message 0 refreshes the list and ring, and 3 shows the no-network dialog.
	 */
	private void dispatchMessage(Message msg) {
		if (msg.what == 0) {
			checkAdapter.notifyDataSetChanged();
			updatePercent();
		} else if (msg.what == 3) {
			showNoNetDialog();
		} else if (msg.what == 4) {
			// show the back camera test
			cameraView.setVisibility(View.VISIBLE);
			frontCameraView.setVisibility(View.GONE);
		} else if (msg.what == 6) {
			// show the front camera test
			cameraView.setVisibility(View.GONE);
			frontCameraView.setVisibility(View.VISIBLE);
		} else if (msg.what == 5) {
			// hide both camera tests
			cameraView.setVisibility(View.GONE);
			frontCameraView.setVisibility(View.GONE);
		}
	}

	/**
	 * If creating the overlay fails, the fallback sets floatText to the toast's text view, so the
	 * text and colour land there instead. Exceptions are swallowed so a broadcast cannot crash the
	 * screen.
	 */
	private void showFloatText(String info, int color) {
		try {
			if (floatView == null) {
				showFloatWindow();
			}
			floatText.setText(info);
			floatText.setTextColor(color);
		} catch (Exception e) {
		}
	}

	/**
	 * Stores the code as the session's upload type, then sends the whole session state; both
	 * outcomes are only logged.
	 */
	private void uploadResult(int codeVal) {
		SessionState sessionState = SessionState.getInstance();
		sessionState.setUploadType(String.valueOf(codeVal));
		PhoneInfoUploader mPhoneInfoUploader = new PhoneInfoUploader();
		mPhoneInfoUploader.upload(sessionState, new UploadCallback() {
			@Override
			public void onSuccess() {
				LogUtil.w("upload success");
			}

			@Override
			public void onFailure() {
				LogUtil.w("upload faild");
			}
		});
	}

	/**
	 * Holds the activity weakly so queued messages do not keep a destroyed activity alive; a
	 * message that arrives after the activity is collected is dropped.
	 */
	static class CheckHandler extends Handler {

		WeakReference<SmartCheckActivity> activityRef;

		public CheckHandler(SmartCheckActivity activity) {
			activityRef = new WeakReference<SmartCheckActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			SmartCheckActivity activity = activityRef.get();
			if (activity != null) {
				activity.dispatchMessage(msg);
			}
		}
	}

	/**
	 * Sums getPercent over items that are neither waiting nor in progress. For example, items
	 * worth 10, 25 and 20, with the third still checking, give 35; that passes 30, so it also
	 * triggers the one-time scroll to the last row.
	 */
	private void updatePercent() {
		int percent = 0;
		for (CheckItem item : checkItems) {
			if (item.getStatus() == CheckItem.STATUS_INIT || item.getStatus() == CheckItem.STATUS_CHECKING) {
				continue;
			} else {
				percent += item.getPercent();
			}
		}
		if (scrollPending && percent > 30) {
			scrollPending = false;
			checkList.scrollToPosition(checkItems.size() - 1);
		}
		percentRing.setPercent(percent);
	}

	private void showNoNetDialog() {
		new android.app.AlertDialog.Builder(this).setTitle(R.string.alert).setMessage(R.string.no_net_please_connect)
				.setPositiveButton(R.string.confirm, null).create().show();
	}

	/**
	 * Clears the field so the next WAIT_NET builds a fresh toast.
	 */
	private void dismissNetToast() {
		try {
			if (networkToast != null) {
				networkToast.cancel();
				networkToast = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Re-shows an existing toast if there is one; otherwise it inflates the network layout into a
	 * new short toast.
	 */
	private void showNetToast() {
		try {
			if (networkToast != null) {
				networkToast.show();
				return;
			}
		} catch (Exception e2) {
		}

		try {
			View layout = getLayoutInflater().inflate(R.layout.toast_network_recycle,
					(ViewGroup) findViewById(R.id.layout_toast));
			networkToast = new Toast(this);
			networkToast.setDuration(Toast.LENGTH_SHORT);
			networkToast.setView(layout);
			networkToast.show();
		} catch (Exception e) {
			DebugLog.error(e.toString());
		}
	}

	/**
	 * Cancels any earlier end-call toast, then builds a centred long toast from the overlay's
	 * layout and points floatText at its text view, so later showFloatText calls write into the
	 * toast.
	 */
	private void showEndCallToast() {
		try {
			if (endCallToast != null) {
				endCallToast.cancel();
			}
		} catch (Exception e2) {

		}

		try {
			View layout = getLayoutInflater().inflate(R.layout.toast_endcall_recycle,
					(ViewGroup) findViewById(R.id.layout_toast));
			floatText = (TextView) layout.findViewById(R.id.text_info);
			endCallToast = new Toast(this);
			endCallToast.setGravity(Gravity.CENTER, 0, 0);
			endCallToast.setDuration(Toast.LENGTH_LONG);
			endCallToast.setView(layout);
			endCallToast.show();
		} catch (Exception e) {
			DebugLog.error(e.toString());
		}
	}

	/**
	 * Keeps blinkLoop running; hideFloatWindow clears it, and the overlay fallback sets it again.
	 */
	private boolean running = true;

	/**
	 * Adds the end-call layout as a system overlay a quarter of the way down the screen. If any
	 * step throws, it falls back to the toast and starts blinkLoop to keep re-showing it.
	 */
	private void showFloatWindow() {
		try {

			final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			floatView = inflater.inflate(R.layout.toast_endcall_recycle, null);
			floatText = (TextView) floatView.findViewById(R.id.text_info);
			floatView.findViewById(R.id.text_move).setVisibility(View.VISIBLE);
			ImageView imgCloseBtn = (ImageView) floatView.findViewById(R.id.iv_close);
			imgCloseBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					hideFloatWindow();
				}
			});

			final WindowManager windowManager = (WindowManager) getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE);
			/**
			 * 设置WindowManager.LayoutParams 相关参数
			 */
			floatParams = new WindowManager.LayoutParams();
			// The window type depends on the platform release; if the chosen type cannot be added,
			// the catch fallback takes over.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				floatParams.type = WindowManager.LayoutParams.TYPE_TOAST;
			} else {
				floatParams.type = WindowManager.LayoutParams.TYPE_PHONE;
			}
			floatParams.format = PixelFormat.RGBA_8888;
			// FLAG_NOT_FOCUSABLE lets key input, and touches outside the overlay, reach the
			// activity beneath.
			floatParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			floatParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			floatParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			floatParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			// With top gravity, y is an offset from the top: on a 1600-pixel-high screen the
			// overlay starts 400 pixels down.
			floatParams.y = DensityUtil.getScreenHeight() / 4;
			windowManager.addView(floatView, floatParams);

			floatView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					int ry = (int) motionEvent.getRawY();
					// Centres the view on the finger: rawY 800 and height 100 give y = 750.
					// Returning true keeps the press's move events coming; child views such as the
					// close button take their own touches first.
					int mh = floatView.getMeasuredHeight() / 2;
					floatParams.y = ry - mh;
					DebugLog.info("RY : " + ry + ", mh : " + mh + ", xy : " + floatParams.y);
					windowManager.updateViewLayout(floatView, floatParams);
					return true;
				}
			});

		} catch (Exception e) {
			floatView = null;
			showEndCallToast();
			running = true;
			// A Thread can be started only once, so each loop gets a new one; the isAlive check
			// avoids a second loop while one is running.
			if (!blinkThread.isAlive()) {
				blinkThread = new Thread(blinkLoop);
				blinkThread.start();
			}
			DebugLog.error(e.toString());
		}
	}

	/**
	 * Stops blinkLoop and removes the overlay or the fallback toast, whichever exists. Both fields
	 * are nulled afterwards, so a repeat call removes nothing more.
	 */
	private void hideFloatWindow() {
		try {
			running = false;
			if (floatView != null) {
				final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				windowManager.removeView(floatView);
				floatView = null;
			}
			if (endCallToast != null) {
				endCallToast.cancel();
				endCallToast = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Maps each action registered in onCreate to a UI reaction; an exception, such as from a null
	 * action, is caught and ignored. END_CALL text uses a fixed ARGB colour and CALL text uses
	 * white.
	 */
	private class CheckStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				if (action.equals("com.renralia.recycle.END_CALL")) {
					showFloatText(context.getString(R.string.end_call), -7551425);
				} else if (action.equals("com.renralia.recycle.CALL")) {
					showFloatText(context.getString(R.string.start_call), Color.WHITE);
				} else if (action.equals("com.renralia.recycle.WAIT_NET")) {
					showNetToast();
				} else if (action.equals("com.renralia.recycle.END_NET")) {
					dismissNetToast();
				} else if (action.equals("com.renralia.recycle.INFO")) {
					showInfoToast(intent);
				} else if (action.equals("com.renralia.recycle.CAMERA_TEST")) {
					// Starts the camera sequence: message 4 shows the back-camera test, whose
					// result sends 6 for the front test, whose result sends 5 to hide both.
					handler.sendEmptyMessage(4);
				} else if (action.equals("com.renralia.recycle.CANCEL")) {
					hideFloatWindow();
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Records in DeviceInfo that a call went off-hook and, at the next idle state after that, that
	 * it ended; an idle state with no earlier off-hook sets nothing.
	 */
	public class CallStateListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			DebugLog.info("onCallStateChanged : " + state);
			if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
				DeviceInfo.getInstance().setCallStarted(true);
			} else if (state == TelephonyManager.CALL_STATE_IDLE) {
				if (DeviceInfo.getInstance().isCallStarted()) {
					DeviceInfo.getInstance().setCallEnded(true);
				}
			}
		}
	}

	/**
	 * Wakes every 500 ms and re-shows the fallback toast on every fifth tick, roughly every 2.5
	 * seconds, until running becomes false.
	 */
	Runnable blinkLoop = new Runnable() {

		@Override
		public void run() {
			int count = 0;
			try {
				while (running) {
					Thread.sleep(500);
					count++;
					if (count >= 5) {
						count = 0;
						if (running && endCallToast != null) {
							endCallToast.show();
						}
					}
				}
			} catch (Exception e) {

			}
		}
	};

	/**
	 * This first thread is not started here; showFloatWindow sees it is not alive, replaces it and
	 * starts the new one.
	 */
	Thread blinkThread = new Thread(blinkLoop);

	/**
	 * Shows the intent's "info" extra as a centred long toast.
	 */
	void showInfoToast(Intent intent) {
		try {
			Toast toast = Toast.makeText(this, intent.getStringExtra("info"), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} catch (Exception e) {

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smart_check_recycle);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		TextView pageTitle = (TextView) findViewById(R.id.textPageTitle);

		percentRing = (CircleProgressBar) findViewById(R.id.percent_ring);
		percentRing.setPercent(1);

		checkList = (RecyclerView) findViewById(R.id.rv_check_list);

		modelText = (TextView) findViewById(R.id.tv_model);

		standardMemoryText = (TextView) findViewById(R.id.tv_check_StandardAndmemory);

		resultText = (TextView) findViewById(R.id.tv_check_result);

		nextButton = (Button) findViewById(R.id.btn_next_finish);

		cameraView = (CameraTestView) findViewById(R.id.camera_test_view);

		frontCameraView = (CameraFrontTestView) findViewById(R.id.camera_front_test_view);

		percentRing.setPercent(1);

		pageTitle.setText(R.string.title_checking);
		findViewById(R.id.action_bar_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		modelText.setText(DeviceInfo.getInstance().getBrandModel());
		standardMemoryText.setText(RomInfo.getRomSizeText(this) + "GB");
		resultText.setText(R.string.checking);

		// Created before the runner starts and before the receiver and camera listeners that post
		// to it are registered.
		handler = new CheckHandler(this);

		checker = new CheckRunner(this);
		// The order decides the outcome: the shield, repeat and profit codes, checked in that
		// order, override the result. Only when all three are "0" does the result (1, 2, 3 or
		// other) choose the texts and resultState. Upload codes are 1, 2 and 3 for the session
		// codes, 5 for result 2 and 4 for result 3; result 1 and other values upload nothing.
		// Example: shieldCode "0" and repeatCode "7" show the repeat message and upload 2,
		// whatever the result.
		checker.setProgressListener(new CheckRunner.ProgressListener() {

			@Override
			public void onProgress(int result) {
				DebugLog.debug("Finish Check ID: " + result);
				if (handler != null) {
					// Message 5 hides both camera tests once checking ends.
					handler.sendEmptyMessage(5);
				}

				nextButton.setVisibility(View.VISIBLE);
				shieldCode = SessionState.getInstance().getShieldCode();
				profitCode = SessionState.getInstance().getProfitCode();
				repeatCode = SessionState.getInstance().getRepeatCode();

				if (!"0".equals(shieldCode)) {
					resultText.setText(SessionState.getInstance().getShieldMessage());
					nextButton.setText(getString(R.string.end_of_check));
					uploadResult(1);
				} else if (!"0".equals(repeatCode)) {
					resultText.setText(SessionState.getInstance().getRepeatMessage());
					nextButton.setText(getString(R.string.end_of_check_repeate));
					uploadResult(2);
				} else if (!"0".equals(profitCode)) {
					resultText.setText(SessionState.getInstance().getProfitMessage());
					nextButton.setText(getString(R.string.end_of_check_repeate));
					uploadResult(3);
				} else if (result == 1) {
					nextButton.setText(getString(R.string.end_of_next));
					resultText.setText(getString(R.string.check_finish_info));
					resultState = 1;
				} else if (result == 2) {
					resultText.setText(R.string.auto_check_not_verify);
					nextButton.setText(getString(R.string.end_of_check));
					resultState = 2;
					uploadResult(5);
				} else if (result == 3) {
					resultText.setText(R.string.auto_check_not_recycle);
					nextButton.setText(getString(R.string.end_of_check_repeate));
					resultState = 3;
					uploadResult(4);
				} else {
					resultText.setText(R.string.app_init_faild);
					nextButton.setText(getString(R.string.end_of_check));
					resultState = 0;
				}
			}
		});

		// The same list reference is passed to the adapter below and read by updatePercent.
		checkItems = checker.getItems();
		checker.setFinishListener(new CheckRunner.FinishListener() {

			@Override
			public void onFinish() {
				checkAdapter.notifyDataSetChanged();
				updatePercent();
			}
		});
		// The adapter is created before checker.start, because the finish listener above uses
		// checkAdapter.
		checkAdapter = new CheckListAdapter(this, checkItems);
		LinearLayoutManager list = new LinearLayoutManager(this);
		checkList.setLayoutManager(list);
		checkList.setAdapter(checkAdapter);
		checker.start();
		scrollPending = true;

		// Uses the same precedence as the progress listener. The shield code opens
		// ModelIsShieldActivity, the repeat code just closes, and the profit code opens
		// ProfitNoConfigActivity. Otherwise resultState 1 launches the touch check, and the
		// overlay is removed before closing.
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!"0".equals(shieldCode)) {
					SmartCheckActivity.this.startActivity(new Intent(SmartCheckActivity.this, ModelIsShieldActivity.class));
					SmartCheckActivity.this.finish();
				} else if (!"0".equals(repeatCode)) {
					SmartCheckActivity.this.finish();
				} else if (!"0".equals(profitCode)) {
					SmartCheckActivity.this.startActivity(new Intent(SmartCheckActivity.this, ProfitNoConfigActivity.class));
					SmartCheckActivity.this.finish();
				} else {
					if (resultState == 1) {
						Launcher.startTouchCheck(getApplicationContext());
					}
					hideFloatWindow();
					SmartCheckActivity.this.finish();
				}
			}
		});

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.renralia.recycle.CALL");
		filter.addAction("com.renralia.recycle.END_CALL");
		filter.addAction("com.renralia.recycle.CANCEL");
		filter.addAction("com.renralia.recycle.WAIT_NET");
		filter.addAction("com.renralia.recycle.END_NET");
		filter.addAction("com.renralia.recycle.INFO");
		filter.addAction("com.renralia.recycle.CAMERA_TEST");
		callReceiver = new CheckStateReceiver();
		// Unregistered in onDestroy.
		registerReceiver(callReceiver, filter);

		/**
		 * 前置摄像头 和 后置摄像头 回调接口
		 */
		cameraView.setOnCamaeraTestListener(new CameraTestView.TestListener() {
			@Override
			public void onTestResult(boolean result) {
				DeviceInfo.getInstance().setCameraPassed(result);
				DebugLog.info("Camera OK");
				handler.sendEmptyMessage(6);
			}
		});

		frontCameraView.setOnCamaeraTestListener(new CameraFrontTestView.FrontTestListener() {
			@Override
			public void onTestResult(boolean result) {
				DeviceInfo.getInstance().setFrontCameraPassed(result);
				DebugLog.info("Camera Front OK");
				handler.sendEmptyMessage(5);
			}
		});

		telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Listens for call state changes until onDestroy passes LISTEN_NONE.
		telephony.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	protected void onDestroy() {
		// One exception skips the remaining cleanup steps, but super.onDestroy still runs because
		// it sits outside the try.
		try {
			if (checker != null) {
				checker.cancel();
			}
			dismissNetToast();
			hideFloatWindow();
			if (callReceiver != null) {
				unregisterReceiver(callReceiver);
			}

			if (telephony != null) {
				telephony.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
				telephony = null;
			}
		} catch (Exception e) {

		}
		super.onDestroy();
	}
}
