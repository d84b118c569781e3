package com.fenmedex.app.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import cache.DeviceCache;
import com.fenmedex.app.activity.camera.MessageDetailActivity;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageDetailActivityTest extends SettingsScreenSupport {

    private static boolean shows(MessageDetailActivity screen, long timestamp) {
        return screen.messages.size() == 1 && screen.messages.get(0).timestamp == timestamp;
    }

    /** The day's alarm event is listed; previous and next step to yesterday's event and back. */
    @Test
    public void showsTheDaysEventAndStepsBetweenDays() throws Exception {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        long today = midnight.getTimeInMillis() / 1000 + 1;
        long yesterday = today - 3601;
        backend.addEvent(device.id, today, "1");
        backend.addEvent(device.id, yesterday, "1");
        DeviceCache.DeviceCacheStore.put(device.id, device);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class)
                .putExtra("deviceId", device.id);
        MessageDetailActivity screen = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
        waitFor(() -> shows(screen, today));
        assertEquals(today, screen.messages.get(0).timestamp);
        assertEquals("当前日期1条告警消息", screen.binding.countText.getText().toString());

        screen.binding.lastButton.performClick();
        waitFor(() -> shows(screen, yesterday));
        assertEquals(yesterday, screen.messages.get(0).timestamp);

        screen.binding.nextButton.performClick();
        waitFor(() -> shows(screen, today));
        assertEquals(today, screen.messages.get(0).timestamp);
    }
}
