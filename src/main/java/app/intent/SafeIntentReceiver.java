/*
 * A base broadcast receiver that drops any intent IntentUtils flags. It hands the rest to
 * onReceiveMsg wrapped in a SafeIntent, and onReceive is final so subclasses cannot skip the
 * check.
 */
package app.intent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.secure.android.common.intent.SafeIntent;

public abstract class SafeIntentReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        if (IntentUtils.isIntentBomb(intent)) {
            return;
        }
        onReceiveMsg(context, new SafeIntent(intent));
    }

    public abstract void onReceiveMsg(Context context, Intent intent);
}
