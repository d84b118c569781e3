/*
 * Stand-in for Huawei ScanKit's com.huawei.hms.ml.scan.HmsScan (not served by any registry): one
 * code found by the scanner (see com.huawei.hms.hmsscankit.ScanUtil / RemoteView), holding its
 * text in originalValue.
 */
package com.huawei.hms.ml.scan;

public class HmsScan extends HmsScanBase {

    public HmsScan(String originalValue) {
        super(originalValue);
    }
}
