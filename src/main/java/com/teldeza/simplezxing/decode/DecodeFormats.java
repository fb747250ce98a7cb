/*
 * Groups barcode formats by family as fixed EnumSets, which DecodeThread merges into the
 * allowed-format hint for the decoder.
 */
package com.teldeza.simplezxing.decode;

import com.google.zxing.BarcodeFormat;

import java.util.EnumSet;
import java.util.Set;

//各种扫描格式类
final class DecodeFormats {

    static final Set<BarcodeFormat> UPC_EAN_FORMATS;//区域码规格
    static final Set<BarcodeFormat> ONE_D_FORMATS;//一维码
    static final Set<BarcodeFormat> QR_CODE_FORMATS;//二维码
    static final Set<BarcodeFormat> DATA_MATRIX_FORMATS;//DM码
    static final Set<BarcodeFormat> AZTEC_FORMATS;//Aztec码
    static final Set<BarcodeFormat> PDF417_FORMATS;//pdf417码

    static {
        // The sets are built once, when the class loads. RSS_14 and RSS_EXPANDED are grouped here
        // with the UPC and EAN formats rather than with the other one-dimensional codes.
        UPC_EAN_FORMATS = EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED);
        ONE_D_FORMATS = EnumSet.of(BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR);
        QR_CODE_FORMATS = EnumSet.of(BarcodeFormat.QR_CODE);
        DATA_MATRIX_FORMATS = EnumSet.of(BarcodeFormat.DATA_MATRIX);
        AZTEC_FORMATS = EnumSet.of(BarcodeFormat.AZTEC);
        PDF417_FORMATS = EnumSet.of(BarcodeFormat.PDF_417);
    }
}
