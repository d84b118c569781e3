/*
 * Stand-in for Huawei ScanKit's com.huawei.hms.ml.scan.HmsScanBase (not served by any registry):
 * only the members this app calls, written from its callers. The scan type constants name the
 * code format; the app asks only for QR codes.
 */
package com.huawei.hms.ml.scan;

public class HmsScanBase {

    public static final int QRCODE_SCAN_TYPE = 1;

    /**
     * The text the code holds.
     */
    public final String originalValue;

    public HmsScanBase(String originalValue) {
        this.originalValue = originalValue;
    }
}
