package com.fenmedex.app.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.fenmedex.app.activity.SimpleContainerActivity;
import com.fenmedex.app.user.AuthStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import standin.backend.BackendSession;
import standin.backend.BackendTest;

/** Diagnostics page (the Me tab's hidden entry): user id first, then the paid state from the backend and the ad rows. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoFragmentTest extends BackendTest {

    @Test
    public void diagnosticsListUserPaidStateAndAdRows() throws Exception {
        BackendSession.signInWithDevice(backend, "13800000003", "SN-DIAG-1");
        AuthStore.getInstance().setUserId("u-diag");
        Intent intent = SimpleContainerActivity.createIntent(RuntimeEnvironment.getApplication(), DeviceInfoFragment.class, null, "诊断信息");
        SimpleContainerActivity activity = Robolectric.buildActivity(SimpleContainerActivity.class, intent).setup().get();
        DeviceInfoFragment info = (DeviceInfoFragment) activity.getSupportFragmentManager().findFragmentByTag(DeviceInfoFragment.class.getName());
        waitFor(() -> info.items.size() >= 12);
        assertEquals("u-diag", info.items.get(0).get("message"));
        Map<String, String> paid = info.items.stream().filter(r -> "付费用户".equals(r.get("name"))).findFirst().get();
        assertEquals("false", paid.get("message"));
        assertEquals(info.items.size(), info.binding.listView.getAdapter().getCount());
    }
}
