package com.fenmedex.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;

import com.fenmedex.app.R;
import com.fenmedex.app.activity.AppHomeActivity;
import com.fenmedex.app.activity.SimpleContainerActivity;
import com.fenmedex.app.initializer.PushInitializer;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import standin.backend.BackendSession;
import standin.backend.BackendTest;

/** Six taps on the Me tab's avatar open the push diagnostics: the channel in use, its token, the user's alias. */
@RunWith(RobolectricTestRunner.class)
public class PushDiagnosticsFragmentTest extends BackendTest {

    @Test
    @SuppressWarnings("unchecked")
    public void sixAvatarTapsShowChannelAndToken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowBuild.setManufacturer("HUAWEI");
        String userId = BackendSession.signInPhoneUser(backend, "13800000008");
        PushInitializer.handleTokenResult(app, "huawei", "hms-token-9");

        AppHomeActivity home = Robolectric.buildActivity(AppHomeActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_me);
        shadowOf(Looper.getMainLooper()).idle();
        HomeFragment2 me = (HomeFragment2) home.getSupportFragmentManager().findFragmentByTag(HomeFragment2.class.getName());
        for (int i = 0; i < 6; i++) {
            me.binding.imageAvatar.performClick();
        }
        Intent opened = shadowOf(home).getNextStartedActivity();
        while (opened != null && !SimpleContainerActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = shadowOf(home).getNextStartedActivity(); // screens the home's tabs opened meanwhile
        }
        SimpleContainerActivity screen = Robolectric.buildActivity(SimpleContainerActivity.class, opened).setup().get();
        PushDiagnosticsFragment diagnostics = (PushDiagnosticsFragment) screen.getSupportFragmentManager().findFragmentById(R.id.content);

        Map<String, String> rows = new HashMap<>();
        ListAdapter list = diagnostics.binding.listView.getAdapter();
        for (int i = 0; i < list.getCount(); i++) {
            Map<String, String> row = (Map<String, String>) list.getItem(i);
            rows.put(row.get("name"), row.get("message"));
        }
        assertEquals("huawei", rows.get("生效通道"));
        assertEquals("hms-token-9", rows.get("推送 Token"));
        assertEquals(userId, rows.get("Alias"));
        assertEquals("已配置/可用", rows.get("huawei"));
    }
}
