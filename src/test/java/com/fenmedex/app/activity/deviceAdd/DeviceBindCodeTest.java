package com.fenmedex.app.activity.deviceAdd;

import static com.fenmedex.app.activity.deviceAdd.DeviceAddTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.R;
import com.fenmedex.app.activity.SimpleContainerActivity;
import com.fenmedex.app.activity.adapter.Device;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.api.DeviceApi;
import deeplink.AppDeepLinkRegistry;
import deviceadd.DeviceAddGuideFragment;
import deviceadd.DeviceBindFragment;
import standin.backend.BackendSession;
import standin.backend.BackendStandIn;

/**
 * Adding by a bind code the camera scans: the phone shows "BIND:<code>" as a QR, the camera scans
 * it and reports its add link to the backend, and the app registers the camera from that link.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceBindCodeTest {

    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = new BackendStandIn().start(BackendStandIn.DEFAULT_PORT);
        DeviceAddTesting.signIn(backend, "13800000071");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void theCameraThatScansTheCodeIsRegistered() throws Exception {
        // the scan screen's bind-code entry opens the preparation page, whose scan button (once ticked) opens the code
        DeviceAddScanActivity scan = Robolectric.buildActivity(DeviceAddScanActivity.class).setup().get();
        assertTrue(scan.binding.buttonBindCode.isShown());
        scan.binding.buttonBindCode.performClick();
        SimpleContainerActivity guide = Robolectric.buildActivity(SimpleContainerActivity.class, shadowOf(scan).getNextStartedActivity()).setup().get();
        DeviceAddGuideFragment prepare = (DeviceAddGuideFragment) guide.getSupportFragmentManager().findFragmentById(R.id.content);
        prepare.binding.checkBox.setChecked(true);
        prepare.binding.buttonOk.performClick();
        Intent intent = shadowOf(guide).getNextStartedActivity();
        SimpleContainerActivity host = Robolectric.buildActivity(SimpleContainerActivity.class, intent).setup().get();
        DeviceBindFragment page = (DeviceBindFragment) host.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(waitFor(() -> page.binding.qrImage.getDrawable() != null));

        // the camera reads the QR on the phone's screen
        HmsScan[] read = ScanUtil.decodeWithBitmap(host, ((BitmapDrawable) page.binding.qrImage.getDrawable()).getBitmap(),
                new HmsScanAnalyzerOptions.Creator().setPhotoMode(true).create());
        String shown = read[0].originalValue;
        assertTrue(shown.startsWith("BIND:"));
        backend.scanBindCode(shown.substring("BIND:".length()), AppDeepLinkRegistry.APP_HOST + "device/add?id=SNBC71&ns=ns-a&pwd=1234&typ=0");

        assertTrue(waitFor(host::isFinishing));
        Intent naming = shadowOf(host).getNextStartedActivity();
        assertEquals(ActiveDeviceActivity.class.getName(), naming.getComponent().getClassName());
        JsonNode mine = BackendSession.await(DeviceApi.queryAllDevices()).path("data");
        assertEquals("SNBC71", mine.get(0).path("sn").asText());
        assertEquals(mine.get(0).path("deviceId").asText(), ((Device) naming.getParcelableExtra("device")).name);
    }
}
