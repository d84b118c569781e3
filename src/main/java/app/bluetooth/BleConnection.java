package app.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenmedex.app.utils.bluetooth.excetion.BleException;
import com.fenmedex.app.utils.bluetooth.excetion.BleRouterNotFoundException;
import com.fenmedex.app.utils.bluetooth.excetion.BleWiFiConnectionException;
import com.fenmedex.app.utils.bluetooth.excetion.BleWiFiPasswordException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.nio.charset.StandardCharsets;
import java.util.List;

import blufi.espressif.BlufiCallback;
import blufi.espressif.BlufiClient;
import blufi.espressif.params.BlufiConfigureParams;
import blufi.espressif.params.BlufiParameter;
import blufi.espressif.response.BlufiScanResult;
import blufi.espressif.response.BlufiStatusResponse;

/**
 * @Description: 蓝牙配网：把WiFi名称和密码通过Blufi发给设备，等设备联网后回传注册链接
 * <p>
 * Order: connect, the device lists the networks it sees (the chosen one must be among them), the
 * WiFi settings are posted, the device reports whether it joined, and once online it sends the
 * link it is registered with. Every listener call is made on the main thread.
 */
public class BleConnection {
    public static final Logger LOG = LoggerFactory.getLogger("BleConnection");
    public final BluetoothScanner.ScannedDevice device;
    public final BleConnectionListener listener;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public BlufiClient blufi;
    public String ssid;
    public String password;

    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            LOG.info("蓝牙状态  status：{} newStatus: {}", status, newState);
            if (status != BluetoothGatt.GATT_SUCCESS) {
                handler.post(listener::c);
            } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                handler.post(listener::a);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                handler.post(listener::b);
            }
        }
    };

    public final BlufiCallback blufiCallback = new BlufiCallback() {
        @Override
        public void onGattPrepared(BlufiClient client, BluetoothGatt gatt, BluetoothGattService service,
                                   BluetoothGattCharacteristic writeChar, BluetoothGattCharacteristic notifyChar) {
            if (service == null || writeChar == null || notifyChar == null) {
                fail(new BleException("设备蓝牙服务不可用"));
                return;
            }
            client.requestDeviceWifiScan();
        }

        @Override
        public void onDeviceScanResult(BlufiClient client, int status, List<BlufiScanResult> results) {
            if (status != 0) {
                fail(new BleException("获取设备WiFi列表失败 status:" + status));
                return;
            }
            // 设备看不到所选的WiFi就不下发
            if (results.stream().noneMatch(r -> ssid.equals(r.getSsid()))) {
                wifiFail(new BleRouterNotFoundException());
                return;
            }
            BlufiConfigureParams params = new BlufiConfigureParams();
            params.setOpMode(BlufiParameter.OP_MODE_STA);
            params.setStaSSIDBytes(ssid.getBytes(StandardCharsets.UTF_8));
            params.setStaPassword(password);
            client.configure(params);
        }

        @Override
        public void onPostConfigureParams(BlufiClient client, int status) {
            if (status != 0) {
                wifiFail(new BleWiFiConnectionException());
                return;
            }
            handler.post(listener::e);
        }

        @Override
        public void onDeviceStatusResponse(BlufiClient client, int status, BlufiStatusResponse response) {
            if (status != 0) {
                wifiFail(new BleWiFiConnectionException());
            } else if (response.isStaConnectWifi()) {
                handler.post(listener::i);
            } else {
                // 设备能看到该WiFi却连不上：密码错误
                wifiFail(new BleWiFiPasswordException());
            }
        }

        @Override
        public void onReceiveCustomData(BlufiClient client, int status, byte[] data) {
            if (status != 0 || data == null) {
                return;
            }
            String url = new String(data, StandardCharsets.UTF_8).trim();
            LOG.info("设备回传链接:{}", url);
            handler.post(() -> listener.f(device.hexData, device.typeId, url));
        }

        @Override
        public void onError(BlufiClient client, int errCode) {
            fail(new BleException("蓝牙通信失败 code:" + errCode));
        }
    };

    public BleConnection(BluetoothScanner.ScannedDevice device, BleConnectionListener listener) {
        this.device = device;
        this.listener = listener;
    }

    /**
     * Opens the link and provisions the device with the WiFi name and password.
     */
    public void start(Context context, String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
        release();
        handler.post(listener::d);
        blufi = new BlufiClient(context, device.device);
        blufi.setGattCallback(gattCallback);
        blufi.setBlufiCallback(blufiCallback);
        blufi.connect();
        LOG.info("开始蓝牙配网");
    }

    /**
     * Asks the device to drop the link; the listener hears b() when it is gone.
     */
    public void stop() {
        if (blufi != null) {
            blufi.requestCloseConnection();
        }
    }

    /**
     * Closes the link; nothing is reported afterwards.
     */
    public void release() {
        if (blufi != null) {
            blufi.close();
            blufi = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    public final void fail(BleException e) {
        handler.post(() -> listener.g(e));
    }

    public final void wifiFail(BleException e) {
        handler.post(() -> listener.h(e));
    }

    /**
     * 配网过程回调（主线程）
     */
    public interface BleConnectionListener {
        /** 蓝牙已连接 */
        void a();

        /** 蓝牙已断开 */
        void b();

        /** 蓝牙连接失败 */
        void c();

        /** 开始连接 */
        void d();

        /** WiFi信息已发给设备 */
        void e();

        /** 设备联网后回传的注册链接，code为设备码，extra为设备类型 */
        void f(String code, int extra, String url);

        /** 蓝牙通信错误 */
        void g(BleException error);

        /** 设备连接WiFi失败 */
        void h(BleException error);

        /** 设备已连上WiFi */
        void i();
    }
}
