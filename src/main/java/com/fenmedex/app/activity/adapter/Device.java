/*
 * Holds one device's data as an Android Parcelable, derives feature flags from the model string
 * and mirrors the main fields into many alias fields. The main constructor stores its arguments,
 * maps the model through DeviceType.fromModel and reads flags from the third dash-separated part
 * of the model. The Parcel constructor restores the same main fields from a Parcel written by
 * writeToParcel. Both constructors end with aliasFields, which copies each main field into its
 * aliases.
 */
package com.fenmedex.app.activity.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.List;

import app.cloud.DeviceType;

@SuppressWarnings("WeakerAccess")
public class Device implements Parcelable {
    public String name;
    public String address;
    public String deviceId;
    public int type;
    public boolean online;//是否在线
    public int mode;//工作模式
    /**
     * isCamera is derived from this: it is false only when the value is DeviceType.AD.
     */
    public DeviceType model;
    public boolean hasAov = false;
    public boolean hasFake3 = false;
    public boolean hasCs2 = false;
    public boolean hasStitch = false;
    public String extra;
    public long timestamp;
    public String ip;

    //region Names the screens read: each is one of the fields above under the screen's own name
    // (see aliasFields), so that every screen sees the values the list refresh gave.
    public String id;
    public String sn;
    public String serialNumber;
    public String namespace;
    public int channel;
    public int lensCount;
    public int videoCount;
    public int frameCount;
    public int permission;
    public int permissions;
    public int flags;
    public int capabilities;
    public int abilities;
    public boolean owned;
    public boolean isOwner;
    public boolean shareable;
    public boolean canShare;
    public boolean showAllDays;
    public boolean fullHistory;
    public boolean cloudEnabled;
    public DeviceType networkType;
    public DeviceType productType;
    public DeviceType category;
    public boolean isCamera;
    public boolean stitch;
    public boolean fake3;
    public boolean cropThirdView;
    public boolean cs2;
    public boolean isCs2;
    public boolean isAov;
    public boolean isSip;
    public boolean hasBattery;
    public boolean batteryPowered;
    public boolean lowPower;
    public boolean isMultiLens;
    public boolean multiLens;
    public boolean dualView;
    public long createdAt;
    public long addedAt;
    public long bindTime;
    public long cloudStartTime;
    public long historyStart;
    public long minDay;
    //endregion

    public Device(
            String name,
            String address,
            String deviceId,
            int mode,
            int type,
            String model,
            boolean online,
            String extra,
            long timestamp,
            String ip) {
        this.name = name;
        this.address = address;
        this.deviceId = deviceId;
        this.type = type;
        this.online = online;
        this.mode = mode;
        // The model string must be non-null, because it is also split just below.
        this.model = DeviceType.fromModel(model);
        //region 判断小工具
        String[] segments = model.split("-");
        // Flags come only from a third segment. For 'a-b-aov_stitch' the segments are 'a', 'b' and
        // 'aov_stitch', so hasAov and hasStitch become true. Tokens must match whole, so 'aovx'
        // sets nothing, and a model with two or fewer segments leaves every flag false.
        if (segments.length > 2) {
            List<String> expansionSegments = Arrays.asList(segments[2].split("_"));
            this.hasAov = expansionSegments.contains("aov");
            // fake3 counts only when mode is 2; the same model with mode 1 leaves hasFake3 false.
            this.hasFake3 = expansionSegments.contains("fake3") && mode == 2;
            this.hasCs2 = expansionSegments.contains("cs2");
            this.hasStitch = expansionSegments.contains("stitch");
        }
        //endregion
        this.extra = extra;
        this.timestamp = timestamp;
        this.ip = ip;
        // Called last so the aliases copy the values just set, including the derived flags.
        aliasFields();
    }

    /**
     * The constructor's arguments are filled as (deviceId, name, sn, channel, permission, model,
     * owned, vendor, createdAt, namespace), so name holds the backend id, address the display
     * name, deviceId the serial number, mode the channel count, type the permission bits, online
     * the owned flag and timestamp the creation time in seconds.
     */
    public final void aliasFields() {
        // Aliases are plain copies taken at call time. After changing a main field, call this
        // again or the aliases keep the old value.
        id = name;
        sn = serialNumber = deviceId;
        namespace = ip;
        channel = lensCount = videoCount = frameCount = mode;
        permission = permissions = flags = capabilities = abilities = type;
        owned = isOwner = shareable = canShare = showAllDays = fullHistory = cloudEnabled = online;
        networkType = productType = category = model;
        // Every model other than DeviceType.AD sets isCamera.
        isCamera = model != DeviceType.AD;
        stitch = hasStitch;
        fake3 = cropThirdView = hasFake3;
        cs2 = isCs2 = hasCs2;
        isAov = isSip = hasBattery = batteryPowered = lowPower = hasAov;
        // Multi-lens follows mode: mode 2 gives true, while mode 1 or 0 gives false.
        isMultiLens = multiLens = dualView = mode > 1;
        // timestamp is copied unchanged into all six time aliases; no unit conversion happens.
        createdAt = addedAt = bindTime = cloudStartTime = historyStart = minDay = timestamp;
    }

    //region 序列化

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the Parcel layout. The Parcel constructor must read each value in
        // the same position, because a Parcel carries no field names.
        dest.writeString(this.name);
        dest.writeString(this.address);
        dest.writeString(this.deviceId);
        dest.writeInt(this.type);
        dest.writeInt(this.online ? 1 : 0);
        dest.writeInt(this.mode);
        // The model travels as its code and is turned back with DeviceType.fromCode, so model must
        // be non-null when writing.
        dest.writeInt(this.model.code());
        dest.writeString(this.extra);
        dest.writeLong(this.timestamp);
        // The derived flags are written explicitly so that a copy read back keeps them without
        // re-parsing the model string.
        dest.writeInt(this.hasAov ? 1 : 0);
        dest.writeInt(this.hasFake3 ? 1 : 0);
        dest.writeInt(this.hasCs2 ? 1 : 0);
        dest.writeInt(this.hasStitch ? 1 : 0);
        dest.writeString(this.ip);
    }

    public Device(Parcel in) {
        this.name = in.readString();
        this.address = in.readString();
        this.deviceId = in.readString();
        this.type = in.readInt();
        this.online = in.readByte() != 0;
        this.mode = in.readInt();
        this.model = DeviceType.fromCode(in.readInt());
        this.extra = in.readString();
        this.timestamp = in.readLong();
        this.hasAov = in.readInt() != 0;
        this.hasFake3 = in.readInt() != 0;
        this.hasCs2 = in.readInt() != 0;
        this.hasStitch = in.readInt() != 0;
        this.ip = in.readString();
        // The aliases are not in the Parcel, so they are rebuilt here from the fields just read.
        aliasFields();
    }

    public static final Creator<Device> CREATOR =
            new Creator<Device>() {
                @Override
                public Device createFromParcel(Parcel source) {
                    return new Device(source);
                }

                @Override
                public Device[] newArray(int size) {
                    return new Device[size];
                }
            };
    //endregion

}
