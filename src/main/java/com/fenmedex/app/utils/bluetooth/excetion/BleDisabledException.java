package com.fenmedex.app.utils.bluetooth.excetion;

/**
 * Has no detail message; the fixed text below is both the message and, through BleException,
 * the display message.
 */
public class BleDisabledException extends BleException {

    @Override
    public String getMessage() {
        return "蓝牙不可用，请稍后重试";
    }
}
