package com.fenmedex.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.fenmedex.sdk.push.internal.google.GooglePushMessageReceiver;
import com.fenmedex.sdk.push.internal.huawei.HuaweiPushMessageReceiver;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.push.core.BroadcastActions;
import standin.push.PushServer;

/**
 * What arrives from a vendor's push service: a notification message (the vendor shows it, a tap
 * opens the screen it names), a new token (the app's vendor service broadcasts it to the token
 * receiver).
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /** The alarm message screen (its class waits for BaseActivity; the manifest names it). */
    private static final String ALARM_SCREEN = "com.fenmedex.app.activity.NotifyMessageAlarmMessageActivity";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void alarmNotificationOpensTheAlarmMessageScreen() throws Exception {
        Intent screen = new Intent().setClassName(app, ALARM_SCREEN)
                .putExtra("deviceId", "dev-1").putExtra("timestamp", "1700000000");
        PushServer.notify(app, "huawei", 7, "移动侦测", "dev-1 有新的报警消息", screen.toUri(Intent.URI_INTENT_SCHEME));

        NotificationManager nm = app.getSystemService(NotificationManager.class);
        Notification shown = shadowOf(nm).getNotification(7);
        assertEquals("移动侦测", shadowOf(shown).getContentTitle().toString());

        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        ResolveInfo opens = app.getPackageManager().resolveActivity(tap, 0);
        assertEquals(ALARM_SCREEN, opens.activityInfo.name);
        assertEquals("dev-1", tap.getStringExtra("deviceId"));
        assertEquals("1700000000", tap.getStringExtra("timestamp"));
    }

    @Test
    public void newHmsTokenIsBroadcastToTheTokenReceiver() {
        Intent event = new Intent("com.huawei.push.action.MESSAGING_EVENT").putExtra("token", "hms-token-2");
        Robolectric.buildService(HuaweiPushMessageReceiver.class, event).create().startCommand(0, 1);

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals(BroadcastActions.ACTION, sent.get(0).getAction());
        assertEquals(app.getPackageName(), sent.get(0).getPackage());
        assertEquals("huawei", sent.get(0).getStringExtra(BroadcastActions.EXTRA_TYPE));
        assertEquals("hms-token-2", sent.get(0).getStringExtra(BroadcastActions.EXTRA_DATA));
        assertEquals(0, sent.get(0).getIntExtra(BroadcastActions.EXTRA_CODE, -1));
    }

    @Test
    public void newFcmTokenIsBroadcastToTheTokenReceiver() {
        Robolectric.buildService(GooglePushMessageReceiver.class).create().get()
                .handleIntent(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "fcm-token-1"));

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals("google", sent.get(0).getStringExtra(BroadcastActions.EXTRA_TYPE));
        assertEquals("fcm-token-1", sent.get(0).getStringExtra(BroadcastActions.EXTRA_DATA));
    }
}
