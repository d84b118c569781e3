package com.fenmedex.app.activity.camera;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.fenmedex.app.activity.adapter.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cache.DeviceCache;
import standin.backend.BackendSession;
import standin.backend.BackendTest;

/** Message detail of a CS2 device: the alarm events of the pushed day from the backend, newest first. */
@RunWith(RobolectricTestRunner.class)
public class MessageDetailCS2ActivityTest extends BackendTest {

    @Test
    public void listsTheDaysEvents() throws Exception {
        String deviceId = BackendSession.signInWithDevice(backend, "13800000005", "SN-CS2-1");
        long now = System.currentTimeMillis() / 1000;
        backend.addEvent(deviceId, now - 90, "1");
        backend.addEvent(deviceId, now - 30, "2");
        DeviceCache.DeviceCacheStore.put(deviceId, new Device(deviceId, "Hall", "SN-CS2-1", 1, 0, "IPC-A1-cs2", true, "", now, ""));

        MessageDetailCS2Activity detail = Robolectric.buildActivity(MessageDetailCS2Activity.class,
                new Intent().putExtra("deviceId", deviceId).putExtra("timestamp", now)).setup().get();
        waitFor(() -> detail.messages.size() >= 2);
        assertEquals(2, detail.messageAdapter.getData().size());
        assertEquals(now - 30, detail.messages.get(0).timestamp);
        assertEquals("当前日期2条告警消息", detail.binding.countText.getText().toString());
    }
}
