/*
 * Scans a QR code with QRCodeReaderView and returns the authorization code inside it to
 * FrameActivity, which started this screen for a result. Text containing "authcode" yields
 * RESULT_OK with everything after the first "=" in the "number" extra; anything else shows a toast
 * and closes without a result. A scan line animates down the crop area while the window has focus.
 */
package com.tordario.user.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.renralia.recycle.activity.BaseActivity;
import com.tordario.user.R;
import com.tordario.user.util.ToastUtil;

public class QrCodeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView scanLine;
    private RelativeLayout cropLayout;
    ObjectAnimator scanAnimator = null;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_home_qrcode_ordertag:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);

        scanLine = (ImageView) findViewById(R.id.capture_scan_line);
        cropLayout = (RelativeLayout) findViewById(R.id.capture_crop_layout);
        ((TextView) findViewById(R.id.tv_home_qrcode_ordertag)).setOnClickListener(this);
        QRCodeReaderView qrCodeReaderView = (QRCodeReaderView) findViewById(R.id.qrdecoderview);

        qrCodeReaderView.setOnQRCodeReadListener(new QRCodeReaderView.OnQRCodeReadListener() {
            @Override
            public void onQRCodeRead(String text, PointF[] points) {
                String authCode = "";
                // The first read always closes the screen, whether or not the text holds a code.
                if (!"".equals(text) && text.contains("authcode")) {
                    int index = text.indexOf("=");
                    // Takes everything after the first "=": for "x?authcode=AB12" that is "AB12".
                    // With no "=", indexOf gives -1 and the whole text is returned.
                    authCode = text.substring(index + 1, text.length());
                    Intent i = new Intent();
                    i.putExtra("number", authCode);
                    setResult(RESULT_OK, i);
                    finish();
                } else {
                    ToastUtil.show(QrCodeActivity.this, getString(R.string.qrcode_nouse_info));
                    QrCodeActivity.this.finish();
                }

            }
        });
        qrCodeReaderView.setOnCamaeraTestListener(new QRCodeReaderView.OnCameraTestListener() {
            @Override
            public void onCameraTest(boolean test) {
            }
        });

        qrCodeReaderView.setOnCameraFailedListener(new QRCodeReaderView.OnCameraFailedListener() {
            @Override
            public void onCameraFailed() {
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Any earlier animator is cancelled first, so two animations never run at once, and losing
        // focus stops the line.
        if (scanAnimator != null) {
            scanAnimator.cancel();
        }
        if (hasFocus) {
            int cropPadding = 50;
            // Read here rather than in onCreate because the layout is measured by the time the
            // window gains focus. A 600 px crop area moves the line from 0 to 550.
            int measuredHeight = cropLayout.getMeasuredHeight();
            scanAnimator = ObjectAnimator.ofFloat(scanLine, "translationY", 0.0F, measuredHeight - cropPadding);
            scanAnimator.setDuration(2000);
            scanAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            scanAnimator.start();
        }
    }
}
