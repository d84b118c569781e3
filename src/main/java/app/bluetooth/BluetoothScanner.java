/*
 * Scans for BLE advertisers that list one fixed 16-bit service UUID, also starts classic
 * discovery, and reports each new device whose manufacturer data passes a checksum to a
 * ScanListener. startBleScan checks hardware, adapter, scanner and permission in that order, and
 * reports the first failure through onError. scanCallback then filters the results and caches each
 * address in scannedDevices, so a device is handled once until the cache is cleared. Each accepted
 * device becomes a ScannedDevice holding its 16-bit type id and six payload bytes as a hex string.
 */
package app.bluetooth;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;

import com.fenmedex.app.exception.PermissionDeniedException;
import com.fenmedex.app.utils.bluetooth.excetion.BleDisabledException;
import com.fenmedex.app.utils.bluetooth.excetion.BleUnauthorizedException;
import com.fenmedex.app.utils.bluetooth.excetion.BleUnsupportedException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import device.DefaultDevice;

/**
 * @Description: 蓝牙扫描
 */
public class BluetoothScanner {
    public static final Logger LOG = LoggerFactory.getLogger("BluetoothScanner");
    // 设备过滤器
    public final ConcurrentHashMap<String, ScanResult> scannedDevices = new ConcurrentHashMap<>();
    public final Context context;
    public ScanListener listener;
    /**
     * onBatchScanResults only calls super, so only per-result callbacks can reach the listener.
     */
    public final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            LOG.debug("蓝牙搜索  error:{}", errorCode);
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            // 不处理没有广播的设备
            ScanRecord record = result.getScanRecord();
            // A result without a scan record is dropped before caching. Any other result is cached
            // before its payload is checked, so a device rejected below for a bad checksum or type
            // is not looked at again until the cache is cleared.
            if (record == null || scannedDevices.containsKey(result.getDevice().getAddress())) {
                return;
            }
            // 缓存已经扫描过的设备
            scannedDevices.put(result.getDevice().getAddress(), result);
            LOG.debug("bluetooth  onScanResult:{}", result);
            SparseArray<byte[]> manufacturerData = record.getManufacturerSpecificData();
            // 获取设备类型id
            short typeId = 0;
            // 获取经过16进制转换后的数据
            String hexString = "";
            // Only a 9-byte entry under manufacturer id 0xFFFF is used: bytes 0-1 hold the type
            // id, bytes 2-7 the payload and byte 8 the checksum. If several entries pass, the last
            // one wins.
            for (int i = 0; i < manufacturerData.size(); i++) {
                int key = manufacturerData.keyAt(i); // 获取 manufacturerSpecificData 广播里 manufacturerId 域的值，注意该值即 16bit 也即是两个字节
                byte[] value = manufacturerData.get(key);
                // 过滤自定义设备，设备自设定 key 为 0xFFFF
                if (key == 0xFFFF && value.length == 9) {
                    if (!BluetoothScanner.this.verifyChecksum(value)) {
                        continue;
                    }
                    // 将设备类型id byte数组转为 short
                    ByteBuffer buffer = ByteBuffer.wrap(value, 0, 2);
                    // Little-endian order: bytes 0x34, 0x12 give typeId 0x1234, which is 4660.
                    ByteBuffer order = buffer.order(ByteOrder.LITTLE_ENDIAN);
                    typeId = order.getShort();
                    // 获取实际的数据
                    byte[] dataBytes = Arrays.copyOfRange(value, 2, 8);
                    // 转换成16进制
                    hexString = BluetoothScanner.this.toHexString(dataBytes);
                }
            }
            // An empty hexString means no entry passed. A type id that resolves to the same type
            // as DefaultDevice is dropped too, and typeId stays 0 when nothing matched.
            if (TextUtils.isEmpty(hexString) || device.DeviceTypes.fromId(typeId) == device.DeviceTypes.fromClass(DefaultDevice.class)) {
                return;
            }
            // 正常的数据才进行回调
            if (BluetoothScanner.this.listener != null) {
                // typeId is widened from short to int, so a stored 0xFFFF arrives as -1.
                ScannedDevice scannedDevice = new ScannedDevice(result.getDevice(), hexString, typeId);
                listener.onDeviceFound(scannedDevice);
            }

        }
    };

    public BluetoothScanner(Context context) {
        this.context = context;
    }

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the cache, so devices already reported are not reported again; startBleScan(true)
     * gives a fresh list.
     */
    public void startScan() {
        startBleScan(false);
    }

    /**
     * start only decides whether scannedDevices is cleared. Each failed check returns before any
     * scan begins, after telling the listener if one is set.
     */
    public void startBleScan(boolean start) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (bluetoothAdapter == null || !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            if (listener != null) {
                listener.onError(new BleUnsupportedException());
            }
            return;
        } else if (!bluetoothAdapter.isEnabled()) {
            if (listener != null) {
                listener.onError(new BleUnauthorizedException());
            }
            return;
        }
        BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
        if (scanner == null) {
            if (listener != null) {
                listener.onError(new BleDisabledException());
            }
            return;
        }

        // 过滤自己设备
        String targetServiceUuid = "0000ffff-0000-1000-8000-00805f9b34fb";
        // The filter admits only advertisers that list this service UUID; their manufacturer data
        // is checked afterwards in scanCallback.
        List<ScanFilter> filters = Collections.singletonList(
                new ScanFilter.Builder()
                        .setServiceUuid(ParcelUuid.fromString(targetServiceUuid))
                        .build()
        );
        // Below Android 12 no runtime BLUETOOTH_SCAN check is made here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN)
                        != PackageManager.PERMISSION_GRANTED) {
            if (listener != null) {
                listener.onError(new PermissionDeniedException());
            }
            return;
        }
        // onScanStarted is reported before startScan is called, so it fires even if the system
        // later calls onScanFailed.
        if (listener != null) {
            listener.onScanStarted();
        }
        if (start) {
            // Clearing happens only after every check has passed, so a failed start leaves the old
            // cache intact.
            scannedDevices.clear();
        }
        // 设置扫描模式
        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();

        // 开始扫描
        scanner.startScan(filters, settings, scanCallback);
        // 扫描经典蓝牙
        try {
            // Classic discovery results arrive by system broadcast, not through scanCallback. An
            // exception here is only logged, and the BLE scan already started keeps running.
            bluetoothAdapter.startDiscovery();
        } catch (Exception e) {
            LOG.error(e.getLocalizedMessage());
        }

    }

    /**
     * Runs the same checks as startBleScan but reports nothing. Without BLUETOOTH_SCAN on Android
     * 12 or later it returns before cancelDiscovery as well.
     */
    public void stopScan() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (bluetoothAdapter == null || !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return;
        } else if (!bluetoothAdapter.isEnabled()) {
            return;
        }
        BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
        if (scanner != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN)
                            != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            scanner.stopScan(scanCallback);
        }
        try {
            bluetoothAdapter.cancelDiscovery();
        } catch (Exception e) {
            LOG.error(e.getLocalizedMessage());
        }

    }

    /**
     * 将读到的byte数组转16进制的字符串
     */
    public final String toHexString(byte[] bytes) {
        // Two uppercase digits per byte, read as unsigned: {0x0A, (byte) 0xFF} gives "0AFF", and
        // the six payload bytes give 12 characters.
        StringBuilder hexString = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hexString.append(String.format("%02X", b));
        }
        return hexString.toString();
    }

    /**
     * 验证数组的校验和是否正确
     *
     * @param data 需要验证的数组
     * @return 是否正确
     */
    public final boolean verifyChecksum(byte[] data) {
        // The last byte must equal the sum of all earlier bytes modulo 256. An empty array fails,
        // and a one-byte array passes only if that byte is 0.
        int last = data.length - 1;
        if (last < 0) {
            return false;
        }
        int expected = data[last] & 0xFF;
        int sum = 0;
        for (int i = 0; i < last; i++) {
            sum += (data[i] & 0xFF);
        }
        // Example: earlier bytes summing to 300 keep 300 & 0xFF = 44, so the last byte must be
        // 0x2C.
        sum &= 0xFF; // Ensure it's 8-bit (0~255)
        return sum == expected;
    }

    /**
     * Receives results from BluetoothScanner. onError gets the unsupported, unauthorized, disabled
     * and permission exceptions raised by startBleScan.
     */
    public interface ScanListener {
        /**
         * 扫描到新设备
         */
        void onDeviceFound(ScannedDevice device);

        /**
         * 开始扫描
         */
        void onScanStarted();

        /**
         * 扫描过程中的错误处理
         */
        void onError(Exception e);
    }

    /**
     * One accepted advertiser: the device, its 12-character hex payload and the type id read from
     * the first two manufacturer-data bytes.
     */
    public static class ScannedDevice {
        public BluetoothDevice device;
        public String hexData;
        public int typeId;

        public ScannedDevice(BluetoothDevice device, String hexData, int typeId) {
            this.device = device;
            this.hexData = hexData;
            this.typeId = typeId;
        }
    }

}
