/*
 * Stand-in for Espressif's BluFi library class blufi.espressif.params.BlufiConfigureParams (not
 * served by any registry): the station settings (mode, SSID, password) posted to the device.
 */
package blufi.espressif.params;

import java.nio.charset.StandardCharsets;

public class BlufiConfigureParams {
    private int opMode;
    private byte[] staSsid;
    private String staPassword;

    public int getOpMode() {
        return opMode;
    }

    public void setOpMode(int opMode) {
        this.opMode = opMode;
    }

    public void setStaSSIDBytes(byte[] ssid) {
        this.staSsid = ssid;
    }

    public String getStaSSID() {
        return staSsid == null ? null : new String(staSsid, StandardCharsets.UTF_8);
    }

    public void setStaPassword(String password) {
        this.staPassword = password;
    }

    public String getStaPassword() {
        return staPassword;
    }
}
