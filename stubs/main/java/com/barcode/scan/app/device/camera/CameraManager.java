/*
 * Stand-in for the camera helper library's CameraManager (com.barcode.scan), which no registry
 * serves: opens an android.hardware.Camera, shows its preview on a SurfaceHolder, hands its
 * preview frames to a Camera.PreviewCallback, focuses at an interval and switches the torch.
 * Frames come in the camera's default NV21 format at the camera's own preview size.
 */
package com.barcode.scan.app.device.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.barcode.scan.FrameData;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class CameraManager {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Camera camera;
    private int cameraId = -1;
    private boolean previewing;
    private Camera.PreviewCallback previewCallback;
    private long autofocusInterval = 2000L;

    private final Runnable focusTask = new Runnable() {
        @Override
        public void run() {
            requestAutoFocus();
        }
    };

    private final Camera.AutoFocusCallback focusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera c) {
            // The next focus is asked for once the interval has passed after this one ended.
            handler.postDelayed(focusTask, autofocusInterval);
        }
    };

    /**
     * The context is not needed by this stand-in.
     */
    public CameraManager(Context context) {
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    /**
     * Opens the camera set by setCameraId, or the first back-facing camera when none is set, and
     * shows its preview on the holder. The view size is not used: the camera keeps its own preview
     * size, which getPreviewSize reports.
     */
    public synchronized void openDriver(SurfaceHolder holder, int width, int height) throws IOException {
        if (camera == null) {
            try {
                camera = cameraId >= 0 ? Camera.open(cameraId) : Camera.open();
            } catch (RuntimeException e) {
                throw new IOException("Camera could not be opened: " + e.getMessage());
            }
            if (camera == null) {
                throw new IOException("No camera to open");
            }
        }
        camera.setPreviewDisplay(holder);
        camera.setPreviewCallback(previewCallback);
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            handler.removeCallbacks(focusTask);
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
            requestAutoFocus();
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            handler.removeCallbacks(focusTask);
            camera.cancelAutoFocus();
            camera.stopPreview();
            previewing = false;
        }
    }

    public synchronized void setPreviewCallback(Camera.PreviewCallback callback) {
        this.previewCallback = callback;
        if (camera != null) {
            camera.setPreviewCallback(callback);
        }
    }

    public synchronized void setDisplayOrientation(int degrees) {
        if (camera != null) {
            camera.setDisplayOrientation(degrees);
        }
    }

    public void setAutofocusInterval(long interval) {
        this.autofocusInterval = interval;
    }

    /**
     * Torch on or off, on a camera that is open and has that flash mode.
     */
    public synchronized void setTorch(boolean on) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    /**
     * Preview size of the open camera, x the width and y the height; null when none is open.
     */
    public synchronized Point getPreviewSize() {
        if (camera == null) {
            return null;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        return new Point(size.width, size.height);
    }

    /**
     * The luminance (Y) plane of an NV21 preview frame of width x height pixels: its first
     * width * height bytes. Without a size the open camera's preview size is used.
     */
    public FrameData createPreviewImage(byte[] data, int width, int height) {
        if (width <= 0 || height <= 0) {
            Point size = getPreviewSize();
            width = size != null ? size.x : 0;
            height = size != null ? size.y : 0;
        }
        return new FrameData(Arrays.copyOf(data, Math.min(data.length, width * height)));
    }

    private synchronized void requestAutoFocus() {
        if (camera == null || !previewing) {
            return;
        }
        String mode = camera.getParameters().getFocusMode();
        if (Camera.Parameters.FOCUS_MODE_AUTO.equals(mode) || Camera.Parameters.FOCUS_MODE_MACRO.equals(mode)) {
            try {
                camera.autoFocus(focusCallback);
            } catch (RuntimeException e) {
                handler.postDelayed(focusTask, autofocusInterval);
            }
        }
    }
}
