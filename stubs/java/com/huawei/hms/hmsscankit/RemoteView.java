/*
 * Stand-in for Huawei ScanKit's com.huawei.hms.hmsscankit.RemoteView (not served by any
 * registry): only the members this app calls, written from its callers. A camera preview view:
 * while started it reads the back camera's preview frames (android.hardware.Camera, NV21) and
 * decodes them with ZXing (see ScanUtil); a found code goes to the result callback, a camera that
 * cannot be opened to the error callback with -1000.
 */
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.huawei.hms.ml.scan.HmsScan;

import java.io.IOException;

public class RemoteView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public interface OnResultCallback {
        void onResult(HmsScan[] result);
    }

    public interface OnErrorCallback {
        void onError(int errorCode);
    }

    private static final int ERROR_CAMERA = -1000;

    private final Rect boundingBox;
    private final boolean continuouslyScan;
    private OnResultCallback resultCallback;
    private OnErrorCallback errorCallback;
    private Camera camera;
    private boolean surfaceReady;
    private boolean found;

    private RemoteView(Activity activity, Rect boundingBox, boolean continuouslyScan) {
        super(activity);
        this.boundingBox = boundingBox;
        this.continuouslyScan = continuouslyScan;
        getHolder().addCallback(this);
    }

    public void setOnResultCallback(OnResultCallback callback) {
        this.resultCallback = callback;
    }

    public void setOnErrorCallback(OnErrorCallback callback) {
        this.errorCallback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            if (errorCallback != null) {
                errorCallback.onError(ERROR_CAMERA);
            }
            return;
        }
        camera.setPreviewCallback(this);
        startPreviewIfReady();
    }

    public void onResume() {
        startPreviewIfReady();
    }

    public void onPause() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public void onStop() {
        releaseCamera();
    }

    public void onDestroy() {
        releaseCamera();
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startPreviewIfReady() {
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        } catch (IOException e) {
            if (errorCallback != null) {
                errorCallback.onError(ERROR_CAMERA);
            }
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera frameCamera) {
        if (found && !continuouslyScan || resultCallback == null || data == null) {
            return;
        }
        Camera.Size size = frameCamera.getParameters().getPreviewSize();
        Rect area = new Rect(0, 0, size.width, size.height);
        if (boundingBox != null && !boundingBox.isEmpty() && !area.intersect(boundingBox)) {
            area.set(0, 0, size.width, size.height);
        }
        HmsScan[] result = ScanUtil.decode(new PlanarYUVLuminanceSource(data, size.width, size.height,
                area.left, area.top, area.width(), area.height(), false), false);
        if (result.length > 0) {
            found = true;
            post(() -> resultCallback.onResult(result));
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreviewIfReady();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    public static class Builder {

        private Activity activity;
        private Rect boundingBox;
        private boolean continuouslyScan;

        public Builder setContext(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setBoundingBox(Rect boundingBox) {
            this.boundingBox = boundingBox;
            return this;
        }

        public Builder setContinuouslyScan(boolean continuouslyScan) {
            this.continuouslyScan = continuouslyScan;
            return this;
        }

        public RemoteView build() {
            return new RemoteView(activity, boundingBox, continuouslyScan);
        }
    }
}
