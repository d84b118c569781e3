package com.fenmedex.app.activity.deviceAdd;

import static com.fenmedex.app.activity.deviceAdd.DeviceAddTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.R;
import com.fenmedex.app.activity.adapter.Device;
import com.fenmedex.app.user.UserInfoStore;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScanBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import app.api.DeviceApi;
import deeplink.AppDeepLinkRegistry;
import standin.backend.BackendSession;
import standin.backend.BackendStandIn;

/**
 * Adding a device from a picture of its QR code: the scan screen reads the device link from the
 * album picture, the add screen registers the device with the backend and the naming screen
 * follows with the new device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceAddByQrTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = new BackendStandIn().start(BackendStandIn.DEFAULT_PORT);
        DeviceAddTesting.signIn(backend, "13800000051");
        UserInfoStore.getInstance().putString2("phoneIsBind", "true");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private Uri picture(String text) throws Exception {
        Bitmap bitmap = ScanUtil.buildBitmap(text, HmsScanBase.QRCODE_SCAN_TYPE, 400, 400, null);
        File file = folder.newFile("qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Picks the picture from the album menu of the scan screen; returns the screen. */
    private DeviceAddScanActivity scanPicture(String text) throws Exception {
        DeviceAddScanActivity scan = Robolectric.buildActivity(DeviceAddScanActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(scan);
        scan.onOptionsItemSelected(new RoboMenuItem(R.id.album));
        Intent album = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(album, Activity.RESULT_OK, new Intent().setData(picture(text)));
        return scan;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theDeviceOfTheQrCodeIsRegistered() throws Exception {
        DeviceAddScanActivity scan = scanPicture(AppDeepLinkRegistry.APP_HOST + "device/add?id=SNQR51&ns=ns-a&pwd=1234&typ=0");

        assertTrue(scan.isFinishing());
        Intent add = shadowOf(scan).getNextStartedActivity();
        assertEquals(AddDevicePrepareActivity.class.getName(), add.getComponent().getClassName());

        AddDevicePrepareActivity prepare = Robolectric.buildActivity(AddDevicePrepareActivity.class, add).setup().get();
        assertEquals("SNQR51", prepare.deviceId);
        prepare.binding.buttonOk.performClick();

        assertTrue(waitFor(prepare::isFinishing));
        Intent naming = shadowOf(prepare).getNextStartedActivity();
        assertEquals(ActiveDeviceActivity.class.getName(), naming.getComponent().getClassName());
        Device device = naming.getParcelableExtra("device");
        JsonNode mine = BackendSession.await(DeviceApi.queryAllDevices()).path("data");
        assertEquals(1, mine.size());
        assertEquals(mine.get(0).path("deviceId").asText(), device.name);
        assertEquals("SNQR51", mine.get(0).path("sn").asText());
    }

    /** A preview frame (NV21) of the camera's size, white with the QR code of the text at its top left. */
    private static byte[] frame(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 0xFF);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                frame[y * size.width + x] = code.get(x, y) ? 0 : (byte) 0xFF;
            }
        }
        return frame;
    }

    @Test
    public void aCodeSeenInTwoCameraFramesOpensTheAddScreenOnce() throws Exception {
        DeviceAddScanActivity scan = Robolectric.buildActivity(DeviceAddScanActivity.class).setup().get();
        Camera camera = Camera.open();
        byte[] frame = frame(camera, AppDeepLinkRegistry.APP_HOST + "device/add?id=SNQR54&ns=ns-a&pwd=1234&typ=0");

        scan.remoteView.onPreviewFrame(frame, camera);
        scan.remoteView.onPreviewFrame(frame, camera);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(scan.isFinishing());
        assertEquals(AddDevicePrepareActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(scan).getNextStartedActivity());
    }

    @Test
    public void aWifiCameraGoesOnlyToTheWifiPreparation() {
        Intent add = new Intent(RuntimeEnvironment.getApplication(), AddDevicePrepareActivity.class)
                .putExtra("id", "SNQR53").putExtra("ns", "ns-a").putExtra("pwd", "1234").putExtra("typ", "1");
        AddDevicePrepareActivity prepare = Robolectric.buildActivity(AddDevicePrepareActivity.class, add).setup().get();

        assertTrue(prepare.isFinishing());
        assertEquals(WiFiDeviceAddPrepareActivity.class.getName(), shadowOf(prepare).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(prepare).getNextStartedActivity());
    }

    @Test
    public void aCodeThatIsNoDeviceLinkIsRefused() throws Exception {
        DeviceAddScanActivity scan = scanPicture("https://example.com/not-a-device");

        assertEquals("无法识别", ShadowToast.getTextOfLatestToast());
        assertEquals(false, scan.isFinishing());
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(scan).getNextStartedActivity().getAction());
    }

    @Test
    public void aDeviceBoundToAnotherAccountIsRefused() throws Exception {
        BackendSession.await(DeviceApi.registerDevice("SNQR52", "1234", "ns-a", "0"));
        DeviceAddTesting.signIn(backend, "13800000052");
        Intent add = new Intent(RuntimeEnvironment.getApplication(), AddDevicePrepareActivity.class)
                .putExtra("id", "SNQR52").putExtra("ns", "ns-a").putExtra("pwd", "1234").putExtra("typ", "0");
        AddDevicePrepareActivity prepare = Robolectric.buildActivity(AddDevicePrepareActivity.class, add).setup().get();

        prepare.binding.buttonOk.performClick();

        assertTrue(waitFor(() -> prepare.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof androidx.fragment.app.DialogFragment)));
        assertNotNull(prepare.binding);
        assertEquals(0, BackendSession.await(DeviceApi.queryAllDevices()).path("data").size());
    }
}
