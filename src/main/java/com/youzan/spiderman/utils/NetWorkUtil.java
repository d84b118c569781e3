package com.youzan.spiderman.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetWorkUtil {

    public static final String STATE_WIFI = "wifi";
    public static final String STATE_MOBILE = "mobile";
    public static final String STATE_NONE = "none";

    private NetWorkUtil() {
    }

    /**
     * STATE_WIFI on a connected Wi-Fi network, STATE_MOBILE on any other connected network,
     * otherwise STATE_NONE; never null.
     */
    public static String getConnectionStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return STATE_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? STATE_WIFI : STATE_MOBILE;
    }
}
