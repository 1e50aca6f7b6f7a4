/*
 * Converts a barcode format name into the matching HMS scan-type constant, so a format given as
 * text can be passed to the HMS scanner, with 0 returned for names it does not list.
 */
package com.dorrobex.qrsacn.utils;

import com.huawei.hms.ml.scan.HmsScan;

public class MScanUtil {

    /**
     * Matching is exact and case-sensitive, so "qr_code" falls to the default; a null name throws
     * NullPointerException at the switch.
     */
    public static int parseType(String type) {
        int format = 0;

        switch (type) {
            case "UPC_A":
                format = HmsScan.UPCCODE_A_SCAN_TYPE;
                break;
            case "UPC_E":
                format = HmsScan.UPCCODE_E_SCAN_TYPE;
                break;
            case "EAN_8":
                format = HmsScan.EAN8_SCAN_TYPE;
                break;
            case "EAN_13":
                format = HmsScan.EAN13_SCAN_TYPE;
                break;
            case "CODE_39":
                format = HmsScan.CODE39_SCAN_TYPE;
                break;
            case "CODE_93":
                format = HmsScan.CODE93_SCAN_TYPE;
                break;
            case "CODE_128":
                format = HmsScan.CODE128_SCAN_TYPE;
                break;
            // The generic "ITF" name maps to the ITF-14 variant.
            case "ITF":
                format = HmsScan.ITF14_SCAN_TYPE;
                break;
            case "QR_CODE":
                format = HmsScan.QRCODE_SCAN_TYPE;
                break;
            case "DATA_MATRIX":
                format = HmsScan.DATAMATRIX_SCAN_TYPE;
                break;
            case "PDF_417":
                format = HmsScan.PDF417_SCAN_TYPE;
                break;
            case "CODABAR":
                format = HmsScan.CODABAR_SCAN_TYPE;
                break;
            case "AZTEC":
                format = HmsScan.AZTEC_SCAN_TYPE;
                break;
            // Any unlisted name, including the empty string, returns 0.
            default:
                format = 0;
                break;
        }

        return format;
    }
}
