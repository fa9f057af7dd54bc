/*
 * Full-screen touch test. When WipeView reports the surface wiped, the activity records a "touch"
 * ok entry and moves on to ScreenCheckActivity. A double tap opens a non-cancelable dialog: its
 * positive button records "no" and also moves on, while its negative button only closes the
 * dialog.
 */
package com.renralia.recycle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.velraria.verify.DeviceVerifier;
import com.renralia.recycle.R;
import com.renralia.recycle.dialog.AlertDialogBuilder;
import com.renralia.recycle.log.DebugLog;
import com.renralia.recycle.view.WipeView;

public class TouchActivity extends BaseActivity {

	AlertDialogBuilder dialog;
	private boolean finished =false;

	/**
	 * Prevents a second show of the dialog when the user double-taps again while it is open.
	 */
	private void showDialogIfHidden() {
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_touch_test_recycle);

		WipeView view = (WipeView) findViewById(R.id.draw_view);
		view.setWipeTrigger(new WipeView.WipeListener() {

			@Override
			public void onWipeComplete() {
				DebugLog.debug("onWipeFinish");
				// finished makes only the first completion record the entry and start the next
				// screen.
				if(!finished){
					finished =true;
					// The caller gets RESULT_CANCELED; the test outcome is stored through
					// DeviceVerifier, not through the activity result.
					setResult(RESULT_CANCELED);
					finish();
					DeviceVerifier.getInstance().putDeviceEntry("touch", "ok");
					startActivity(new Intent(TouchActivity.this, ScreenCheckActivity.class));
				}
				
			}

			@Override
			public void onDoubleTap() {
				showDialogIfHidden();
			}
		});

		// setCancelable(false) means only the two buttons can close the dialog.
		dialog = new AlertDialogBuilder(this).create().setTitle(getString(R.string.dialog_touch_nocom))
				.setMessage(getString(R.string.dialog_touch_info)).setCancelable(false)
				.setPositiveButton(getString(R.string.dialog_touch_ok), new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						DeviceVerifier.getInstance().putDeviceEntry("touch", "no");
						startActivity(new Intent(TouchActivity.this, ScreenCheckActivity.class));
						finish();
					}
				}).setNegativeButton(getString(R.string.dialog_touch_cancel), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
	}

}
