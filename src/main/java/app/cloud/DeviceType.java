package app.cloud;

import java.util.Locale;

/**
 * How a device reaches the network, read from the first segment of its model string
 * ("4G-xxx-aov_stitch", "WIFI-xxx"). The code is the "typ" value of the add-device QR code and of
 * the shortcut extras ("0" 4G card, "1" Wi-Fi); AD marks the advert row of the device list.
 */
public enum DeviceType {
    Card_4G(0, "4G"),
    WIFI(1, "WIFI"),
    AD(-1, "AD");

    public final int code;
    public final String typeName;

    DeviceType(int code, String typeName) {
        this.code = code;
        this.typeName = typeName;
    }

    public int code() {
        return code;
    }

    public int getCode() {
        return code;
    }

    public int getValue() {
        return code;
    }

    public String getTypeName() {
        return typeName;
    }

    /** The model string the device list builds its advert row from, like getTypeName. */
    public String description() {
        return typeName;
    }

    /** An unknown code falls back to Wi-Fi. */
    public static DeviceType fromCode(int code) {
        for (DeviceType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return WIFI;
    }

    /** Reads the model's first "-" segment; an empty or unknown one is a Wi-Fi device. */
    public static DeviceType fromModel(String model) {
        String head = model == null ? "" : model.split("-")[0].toUpperCase(Locale.ROOT);
        for (DeviceType type : values()) {
            if (type.typeName.equals(head)) {
                return type;
            }
        }
        return WIFI;
    }
}
