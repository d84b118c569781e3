package com.fenmedex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fenmedex.app.activity.adapter.Device;
import com.fenmedex.app.activity.camera.MessageDetailActivity;
import com.fenmedex.app.activity.camera.MessageDetailCS2Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cache.DeviceCache;

/** An alarm push opens the message detail of its device and time: the CS2 screen for devices flagged cs2. */
@RunWith(RobolectricTestRunner.class)
public class NotifyMessageAlarmMessageActivityTest {

    static Intent open(String deviceId, String model) {
        DeviceCache.DeviceCacheStore.put(deviceId, new Device(deviceId, "Door", "SN-" + deviceId, 1, 0, model, true, "", 0, ""));
        NotifyMessageAlarmMessageActivity push = Robolectric.buildActivity(NotifyMessageAlarmMessageActivity.class,
                new Intent().putExtra("deviceId", deviceId).putExtra("timestamp", "1700000000")).setup().get();
        assertTrue(push.isFinishing());
        return shadowOf(push).getNextStartedActivity();
    }

    @Test
    public void alarmPushOpensTheDevicesMessageDetail() {
        Intent detail = open("d-plain", "IPC-A1");
        assertEquals(MessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("d-plain", detail.getStringExtra("deviceId"));
        assertEquals(1700000000L, detail.getLongExtra("timestamp", 0));

        assertEquals(MessageDetailCS2Activity.class.getName(), open("d-cs2", "IPC-A1-cs2").getComponent().getClassName());
    }

    /** A push for a device that is not in the device cache closes without opening anything. */
    @Test
    public void alarmPushForAnUnknownDeviceCloses() {
        NotifyMessageAlarmMessageActivity push = Robolectric.buildActivity(NotifyMessageAlarmMessageActivity.class,
                new Intent().putExtra("deviceId", "d-unknown").putExtra("timestamp", "1700000000")).setup().get();
        assertTrue(push.isFinishing());
        assertNull(shadowOf(push).getNextStartedActivity());
    }
}
