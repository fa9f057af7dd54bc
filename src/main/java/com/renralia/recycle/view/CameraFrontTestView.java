/*
 * Shows a live preview from the lowest-numbered front-facing camera and reports through
 * FrontTestListener whether a preview frame holds image content. The surface callbacks drive the
 * camera. surfaceCreated picks the front camera, sets its id on CameraManager and opens it.
 * surfaceChanged copies the preview size and restarts preview with a rotation matched to the
 * screen, and surfaceDestroyed detaches the callback and closes the driver. onPreviewFrame hands
 * frames one at a time to a background FrontPreviewTask, whose flag reaches the listener on the
 * main thread; a failed open reports false instead.
 */
package com.renralia.recycle.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.barcode.scan.FrameData;
import com.barcode.scan.app.device.camera.CameraManager;
import com.barcode.scan.app.device.camera.facing.CameraFacing;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Acts as its own preview and surface callback; the constructor registers both and throws a
 * RuntimeException when the package manager reports no camera feature.
 */
public class CameraFrontTestView extends SurfaceView implements Camera.PreviewCallback, SurfaceHolder.Callback {

    private static final String TAG = CameraFrontTestView.class.getName();

    private int previewWidth;
    private int previewHeight;

    private CameraManager cameraManager;
    /**
     * Latest frame task; onPreviewFrame replaces it only once it has left the RUNNING state.
     */
    private FrontPreviewTask previewTask;
    private FrontTestListener listener;
    /**
     * Index found in surfaceCreated and read by getCameraDisplayOrientation; it is 0 until a front
     * camera has been found.
     */
    private int frontCameraId;

    public CameraFrontTestView(Context context) {
        this(context, null);
    }

    public CameraFrontTestView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            if (!hasCamera()) {
                throw new RuntimeException("Error: Camera not found");
            }

            this.cameraManager = new CameraManager(this.getContext());
            this.cameraManager.setPreviewCallback(this);

            this.getHolder().addCallback(this);
        }
    }

    private boolean hasCamera() {
        return this.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA) ||
                this.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT) ||
                this.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /**
     * Rotation in degrees to pass to setDisplayOrientation. It comes from the opened front
     * camera's sensor orientation and the current screen rotation.
     */
    private int getCameraDisplayOrientation() {
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(frontCameraId, info);
            WindowManager windowManager = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
            int rotation = windowManager.getDefaultDisplay().getRotation();

            int degrees = 0;
            switch (rotation) {
                case Surface.ROTATION_0:
                    degrees = 0;
                    break;
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
            }

            // Front camera output is mirrored, so the sum is negated: sensor 270 at rotation 90
            // gives (270 + 90) % 360 = 0, then (360 - 0) % 360 = 0; sensor 270 at rotation 0 gives
            // 270, then 90.
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                result = (info.orientation + degrees) % 360;
                result = (360 - result) % 360;
            } else {
                result = (info.orientation - degrees + 360) % 360;
            }
        } else {
            // Camera.getCameraInfo needs API 9, so older releases get a fixed 90 degrees.
            result = 90;
        }

        return result;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames that arrive while a task is RUNNING are dropped, so only some frames are
        // analysed, and the listener is called once per analysed frame.
        if (this.previewTask == null || this.previewTask.getStatus() != AsyncTask.Status.RUNNING) {
            this.previewTask = new FrontPreviewTask(this);
            this.previewTask.execute(data);
        }
    }

    public void setAutofocusInterval(long interval) {
        if (this.cameraManager != null) {
            this.cameraManager.setAutofocusInterval(interval);
        }
    }

    public void setOnCamaeraTestListener(FrontTestListener listener) {
        this.listener = listener;
    }

    public void setTorchEnabled(boolean on) {
        if (this.cameraManager != null) {
            this.cameraManager.setTorch(on);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(TAG, "surfaceChanged");

        if (holder.getSurface() == null) {
            Log.e(TAG, "Error: preview surface does not exist");
            return;
        }

        if (cameraManager.getPreviewSize() == null) {
            Log.e(TAG, "Error: preview size does not exist");
            return;
        }

        // These sizes stay 0 until this first runs, and the task uses them to convert raw frames.
        previewWidth = cameraManager.getPreviewSize().x;
        previewHeight = cameraManager.getPreviewSize().y;

        // Preview is stopped, the callback re-registered and the orientation recomputed before
        // restarting, so every surface change picks up the current screen rotation.
        cameraManager.stopPreview();
        cameraManager.setPreviewCallback(this);
        cameraManager.setDisplayOrientation(this.getCameraDisplayOrientation());
        cameraManager.startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated");

        try {
            // cameraId stays -1 unless some camera reports FRONT; the loop keeps the lowest such
            // index.
            int cameraId = -1;
            int numberOfCameras = Camera.getNumberOfCameras();
            if (numberOfCameras == 0) {
                Log.w(TAG, "No cameras!");
                return;
            }

            for (int i = 0; i < numberOfCameras; i++) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(i, cameraInfo);
                // facing is used as an index into CameraFacing.values(), so the match relies on
                // that enum listing its constants in the order of the camera facing values (back
                // 0, front 1).
                if (CameraFacing.values()[cameraInfo.facing] == CameraFacing.FRONT) {
                    cameraId = i;
                    break;
                }
            }

            if (cameraId < 0) {
                return;
            }

            // The id is set before openDriver, which is given the holder and the view's current
            // size; frontCameraId keeps a copy for the orientation lookup.
            this.cameraManager.setCameraId(cameraId);
            frontCameraId = cameraId;
            this.cameraManager.openDriver(holder, this.getWidth(), this.getHeight());
        } catch (IOException ioe) {
            Log.w(TAG, "Can not openDriver: " + ioe.getMessage());
            cameraManager.closeDriver();
            // No preview can come, so the test is reported failed.
            if (listener != null) {
                listener.onTestResult(false);
            }
            return;
        }

        // A failure here closes the driver again.
        try {
            cameraManager.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
            cameraManager.closeDriver();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surfaceDestroyed");

        cameraManager.setPreviewCallback(null);
        cameraManager.stopPreview();
        cameraManager.closeDriver();
    }


    /**
     * Holds the view through a WeakReference so a queued task does not keep it reachable; each
     * step checks for null.
     */
    private static class FrontPreviewTask extends AsyncTask<byte[], Void, FrameData> {

        private final WeakReference<CameraFrontTestView> viewRef;
        private boolean hasContent = false;

        public FrontPreviewTask(CameraFrontTestView view) {
            this.viewRef = new WeakReference<CameraFrontTestView>(view);
        }

        @Override
        protected FrameData doInBackground(byte[]... params) {
            FrameData result = null;
            CameraFrontTestView view = viewRef.get();
            if (view != null) {
                byte[] imageData = view.cameraManager.createPreviewImage(params[0], view.previewWidth, view.previewHeight).getBytes();
                // Any value other than pure black or white means the camera delivers a real image
                for (int i = 0; i < imageData.length; i++) {
                    // Masking maps the signed byte to 0..255, so -1 compares as 0xFF; a frame made
                    // only of 0 and 255 values, or an empty one, leaves hasContent false.
                    int pixelValue = imageData[i] & 0xFF;
                    if (pixelValue != 0xFF && pixelValue != 0x00) {
                        this.hasContent = true;
                        break;
                    }
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(FrameData result) {
            super.onPostExecute(result);
            CameraFrontTestView view = viewRef.get();
            if (view != null && view.listener != null) {
                view.listener.onTestResult(hasContent);
            }
        }
    }

    /**
     * Gets true when an analysed frame had a byte other than 0x00 or 0xFF, and false when none did
     * or when the camera could not be opened.
     */
    public interface FrontTestListener {
        void onTestResult(boolean hasContent);
    }
}
