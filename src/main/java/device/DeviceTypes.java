package device;

import android.content.Context;

import com.fenmedex.app.R;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Camera kinds by the type id a camera's BLE advertisement carries (the signed little-endian short
 * that BluetoothScanner reads). One instance per id, so kinds compare with ==; the kind classes
 * (DefaultDevice) map to the id they declare.
 */
public final class DeviceTypes {
    private static final Map<Integer, DeviceTypes> BY_ID = new ConcurrentHashMap<>();

    public final int id;

    private DeviceTypes(int id) {
        this.id = id;
    }

    public static DeviceTypes fromId(int id) {
        return BY_ID.computeIfAbsent(id, DeviceTypes::new);
    }

    /** The name a found camera of this kind is listed under; the kinds share one camera name. */
    public String getName(Context context) {
        return context.getString(R.string.device_type_camera);
    }

    /** Only DefaultDevice declares an id; any other class has no kind (null). */
    public static DeviceTypes fromClass(Class<?> kind) {
        return kind == DefaultDevice.class ? fromId(DefaultDevice.TYPE_ID) : null;
    }
}
