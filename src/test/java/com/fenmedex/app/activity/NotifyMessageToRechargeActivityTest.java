package com.fenmedex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendSession;
import standin.backend.BackendTest;

/** A push for a 4G device opens its recharge page (the backend's pay page in the in-app web view) and closes. */
@RunWith(RobolectricTestRunner.class)
public class NotifyMessageToRechargeActivityTest extends BackendTest {

    @Test
    public void pushOpensTheRechargePage() throws Exception {
        String deviceId = BackendSession.signInWithDevice(backend, "13800000004", "SN-4G-1");
        NotifyMessageToRechargeActivity push = Robolectric.buildActivity(NotifyMessageToRechargeActivity.class,
                new Intent().putExtra("deviceId", deviceId)).setup().get();
        waitFor(push::isFinishing);
        Intent page = shadowOf(push).getNextStartedActivity();
        assertEquals(MainWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("/pay", page.getData().getPath());
        assertEquals(deviceId, page.getData().getQueryParameter("deviceId"));
        // the app asks for the page full screen (preferFullscreenMode): no title bar
        assertFalse(page.getBooleanExtra("show_title_bar", true));
    }
}
