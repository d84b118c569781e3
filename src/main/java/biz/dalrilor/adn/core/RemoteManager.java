/*
 * Holds seven values: the per-axis maxima of acceleration and of rotation on X, Y and Z, plus a
 * long duration. It carries them across Android Parcel boundaries. writeToParcel writes the six
 * floats and then the long in one fixed order, and the Parcel constructor reads them back in
 * exactly that order. CREATOR relies on that constructor to rebuild instances. A
 * default-constructed instance has every value at zero.
 */
package biz.dalrilor.adn.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 摇一摇信息：加速度与旋转的最大值及持续时间
 */
public class RemoteManager implements Parcelable {

    public RemoteManager() {
    }

    /**
     * Android looks up this static CREATOR field to unparcel instances. createFromParcel delegates
     * to the Parcel constructor, and newArray returns an array of the requested size whose slots
     * are all null.
     */
    public static final Creator<RemoteManager> CREATOR = new Creator<RemoteManager>() {
        public RemoteManager createFromParcel(Parcel source) {
            return new RemoteManager(source);
        }

        public RemoteManager[] newArray(int size) {
            return new RemoteManager[size];
        }
    };

    // 加速在X的最大值
    public float maxAccX = 0.0f;
    // 加速在Y的最大值
    public float maxAccY = 0.0f;
    // 加速在Z的最大值
    public float maxAccZ = 0.0f;

    // 旋转在X的最大值
    public float maxTurnX = 0.0f;
    // 旋转在Y的最大值
    public float maxTurnY = 0.0f;
    // 旋转在Z的最大值
    public float maxTurnZ = 0.0f;

    public long duration = 0L;

    public void setMaxAccX(float maxAccX) {
        this.maxAccX = maxAccX;
    }

    public void setMaxAccY(float maxAccY) {
        this.maxAccY = maxAccY;
    }

    public void setMaxAccZ(float maxAccZ) {
        this.maxAccZ = maxAccZ;
    }

    public void setMaxTurnX(float maxTurnX) {
        this.maxTurnX = maxTurnX;
    }

    public void setMaxTurnY(float maxTurnY) {
        this.maxTurnY = maxTurnY;
    }

    public void setMaxTurnZ(float maxTurnZ) {
        this.maxTurnZ = maxTurnZ;
    }

    public float getMaxAccX() {
        return maxAccX;
    }

    public float getMaxAccY() {
        return maxAccY;
    }

    public float getMaxAccZ() {
        return maxAccZ;
    }

    public float getMaxTurnX() {
        return maxTurnX;
    }

    public float getMaxTurnY() {
        return maxTurnY;
    }

    public float getMaxTurnZ() {
        return maxTurnZ;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public String toString() {
        // The label says AdShakeInfo rather than the class name, so log searches must use that
        // text.
        return "AdShakeInfo{" +
                "maxAccX=" + maxAccX +
                ", maxAccY=" + maxAccY +
                ", maxAccZ=" + maxAccZ +
                ", maxTurnX=" + maxTurnX +
                ", maxTurnY=" + maxTurnY +
                ", maxTurnZ=" + maxTurnZ +
                ", duration=" + duration +
                '}';
    }

    /**
     * Reads maxAccX through maxTurnZ as six floats and then duration as a long, matching
     * writeToParcel field for field. Reordering either side alone shifts every later value into
     * the wrong field.
     */
    public RemoteManager(Parcel source) {
        this.maxAccX = source.readFloat();
        this.maxAccY = source.readFloat();
        this.maxAccZ = source.readFloat();
        this.maxTurnX = source.readFloat();
        this.maxTurnY = source.readFloat();
        this.maxTurnZ = source.readFloat();
        this.duration = source.readLong();
    }


    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is not used; the write order must stay in step with the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeFloat(this.maxAccX);
        parcel.writeFloat(this.maxAccY);
        parcel.writeFloat(this.maxAccZ);
        parcel.writeFloat(this.maxTurnX);
        parcel.writeFloat(this.maxTurnY);
        parcel.writeFloat(this.maxTurnZ);
        parcel.writeLong(this.duration);
    }

}
