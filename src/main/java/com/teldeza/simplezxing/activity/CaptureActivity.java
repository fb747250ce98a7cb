package com.teldeza.simplezxing.activity;
/* SKELETON: replaced by the owner of this package. */
public class CaptureActivity extends android.app.Activity {
    public com.teldeza.simplezxing.camera.CameraManager getCameraManager() { return null; }
    public android.os.Handler getHandler() { return null; }
}
