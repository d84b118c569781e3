/*
 * Generated resource ID holder exposing the raw resource huawei_keep.
 */
package com.fenmedex.sdk.push.core;

public final class R$raw {
    private R$raw() {
    }

    public static int huawei_keep = 2131886084;
}
