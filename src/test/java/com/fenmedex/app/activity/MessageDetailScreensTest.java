package com.fenmedex.app.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cache.DeviceCache;
import com.fenmedex.app.activity.adapter.Device;
import com.fenmedex.app.activity.adapter.MessageBean;
import com.fenmedex.app.activity.camera.MessageDetailActivity;
import com.fenmedex.app.activity.camera.MessageDetailCS2Activity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The alarm message detail screens (plain and CS2 cameras) against the events the backend keeps. */
@RunWith(RobolectricTestRunner.class)
public class MessageDetailScreensTest extends SettingsScreenSupport {

    private final long today = startOfToday() + 1;
    private final long yesterday = today - 3601;

    private static boolean shows(List<MessageBean> messages, long timestamp) {
        return messages.size() == 1 && messages.get(0).timestamp == timestamp;
    }

    /** One event today and one yesterday; the screen opens on the device by its id, as a push or the Event tab does. */
    private <A extends Activity> A openOnEvents(Class<A> type, Device camera) {
        backend.addEvent(camera.id, today, "1");
        backend.addEvent(camera.id, yesterday, "1");
        DeviceCache.DeviceCacheStore.put(camera.id, camera);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("deviceId", camera.id);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Previous day shows yesterday's event, next day today's again. */
    private void stepsBetweenDays(List<MessageBean> messages, View previous, View next) throws InterruptedException {
        previous.performClick();
        waitFor(() -> shows(messages, yesterday));
        assertEquals(yesterday, messages.get(0).timestamp);
        next.performClick();
        waitFor(() -> shows(messages, today));
        assertEquals(today, messages.get(0).timestamp);
    }

    @Test
    public void listsTheDaysEventAndStepsBetweenDays() throws Exception {
        MessageDetailActivity screen = openOnEvents(MessageDetailActivity.class, device);
        waitFor(() -> shows(screen.messages, today));
        assertEquals(today, screen.messages.get(0).timestamp);
        assertEquals("当前日期1条告警消息", screen.binding.countText.getText().toString());
        stepsBetweenDays(screen.messages, screen.binding.lastButton, screen.binding.nextButton);
    }

    /** A CS2 camera's screen also selects the first event and offers its download. */
    @Test
    public void cs2SelectsTheDaysEventAndStepsBetweenDays() throws Exception {
        Device cs2 = new Device(device.id, "门口", "SN31", 1, 16384 | 32, "WIFI-x-cs2", true, "", 0L, "ns-a");
        MessageDetailCS2Activity screen = openOnEvents(MessageDetailCS2Activity.class, cs2);
        waitFor(() -> shows(screen.messages, today));
        assertEquals(0, (int) screen.selectedPosition.getValue());
        assertEquals(View.VISIBLE, screen.binding.downloadButton.getVisibility());
        stepsBetweenDays(screen.messages, screen.binding.lastButton, screen.binding.nextButton);
    }
}
