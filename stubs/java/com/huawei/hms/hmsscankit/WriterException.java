/*
 * Stand-in for Huawei ScanKit's com.huawei.hms.hmsscankit.WriterException (not served by any
 * registry): thrown by ScanUtil.buildBitmap when a code cannot be drawn.
 */
package com.huawei.hms.hmsscankit;

public class WriterException extends Exception {

    public WriterException(String message) {
        super(message);
    }
}
