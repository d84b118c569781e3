/*
 * Stand-in for Xiaomi push's com.xiaomi.mipush.sdk.MiPushMessage (not served by any registry): a
 * pass-through or notification message as PushMessageReceiver hands it on.
 */
package com.xiaomi.mipush.sdk;

public class MiPushMessage {

    private final String content;

    public MiPushMessage(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "MiPushMessage{content=" + content + '}';
    }
}
