package app.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.pm.PackageManager;

import com.fenmedex.app.utils.bluetooth.excetion.BleUnauthorizedException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BluetoothScannerTest {

    final List<Object> events = new ArrayList<>();
    BluetoothScanner scanner;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        scanner = new BluetoothScanner(app);
        scanner.setListener(new BluetoothScanner.ScanListener() {
            @Override
            public void onDeviceFound(BluetoothScanner.ScannedDevice device) {
                events.add(device);
            }

            @Override
            public void onScanStarted() {
                events.add("started");
            }

            @Override
            public void onError(Exception e) {
                events.add(e);
            }
        });
    }

    /** An advertisement with manufacturer id 0xFFFF: type id (LE), 6 data bytes, checksum. */
    static ScanResult advert(String address, int checksumDelta) {
        byte[] data = {0x34, 0x12, (byte) 0xA1, (byte) 0xB2, (byte) 0xC3, (byte) 0xD4, (byte) 0xE5, (byte) 0xF6, 0};
        int sum = 0;
        for (int i = 0; i < 8; i++) {
            sum += data[i] & 0xFF;
        }
        data[8] = (byte) (sum + checksumDelta);
        byte[] bytes = new byte[13];
        bytes[0] = 12;
        bytes[1] = (byte) 0xFF;
        bytes[2] = (byte) 0xFF;
        bytes[3] = (byte) 0xFF;
        System.arraycopy(data, 0, bytes, 4, 9);
        return new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address),
                ScanRecord.parseFromBytes(bytes), -50, 0L);
    }

    @Test
    public void nearbyCameraAdvertisementIsReportedOnce() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        scanner.startScan();
        assertEquals("started", events.get(0));
        assertEquals(1, shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getActiveScans().size());

        scanner.scanCallback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advert("00:11:22:33:44:55", 0));
        scanner.scanCallback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advert("00:11:22:33:44:55", 0));

        assertEquals(2, events.size());
        BluetoothScanner.ScannedDevice found = (BluetoothScanner.ScannedDevice) events.get(1);
        assertEquals("A1B2C3D4E5F6", found.hexData);
        assertEquals(0x1234, found.typeId);
        assertEquals("00:11:22:33:44:55", found.device.getAddress());
    }

    @Test
    public void advertisementWithBadChecksumIsIgnored() {
        scanner.scanCallback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advert("00:11:22:33:44:66", 1));
        assertTrue(events.isEmpty());
    }

    @Test
    public void bluetoothOffReportsUnauthorizedWithoutScanning() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        scanner.startScan();
        assertEquals(1, events.size());
        assertTrue(events.get(0) instanceof BleUnauthorizedException);
    }
}
