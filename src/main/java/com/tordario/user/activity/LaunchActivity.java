/*
 * Acts as the entry screen: once InitActivity reports that its setup is done, it queries the phone
 * model through ModelRequest and reacts to the reply. The init callback posts a message to a
 * Handler, and the handler makes the request. The reply can show an update or forced-update
 * dialog, an error toast, or a network dialog on timeout, or it can open FrameActivity with the
 * returned OrderInfo.
 */
package com.tordario.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.velraria.verify.DeviceVerifier;
import com.renralia.recycle.activity.InitActivity;
import com.renralia.recycle.config.SessionState;
import com.tordario.user.R;
import com.tordario.user.bean.ErrorInfo;
import com.tordario.user.bean.OrderInfo;
import com.tordario.user.callback.LaunchCallback;
import com.tordario.user.request.ModelRequest;
import com.tordario.user.util.DialogHelper;
import com.tordario.user.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class LaunchActivity extends InitActivity {

    private ModelRequest presenter;

    /**
     * The no-argument Handler binds to the thread that creates the activity, which is the main
     * thread, so the callbacks below can touch views.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //1.加载手机型号数据
            presenter = new ModelRequest(LaunchActivity.this);

            presenter.queryModel(new LaunchCallback() {
                @Override
                public void onTimeout() {
                    ToastUtil.show(LaunchActivity.this, getString(R.string.request_timeout));
                    //更新结束标志
                    SessionState.getInstance().setFinished(true);
                    DialogHelper.showNetworkDialog(LaunchActivity.this);
                }

                @Override
                public void onUpdate(Object data) {
                    DialogHelper.showUpdateDialog(LaunchActivity.this, String.valueOf(data));
                }

                @Override
                public void onForceUpdate(Object data) {
                    DialogHelper.showForceUpdateDialog(LaunchActivity.this, String.valueOf(data));
                }

                @Override
                public void onError(Object data) {
                    // The error payload is cast to ErrorInfo, so ModelRequest must pass that type
                    // to onError.
                    ErrorInfo errorInfo = (ErrorInfo) data;
                    ToastUtil.show(LaunchActivity.this, errorInfo.getErrstr());
                }

                @Override
                public void onNavigate(Object data) {
                    Intent intent = new Intent(LaunchActivity.this, FrameActivity.class);
                    OrderInfo orderInfo = (OrderInfo) data;
                    // Stored under the key that FrameActivity forwards to the result screen;
                    // finishing afterwards removes this screen from the back stack.
                    intent.putExtra("action_launch_data", orderInfo);
                    startActivity(intent);
                    finish();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the value is in place before the inherited setup runs.
        DeviceVerifier.getInstance().setTimeout(16498432);

        super.onCreate(savedInstanceState);
        initCallback = new InitCallback() {
            @Override
            public void onInitFinished() {
                messageHandler.sendEmptyMessage(0);
            }
        };
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
