/*
 * Shows the check result and lets the user either accept it or check again. When the agree button
 * is clicked, the CheckSet passed in from FrameActivity is sent through CompleteDetectionRequest,
 * and only a success moves on to CompleteActivity. The recheck button reopens FrameActivity with
 * the same launch data.
 */
package com.tordario.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.renralia.recycle.activity.BaseActivity;
import com.velraria.verify.model.CheckSet;
import com.tordario.user.R;
import com.tordario.user.callback.ResultCallback;
import com.tordario.user.request.CompleteDetectionRequest;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 检测结果页面
 */

@ContentView(R.layout.activity_evalution_result)
public class EvalutionResultActivity extends BaseActivity {

    @ViewInject(R.id.cb_clause)
    private CheckBox agreeCheckBox;
    @ViewInject(R.id.btn_evalution_agree)
    private Button agreeButton;

    private CheckSet selectedOption;

    private CompleteDetectionRequest evaluationPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.title_evaluation_result));

        //1.准备数据
        evaluationPresenter = new CompleteDetectionRequest(this);
        // Filled by FrameActivity after a successful submission; it is the payload sent again when
        // the user agrees.
        selectedOption = (CheckSet) getIntent().getSerializableExtra("EXTRA_SELECT_OPTION");

        //2.初始化数据
        agreeCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keeps the agree button enabled only while the terms checkbox is ticked.
                agreeButton.setEnabled(isChecked);
            }
        });
    }

    @Event(value = R.id.btn_evalution_agree, type = View.OnClickListener.class)
    private void onRecycleBtnClick(final View v) {
        // Cancel and failure leave this page as it is, so the user can press agree again.
        evaluationPresenter.completeDetection(selectedOption, new ResultCallback<String>() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onSuccess(String s) {
                navigateToComplete(s);
            }

            @Override
            public void onFailure(String s) {
            }

            private void navigateToComplete(String s) {
                startActivity(new Intent(EvalutionResultActivity.this, CompleteActivity.class));
                // Finishing here drops the result page from the back stack, so pressing back on
                // CompleteActivity does not return to it.
                finish();
            }
        });
    }

    @Event(value = R.id.btn_revaluation, type = View.OnClickListener.class)
    private void onReValuateClick(final View v) {
        Intent intent = new Intent(this, FrameActivity.class);
        // Forwards the order that LaunchActivity stored under this key, so the reopened frame
        // screen carries the same launch data.
        intent.putExtra("action_launch_data", getIntent().getSerializableExtra("action_launch_data"));
        startActivity(intent);
    }
}
