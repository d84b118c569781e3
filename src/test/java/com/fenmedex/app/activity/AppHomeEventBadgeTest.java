package com.fenmedex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import androidx.startup.InitializationProvider;

import com.fenmedex.app.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendSession;
import standin.backend.BackendTest;

/**
 * Home: when the app comes to the foreground the event tab shows how many events the user's devices had today;
 * opening the tab clears it. Runs in a JVM of its own: the process lifecycle is started once per process.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHomeEventBadgeTest extends BackendTest {

    @Test
    public void todaysEventsShowOnTheEventTabUntilItIsOpened() throws Exception {
        String id = BackendSession.signInWithDevice(backend, "13800000061", "SN-BADGE-1");
        long now = System.currentTimeMillis() / 1000;
        backend.addEvent(id, now, "FT_Moved");
        backend.addEvent(id, now, "FT_Human");
        backend.addEvent(id, now - 3 * 86400, "FT_Moved");
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");

        AppHomeActivity home = Robolectric.buildActivity(AppHomeActivity.class).setup().get();
        BottomNavigationView navigation = home.findViewById(R.id.navigation);
        waitFor(() -> navigation.getBadge(R.id.navigation_event) != null);
        assertEquals(2, navigation.getBadge(R.id.navigation_event).getNumber());

        navigation.setSelectedItemId(R.id.navigation_event);
        assertNull(navigation.getBadge(R.id.navigation_event));
    }
}
