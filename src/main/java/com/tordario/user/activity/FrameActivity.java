/*
 * Drives the device-entry screen: it loads the order and device details, takes an authorization
 * code that is typed in or read by QrCodeActivity, and starts the smart check once the code is
 * accepted. ProductRequest handles both the device lookup and the code check, while
 * CompleteDetectionRequest sends the check results. Device details are copied into the
 * SessionState singleton for the check flow. Before SmartCheckActivity starts, a result listener
 * is set on DeviceVerifier. When that listener receives data, the results are submitted, the
 * outcome is reported through DeviceVerifier's status listener, and EvalutionResultActivity opens
 * on success.
 */
package com.tordario.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velraria.verify.DeviceVerifier;
import com.velraria.verify.callback.DataCallback;
import com.velraria.verify.callback.StatusCallback;
import com.velraria.verify.model.CheckSet;
import com.renralia.recycle.activity.BaseActivity;
import com.renralia.recycle.activity.SmartCheckActivity;
import com.renralia.recycle.config.SessionState;
import com.renralia.recycle.log.RomInfo;
import com.tordario.user.R;
import com.tordario.user.bean.ErrorInfo;
import com.tordario.user.bean.OrderInfo;
import com.tordario.user.callback.AuthCallback;
import com.tordario.user.callback.DeviceInfoCallback;
import com.tordario.user.callback.ResultCallback;
import com.tordario.user.request.CompleteDetectionRequest;
import com.tordario.user.request.ProductRequest;
import com.tordario.user.util.ToastUtil;

/**
 * 扫框功能
 */
public class FrameActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    private EditText authCodeInput;
    private ImageView qrCodeButton;
    private ImageView iconView;
    private ProductRequest frameController;
    private CompleteDetectionRequest submitPresenter;

    private TextView brandText, modelText, ramText;
    private TextView startButton;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // At exactly 8 characters the field loses focus and the soft keyboard closes. A paste that
        // jumps straight from, say, 0 to 10 characters never equals 8 and so skips this branch.
        int len = s.length();
        //授权码输入符合长度时，失去焦点
        if (len == 8) {
            authCodeInput.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(authCodeInput.getWindowToken(), 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that reaches the activity hides the keyboard whenever a view has focus. The hide
        // call's result is returned as the handled flag instead of passing the event on.
        if (getCurrentFocus() != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            return manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);

        frameController = new ProductRequest(this);
        submitPresenter = new CompleteDetectionRequest(this);

        brandText = (TextView) findViewById(R.id.tv_frame_brand);
        modelText = (TextView) findViewById(R.id.tv_frame_model);
        ramText = (TextView) findViewById(R.id.tv_frame_ram);

        startButton = (TextView) findViewById(R.id.btn_frame_start);
        authCodeInput = (EditText) findViewById(R.id.et_frame_authcode);
        qrCodeButton = (ImageView) findViewById(R.id.iv_frame_qrcode);
        iconView = (ImageView) findViewById(R.id.iv_frame_icon);

        startButton.setOnClickListener(this);
        qrCodeButton.setOnClickListener(this);
        authCodeInput.addTextChangedListener(this);

        // Two outcomes share one shape: onDeviceLoaded gets a looked-up order whose detail is
        // loaded as an image URL, and onLocalDeviceLoaded gets one whose detail is a drawable
        // resource id.
        frameController.loadOrder(new DeviceInfoCallback() {
            @Override
            public void onDeviceLoaded(OrderInfo deviceInfo) {

                //加载设备信息
                new com.image.loader.ImageLoader(FrameActivity.this).load(iconView, deviceInfo.getDetail());
                brandText.setText(deviceInfo.getBrand());
                modelText.setText(deviceInfo.getModelNumber());
                // The storage label comes from the device itself, not from the order.
                ramText.setText(RomInfo.getRomSizeText(FrameActivity.this) + "GB");

                //保存在智检
                SessionState sessionState = SessionState.getInstance();
                // Both paths store the same fields for the smart check flow, and both store the
                // device ROM size plus "GB" as memory.
                sessionState.setBrand(deviceInfo.getBrand());
                sessionState.setAuthCode(deviceInfo.getAuthCode());
                sessionState.setModel(deviceInfo.getModelNumber());
                sessionState.setMem(RomInfo.getRomSizeText(FrameActivity.this) + "GB");
                sessionState.setPicUrl(deviceInfo.getDetail());

            }

            @Override
            public void onLocalDeviceLoaded(OrderInfo deviceInfo) {
                // parseInt throws NumberFormatException if detail is not a plain integer, so this
                // path depends on detail holding a resource id.
                int resId = Integer.parseInt(deviceInfo.getDetail());
                iconView.setImageResource(resId);
                brandText.setText(deviceInfo.getBrand());
                modelText.setText(deviceInfo.getModelNumber());
                // Local storage text comes from the note, not from the device ROM size used in
                // the looked-up path.
                ramText.setText(deviceInfo.getNote());

                //保存在智检
                SessionState sessionState = SessionState.getInstance();
                sessionState.setBrand(deviceInfo.getBrand());
                sessionState.setAuthCode(deviceInfo.getAuthCode());
                sessionState.setModel(deviceInfo.getModelNumber());
                sessionState.setMem(RomInfo.getRomSizeText(FrameActivity.this) + "GB");
                sessionState.setPicUrl(deviceInfo.getDetail());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        //二维码扫描授权码
        if (requestCode == 100
                && resultCode == RESULT_OK && data != null) {
            // Request code 100 matches the QrCodeActivity launch in onClick, and the code arrives
            // under the "number" extra. It is shown and submitted at once, so a scan needs no
            // press of the start button.
            String result = data.getStringExtra("number");
            authCodeInput.setText(result);
            submitAuthCode(result);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_frame_qrcode:
                startActivityForResult(new Intent(this, QrCodeActivity.class), 100);
                break;
            case R.id.btn_frame_start:
                submitAuthCode(authCodeInput.getText().toString());
                break;
            default:
                break;
        }
    }

    private void submitAuthCode(String s_Auth_Code) {

        // An empty or null code only shows a toast; no request is made.
        if (TextUtils.isEmpty(s_Auth_Code)) //授权码为空
        {
            ToastUtil.show(FrameActivity.this, R.string.authcode_not_be_null);
        } else {
            frameController.submitAuthCode(s_Auth_Code, new AuthCallback() {
                @Override
                public void onNetworkError() {
                    ToastUtil.show(FrameActivity.this, getString(R.string.authcode_not_be_null));
                }

                @Override
                public void onSuccess(Object data) {
                    //提交检测结果
                    submitResult();
                    // submitResult runs first, so the DeviceVerifier listener is set before
                    // SmartCheckActivity starts; the field is then cleared for the next code.
                    startActivity(new Intent(FrameActivity.this, SmartCheckActivity.class));
                    authCodeInput.setText("");
                }

                @Override
                public void onLengthError() {
                    ToastUtil.show(FrameActivity.this,
                            getString(R.string.frame_length_error));
                }

                @Override
                public void onFailure(Object data) {
                    // The failure payload is cast to ErrorInfo, so ProductRequest must pass that
                    // type here. Its error text is shown and the field is cleared for re-entry.
                    ErrorInfo errorInfo = (ErrorInfo) data;
                    ToastUtil.show(FrameActivity.this, errorInfo.getErrstr());
                    authCodeInput.setText("");
                }

                @Override
                public void onTimeout() {
                    ToastUtil.show(FrameActivity.this, getString(R.string.request_timeout));
                    //更新结束标志
                    SessionState.getInstance().setFinished(true);
                }
            });
        }
    }

    private void submitResult() {
        DeviceVerifier.getInstance().setResultListener(new DataCallback() {
            @Override
            public void onData(final CheckSet checkSet) {
                // The CheckSet is final so the success branch can hand the same object on to
                // EvalutionResultActivity.
                submitPresenter.completeDetection(checkSet, new ResultCallback() {

                    @Override
                    public void onFailure(Object data) {

                        //通知智检流程
                        StatusCallback callback = DeviceVerifier.getInstance().getStatusListener();
                        // The status listener may be unset, so each branch checks for null before
                        // reporting false on failure or cancel, or true on success.
                        if (callback != null) {
                            callback.onStatus(false);
                        }
                        ToastUtil.show(FrameActivity.this, R.string.submit_failed);
                    }

                    @Override
                    public void onSuccess(Object data) {

                        ToastUtil.show(FrameActivity.this, R.string.submit_success);
                        // Passes the CheckSet under EXTRA_SELECT_OPTION and forwards the launch
                        // order, which EvalutionResultActivity needs for its agree and recheck
                        // buttons.
                        Intent intent = new Intent(FrameActivity.this, EvalutionResultActivity.class);
                        intent.putExtra("EXTRA_SELECT_OPTION", checkSet);
                        intent.putExtra("action_launch_data", getIntent().getSerializableExtra("action_launch_data"));
                        startActivity(intent);

                        //通知智检流程
                        StatusCallback callback = DeviceVerifier.getInstance().getStatusListener();
                        if (callback != null) {
                            callback.onStatus(true);
                        }
                    }

                    @Override
                    public void onCancel() {
                        //通知智检流程
                        StatusCallback callback = DeviceVerifier.getInstance().getStatusListener();
                        if (callback != null) {
                            callback.onStatus(false);
                        }
                        // A cancel is reported to the user as a network error.
                        ToastUtil.show(FrameActivity.this, R.string.network_error);
                    }
                });
            }
        });
    }
}
