/*
 * Stand-in for Espressif's BluFi library class blufi.espressif.BlufiClient (not served by any
 * registry): only the members the app calls. The GATT link is opened through Android's Bluetooth
 * API (Robolectric's shadows in tests); the device side is standin.device.BlufiCameraStandIn,
 * found by the device's address. Every answer comes on the main thread, one message each.
 */
package blufi.espressif;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import blufi.espressif.params.BlufiConfigureParams;
import blufi.espressif.response.BlufiScanResult;
import blufi.espressif.response.BlufiStatusResponse;
import standin.device.BlufiCameraStandIn;

public class BlufiClient {

    /** The BluFi service, its write (phone to device) and notify (device to phone) characteristics. */
    private static final UUID SERVICE = UUID.fromString("0000ffff-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE_CHAR = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY_CHAR = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    /** The status Android reports when a GATT connection cannot be made. */
    private static final int GATT_ERROR = 133;

    private final Context context;
    private final BluetoothDevice device;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BlufiCallback blufiCallback;
    private BluetoothGattCallback gattCallback;
    private BluetoothGatt gatt;
    private BlufiCameraStandIn camera;

    public BlufiClient(Context context, BluetoothDevice device) {
        this.context = context;
        this.device = device;
    }

    public void setBlufiCallback(BlufiCallback callback) {
        this.blufiCallback = callback;
    }

    public void setGattCallback(BluetoothGattCallback callback) {
        this.gattCallback = callback;
    }

    /** Connects; with the camera in reach, reports the link and then the prepared BluFi service. */
    public void connect() {
        gatt = device.connectGatt(context, false, new BluetoothGattCallback() {
        });
        camera = BlufiCameraStandIn.at(device.getAddress());
        handler.post(() -> {
            if (camera == null) {
                gattState(GATT_ERROR, BluetoothProfile.STATE_DISCONNECTED);
                return;
            }
            gattState(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
            BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE_CHAR,
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
            BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY_CHAR,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            service.addCharacteristic(write);
            service.addCharacteristic(notify);
            if (blufiCallback != null) {
                blufiCallback.onGattPrepared(this, gatt, service, write, notify);
            }
        });
    }

    /** The camera lists the networks it sees, strongest first. */
    public void requestDeviceWifiScan() {
        handler.post(() -> {
            if (camera == null || blufiCallback == null) {
                return;
            }
            List<BlufiScanResult> results = new ArrayList<>();
            List<String> networks = camera.visibleNetworks();
            for (int i = 0; i < networks.size(); i++) {
                results.add(new BlufiScanResult(networks.get(i), -40 - 10 * i));
            }
            blufiCallback.onDeviceScanResult(this, 0, results);
        });
    }

    /**
     * Posts the station settings. The camera takes them, reports whether it joined the network,
     * and once online sends its add link as custom data.
     */
    public void configure(BlufiConfigureParams params) {
        handler.post(() -> {
            if (camera == null || blufiCallback == null) {
                return;
            }
            blufiCallback.onPostConfigureParams(this, 0);
            boolean joined = camera.join(params.getStaSSID(), params.getStaPassword());
            handler.post(() -> {
                if (blufiCallback == null) {
                    return;
                }
                blufiCallback.onDeviceStatusResponse(this, 0, new BlufiStatusResponse(params.getStaSSID(), joined));
                if (joined) {
                    handler.post(() -> {
                        if (blufiCallback != null) {
                            blufiCallback.onReceiveCustomData(this, 0, camera.addLink.getBytes(StandardCharsets.UTF_8));
                        }
                    });
                }
            });
        });
    }

    /** Asks the device to drop the link; the GATT callback hears the disconnect. */
    public void requestCloseConnection() {
        handler.post(() -> {
            if (camera != null) {
                gattState(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
            }
        });
    }

    /** Closes the GATT; nothing is reported after this. */
    public void close() {
        handler.removeCallbacksAndMessages(null);
        if (gatt != null) {
            gatt.close();
        }
        blufiCallback = null;
        gattCallback = null;
        camera = null;
    }

    private void gattState(int status, int newState) {
        if (gattCallback != null) {
            gattCallback.onConnectionStateChange(gatt, status, newState);
        }
    }
}
