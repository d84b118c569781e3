package com.fenmedex.app.activity.adapter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One recording of a playback list (cloud, built-in storage or an alarm message clip), built by
 * the playback screens from a record node ("url", "snap", "file", "start", "end", "duration") and
 * handed to the player screens as the "playback" extra. Times are in seconds.
 */
public class CloudPlaybackBean implements Parcelable {
    public final String videoUrl;
    public final String snapUrl;
    /** The record's file name, which the lists use to find the selected record again. */
    public final String recordId;
    public final long startTime;
    public final long endTime;
    /** Length in seconds; -1 when the server gave none. */
    public final long duration;
    /** startTime as the list shows it. */
    public final String startText;

    public CloudPlaybackBean(String videoUrl, String snapUrl, String recordId, long startTime, long endTime,
                             long duration, String startText) {
        this.videoUrl = videoUrl;
        this.snapUrl = snapUrl;
        this.recordId = recordId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
        this.startText = startText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoUrl);
        dest.writeString(snapUrl);
        dest.writeString(recordId);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeLong(duration);
        dest.writeString(startText);
    }

    protected CloudPlaybackBean(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readLong(), in.readLong(), in.readLong(),
                in.readString());
    }

    public static final Creator<CloudPlaybackBean> CREATOR = new Creator<CloudPlaybackBean>() {
        @Override
        public CloudPlaybackBean createFromParcel(Parcel source) {
            return new CloudPlaybackBean(source);
        }

        @Override
        public CloudPlaybackBean[] newArray(int size) {
            return new CloudPlaybackBean[size];
        }
    };
}
