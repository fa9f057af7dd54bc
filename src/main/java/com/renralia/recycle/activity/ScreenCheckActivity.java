/*
 * Runs a screen display test that keeps the screen on and first shows a countdown. A Timer posts
 * message 100 to a main-thread Handler once a second, and only after the count reaches zero do
 * left swipes move the full-screen background through the colour array. After the last colour, one
 * more left swipe opens a SelectListDialog. Its three options store "0", "1" or "2" under
 * "OPT_KEY_LCD", open the select list and close this page, while its cancel button restarts the
 * sequence from white. The back key asks for confirmation before leaving.
 */
package com.renralia.recycle.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralia.recycle.R;
import com.renralia.recycle.dialog.SelectListDialog;
import com.renralia.recycle.launch.Launcher;
import com.renralia.recycle.log.ScreenKeeper;

import java.util.Timer;
import java.util.TimerTask;

public class ScreenCheckActivity extends Activity {

    /**
     * This is the index of the colour the next swipe shows. It starts at 1 because index 0, white,
     * counts as already on screen, and the cancel button resets to that same state.
     */
    private int colorIndex = 1;
    private int[] colors = {Color.WHITE, Color.BLUE, Color.RED};

    private ImageView blueTip, greenTip, redTip, whiteTip;
    private TextView timeText;

    /**
     * The count is in seconds, and each tick decrements before it is shown.
     */
    private int countdown = 6;
    private boolean finished = false;
    private View background;
    private Timer timer;

    /**
     * Created on the main thread, so messages posted from the Timer's thread are handled where
     * views may be changed.
     */
    private Handler timerHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    countdown--;
                    // Worked trace: the count starts at 6 and the first tick at delay 0 makes it
                    // 5, so the text shows 5 down to 1. The sixth tick, about five seconds in,
                    // reaches 0, hides the text and sets finished. Cancelling the timer and
                    // removing queued 100 messages stops any further decrements.
                    if (countdown <= 0) {
                        finished = true;
                        timeText.setVisibility(View.GONE);
                        timer.purge();
                        timer.cancel();
                        timerHandler.removeMessages(100);
                    }
                    timeText.setText(String.valueOf(countdown));
                    break;
            }
        }
    };

    /**
     * 显示结果选择框
     */
    private void showResultDialog() {
        // The three options differ only in the code they store under OPT_KEY_LCD before moving to
        // the select list and closing this page.
        new SelectListDialog(this).create()
                .setTitle(getString(R.string.dialog_screen_title))
                .setCancelText(getString(R.string.dialog_screen_cancle))
                .setOption1(getString(R.string.dialog_screen_text1), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                com.velraria.verify.DeviceVerifier.getInstance().putDeviceEntry("OPT_KEY_LCD", "0");
                Launcher.startSelectListWithSession(getApplicationContext());
                finish();
            }
        }).setOption2(getString(R.string.dialog_screen_text2), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                com.velraria.verify.DeviceVerifier.getInstance().putDeviceEntry("OPT_KEY_LCD", "1");
                Launcher.startSelectListWithSession(getApplicationContext());
                finish();
            }
        }).setOption3(getString(R.string.dialog_screen_text3), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                com.velraria.verify.DeviceVerifier.getInstance().putDeviceEntry("OPT_KEY_LCD", "2");
                Launcher.startSelectListWithSession(getApplicationContext());
                finish();
            }
        }).setCancelButton(getString(R.string.dialog_screen_cancle), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restores the start state, a white screen with the white tip, so the next swipe
                // shows blue again.
                colorIndex = 1;
                background.setBackgroundColor(Color.WHITE);
                blueTip.setVisibility(View.GONE);
                greenTip.setVisibility(View.GONE);
                redTip.setVisibility(View.GONE);
                whiteTip.setVisibility(View.VISIBLE);
            }
        }).show();
    }

    public void showExitDialog() {
        // The negative button has no listener, so it only dismisses the dialog; confirm closes the
        // test.
        new AlertDialog.Builder(this).setTitle(R.string.exit_check_title).setMessage(R.string.exit_check_info).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                finish();
            }
        }).create().show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /**
         * 保持屏幕常亮
         */
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_screen_check_recycle);

        blueTip = (ImageView) findViewById(R.id.iv_tip_blue);
        greenTip = (ImageView) findViewById(R.id.iv_tip_green);
        redTip = (ImageView) findViewById(R.id.iv_tip_red);
        whiteTip = (ImageView) findViewById(R.id.iv_tip_white);
        timeText = (TextView) findViewById(R.id.tv_screen_time);

        ScreenKeeper.apply(this);

        // The content view and ScreenKeeper.apply come before super.onCreate here.
        super.onCreate(savedInstanceState);

        background = findViewById(R.id.bg);

        // Timer(true) runs on a daemon thread; the task first runs at once and then every 1000 ms.
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            public void run() {
                timerHandler.sendEmptyMessage(100);
            }
        }, 0, 1000);

        background.setOnTouchListener(new View.OnTouchListener() {
            // The deltas are cleared on every press, and the down point is reset on every move, so
            // the deltas describe only the last move step of this gesture.
            int downX, downY, deltaX, deltaY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = (int) event.getRawX();
                        downY = (int) event.getRawY();
                        deltaX = 0;
                        deltaY = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int moveX = (int) event.getRawX();
                        int moveY = (int) event.getRawY();
                        // 获取手指移动的距离
                        deltaX = moveX - downX;
                        deltaY = moveY - downY;
                        // 移动之后,重新初始化手指的坐标
                        downX = (int) event.getRawX();
                        downY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (finished) {
                            // A release counts as a swipe only once the countdown has finished and
                            // the last move step was mostly horizontal and leftward. For example,
                            // a step with deltaX -30 and deltaY 10 advances; deltaX 20 or deltaY
                            // -40 does not.
                            if (Math.abs(deltaX) > Math.abs(deltaY) && deltaX < 0) {
                                // With three colours, the first swipe shows index 1 (blue) and the
                                // second index 2 (red). The third finds colorIndex 3, equal to the
                                // length, and opens the result dialog instead.
                                if (colorIndex >= colors.length) {
                                    showResultDialog();
                                    return false;
                                } else {
                                    if (colors[colorIndex] == Color.GREEN) {
                                        blueTip.setVisibility(View.GONE);
                                        greenTip.setVisibility(View.VISIBLE);
                                        redTip.setVisibility(View.GONE);
                                        whiteTip.setVisibility(View.GONE);
                                    } else if (colors[colorIndex] == Color.RED) {
                                        blueTip.setVisibility(View.GONE);
                                        greenTip.setVisibility(View.GONE);
                                        redTip.setVisibility(View.VISIBLE);
                                        whiteTip.setVisibility(View.GONE);
                                    } else if (colors[colorIndex] == Color.WHITE) {
                                        blueTip.setVisibility(View.GONE);
                                        greenTip.setVisibility(View.GONE);
                                        redTip.setVisibility(View.GONE);
                                        whiteTip.setVisibility(View.VISIBLE);
                                    } else if (colors[colorIndex] == Color.BLUE) {
                                        blueTip.setVisibility(View.VISIBLE);
                                        greenTip.setVisibility(View.GONE);
                                        redTip.setVisibility(View.GONE);
                                        whiteTip.setVisibility(View.GONE);
                                    }
                                    // The post-increment applies the current colour and then moves
                                    // the index to the next one.
                                    background.setBackgroundColor(colors[colorIndex++]);
                                }
                            }
                        }
                        break;
                }
                // Returning true, above all for ACTION_DOWN, claims the gesture so the later move
                // and up events reach this listener.
                return true;
            }
        });
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key is consumed and the exit confirmation is shown instead of closing
                // at once.
                showExitDialog();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
