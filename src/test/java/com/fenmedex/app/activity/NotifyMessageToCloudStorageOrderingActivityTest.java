package com.fenmedex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendSession;
import standin.backend.BackendTest;
import standin.push.PushServer;

/** A cloud-storage push: tapping its notification opens the device's cloud-storage order page and the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class NotifyMessageToCloudStorageOrderingActivityTest extends BackendTest {

    @Test
    public void tapOpensTheCloudStorageOrderPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String deviceId = BackendSession.signInWithDevice(backend, "13800000005", "SN-CS-1");
        Intent screen = new Intent(app, NotifyMessageToCloudStorageOrderingActivity.class).putExtra("deviceId", deviceId);
        PushServer.notify(app, "xiaomi", 9, "云存储即将到期", "续费云存储", screen.toUri(Intent.URI_INTENT_SCHEME));

        Intent tap = shadowOf(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(9).contentIntent).getSavedIntent();
        NotifyMessageToCloudStorageOrderingActivity push = Robolectric.buildActivity(NotifyMessageToCloudStorageOrderingActivity.class, tap).setup().get();
        waitFor(push::isFinishing);
        Intent page = shadowOf(push).getNextStartedActivity();
        assertEquals(MainWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("/pay", page.getData().getPath());
        assertEquals(deviceId, page.getData().getQueryParameter("deviceId"));
        // the app asks for the page full screen (preferFullscreenMode): no title bar
        assertFalse(page.getBooleanExtra("show_title_bar", true));
    }
}
