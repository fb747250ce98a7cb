/*
 * Runs on the decode thread's looper and turns camera preview frames into barcode results. A
 * decode message carries the frame bytes plus its width and height. A portrait frame is rotated,
 * then the activity's camera manager wraps it as a luminance source, which is binarized and passed
 * to a MultiFormatReader set up with the thread's hints. Success or failure goes back to the
 * activity's handler as decode_succeeded or decode_failed. A quit message stops the loop and makes
 * the handler ignore anything still queued.
 */
package com.teldeza.simplezxing.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.LuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.teldeza.simplezxing.R;
import com.teldeza.simplezxing.activity.CaptureActivity;

import java.util.Map;

final class DecodeHandler extends Handler {//解码流程

    private static final String TAG = DecodeHandler.class.getSimpleName();

    private final CaptureActivity activity;
    private final MultiFormatReader reader;
    private boolean running = true;

    DecodeHandler(CaptureActivity activity, Map<DecodeHintType, Object> hints) {
        reader = new MultiFormatReader();//实例解码器
        reader.setHints(hints);//传入格式
        this.activity = activity;//存储活动
    }

    @Override
    public void handleMessage(Message message) {//message handler函数
        if (!running) {//不执行直接返回原则
            return;
        }
        if (message.what == R.id.decode) {//有解码的message
            decodeFrame((byte[]) message.obj, message.arg1, message.arg2);//解码工作
        } else if (message.what == R.id.quit) {//有退出的message
            running = false;
            Looper.myLooper().quit();//退出
        }
    }

    private void decodeFrame(byte[] data, int width, int height) {//解码数据为width*heigth的byte数组
        // Portrait frames are rotated a quarter turn into a new array of the same length. Example
        // with width 2 and height 3: data[0] (x 0, y 0) goes to rotatedData[1], and data[5] (x 1,
        // y 2) goes to rotatedData[4].
        if (width < height) {
            byte[] rotatedData = new byte[data.length];
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    rotatedData[y * width + width - x - 1] = data[x * height + y];
                }
            }
            data = rotatedData;//转动数据
        }

        Result rawResult = null;//格式化结果
        LuminanceSource source = activity.getCameraManager().buildLuminanceSource(data, width, height);//构建亮度源
        if (source != null) {//判断结果
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));//重新格式化数据
            try {
                rawResult = reader.decodeWithState(bitmap);//获取解码结果
            } catch (ReaderException re) {
                // continue
            } finally {
                // Reset runs whether decoding succeeds or throws, so reader state from one frame
                // does not carry into the next.
                reader.reset();//重置解码器
            }
        }

        // If the activity has no handler, the result is dropped and no message is sent.
        Handler handler = activity.getHandler();//获取活动的handler
        if (rawResult != null) {//检查解码结果
            if (handler != null) {//发送成功信息
                Message message = Message.obtain(handler, R.id.decode_succeeded, rawResult);
                message.sendToTarget();
            }
        } else {//解码失败
            if (handler != null) {
                Message message = Message.obtain(handler, R.id.decode_failed);
                message.sendToTarget();
            }
        }
    }

}
