package com.teldeza.simplezxing.camera;

/**
 * 用于指示系统相机正面（用户）或后面（环境）的标志
 */
public enum CameraFacing {//显示数据的位置标记
    /**
     * CameraOpener indexes values() with CameraInfo.facing, so reordering these constants changes
     * which camera counts as back.
     */
    BACK,//后面
    FRONT//前
    // 顺序与Camera.CameraInfo.facing的取值一致
}
