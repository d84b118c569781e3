/*
 * Stand-in for Honor push's com.hihonor.push.sdk.HonorPushDataMsg (not served by any registry): a
 * data message as HonorMessageService receives it.
 */
package com.hihonor.push.sdk;

public class HonorPushDataMsg {

    private final int type;
    private final String data;

    public HonorPushDataMsg(int type, String data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
