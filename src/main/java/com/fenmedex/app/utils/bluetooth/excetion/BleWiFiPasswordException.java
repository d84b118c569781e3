/*
 * Bluetooth error for a wrong WiFi password, shown to users as the device being unable to reach
 * the router.
 */
package com.fenmedex.app.utils.bluetooth.excetion;

public class BleWiFiPasswordException extends BleException {

    @Override
    public String getDisplayMessage() {
        return "设备无法连接到指定路由器";
    }

    @Override
    public String getMessage() {
        return "WiFi连接密码错误";
    }

}
