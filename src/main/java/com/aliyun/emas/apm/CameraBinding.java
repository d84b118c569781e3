package com.aliyun.emas.apm;

/**
 * The signed-in user attached to reports that carry no user of their own (set from ApmOptions
 * and by Apm.setUserId / setUserNick).
 */
public final class CameraBinding {

    public static volatile String userId;

    public static volatile String userNick;

    private CameraBinding() {
    }
}
