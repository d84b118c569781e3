/*
 * Stand-in for Huawei HMS Core's com.huawei.hms.api.HuaweiApiAvailability (not served by any
 * registry): only the member this app calls. HMS Core counts as present on Huawei phones.
 */
package com.huawei.hms.api;

import android.content.Context;
import android.os.Build;

public class HuaweiApiAvailability {

    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    /**
     * 0 (success) when HMS Core is on this phone, 1 (service missing) otherwise.
     */
    public int isHuaweiMobileServicesAvailable(Context context) {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) ? 0 : 1;
    }
}
