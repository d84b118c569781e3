package com.fenmedex.app.utils.bluetooth.excetion;

/**
 * Has no detail message; the fixed text below is both the message and, through BleException,
 * the display message.
 */
public class BleUnsupportedException extends BleException {

    @Override
    public String getMessage() {
        return "此手机不支持蓝牙低功耗";
    }
}
