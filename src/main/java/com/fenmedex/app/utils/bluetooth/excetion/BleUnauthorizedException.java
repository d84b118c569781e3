package com.fenmedex.app.utils.bluetooth.excetion;

/**
 * Has no detail message; the fixed text below is both the message and, through BleException,
 * the display message.
 */
public class BleUnauthorizedException extends BleException {

    @Override
    public String getMessage() {
        return "请打开蓝牙";
    }
}
