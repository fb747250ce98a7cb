/*
 * Runs barcode decoding on its own thread. The constructor builds the decode hints, and run
 * prepares a looper, creates the DecodeHandler on it and loops until that handler quits it.
 * getHandler blocks on a one-count latch until run has created the handler. start must therefore
 * be called first, or getHandler waits forever.
 */
package com.teldeza.simplezxing.decode;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;
import com.teldeza.simplezxing.activity.CaptureActivity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

//在一个新的线程中解码
public final class DecodeThread extends Thread {

    private final CaptureActivity activity;
    private final Map<DecodeHintType, Object> hints;
    private Handler handler;
    private final CountDownLatch latch;

    public DecodeThread(CaptureActivity activity,
                        ResultPointCallback resultPointCallback) {
        this.activity = activity;
        latch = new CountDownLatch(1);//实例化计数器
        hints = new EnumMap<>(DecodeHintType.class);//创建提示表
        Collection<BarcodeFormat> decodeFormats = EnumSet.noneOf(BarcodeFormat.class);
        // 定义格式
        decodeFormats.addAll(DecodeFormats.UPC_EAN_FORMATS);
        decodeFormats.addAll(DecodeFormats.ONE_D_FORMATS);
        decodeFormats.addAll(DecodeFormats.QR_CODE_FORMATS);
        decodeFormats.addAll(DecodeFormats.DATA_MATRIX_FORMATS);
        decodeFormats.addAll(DecodeFormats.AZTEC_FORMATS);
        decodeFormats.addAll(DecodeFormats.PDF417_FORMATS);
        // Allows every format from all six DecodeFormats groups; the result point callback is
        // passed so the decoder can report points as it finds them.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
    }

    public Handler getHandler() {
        // If the wait is interrupted, getHandler returns whatever is in the field, which may still
        // be null.
        try {
            latch.await();//等待countdown为0
        } catch (InterruptedException ie) {
            // continue
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();  //创建Looper对象
        handler = new DecodeHandler(activity, hints);  //创建handler
        latch.countDown();//信号量减1
        Looper.loop();  //执行loop方法
    }

}
