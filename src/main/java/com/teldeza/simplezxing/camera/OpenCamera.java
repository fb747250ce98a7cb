/*
 * Immutable holder for a camera opened by CameraOpener, keeping its id, Camera instance, facing
 * and sensor orientation. The constructor is package-private, so only this package creates
 * instances.
 */
package com.teldeza.simplezxing.camera;

import android.hardware.Camera;

//表示开放相机的容器，包含开放相机的id，camera实例，显示位置，方向
public final class OpenCamera {

    private final int cameraId;//相机的Id
    private final Camera camera;//相机实例
    private final CameraFacing facing;//标记显示位置
    private final int orientation;//方向

    OpenCamera(int cameraId, Camera camera, CameraFacing facing, int orientation) {
        this.cameraId = cameraId;
        this.camera = camera;
        this.facing = facing;
        this.orientation = orientation;
    }

    public Camera getCamera() {
        return camera;
    }

    public CameraFacing getFacing() {
        return facing;
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public String toString() {
        // Example output: "Camera #0 : BACK,90".
        return "Camera #" + cameraId + " : " + facing + ',' + orientation;
    }
}
