package app.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.fenmedex.app.utils.bluetooth.excetion.BleException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.device.BlufiCameraStandIn;

/**
 * The "change Wi-Fi" job of the Wi-Fi screen: BlufiUtil connects to the camera over Bluetooth and
 * reads the networks the camera sees; a camera out of reach is tried again three times.
 */
@RunWith(RobolectricTestRunner.class)
public class BlufiUtilTest {

    private static final String ADDRESS = "A4:CF:12:00:00:02";

    private final List<String> events = new ArrayList<>();
    private List<String> wifiList;

    private final BlufiUtil.BlufiListener listener = new BlufiUtil.BlufiListener() {
        @Override
        public void onConnected() {
            events.add("connected");
        }

        @Override
        public void onDisconnected() {
            events.add("disconnected");
        }

        @Override
        public void onConnectFailed() {
            events.add("failed");
        }

        @Override
        public void onConnecting() {
            events.add("connecting");
        }

        @Override
        public void onWifiListFound(List<String> list) {
            wifiList = list;
        }

        @Override
        public void onError(BleException e) {
            events.add("error");
        }
    };

    @After
    public void tearDown() {
        BlufiCameraStandIn.removeAll();
    }

    private BlufiUtil connect() {
        BlufiUtil blufi = new BlufiUtil(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS), listener);
        blufi.connect(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return blufi;
    }

    @Test
    public void theCameraListsTheNetworksItSees() {
        BlufiCameraStandIn.place(ADDRESS, "yyzl://fenmedex/device/add?id=SN2").withNetwork("Home", "a").withNetwork("Office", "b");

        connect();

        assertEquals(Arrays.asList("Home", "Office"), wifiList);
        assertEquals(Arrays.asList("connecting", "connected", "disconnected"), events);
    }

    @Test
    public void aCameraOutOfReachFailsAfterThreeRetries() {
        BlufiUtil blufi = connect();

        assertEquals(Arrays.asList("connecting", "failed"), events);
        assertEquals(3, blufi.retryCount);
        assertTrue(wifiList == null);
    }

    @Test
    public void aSecondConnectAfterAConnectionRetriesAndFails() {
        BlufiCameraStandIn.place(ADDRESS, "yyzl://fenmedex/device/add?id=SN2").withNetwork("Home", "a");
        BlufiUtil blufi = connect();
        BlufiCameraStandIn.removeAll();
        events.clear();

        blufi.connect(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(Arrays.asList("connecting", "failed"), events);
        assertEquals(3, blufi.retryCount);
    }
}
