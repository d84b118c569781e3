package com.fenmedex.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenmedex.app.R;
import com.fenmedex.app.activity.AppHomeActivity;
import com.fenmedex.app.activity.LiveScreens;
import com.fenmedex.app.activity.MessageDetailScreensTest;
import app.api.DeviceApi;
import cache.DeviceCache;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        // the event tab picks its device from the list the home tab loads: switch once it has come
        waitFor(() -> DeviceCache.DeviceCacheStore.find(deviceId) != null);
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_event);
        shadowOf(Looper.getMainLooper()).idle();
        AlarmMessageFragment events = (AlarmMessageFragment) home.getSupportFragmentManager()
                .findFragmentByTag(AlarmMessageFragment.class.getName());
        waitFor(() -> events.messages.size() >= 2);
        assertEquals("Front door", events.binding.buttonDevice.getText().toString());
        assertEquals(2, events.adapter.getData().size());
        assertEquals(now - 60, events.messages.get(0).timestamp);

        MessageDetailScreensTest.firstRowWithItsPicture(events.binding.recyclerView).performClick();
        assertEquals(now - 60 + 60, MessageDetailScreensTest.startedClip(home, now - 60).endTime);
    }
}
