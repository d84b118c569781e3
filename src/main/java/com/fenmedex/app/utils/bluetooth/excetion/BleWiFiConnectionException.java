/*
 * Bluetooth error for a failed WiFi connection, whose message and display text are the same fixed
 * string.
 */
package com.fenmedex.app.utils.bluetooth.excetion;

public class BleWiFiConnectionException extends BleException {

    @Override
    public String getDisplayMessage() {
        return "连接WiFi异常";
    }

    @Override
    public String getMessage() {
        return "连接WiFi异常";
    }
}
