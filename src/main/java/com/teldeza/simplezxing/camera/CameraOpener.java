/*
 * Opens a camera through android.hardware.Camera and wraps it with its id, facing and sensor
 * orientation. A negative id means no explicit choice: the first back-facing camera is used, or
 * camera 0 if none faces back. An explicit id at or past the camera count gives null, and so does
 * a device with no cameras.
 */
package com.teldeza.simplezxing.camera;

import android.hardware.Camera;

public final class CameraOpener {//打开相机的逻辑

    private static final String TAG = CameraOpener.class.getSimpleName();

    private CameraOpener() {
    }

    /**
     * 打开相机指定ID
     */
    public static OpenCamera open(int cameraId) {
        int cameraCount = Camera.getNumberOfCameras();
        if (cameraCount == 0) {
            return null;
        }
        boolean explicitRequest = cameraId >= 0;//判定是否有相机id
        Camera.CameraInfo selectedCameraInfo = null;//创建相机信息容器变量
        if (!explicitRequest) {
            int index = 0;
            while (index < cameraCount) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(index, cameraInfo);
                // Indexing values() by the facing code works because CameraFacing lists BACK then
                // FRONT, in the same order as the platform's facing values.
                if (CameraFacing.values()[cameraInfo.facing] == CameraFacing.BACK) {//判定相机显示位置
                    selectedCameraInfo = cameraInfo;
                    break;
                }
                index++;
            }
            // If no back camera is found, the loop ends with index equal to cameraCount, which
            // sends control to the camera 0 fallback below. For example, two front cameras give an
            // index of 2.
            cameraId = index;
        } else if (cameraId < cameraCount) {
            selectedCameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, selectedCameraInfo);
        }
        Camera camera;
        if (cameraId < cameraCount) {//判断相机是否合法
            camera = Camera.open(cameraId);//open camera
        } else {
            if (explicitRequest) {
                camera = null;
            } else {
                camera = Camera.open(0);
                cameraId = 0;
                selectedCameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(0, selectedCameraInfo);
            }
        }
        if (camera == null) {//判定camera是否正常
            return null;
        }
        return new OpenCamera(cameraId,
                camera,
                CameraFacing.values()[selectedCameraInfo.facing],
                selectedCameraInfo.orientation);
    }
}
