package com.fenmedex.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmedex.app.R;
import com.fenmedex.app.activity.AppHomeActivity;
import com.fenmedex.app.activity.LiveScreens;
import com.fenmedex.app.activity.MessageDetailScreensTest;
import com.fenmedex.app.activity.SettingsScreenSupport;
import app.api.DeviceApi;
import cache.DeviceCache;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendSession;
import standin.backend.BackendTest;

/**
 * Event tab: lists the selected device's alarm events of the day from the backend, newest first, with their
 * pictures; tapping an event of a paid device plays its clip (max_event_record_time seconds from the event).
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmMessageFragmentTest extends BackendTest {

    @Test
    public void eventTabListsTheDevicesEvents() throws Exception {
        String deviceId = BackendSession.signInWithDevice(backend, "13800000002", "SN-EVENT-1");
        long now = System.currentTimeMillis() / 1000;
        backend.addEvent(deviceId, now - 120, "1");
        backend.addEvent(deviceId, now - 60, "2");
        backend.setCloudPackage(deviceId, now + 86400);
        LiveScreens.startRemoteConfig();
        BackendSession.await(DeviceApi.updateDeviceName(deviceId, "Front door"));

        AppHomeActivity home = Robolectric.buildActivity(AppHomeActivity.class).setup().get();
        AlarmMessageFragment events = eventTab(home, deviceId);
        waitFor(() -> events.messages.size() >= 2);
        assertEquals("Front door", events.binding.buttonDevice.getText().toString());
        assertEquals(2, events.adapter.getData().size());
        assertEquals(now - 60, events.messages.get(0).timestamp);

        MessageDetailScreensTest.firstRowWithItsPicture(events.binding.recyclerView).performClick();
        assertEquals(now - 60 + 60, MessageDetailScreensTest.startedClip(home, now - 60).endTime);
    }

    /** Events on two days of one device and today of another: stepping day and device draws just their rows. */
    @Test
    public void stepsDayAndDeviceAndDrawsTheirRows() throws Exception {
        String front = BackendSession.signInWithDevice(backend, "13800000003", "SN-EVENT-2");
        String garage = BackendSession.await(DeviceApi.registerDevice("SN-EVENT-3", "1234", "ns-a", "0")).path("data").path("deviceId").asText();
        long today = SettingsScreenSupport.startOfToday() + 1;
        long yesterday = today - 3601;
        backend.addEvent(front, today, "1");
        backend.addEvent(front, today + 1, "1");
        backend.addEvent(front, yesterday, "1");
        backend.addEvent(garage, today + 2, "1");
        BackendSession.await(DeviceApi.updateDeviceName(front, "Front door"));
        BackendSession.await(DeviceApi.updateDeviceName(garage, "Garage"));

        AlarmMessageFragment events = eventTab(Robolectric.buildActivity(AppHomeActivity.class).setup().get(), front, garage);
        assertRows(events, today + 1, today);
        events.binding.buttonLast.performClick();
        assertRows(events, yesterday);

        events.binding.buttonDevice.performClick();
        RecyclerView devices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recycler_view);
        layOut(devices);
        assertEquals("Garage", ((TextView) devices.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.text1)).getText().toString());
        devices.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertRows(events, today + 2);

        events.binding.buttonLast.performClick();
        assertRows(events);
        assertSame(events.adapter.getEmptyLayout(), events.binding.recyclerView.getChildAt(0));
    }

    /** Opens the home's Events tab once the home tab has loaded the devices (the tab picks its device from them). */
    private static AlarmMessageFragment eventTab(AppHomeActivity home, String... deviceIds) {
        waitFor(() -> Arrays.stream(deviceIds).allMatch(id -> DeviceCache.DeviceCacheStore.find(id) != null));
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_event);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlarmMessageFragment) home.getSupportFragmentManager().findFragmentByTag(AlarmMessageFragment.class.getName());
    }

    /** Once the tab has loaded the events at these times (newest first), its list draws exactly their rows. */
    private static void assertRows(AlarmMessageFragment events, long... times) {
        List<String> expected = new ArrayList<>();
        for (long time : times) {
            expected.add(new SimpleDateFormat("HH:mm:ss").format(new Date(time * 1000)));
        }
        waitFor(() -> events.messages.size() == times.length && (times.length == 0 || events.messages.get(0).timestamp == times[0]));
        RecyclerView list = events.binding.recyclerView;
        layOut(list);
        List<String> drawn = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView time = list.getChildAt(i).findViewById(R.id.text_time);
            if (time != null) {
                drawn.add(time.getText().toString());
            }
        }
        assertEquals(expected, drawn);
    }

    private static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
    }
}
