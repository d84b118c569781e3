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
    public DeviceType model;
    public boolean hasAov = false;
    public boolean hasFake3 = false;
    public boolean hasCs2 = false;
    public boolean hasStitch = false;
    public String extra;
    public long timestamp;
    public String ip;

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
        this.model = DeviceType.fromModel(model);
        //region 判断小工具
        String[] segments = model.split("-");
        if (segments.length > 2) {
            List<String> expansionSegments = Arrays.asList(segments[2].split("_"));
            this.hasAov = expansionSegments.contains("aov");
            // fake3 counts only when mode is 2.
            this.hasFake3 = expansionSegments.contains("fake3") && mode == 2;
            this.hasCs2 = expansionSegments.contains("cs2");
            this.hasStitch = expansionSegments.contains("stitch");
        }
        //endregion
        this.extra = extra;
        this.timestamp = timestamp;
        this.ip = ip;
    }

    //region 序列化

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in Device(Parcel) field for field.
        dest.writeString(this.name);
        dest.writeString(this.address);
        dest.writeString(this.deviceId);
        dest.writeInt(this.type);
        dest.writeInt(this.online ? 1 : 0);
        dest.writeInt(this.mode);
        // Only the DeviceType code is written; the Parcel constructor rebuilds the model with
        // DeviceType.fromCode.
        dest.writeInt(this.model.code());
        dest.writeString(this.extra);
        dest.writeLong(this.timestamp);
        dest.writeInt(this.hasAov ? 1 : 0);
        dest.writeInt(this.hasFake3 ? 1 : 0);
        dest.writeInt(this.hasCs2 ? 1 : 0);
        dest.writeInt(this.hasStitch ? 1 : 0);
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
