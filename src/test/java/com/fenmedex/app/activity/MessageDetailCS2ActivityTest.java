package com.fenmedex.app.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import cache.DeviceCache;
import com.fenmedex.app.activity.adapter.Device;
import com.fenmedex.app.activity.camera.MessageDetailCS2Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageDetailCS2ActivityTest extends SettingsScreenSupport {

    private static boolean shows(MessageDetailCS2Activity screen, long timestamp) {
        return screen.messages.size() == 1 && screen.messages.get(0).timestamp == timestamp;
    }

    /** A CS2 camera's event of the day is listed and selected (download offered); previous/next step between days. */
    @Test
    public void selectsTheDaysEventAndStepsBetweenDays() throws Exception {
        Device cs2 = new Device(device.id, "门口", "SN31", 1, 16384 | 32, "WIFI-x-cs2", true, "", 0L, "ns-a");
        long today = startOfToday() + 1;
        long yesterday = today - 3601;
        backend.addEvent(cs2.id, today, "1");
        backend.addEvent(cs2.id, yesterday, "1");
        DeviceCache.DeviceCacheStore.put(cs2.id, cs2);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailCS2Activity.class)
                .putExtra("deviceId", cs2.id);
        MessageDetailCS2Activity screen = Robolectric.buildActivity(MessageDetailCS2Activity.class, intent).setup().get();
        waitFor(() -> shows(screen, today));
        assertEquals("当前日期1条告警消息", screen.binding.countText.getText().toString());
        assertEquals(0, (int) screen.selectedPosition.getValue());
        assertEquals(View.VISIBLE, screen.binding.downloadButton.getVisibility());

        screen.binding.lastButton.performClick();
        waitFor(() -> shows(screen, yesterday));
        assertEquals(yesterday, screen.messages.get(0).timestamp);

        screen.binding.nextButton.performClick();
        waitFor(() -> shows(screen, today));
        assertEquals(today, screen.messages.get(0).timestamp);
    }
}
