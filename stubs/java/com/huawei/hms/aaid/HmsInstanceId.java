/*
 * Stand-in for Huawei HMS's com.huawei.hms.aaid.HmsInstanceId (not served by any registry): only
 * the member this app calls. The token is made from the phone and the app (standin.push.PushServer).
 */
package com.huawei.hms.aaid;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.common.ApiException;

import standin.push.PushServer;

public class HmsInstanceId {

    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context.getApplicationContext();
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    /**
     * Blocks like the real call (not for the main thread). Fails without an app id or HMS Core.
     */
    public String getToken(String appId, String scope) throws ApiException {
        if (TextUtils.isEmpty(appId)) {
            throw new ApiException(907135000, "app id missing");
        }
        if (HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context) != 0) {
            throw new ApiException(907135001, "HMS Core not available");
        }
        return PushServer.token(context, "huawei");
    }
}
