/*
 * Replacement for Huawei's HMS Scan Kit (not served by any registry): a decoded code.
 * Each type is one bit, that of its ZXing format; 0 means every type.
 */
package com.huawei.hms.ml.scan;

import com.google.zxing.BarcodeFormat;

public class HmsScan {
    public static final int UPCCODE_A_SCAN_TYPE = 1 << BarcodeFormat.UPC_A.ordinal();
    public static final int UPCCODE_E_SCAN_TYPE = 1 << BarcodeFormat.UPC_E.ordinal();
    public static final int EAN8_SCAN_TYPE = 1 << BarcodeFormat.EAN_8.ordinal();
    public static final int EAN13_SCAN_TYPE = 1 << BarcodeFormat.EAN_13.ordinal();
    public static final int CODE39_SCAN_TYPE = 1 << BarcodeFormat.CODE_39.ordinal();
    public static final int CODE93_SCAN_TYPE = 1 << BarcodeFormat.CODE_93.ordinal();
    public static final int CODE128_SCAN_TYPE = 1 << BarcodeFormat.CODE_128.ordinal();
    public static final int ITF14_SCAN_TYPE = 1 << BarcodeFormat.ITF.ordinal();
    public static final int QRCODE_SCAN_TYPE = 1 << BarcodeFormat.QR_CODE.ordinal();
    public static final int DATAMATRIX_SCAN_TYPE = 1 << BarcodeFormat.DATA_MATRIX.ordinal();
    public static final int PDF417_SCAN_TYPE = 1 << BarcodeFormat.PDF_417.ordinal();
    public static final int CODABAR_SCAN_TYPE = 1 << BarcodeFormat.CODABAR.ordinal();
    public static final int AZTEC_SCAN_TYPE = 1 << BarcodeFormat.AZTEC.ordinal();

    public String showResult;

    public HmsScan(String value) {
        showResult = value;
    }

    /**
     * Here getOriginalValue returns the same text as showResult, while the real HmsScan keeps the
     * original value and the displayed result apart.
     */
    public String getOriginalValue() {
        return showResult;
    }
}
