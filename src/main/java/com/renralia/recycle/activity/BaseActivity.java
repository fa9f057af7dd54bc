/*
 * Base activity that injects annotated views through xUtils when created, and turns the hardware
 * back key into a confirm-to-exit dialog whose positive button finishes the activity; handleBack
 * gives subclasses the same prompt.
 */
package com.renralia.recycle.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.renralia.recycle.R;

import org.xutils.x;

public class BaseActivity extends AppCompatActivity {
	public void showExitDialog() {
		new android.support.v7.app.AlertDialog.Builder(this).setTitle(R.string.exit_check_title).setMessage(R.string.exit_check_info).setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						finish();
					}
				}).create().show();

	}

	public void handleBack() {
		showExitDialog();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			// Returning true consumes the key, so the key itself does not close the activity; it
			// closes only if the user confirms in the dialog.
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}
}
