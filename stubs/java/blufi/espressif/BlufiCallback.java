/*
 * Stand-in for Espressif's BluFi library class blufi.espressif.BlufiCallback (not served by any
 * registry): the callbacks app.bluetooth.BlufiUtil and BleConnection override, all empty here.
 * BlufiClient calls them on the main thread with what the camera stand-in answers.
 */
package blufi.espressif;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.List;

import blufi.espressif.response.BlufiScanResult;
import blufi.espressif.response.BlufiStatusResponse;
import blufi.espressif.response.BlufiVersionResponse;

public abstract class BlufiCallback {

    /** The BluFi service and its write/notify characteristics, null where the device lacks one. */
    public void onGattPrepared(BlufiClient client, BluetoothGatt gatt, BluetoothGattService service,
                               BluetoothGattCharacteristic writeChar, BluetoothGattCharacteristic notifyChar) {
    }

    /** A raw notification; true means the callback consumed it. */
    public boolean gattNotification(BlufiClient client, int pkgType, int subType, byte[] data) {
        return false;
    }

    public void onError(BlufiClient client, int errCode) {
    }

    /** status 0: the device took the Wi-Fi settings. */
    public void onPostConfigureParams(BlufiClient client, int status) {
    }

    /** The device's Wi-Fi connection report. */
    public void onDeviceStatusResponse(BlufiClient client, int status, BlufiStatusResponse response) {
    }

    /** The networks the device sees; status 0 on success. */
    public void onDeviceScanResult(BlufiClient client, int status, List<BlufiScanResult> results) {
    }

    public void onDeviceVersionResponse(BlufiClient client, int status, BlufiVersionResponse response) {
    }

    public void onPostCustomDataResult(BlufiClient client, int status, byte[] data) {
    }

    /** Data the device sends on its own. */
    public void onReceiveCustomData(BlufiClient client, int status, byte[] data) {
    }
}
