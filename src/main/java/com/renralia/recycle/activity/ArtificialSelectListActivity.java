/*
 * Shows the CheckSet held by the intent's ActionModel as a two-column option grid through
 * OptionAdapter, and submits that set to the verifier's result listener. The confirm button is
 * shown once the adapter reports a selection change. Pressing it disables the button and passes
 * the set to DeviceVerifier's DataCallback. The status listener registered in onCreate then
 * finishes the page on success or enables the button again so the user can retry. Both the back
 * key and the action bar back view go through handleBack.
 */
package com.renralia.recycle.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velraria.verify.callback.DataCallback;
import com.velraria.verify.callback.StatusCallback;
import com.velraria.verify.model.CheckSet;
import com.renralia.recycle.R;
import com.renralia.recycle.adapter.OptionAdapter;
import com.renralia.recycle.config.ConfigHolder;
import com.renralia.recycle.device.ActionModel;
import com.renralia.recycle.log.DebugLog;

import java.lang.ref.WeakReference;

public class ArtificialSelectListActivity extends BaseActivity {
	private ActionModel model;
	private OptionAdapter adapter;
	private Button confirmButton;
	private CheckSet request;
	/**
	 * Forwards messages to onMessage only while the activity can still be reached through the
	 * handler's weak reference.
	 */
	private SelectHandler handler = null;

	private void onMessage(Message msg) {
		switch (msg.what) {
		}
	}

	/**
	 * 确认结果
	 */
	private void submitSelection() {
		// Disabling first stops repeated taps from submitting twice while a result is pending;
		// only the status listener's false branch enables it again. With no callback registered
		// nothing is sent and the button stays disabled.
		confirmButton.setEnabled(false);
		final DataCallback callback = com.velraria.verify.DeviceVerifier.getInstance().getResultListener();
		if (callback != null) {
			// Sends the same CheckSet instance that onCreate gave the adapter, so the submission
			// reflects that object's state at the moment of the tap.
			callback.onData(this.request);
		}
	}

	private void exitOnBack() {
		handleBack();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_artificial_select_list_recycle);
		handler = new SelectHandler(this);
		try {
			model = (ActionModel) this.getIntent().getSerializableExtra("ACTION_MODEL");
			RecyclerView listView = (RecyclerView) this.findViewById(R.id.listView);
			confirmButton = (Button) this.findViewById(R.id.btnBottom);
			TextView textPageTitle = (TextView) this.findViewById(R.id.textPageTitle);
			// A non-null ConfigHolder.value replaces the default evaluation title.
			if (ConfigHolder.value == null) {
				textPageTitle.setText(R.string.recycle_title_evaluate);
			} else {
				textPageTitle.setText(ConfigHolder.value);
			}
			// A model without a config leaves request null, and that null is passed on to the
			// adapter.
			this.request = model.getConfig();
			adapter = new OptionAdapter(this, request);
			listView.setLayoutManager(new GridLayoutManager(this, 2));
			listView.setAdapter(adapter);
			adapter.setSelectionListener(new OptionAdapter.SelectionListener() {
				@Override
				public void onSelectionChanged() {
					confirmButton.setVisibility(View.VISIBLE);
				}
			});
			confirmButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					submitSelection();
				}
			});

			View backView = this.findViewById(R.id.action_bar_left);
			if (backView != null) {
				backView.setVisibility(View.VISIBLE);
				backView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						exitOnBack();
					}
				});
			}
			// On true the submission is accepted and the page closes; on false the confirm button
			// is enabled again for another try.
			com.velraria.verify.DeviceVerifier.getInstance().setStatusListener(new StatusCallback() {
				@Override
				public void onStatus(boolean response) {
					if (response) {
						// 提交成功,退出
						finish();
					} else {
						// 提交失败，可以重试
						confirmButton.setEnabled(true);
					}
				}
			});
		} catch (Exception e) {
			DebugLog.error(e.toString());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Returning true consumes the back key, so the default handling does not also close
			// the page.
			exitOnBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Being static and holding the activity only weakly, queued messages do not keep a closed
	 * activity in memory.
	 */
	static class SelectHandler extends Handler {
		WeakReference<ArtificialSelectListActivity> activityRef;

		private SelectHandler(ArtificialSelectListActivity activity) {
			this.activityRef = new WeakReference<ArtificialSelectListActivity>(activity);
		}

		public void handleMessage(Message msg) {
			ArtificialSelectListActivity activity = activityRef.get();
			if (activity != null) {
				activity.onMessage(msg);
			}
		}
	}
}
