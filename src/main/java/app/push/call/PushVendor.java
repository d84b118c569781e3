/*
 * Lists six push vendor constants, ending with OTHER.
 */
package app.push.call;

public enum PushVendor {
    HUAWEI, MEIZU, FCM, OPPO, VIVO, OTHER;
}
