/*
 * Stand-in for Espressif's BluFi library class blufi.espressif.response.BlufiStatusResponse (not
 * served by any registry): the device's Wi-Fi station report.
 */
package blufi.espressif.response;

public class BlufiStatusResponse {
    private final String staSsid;
    private final boolean staConnected;

    public BlufiStatusResponse(String staSsid, boolean staConnected) {
        this.staSsid = staSsid;
        this.staConnected = staConnected;
    }

    public String getStaSSID() {
        return staSsid;
    }

    public boolean isStaConnectWifi() {
        return staConnected;
    }
}
