/*
 * Runs the same preview content test as the front-camera view, but opens the camera without
 * choosing an id, so CameraManager decides which one is used. surfaceCreated opens the camera and
 * starts preview. surfaceChanged stores the preview size and restarts preview with a
 * screen-matched rotation, and surfaceDestroyed detaches and closes. Frames go one at a time to a
 * background PreviewTask that flags any byte other than 0x00 or 0xFF and passes the flag to
 * TestListener on the main thread; an open failure reports false.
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

import java.lang.ref.WeakReference;

/**
 * The constructor registers this view as preview and surface callback and throws when no camera
 * feature is reported; in the layout editor it sets up nothing.
 */
public class CameraTestView extends SurfaceView implements Camera.PreviewCallback, SurfaceHolder.Callback {

    private static final String TAG = CameraTestView.class.getName();

    private int previewWidth;
    private int previewHeight;

    /**
     * Null in edit mode, which is why the autofocus and torch setters check it.
     */
    private CameraManager cameraManager;
    private PreviewTask previewTask;
    private TestListener listener;

    public CameraTestView(Context context) {
        this(context, null);
    }

    public CameraTestView(Context context, AttributeSet attrs) {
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

    private int getCameraDisplayOrientation() {
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Orientation is read from the info of camera index 0.
            Camera.getCameraInfo(0, info);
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

            // Example: a front sensor of 270 at screen rotation 180 gives (270 + 180) % 360 = 90,
            // mirrored to (360 - 90) % 360 = 270; a back sensor of 90 at rotation 90 gives 0.
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                result = (info.orientation + degrees) % 360;
                result = (360 - result) % 360;
            } else {
                result = (info.orientation - degrees + 360) % 360;
            }
        } else {
            // Releases before Gingerbread lack Camera.getCameraInfo and get a fixed 90 degrees.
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
        // Only one PreviewTask runs at a time; frames that arrive meanwhile are skipped rather
        // than queued.
        if (this.previewTask == null || this.previewTask.getStatus() != AsyncTask.Status.RUNNING) {
            this.previewTask = new PreviewTask(this);
            this.previewTask.execute(data);
        }
    }

    public void setAutofocusInterval(long interval) {
        if (this.cameraManager != null) {
            this.cameraManager.setAutofocusInterval(interval);
        }
    }

    public void setOnCamaeraTestListener(TestListener listener) {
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

        // Returns without restarting preview if the surface or the preview size is missing,
        // leaving previewWidth and previewHeight at their previous values.
        if (cameraManager.getPreviewSize() == null) {
            Log.e(TAG, "Error: preview size does not exist");
            return;
        }

        previewWidth = cameraManager.getPreviewSize().x;
        previewHeight = cameraManager.getPreviewSize().y;

        // Stopping, re-registering the callback and resetting the orientation before restarting
        // makes each size or rotation change take effect on the running preview.
        cameraManager.stopPreview();
        cameraManager.setPreviewCallback(this);
        cameraManager.setDisplayOrientation(this.getCameraDisplayOrientation());
        cameraManager.startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated");

        try {
            this.cameraManager.openDriver(holder, this.getWidth(), this.getHeight());
        } catch (Exception ioe) {
            Log.w(TAG, "Can not openDriver: " + ioe.getMessage());
            cameraManager.closeDriver();
            // No preview can come, so the test is reported failed.
            if (listener != null) {
                listener.onTestResult(false);
            }
            return;
        }

        try {
            // A failure here closes the driver again.
            cameraManager.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
            cameraManager.closeDriver();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surfaceDestroyed");

        // Removing the callback before stopping keeps late frames from starting new tasks while
        // the camera is closing.
        cameraManager.setPreviewCallback(null);
        cameraManager.stopPreview();
        cameraManager.closeDriver();
    }


    /**
     * Static with a WeakReference so a task that is still queued or running does not keep the view
     * reachable.
     */
    private static class PreviewTask extends AsyncTask<byte[], Void, FrameData> {

        private final WeakReference<CameraTestView> viewRef;
        private boolean hasContent = false;

        public PreviewTask(CameraTestView view) {
            this.viewRef = new WeakReference<CameraTestView>(view);
        }

        @Override
        protected FrameData doInBackground(byte[]... params) {
            // result stays null; the verdict is carried to onPostExecute in hasContent instead.
            FrameData result = null;
            CameraTestView view = viewRef.get();
            if (view != null) {
                // createPreviewImage turns the raw frame into an image of the stored preview size,
                // and its bytes are then scanned.
                byte[] imageData = view.cameraManager.createPreviewImage(params[0], view.previewWidth, view.previewHeight).getBytes();
                // Any value other than pure black or white means the camera delivers a real image
                for (int i = 0; i < imageData.length; i++) {
                    // With the 0xFF mask a byte of -128 reads as 128 and counts as content, while
                    // -1 reads as 255 and does not.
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
            CameraTestView view = viewRef.get();
            if (view != null && view.listener != null) {
                view.listener.onTestResult(hasContent);
            }
        }
    }

    public interface TestListener {
        void onTestResult(boolean hasContent);
    }
}
