package com.teldeza.simplezxing.camera;
/* SKELETON: replaced by the owner of this package. */
public class CameraManager {
    public com.google.zxing.PlanarYUVLuminanceSource buildLuminanceSource(byte[] d, int w, int h) { return null; }
}
