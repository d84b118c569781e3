/*
 * Sends broadcasts on the shared push action that carry a type, a code and a text. setPackage
 * limits delivery to receivers inside this app's own package.
 */
package app.push.token;

import android.content.Context;
import android.content.Intent;

import app.push.core.BroadcastActions;

public class BroadcastSender {

    public static void broadcastIntAndText(Context context, String type, int code, String msg) {
        Intent intent = new Intent(BroadcastActions.ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(BroadcastActions.EXTRA_CODE, code);
        intent.putExtra(BroadcastActions.EXTRA_TYPE, type);
        intent.putExtra(BroadcastActions.EXTRA_MESSAGE, msg);
        context.sendBroadcast(intent);
    }

    public static void broadcastText(Context context, String type, String msg) {
        Intent intent = new Intent(BroadcastActions.ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(BroadcastActions.EXTRA_CODE, 0);
        intent.putExtra(BroadcastActions.EXTRA_TYPE, type);
        // Unlike broadcastIntAndText, this method puts the text under EXTRA_DATA instead of
        // EXTRA_MESSAGE, and it always sends the code as 0.
        intent.putExtra(BroadcastActions.EXTRA_DATA, msg);
        context.sendBroadcast(intent);
    }
}
