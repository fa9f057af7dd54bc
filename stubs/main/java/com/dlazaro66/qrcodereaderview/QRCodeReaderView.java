/*
 * Stand-in for the app's copy of the QR code reader view (com.dlazaro66.qrcodereaderview), which
 * no registry serves in this form: a SurfaceView that shows the camera preview through the
 * com.barcode.scan CameraManager stand-in, decodes QR codes in the preview frames with zxing core
 * and reports each analysed frame and a camera that fails to open to its listeners.
 */
package com.dlazaro66.qrcodereaderview;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.barcode.scan.FrameData;
import com.barcode.scan.app.device.camera.CameraManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * The surface callbacks drive the camera. surfaceCreated opens the driver and starts the preview,
 * and tells the failed listener only when opening throws. surfaceChanged re-attaches the frame
 * callback and restarts the preview at an orientation taken from camera 0's sensor, and
 * surfaceDestroyed detaches, stops and closes. Each preview frame goes to a DecodeTask that holds
 * the view weakly, takes the Y plane at the preview size, flags whether any byte is neither 0 nor
 * 255, and runs one QRCodeReader decode over the whole frame. On the main thread the test listener
 * gets that flag, and the read listener gets the text with the points in unrotated frame
 * coordinates.
 */
public class QRCodeReaderView extends SurfaceView implements Camera.PreviewCallback, SurfaceHolder.Callback {

    private static final String TAG = QRCodeReaderView.class.getName();

    public interface OnQRCodeReadListener {
        void onQRCodeRead(String text, PointF[] points);
    }

    public interface OnCameraTestListener {
        void onCameraTest(boolean test);
    }

    public interface OnCameraFailedListener {
        void onCameraFailed();
    }

    private CameraManager cameraManager;
    private DecodeTask decodeTask;
    private OnQRCodeReadListener readListener;
    private OnCameraTestListener testListener;
    private OnCameraFailedListener failedListener;

    public QRCodeReaderView(Context context) {
        this(context, null);
    }

    public QRCodeReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            this.cameraManager = new CameraManager(getContext());
            this.cameraManager.setPreviewCallback(this);
            getHolder().addCallback(this);
        }
    }

    public void setOnQRCodeReadListener(OnQRCodeReadListener listener) {
        this.readListener = listener;
    }

    /**
     * Called once per analysed frame with true when the frame holds anything other than pure black
     * or white.
     */
    public void setOnCamaeraTestListener(OnCameraTestListener listener) {
        this.testListener = listener;
    }

    /**
     * Called when the camera can't be opened.
     */
    public void setOnCameraFailedListener(OnCameraFailedListener listener) {
        this.failedListener = listener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            cameraManager.openDriver(holder, getWidth(), getHeight());
        } catch (IOException e) {
            Log.w(TAG, "Can not openDriver: " + e.getMessage());
            cameraManager.closeDriver();
            if (failedListener != null) {
                failedListener.onCameraFailed();
            }
            return;
        }
        try {
            cameraManager.startPreview();
        } catch (RuntimeException e) {
            Log.e(TAG, "Exception: " + e.getMessage());
            cameraManager.closeDriver();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (holder.getSurface() == null || cameraManager.getPreviewSize() == null) {
            return;
        }
        cameraManager.stopPreview();
        cameraManager.setPreviewCallback(this);
        cameraManager.setDisplayOrientation(getCameraDisplayOrientation());
        cameraManager.startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        cameraManager.setPreviewCallback(null);
        cameraManager.stopPreview();
        cameraManager.closeDriver();
    }

    /**
     * Rotation for a back camera from camera 0's sensor orientation and the screen rotation, 90 when
     * the camera can't say.
     */
    private int getCameraDisplayOrientation() {
        int[] degrees = {0, 90, 180, 270};
        int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(0, info);
            return (info.orientation - degrees[rotation] + 360) % 360;
        } catch (RuntimeException e) {
            return (90 - degrees[rotation] + 360) % 360;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // One decode at a time; frames arriving meanwhile are dropped.
        if (decodeTask == null || decodeTask.getStatus() != AsyncTask.Status.RUNNING) {
            decodeTask = new DecodeTask(this);
            decodeTask.execute(data);
        }
    }

    private static class DecodeTask extends AsyncTask<byte[], Void, Result> {

        private final WeakReference<QRCodeReaderView> viewRef;
        private boolean analysed = false;
        private boolean hasContent = false;

        DecodeTask(QRCodeReaderView view) {
            this.viewRef = new WeakReference<QRCodeReaderView>(view);
        }

        @Override
        protected Result doInBackground(byte[]... params) {
            QRCodeReaderView view = viewRef.get();
            Point size = view != null ? view.cameraManager.getPreviewSize() : null;
            if (size == null) {
                return null;
            }
            FrameData frame = view.cameraManager.createPreviewImage(params[0], size.x, size.y);
            byte[] luminance = frame.getBytes();
            analysed = true;
            for (byte b : luminance) {
                int value = b & 0xFF;
                if (value != 0xFF && value != 0x00) {
                    hasContent = true;
                    break;
                }
            }
            if (luminance.length < size.x * size.y) {
                return null;
            }
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(luminance, size.x, size.y, 0, 0, size.x, size.y, false);
            try {
                return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Result result) {
            QRCodeReaderView view = viewRef.get();
            if (view == null || !analysed) {
                return;
            }
            if (view.testListener != null) {
                view.testListener.onCameraTest(hasContent);
            }
            if (result != null && view.readListener != null) {
                ResultPoint[] resultPoints = result.getResultPoints();
                PointF[] points = new PointF[resultPoints.length];
                for (int i = 0; i < resultPoints.length; i++) {
                    points[i] = new PointF(resultPoints[i].getX(), resultPoints[i].getY());
                }
                view.readListener.onQRCodeRead(result.getText(), points);
            }
        }
    }
}
