/*
 * Stand-in for Huawei HMS's com.huawei.hms.push.RemoteMessage (not served by any registry): a data
 * message as HmsMessageService receives it, read from the delivering intent's extras.
 */
package com.huawei.hms.push;

import android.os.Bundle;

public class RemoteMessage {

    private final Bundle extras;

    public RemoteMessage(Bundle extras) {
        this.extras = extras != null ? extras : new Bundle();
    }

    public int getMessageType() {
        return extras.getInt("message_type", 0);
    }

    public String getData() {
        return extras.getString("data");
    }
}
