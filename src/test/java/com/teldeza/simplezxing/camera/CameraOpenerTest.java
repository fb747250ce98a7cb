/*
 * Checks how CameraOpener.open picks and reports a camera from the shadow's camera list. With no
 * cameras, or with an id past the count, it gives null. With only a front camera and -1 it opens
 * that camera and reports its facing, orientation and text form.
 */
package com.teldeza.simplezxing.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.hardware.Camera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class CameraOpenerTest {

    @Before
    public void setUp() {
        // Each test starts with no cameras and adds its own.
        ShadowCamera.clearCameraInfo();
    }

    @Test
    public void noCameraOpensNothing() {
        // With -1 no particular camera is asked for, and with no cameras the result is null.
        assertNull(CameraOpener.open(-1));
    }

    @Test
    public void frontCameraOnlyIsOpenedWhenNoBackCamera() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, front);

        OpenCamera camera = CameraOpener.open(-1);

        assertEquals(CameraFacing.FRONT, camera.getFacing());
        assertEquals(270, camera.getOrientation());
        // The expected text form is "Camera #", the index, " : ", the facing and the orientation.
        assertEquals("Camera #0 : FRONT,270", camera.toString());
    }

    @Test
    public void explicitIdPastTheCountOpensNothing() {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());

        // Only index 0 exists, so 1 is past the count.
        assertNull(CameraOpener.open(1));
    }
}
