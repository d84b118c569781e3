/*
 * Bluetooth error for a WiFi network the device could not find, with a fixed message and a hint
 * about 2.4GHz signal coverage.
 */
package com.fenmedex.app.utils.bluetooth.excetion;

public class BleRouterNotFoundException extends BleException {

    @Override
    public String getDisplayMessage() {
        return "请确保该WiFi信号为2.4GHz或设备所在位置有该WiFi信号覆盖。";
    }

    @Override
    public String getMessage() {
        return "设备未搜索到该WiFi信号";
    }
}
