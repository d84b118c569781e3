package com.fenmedex.app.activity.deviceAdd;

import static com.fenmedex.app.activity.deviceAdd.DeviceAddTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.fenmedex.app.activity.DeviceSetActivity;
import com.fenmedex.app.activity.LiveScreens;
import com.fenmedex.app.activity.SsidInfoActivity;
import com.fenmedex.app.activity.adapter.Device;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import deeplink.AppDeepLinkRegistry;
import standin.backend.BackendStandIn;
import standin.device.BlufiCameraStandIn;

/**
 * Wi-Fi provisioning over Bluetooth (DeviceBluetoothAddActivity): the Wi-Fi name and password go to
 * the camera, the camera goes online and reports its add link, and the app registers it.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothProvisioningTest {

    private static final String ADDRESS = "A4:CF:12:00:00:01";

    private BackendStandIn backend;
    private BlufiCameraStandIn camera;

    @Before
    public void setUp() throws Exception {
        backend = new BackendStandIn().start(BackendStandIn.DEFAULT_PORT);
        DeviceAddTesting.signIn(backend, "13800000031");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        camera = BlufiCameraStandIn.place(ADDRESS, AppDeepLinkRegistry.APP_HOST + "device/add?id=SNBLE31&ns=ns-a&pwd=1234&typ=1")
                .withNetwork("Home-2.4", "password31");
    }

    @After
    public void tearDown() {
        BlufiCameraStandIn.removeAll();
        backend.stop();
    }

    private DeviceBluetoothAddActivity provision(String ssid, String password) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceBluetoothAddActivity.class)
                .putExtra("ssid", ssid).putExtra("password", password)
                .putExtra("bluetoothDevice", BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS))
                .putExtra("sn", "0A0B0C0D0E0F").putExtra("type", 1);
        return Robolectric.buildActivity(DeviceBluetoothAddActivity.class, intent).setup().get();
    }

    @Test
    public void theCameraGetsTheWifiAndIsRegistered() throws Exception {
        // the scan screen's Bluetooth entry leads to the preparation, whose scan and Wi-Fi choice open the add screen
        LiveScreens.startRemoteConfig();
        DeviceAddScanActivity scan = Robolectric.buildActivity(DeviceAddScanActivity.class).setup().get();
        assertTrue(scan.binding.layoutSearch.isShown());
        scan.binding.layoutSearch.performClick();
        assertEquals(WiFiDeviceAddPrepareActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());

        DeviceBluetoothAddActivity screen = provision("Home-2.4", "password31");

        assertTrue(waitFor(() -> screen.stepState.getValue() == 4));
        assertEquals("Home-2.4", camera.receivedSsid());
        assertEquals("password31", camera.receivedPassword());
        assertTrue(camera.isOnline());

        screen.binding.buttonDone.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActiveDeviceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SNBLE31", ((Device) next.getParcelableExtra("device")).deviceId);

        // The camera reports the network it joined: the settings show the Wi-Fi row, whose screen names it.
        DeviceSetActivity settings = Robolectric.buildActivity(DeviceSetActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DeviceSetActivity.class).putExtras(next)).setup().get();
        assertTrue(waitFor(() -> settings.binding.buttonWifiInfo.isShown()));
        settings.binding.buttonWifiInfo.performClick();
        SsidInfoActivity info = Robolectric.buildActivity(SsidInfoActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("Home-2.4", ((Map<?, ?>) info.binding.listView.getAdapter().getItem(0)).get("message"));
    }

    @Test
    public void aWrongPasswordIsToldAndNothingIsRegistered() throws Exception {
        DeviceBluetoothAddActivity screen = provision("Home-2.4", "wrong-pass");

        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        assertEquals(false, camera.isOnline());
        assertEquals(1, (int) screen.stepState.getValue());
        assertEquals(null, screen.device);
    }
}
