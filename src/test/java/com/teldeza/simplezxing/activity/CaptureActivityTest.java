/*
 * Drives the barcode capture activity with a recording shadow camera. Each test starts from one
 * registered back camera at 90 degrees, then feeds a synthetic preview frame to the opened
 * camera's callback. A decoded frame must finish the activity with RESULT_OK and the text in
 * SCAN_RESULT, while a blank frame must only ask for another one-shot preview. RecordingCamera's
 * static fields are shared across tests, and setUp resets the frame count.
 */
package com.teldeza.simplezxing.activity;

import static com.prisalor.CmsServerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CaptureActivityTest.RecordingCamera.class)
public class CaptureActivityTest {

    /** Keeps the camera that was opened and counts the frames asked of it. */
    @Implements(Camera.class)
    public static class RecordingCamera extends ShadowCamera {
        /**
         * Each open overwrites this field, so it refers to the camera the current activity opened.
         */
        static Camera opened;
        static int frameRequests;

        @Implementation
        protected static Camera open(int cameraId) {
            // Delegates to the stock shadow and keeps the result so the tests can invoke its
            // preview callback.
            return opened = ShadowCamera.open(cameraId);
        }

        @Implementation
        protected void setOneShotPreviewCallback(Camera.PreviewCallback callback) {
            // Counted before delegating: the blank-frame test expects 1 after setup and 2 after
            // one undecodable frame.
            frameRequests++;
            super.setOneShotPreviewCallback(callback);
        }
    }

    private ActivityController<CaptureActivity> controller;

    @Before
    public void setUp() {
        // Clearing the shadow's camera list leaves camera 0, added below, as the only camera.
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        RecordingCamera.frameRequests = 0;
        // setup() runs the activity through create, start and resume, which opens the camera and
        // requests the first frame.
        controller = Robolectric.buildActivity(CaptureActivity.class).setup();
    }

    // 640x480 is the preview size of Robolectric's camera; white frame, 0 for black modules. The
    // code is level on the 480x640 portrait screen, so the back camera at 90 degrees sees it turned.
    private static byte[] frame(BitMatrix code) {
        // A 4:2:0 frame holds 307200 luminance bytes followed by 153600 chroma bytes, 460800 in
        // all, and only the luminance plane is drawn on.
        byte[] data = new byte[640 * 480 * 3 / 2];
        Arrays.fill(data, (byte) 255);
        if (code != null) {
            // This centres the code on the portrait screen; a 300x300 QR code gives left 90 and
            // top 170.
            int left = (480 - code.getWidth()) / 2;
            int top = (640 - code.getHeight()) / 2;
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    if (code.get(x, y)) {
                        // Portrait pixel (left+x, top+y) goes to sensor row 479-(left+x) and
                        // column top+y. For the QR code's corner, x=0 and y=0 give row 389 and
                        // column 170, so index 389*640+170 = 249130.
                        data[(479 - left - x) * 640 + top + y] = 0;
                    }
                }
            }
        }
        return data;
    }

    private void assertScans(BitMatrix code, String text) throws Exception {
        Activity activity = controller.get();
        shadowOf(RecordingCamera.opened).invokePreviewCallback(frame(code));
        // Decoding may finish after the callback returns, so the test waits up to the given bound
        // for the activity to finish.
        waitFor(5000, activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(text, shadowOf(activity).getResultIntent().getStringExtra(CaptureActivity.SCAN_RESULT));
    }

    @Test
    public void qrFrameFinishesWithItsText() throws Exception {
        assertScans(new QRCodeWriter().encode("https://example.org/ticket/42", BarcodeFormat.QR_CODE, 300, 300),
                "https://example.org/ticket/42");
        // Pausing is expected to release the camera that was opened.
        controller.pause();
        assertTrue(shadowOf(RecordingCamera.opened).isReleased());
    }

    @Test
    public void code128FrameFinishesWithItsText() throws Exception {
        assertScans(new Code128Writer().encode("TICKET-42", BarcodeFormat.CODE_128, 400, 120), "TICKET-42");
        // The back camera is mounted at 90 degrees, so the preview is expected to be turned 90
        // degrees for the portrait screen.
        assertEquals(90, shadowOf(RecordingCamera.opened).getDisplayOrientation());
        controller.pause();
    }

    @Test
    public void blankFrameAsksForTheNextFrame() throws Exception {
        Activity activity = controller.get();
        // setup alone has asked for exactly one frame.
        assertEquals(1, RecordingCamera.frameRequests);
        shadowOf(RecordingCamera.opened).invokePreviewCallback(frame(null));
        // A blank frame yields no result, so the activity is expected to ask the camera for a
        // second frame.
        waitFor(5000, () -> RecordingCamera.frameRequests == 2);

        assertEquals(2, RecordingCamera.frameRequests);
        assertFalse(activity.isFinishing());
        // No result intent means the activity never set a result.
        assertNull(shadowOf(activity).getResultIntent());
        controller.pause();
    }
}
