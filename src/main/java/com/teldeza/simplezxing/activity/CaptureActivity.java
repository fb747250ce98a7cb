/*
 * Scans a code with the camera. onResume starts a DecodeThread, opens the camera, starts the
 * preview and requests one frame for the decode thread's handler. Each outcome comes back on the
 * main-thread handler: a failure requests the next frame, and a success returns the text and
 * finishes. onPause stops the decode thread and waits for it to end before stopping and closing
 * the camera. The surface callbacks track whether the preview surface exists, because it can
 * appear before or after the camera opens.
 */
package com.teldeza.simplezxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.Result;
import com.teldeza.simplezxing.R;
import com.teldeza.simplezxing.camera.CameraManager;
import com.teldeza.simplezxing.decode.DecodeThread;

import java.io.IOException;

//扫描界面：显示相机预览，把帧交给解码线程，返回解码出的文字
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

    /**
     * Result intent extra holding the decoded text (the result code is RESULT_OK).
     */
    public static final String SCAN_RESULT = "SCAN_RESULT";

    private static final String TAG = CaptureActivity.class.getSimpleName();

    private CameraManager cameraManager;
    private DecodeThread decodeThread;
    private SurfaceView surfaceView;
    private boolean hasSurface;

    // Gets the outcome of each frame from DecodeHandler on the main thread.
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            if (message.what == R.id.decode_succeeded) {//解码成功，返回文字
                Intent intent = new Intent();
                // message.obj holds the decoded zxing Result for a success message.
                intent.putExtra(SCAN_RESULT, ((Result) message.obj).getText());
                setResult(RESULT_OK, intent);
                finish();
            } else if (message.what == R.id.decode_failed) {//解码失败，请求下一帧
                // Frames are requested one at a time, so a new frame is asked for only after the
                // previous one has failed.
                cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cameraManager = new CameraManager();
        surfaceView = new SurfaceView(this);
        surfaceView.getHolder().addCallback(this);
        setContentView(surfaceView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new thread on every resume, because the previous one was ended and joined in onPause
        // and a Java thread cannot be started twice.
        decodeThread = new DecodeThread(this, null);
        decodeThread.start();
        try {
            cameraManager.openDriver();
            // Covers a surface that already exists on resume; surfaceCreated does not fire again
            // for it.
            if (hasSurface) {
                cameraManager.setPreviewDisplay(surfaceView.getHolder());
            }
        } catch (IOException e) {
            Log.w(TAG, e);
            // Without a camera there is nothing to scan, so the activity closes without setting a
            // result.
            finish();
            return;
        }
        cameraManager.startPreview();
        cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
    }

    @Override
    protected void onPause() {
        // The quit message goes first and join waits for it, so the decode thread has ended before
        // the camera is stopped and closed.
        Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
        try {
            decodeThread.join();
        } catch (InterruptedException e) {
            // continue
        }
        cameraManager.stopPreview();
        cameraManager.closeDriver();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Lets a later onResume attach the preview to this surface.
        hasSurface = true;
        try {
            cameraManager.setPreviewDisplay(holder);
        } catch (IOException e) {
            Log.w(TAG, e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public Handler getHandler() {
        return handler;
    }
}
