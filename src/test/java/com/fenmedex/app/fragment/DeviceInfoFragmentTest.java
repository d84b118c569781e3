package com.fenmedex.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fenmedex.app.R;
import com.fenmedex.app.activity.AppHomeActivity;
import com.fenmedex.app.activity.SimpleContainerActivity;
import com.fenmedex.app.user.AuthStore;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.backend.BackendSession;
import standin.backend.BackendTest;

/** Diagnostics page, opened by six taps on the name in the Me tab: user id first, then the paid state from the backend and the ad rows. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoFragmentTest extends BackendTest {

    @Test
    public void sixTapsOnTheNameOpenDiagnosticsWithUserPaidStateAndAdRows() throws Exception {
        BackendSession.signInWithDevice(backend, "13800000003", "SN-DIAG-1");
        AuthStore.getInstance().setUserId("u-diag");
        AppHomeActivity home = Robolectric.buildActivity(AppHomeActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_me);
        shadowOf(Looper.getMainLooper()).idle();
        HomeFragment2 me = (HomeFragment2) home.getSupportFragmentManager().findFragmentByTag(HomeFragment2.class.getName());
        for (int i = 0; i < 5; i++) {
            me.binding.textAccountName.performClick();
        }
        assertNull(opened(home));
        me.binding.textAccountName.performClick();
        Intent intent = opened(home);

        SimpleContainerActivity activity = Robolectric.buildActivity(SimpleContainerActivity.class, intent).setup().get();
        DeviceInfoFragment info = (DeviceInfoFragment) activity.getSupportFragmentManager().findFragmentByTag(DeviceInfoFragment.class.getName());
        waitFor(() -> info.items.size() >= 12);
        assertEquals("u-diag", info.items.get(0).get("message"));
        Map<String, String> paid = info.items.stream().filter(r -> "付费用户".equals(r.get("name"))).findFirst().get();
        assertEquals("false", paid.get("message"));
        assertEquals(info.items.size(), info.binding.listView.getAdapter().getCount());
    }

    /** The diagnostics screen the home started, passing over screens its other tabs opened meanwhile. */
    private static Intent opened(AppHomeActivity home) {
        Intent next;
        while ((next = shadowOf(home).getNextStartedActivity()) != null) {
            if ("诊断信息".equals(next.getStringExtra("title"))) {
                return next;
            }
        }
        return null;
    }
}
