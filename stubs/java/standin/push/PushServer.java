/*
 * Stand-in for the vendors' push servers and phone-side push services (Huawei HMS, Honor, Xiaomi,
 * vivo, OPPO/Heytap), which no registry serves. Shared by the vendor stand-ins in stubs/java: it
 * makes the token a vendor hands out for this phone and app, and shows a notification message the
 * way a vendor's phone service does (the message names the screen to open as an intent URI).
 */
package standin.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class PushServer {

    private PushServer() {
    }

    /**
     * The same vendor, phone and app always get the same token; another app or phone gets
     * another.
     */
    public static String token(Context context, String vendor) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = vendor + '|' + Build.MANUFACTURER + '|' + Build.MODEL + '|' + androidId + '|' + context.getPackageName();
        return vendor + ':' + UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    /**
     * A notification message as the vendor's service shows it: title, text and, on a tap, the
     * intent given by intentUri (Intent.toUri form), kept to the receiving app.
     */
    public static void notify(Context context, String vendor, int id, String title, String content, String intentUri) {
        Intent intent;
        try {
            intent = Intent.parseUri(intentUri, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("bad intent uri: " + intentUri, e);
        }
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = "push_" + vendor;
        nm.createNotificationChannel(new NotificationChannel(channelId, vendor, NotificationManager.IMPORTANCE_DEFAULT));
        Notification notification = new Notification.Builder(context, channelId)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();
        nm.notify(id, notification);
    }
}
