package com.teldeza.simplezxing.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

//打开相机，管理预览，把预览帧交给解码线程
public final class CameraManager {

    private OpenCamera camera;
    private int previewWidth;
    private int previewHeight;
    private boolean previewing;

    /**
     * Opens the first back camera (or camera 0 when there is none) through CameraOpener.
     */
    public synchronized void openDriver() throws IOException {
        if (camera != null) {
            return;
        }
        OpenCamera theCamera = CameraOpener.open(-1);
        if (theCamera == null) {
            throw new IOException("No camera to open");
        }
        Camera.Size size = theCamera.getCamera().getParameters().getPreviewSize();
        previewWidth = size.width;
        previewHeight = size.height;
        // A front camera's preview is mirrored, so it turns the other way.
        int degrees = theCamera.getOrientation();
        theCamera.getCamera().setDisplayOrientation(
                theCamera.getFacing() == CameraFacing.FRONT ? (360 - degrees) % 360 : degrees);
        camera = theCamera;
    }

    /**
     * Draws the preview on the holder's surface; does nothing while the camera is closed.
     */
    public synchronized void setPreviewDisplay(SurfaceHolder holder) throws IOException {
        if (camera != null) {
            camera.getCamera().setPreviewDisplay(holder);
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.getCamera().startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.getCamera().stopPreview();
            previewing = false;
        }
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.getCamera().release();
            camera = null;
        }
    }

    /**
     * Hands the next preview frame to the handler as a message: what, arg1 the width, arg2 the
     * height, obj the frame bytes. One frame per call. On a portrait screen (the camera turned 90
     * or 270 degrees to it) width and height are swapped, so DecodeHandler turns the frame upright.
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int message) {
        if (camera != null && previewing) {
            final boolean portrait = camera.getOrientation() % 180 != 0;
            final int width = portrait ? previewHeight : previewWidth;
            final int height = portrait ? previewWidth : previewHeight;
            camera.getCamera().setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    handler.obtainMessage(message, width, height, data).sendToTarget();
                }
            });
        }
    }

    /**
     * The frame's luminance (the Y plane of the YUV preview data), over the whole frame.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
    }
}
