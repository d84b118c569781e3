/*
 * Reads Wi-Fi and location state from system services. The Wi-Fi connection info is taken once in
 * the constructor, so IP address, SSID and band reflect that moment until a new helper is made.
 * getSsid falls back to the connectivity manager's network extra info when that snapshot has no
 * usable SSID.
 */
package app.util;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

public class WifiHelper {
    public final WifiManager wifiManager;
    public final WifiInfo wifiInfo;

    public final ConnectivityManager connectivityManager;


    public WifiHelper(Context context) {
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        this.wifiInfo = wifiManager.getConnectionInfo();
        this.connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }


    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsLevel = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkLevel = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Location counts as on when either the GPS or the network provider is enabled.
        return gpsLevel || networkLevel;
    }


    public int getIpAddress() {
        if (wifiInfo == null) {
            // Returns 0 when no connection info was captured.
            return 0;
        } else {
            return wifiInfo.getIpAddress();
        }
    }


    /**
     * @return 当前连接的 Wifi SSID
     */
    @Nullable
    public String getSsid() {
        final String connectedSsid = getConnectedSsid();
        // An empty value or the system text "<unknown ssid>" counts as no SSID, so the network
        // extra info is tried instead.
        if (TextUtils.isEmpty(connectedSsid) || "<unknown ssid>".equals(connectedSsid)) {
            return getNetworkExtraInfo();
        } else {
            return connectedSsid;
        }
    }


    @Nullable
    public final String getNetworkExtraInfo() {
        NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetwork == null) {
            return null;
        }

        String ssid = wifiNetwork.getExtraInfo();
        if (TextUtils.isEmpty(ssid)) {
            return null;
        }

        // A quoted SSID loses its first and last characters: "HomeNet" in quotes becomes HomeNet.
        if (ssid.contains("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }


    @Nullable
    public final String getConnectedSsid() {
        if (wifiInfo == null) {
            return null;
        }

        String ssid = wifiInfo.getSSID();
        if (ssid.contains("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }


    public boolean is5GHz() {
        if (wifiInfo == null) {
            return false;
        } else {
            // Frequency is in MHz, and 5000 or above counts as 5 GHz: 5180 gives true and 2437
            // gives false.
            return (wifiInfo.getFrequency() >= 5000);
        }
    }


    public boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

}
