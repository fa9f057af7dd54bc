/*
 * Shows the final page after results are submitted: a titled screen whose left bar closes it and
 * whose backup button hands off to another app. Clicking backup checks through PackageUtils
 * whether a fixed package is installed. If it is, that package's launch intent is started;
 * otherwise DialogHelper shows a dialog instead.
 */
package com.tordario.user.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renralia.recycle.activity.BaseActivity;
import com.tordario.user.R;
import com.tordario.user.util.DialogHelper;
import com.utils.app.PackageUtils;

import org.xutils.view.annotation.Event;
import org.xutils.x;

/**
 * 备份结果页面
 */

public class CompleteActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_complete);
        // Binds the @Event handler below to its button; without this call the backup click does
        // nothing.
        x.view().inject(this);
        initView();
    }

    private void initView() {
        TextView pageTitle = (TextView) findViewById(R.id.textPageTitle);
        pageTitle.setText(getString(R.string.title_evaluation_result));

        View leftBar = findViewById(R.id.action_bar_left);
        leftBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Event(value = R.id.button_backup, type = View.OnClickListener.class)
    private void onBackupClick(final View v) {
        launchBackupApp();
    }

    private void launchBackupApp() {
        String pkn = "com.tencent.qqpim";
        if (PackageUtils.isInstalled(this, pkn)) {
            startActivity(getPackageManager().getLaunchIntentForPackage(pkn));
        } else {
            DialogHelper.showQqSyncDialog(this);
        }
    }
}
