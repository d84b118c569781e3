/*
 * Stand-in for Espressif's BluFi library class blufi.espressif.response.BlufiScanResult (not
 * served by any registry): one network the device sees.
 */
package blufi.espressif.response;

public class BlufiScanResult {
    private final String ssid;
    private final int rssi;

    public BlufiScanResult(String ssid, int rssi) {
        this.ssid = ssid;
        this.rssi = rssi;
    }

    public String getSsid() {
        return ssid;
    }

    public int getRssi() {
        return rssi;
    }
}
