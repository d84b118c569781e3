package com.fenmedex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import cache.DeviceCache;
import com.fenmedex.app.activity.adapter.Device;
import com.fenmedex.app.activity.camera.MessageDetailCS2Activity;
import com.fenmedex.app.fragment.AlarmMessageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmMessageFragmentTest extends SettingsScreenSupport {

    /** The Event tab lists the day's events of the user's camera; a CS2 camera's event opens its detail screen there. */
    @Test
    public void listsTheDaysEventsAndOpensTheDetail() throws Exception {
        Device cs2 = new Device(device.id, "门口", "SN31", 1, 16384 | 32, "WIFI-x-cs2", true, "", 0L, "ns-a");
        long today = startOfToday() + 1;
        backend.addEvent(cs2.id, today, "1");
        DeviceCache.DeviceCacheStore.clear();
        DeviceCache.DeviceCacheStore.put(cs2.id, cs2);

        FragmentActivity screen = Robolectric.buildActivity(SimpleContainerActivity.class, SimpleContainerActivity.createIntent(
                RuntimeEnvironment.getApplication(), AlarmMessageFragment.class, null, "消息")).setup().get();
        AlarmMessageFragment tab = (AlarmMessageFragment) screen.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> tab.messages.size() == 1);
        assertEquals(today, tab.messages.get(0).timestamp);

        shadowOf(Looper.getMainLooper()).idle();
        tab.binding.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(MessageDetailCS2Activity.class.getName(), detail.getComponent().getClassName());
        assertEquals(cs2.id, detail.getStringExtra("deviceId"));
        assertEquals(1, detail.getParcelableArrayListExtra("dataList").size());
    }
}
