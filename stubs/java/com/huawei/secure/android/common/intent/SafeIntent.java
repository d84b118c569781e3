// Stand-in for Huawei's SecureIntent library class SafeIntent (not served by Maven Central), written from its
// callers in app.intent: a copy of an Intent plus g(), which tells whether the extras cannot be read.
package com.huawei.secure.android.common.intent;

import android.content.Intent;

public class SafeIntent extends Intent {

    public SafeIntent(Intent intent) {
        super(intent == null ? new Intent() : intent);
    }

    /**
     * True when reading an extra throws, i.e. the extras cannot be unparceled.
     */
    public boolean g() {
        try {
            getStringExtra("ANYTHING");
            return false;
        } catch (Throwable e) {
            return true;
        }
    }
}
