/*
 * Drives one provisioning session with a single BluetoothDevice through BlufiClient: it connects,
 * retries failed connections, asks the device for a WiFi scan and hands the found SSIDs to a
 * BlufiListener. GATT connection events and WiFi results are posted to a main-looper Handler, so
 * the handle methods and their listener calls run on the main thread. connected, retryCount and
 * wifiScanPending are shared; connect resets the first two, and the callbacks update all three.
 * connect(Context) must come first, because the retry path in connectDevice reuses the context it
 * stores. release cancels every pending retry or timeout.
 */
package app.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenmedex.app.utils.bluetooth.excetion.BleException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;
import java.util.stream.Collectors;

import blufi.espressif.BlufiCallback;
import blufi.espressif.BlufiClient;
import blufi.espressif.response.BlufiScanResult;
import blufi.espressif.response.BlufiStatusResponse;
import blufi.espressif.response.BlufiVersionResponse;

/**
 * @Description: 封装Blufi配网连接
 */
public class BlufiUtil {
    public static final Logger LOG = LoggerFactory.getLogger("BlufiUtil");
    public final BluetoothDevice device;
    /**
     * The connection and WiFi listener calls are posted here, and the delayed retry and the WiFi
     * timeout are scheduled on it too.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by connect and reused by connectDevice when retrying; it is null until connect is
     * called.
     */
    public Context context;
    public BlufiClient blufi;
    public final BlufiListener listener;
    // 是否已收到WiFi扫描结果
    public volatile boolean wifiScanPending = false;
    /**
     * Counts the retries made for the current connect call; connect resets it to 0, but
     * connectDevice does not.
     */
    public int retryCount = 0;
    /**
     * Set once a connection has been reported; it decides whether a failed status leads to a retry
     * or to a disconnect.
     */
    public boolean connected = false;
    /**
     * 处理连接回调相关事件
     */
    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            LOG.debug("蓝牙 onCharacteristicChanged ");
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            LOG.debug("蓝牙 onCharacteristicRead status ：{}", status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            LOG.debug("蓝牙 onCharacteristicWrite status ：{}", status);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            LOG.info("蓝牙状态  status：{} newStatus: {}", status, newState);
            // A non-success status takes precedence over newState, so a failing disconnect goes to
            // handleConnectFailure rather than handleDisconnect.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                handler.post(() -> handleConnectFailure(gatt));
            } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                handler.post(() -> handleDisconnect(gatt));
            } else if (newState == BluetoothGatt.STATE_CONNECTED) {
                handler.post(this::handleConnected);
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
            LOG.debug("蓝牙 onDescriptorRead status ：{}", status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            LOG.debug("蓝牙 onDescriptorWrite status ：{}", status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            LOG.debug("蓝牙 onMtuChanged status ：{}", status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
            LOG.debug("蓝牙 onReadRemoteRssi status ：{}", status);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
            LOG.debug("蓝牙 onReliableWriteCompleted status ：{}", status);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            LOG.debug("蓝牙 onServicesDiscovered status ：{}", status);
        }


        // Retries up to 3 times (4 attempts in all), and only while no connection has succeeded
        // yet. A failure after a connection closes the GATT and reports onDisconnected.
        public final void handleConnectFailure(BluetoothGatt gatt) {

            gatt.close();
            if (!BlufiUtil.this.connected) {
                // Example: with retryCount at 2, a failure raises it to 3 and schedules one more
                // attempt; the next failure then reports onConnectFailed.
                if (BlufiUtil.this.retryCount < 3) {
                    retryCount = retryCount + 1;
                    reconnectAfterDelay();
                    return;
                }
                if (listener != null) {
                    LOG.info("蓝牙连接失败");
                    listener.onConnectFailed();
                }
            } else {
                BlufiUtil.this.connected = false;
                if (listener != null) {
                    listener.onDisconnected();
                }
            }
        }

        // Closes the GATT and reports onDisconnected without scheduling a retry.
        public final void handleDisconnect(BluetoothGatt gatt) {
            gatt.close();
            if (listener != null) {
                listener.onDisconnected();
            }
        }

        // Only the connected flag changes here. The WiFi scan is requested later from
        // onGattPrepared, once the service and characteristics are found.
        public final void handleConnected() {
            BlufiUtil.this.connected = true;
            if (listener != null) {
                listener.onConnected();
            }

        }
    };

    /**
     * 配网监听回调函数
     */
    public final BlufiCallback blufiCallback = new BlufiCallback() {

        @Override
        public void onDeviceScanResult(BlufiClient blufi, int status, List<BlufiScanResult> scanResults) {
            super.onDeviceScanResult(blufi, status, scanResults);
            LOG.debug("蓝牙 onDeviceScanResult status ：{}", status);
            // 标记已收到WiFi扫描结果
            wifiScanPending = true;
            // Any non-zero status becomes a BleException, including the -1002 from
            // handleWifiListTimeout. scanResults is not touched on this path, so the timeout's
            // null list is never read.
            if (status != 0) {
                handler.post(() -> handleWifiListError(status));
                return;
            }
            scanResults.forEach(item -> {
                LOG.debug("蓝牙 onDeviceScanResult   ssid:" + item.getSsid() + "  rssi" + item.getRssi());
            });
            handler.post(() -> handleWifiList(blufi, scanResults));
        }

        @Override
        public void onDeviceStatusResponse(BlufiClient blufi, int status, BlufiStatusResponse response) {
            super.onDeviceStatusResponse(blufi, status, response);
            LOG.info("蓝牙 onDeviceStatusResponse status ：{}", status);
        }

        @Override
        public void onDeviceVersionResponse(BlufiClient blufi, int status, BlufiVersionResponse response) {
            super.onDeviceVersionResponse(blufi, status, response);
            LOG.debug("蓝牙 onDeviceVersionResponse status ：{}", status);
        }

        @Override
        public void onError(BlufiClient blufi, int errCode) {
            super.onError(blufi, errCode);
            LOG.debug("蓝牙 Receive error code ：{}", errCode);
        }

        @Override
        public boolean gattNotification(BlufiClient blufi, int type, int subType, byte[] data) {
            return super.gattNotification(blufi, type, subType, data);
        }

        @Override
        public void onGattPrepared(BlufiClient blufi, BluetoothGatt gatt, BluetoothGattService service, BluetoothGattCharacteristic writeChar, BluetoothGattCharacteristic notifyChar) {
            super.onGattPrepared(blufi, gatt, service, writeChar, notifyChar);
            LOG.debug("蓝牙 onGattPrepared ：");
            // A missing service or a missing characteristic ends the session with disconnect,
            // which comes back through onConnectionStateChange. The WiFi scan is requested only
            // when all three exist.
            if (service == null) {
                LOG.debug("蓝牙 Discover service failed");
                gatt.disconnect();
            } else if (writeChar == null) {
                LOG.debug("蓝牙 Get write characteristic failed");
                gatt.disconnect();
            } else if (notifyChar == null) {
                LOG.debug("蓝牙 Get notification characteristic failed");
                gatt.disconnect();
            } else {
                blufi.requestDeviceWifiScan();
                LOG.debug("蓝牙 requestDeviceWifiScan");
                // 重置标志位
                wifiScanPending = false;
                // 设置一个延时检查，如果超过5秒还没收到结果，按超时处理
                handler.postDelayed(this::handleWifiListTimeout, 5000);
            }
        }

        @Override
        public void onPostConfigureParams(BlufiClient blufi, int status) {
            super.onPostConfigureParams(blufi, status);
            LOG.debug("蓝牙 onPostConfigureParams status ：{}", status);
        }

        @Override
        public void onPostCustomDataResult(BlufiClient blufi, int status, byte[] response) {
            super.onPostCustomDataResult(blufi, status, response);
            LOG.debug("蓝牙 onPostCustomDataResult status ：{}", status);
        }

        @Override
        public void onReceiveCustomData(BlufiClient blufi, int status, byte[] data) {
            super.onReceiveCustomData(blufi, status, data);
            LOG.debug("蓝牙 onReceiveCustomData status ：{}", status);
        }


        // Runs on the handler. Unlike handleWifiList, it leaves the connection open.
        public final void handleWifiListError(int status) {
            if (listener != null) {
                listener.onError(new BleException("获取WiFi列表失败，请手动切换 status:" + status));
            }
        }


        // Closes the Blufi connection before reporting, so the list is the last result of the
        // session.
        public final void handleWifiList(BlufiClient blufi, List<BlufiScanResult> scanResults) {
            blufi.requestCloseConnection();
            if (listener != null) {
                // Keeps only getSsid of each result, the value logged as ssid.
                List list = scanResults.stream()
                        .map(BlufiScanResult::getSsid)
                        .collect(Collectors.toList());
                listener.onWifiListFound(list);
            }
        }


        // Posted 5000 ms after the scan request. It reuses the error path by feeding
        // onDeviceScanResult a status of -1002 and a null list.
        public final void handleWifiListTimeout() {
            // 检查设备是否已经响应
            if (!wifiScanPending) {
                // 超时仍未收到WiFi扫描结果，按失败回调
                onDeviceScanResult(BlufiUtil.this.blufi, -1002, null);
            }
        }
    };

    /**
     * 构造函数
     */
    public BlufiUtil(BluetoothDevice device, BlufiListener listener) {
        this.device = device;
        this.listener = listener;

    }

    /**
     * Closes the client and reports onDisconnected whenever a listener is set. It then drops every
     * queued handler task, which cancels a pending retry and the WiFi timeout.
     */
    public void release() {
        if (blufi != null) {
            blufi.close();
            blufi = null;
        }

        if (listener != null) {
            listener.onDisconnected();
        }
        if (blufi != null) {
            blufi.setBlufiCallback(null);
        }

        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Starts a fresh session: resets connected and retryCount, closes any previous client, then
     * builds a new one with both callbacks before calling connect.
     */
    public void connect(Context context) {
        this.context = context;
        this.connected = false;
        this.retryCount = 0;
        if (blufi != null) {
            blufi.close();
            blufi = null;
        }
        if (listener != null) {
            listener.onConnecting();
        }
        blufi = new BlufiClient(context, device);
        blufi.setGattCallback(gattCallback);
        blufi.setBlufiCallback(blufiCallback);
        blufi.connect();
        LOG.info("开始连接蓝牙");
    }

    /**
     * Reports onDisconnected right away, before the close request is sent. Unlike release, it
     * keeps the client object and leaves queued handler tasks in place.
     */
    public void disconnect() {
        if (listener != null) {
            listener.onDisconnected();
        }
        if (blufi != null) {
            blufi.requestCloseConnection();
            blufi.setBlufiCallback(null);
        }
    }

    /**
     * Retry path: builds a new client with the context stored by connect and leaves connected and
     * retryCount as they are.
     */
    public final void connectDevice() {
        blufi = new BlufiClient(context, device);
        blufi.setGattCallback(gattCallback);
        blufi.setBlufiCallback(blufiCallback);
        blufi.connect();
        LOG.info("开始重试连接蓝牙");
    }

    /**
     * Closes the old client and waits 500 ms before connectDevice, so each retry uses a new
     * BlufiClient.
     */
    public final void reconnectAfterDelay() {
        if (blufi != null) {
            blufi.requestCloseConnection();
            blufi.close();
        }
        handler.postDelayed(this::connectDevice, 500);
    }

    /**
     * onError carries WiFi list failures; a connection that still fails after all retries is
     * reported through onConnectFailed.
     */
    public interface BlufiListener {
        void onConnected();

        void onDisconnected();

        void onConnectFailed();

        void onConnecting();

        void onWifiListFound(List<String> wifiList);

        void onError(BleException e);
    }
}
