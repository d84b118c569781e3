package com.fenmedex.app.activity.adapter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One alarm message of the message lists, parsed from an event node ("channelId", "type",
 * "image", "timestamp" in seconds, "description"); passed between the message screens as the
 * "dataList" extra.
 */
public class MessageBean implements Parcelable {
    /** The timestamp as the list shows it (HH:mm:ss). */
    public final String time;
    public final long timestamp;
    public final String channelId;
    public final String image;
    /** The event type, used as the row icon's image level. */
    public final int type;
    public final String description;

    public MessageBean(String time, long timestamp, String channelId, String image, int type, String description) {
        this.time = time;
        this.timestamp = timestamp;
        this.channelId = channelId;
        this.image = image;
        this.type = type;
        this.description = description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(time);
        dest.writeLong(timestamp);
        dest.writeString(channelId);
        dest.writeString(image);
        dest.writeInt(type);
        dest.writeString(description);
    }

    protected MessageBean(Parcel in) {
        this(in.readString(), in.readLong(), in.readString(), in.readString(), in.readInt(), in.readString());
    }

    public static final Creator<MessageBean> CREATOR = new Creator<MessageBean>() {
        @Override
        public MessageBean createFromParcel(Parcel source) {
            return new MessageBean(source);
        }

        @Override
        public MessageBean[] newArray(int size) {
            return new MessageBean[size];
        }
    };
}
