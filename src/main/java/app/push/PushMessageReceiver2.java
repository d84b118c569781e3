/*
 * Turns push-channel broadcasts into two callbacks. Failures go to onFailure every time, while
 * successful results reach onMessage only when their type and data differ from the previously
 * delivered pair.
 */
package app.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Objects;

import app.push.core.BroadcastActions;

public abstract class PushMessageReceiver2 extends BroadcastReceiver {

    /**
     * 上一次收到消息的第一个参数
     */
    public static volatile String lastExtra1;

    /**
     * 上一次收到消息的第二个参数
     */
    public static volatile String lastExtra2;

    /**
     * 接收推送通道广播的结果，相同的结果只回调一次
     */
    @Override
    public final void onReceive(Context context, Intent intent) {

        final String extra1 = intent.getStringExtra(BroadcastActions.EXTRA_TYPE);
        final String extra2 = intent.getStringExtra(BroadcastActions.EXTRA_DATA);
        // A missing code defaults to 0, so a broadcast without one is treated as success.
        final int result = intent.getIntExtra(BroadcastActions.EXTRA_CODE, 0);
        final String errorMessage = intent.getStringExtra(BroadcastActions.EXTRA_MESSAGE);


        // Failures bypass the duplicate check and leave it untouched, so a repeated error is
        // reported each time.
        if (result != 0) {


            // The broadcast's message text is passed in the parameter named extra2.
            onFailure(context, extra1, result, errorMessage);
            return;
        }


        // The static fields make this check process-wide across all receiver instances. Receiving
        // (token, abc) twice delivers it once; a following (token, def) is delivered.
        if (!Objects.equals(extra1, lastExtra1) || !Objects.equals(extra2, lastExtra2)) {

            lastExtra1 = extra1;
            lastExtra2 = extra2;

            onMessage(context, extra1, extra2);
        }
    }

    /**
     * 成功的回调
     */
    public abstract void onMessage(Context context, String extra1, String extra2);

    /**
     * 失败的回调
     */
    public abstract void onFailure(Context context, String extra1, int code, String extra2);

}
