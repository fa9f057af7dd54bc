/*
 * Shows one page of a manual assessment, built entirely from the ActionModel passed in the intent
 * under "ACTION_MODEL", whose title, info, description, button text and image fill the layout. The
 * bottom button starts the model's target class through Launcher and then closes this page, while
 * the action bar back view goes to handleBack. An exception anywhere in setup, such as a missing
 * extra, is printed and stops the setup at that point.
 */
package com.renralia.recycle.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralia.recycle.R;
import com.renralia.recycle.device.ActionModel;
import com.renralia.recycle.launch.Launcher;

/**
 * 人工评估页
 */
public class ArtificialPageActivity extends BaseActivity {
	ActionModel model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_artificial_page_recycle);
		try {
			// A missing extra gives null here, so the first getter below throws into the catch.
			model = (ActionModel) this.getIntent().getSerializableExtra(
					"ACTION_MODEL");
			ImageView imgDesc = (ImageView) this.findViewById(R.id.imgDesc);
			TextView textInfo = (TextView) this.findViewById(R.id.textInfo);
			TextView textPageTitle = (TextView) this.findViewById(R.id.textPageTitle);
			TextView textDesc = (TextView) this.findViewById(R.id.textDesc);
			Button btnBottom = (Button) this.findViewById(R.id.btnBottom);

			textPageTitle.setText(model.getTitle());
			textInfo.setText(model.getInfo());
			textDesc.setText(model.getDescription());
			btnBottom.setText(model.getButtonText());
			imgDesc.setImageResource(model.getImageResId());

			btnBottom.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Launcher.startActivityByClass(getApplication(),
							model.getTargetClass());
					// Finishing after the launch keeps this page off the back stack, so returning
					// from the target does not show it again.
					finish();
				}
			});
			View backView = this.findViewById(R.id.action_bar_left);
			// The layout may have no back view, so its listener is attached only when one is
			// found.
			if (backView != null) {
				backView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						handleBack();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
