/*
 * Decides whether an incoming Intent counts as an intent bomb. Null counts as one, a SafeIntent
 * takes its result from g(), and any other Intent counts as one unless reading a string extra
 * succeeds.
 */
package app.intent;

import android.content.Intent;

import com.huawei.secure.android.common.intent.SafeIntent;

import app.security.log.SecureLog;

public class IntentUtils {

    public static boolean isIntentBomb(Intent intent) {
        // It starts as true so that null input and a throwing extra read both count as a bomb.
        boolean hasIntentBomb = true;
        if (intent == null) {
            SecureLog.logErrorMasked("IntentUtils", "intent is null");
        } else if (intent instanceof SafeIntent) {
            SecureLog.logInfo("IntentUtils", "safe intent");
            hasIntentBomb = ((SafeIntent) intent).g();
        } else {
            // Reading an extra throws when the extras cannot be unparceled
            try {
                intent.getStringExtra("ANYTHING");
                hasIntentBomb = false;
            } catch (Throwable ignored) {
            }
        }
        if (hasIntentBomb) {
            SecureLog.logErrorMasked("IntentUtils", "hasIntentBomb");
        }
        return hasIntentBomb;
    }
}
