/*
 * Defines a source that records sensor samples and returns snapshots of them. SensorSnapshot keeps
 * the latest axis values for each sensor type, together with the timestamp and tag of the most
 * recent putSample. SensorFactory creates the default source, and SensorAxisValues holds one
 * sample.
 */
package biz.dalrilor.adn.core;

import java.util.HashMap;
import java.util.Map;

public interface SensorDataSource {
    void recordSample(int sensorType, float axisX, float axisY, float axisZ, float norm, long timestamp, String pageTag);
    SensorSnapshot getSnapshot();

    long getLastSampleTime();

    class SensorSnapshot {
        public long getTimestamp() {
            return timestamp;
        }

        /**
         * Returns null for a sensor type that has no stored sample.
         */
        public SensorAxisValues getSample(int sensor) {
            return samples.get(sensor);
        }
        public String getTag() {
            return tag;
        }

        public long timestamp;
        public final Map<Integer, SensorAxisValues> samples = new HashMap<>();
        public String tag;

        public SensorSnapshot() {
            timestamp = 0L;
            tag = "";
        }

        /**
         * A repeated sensor type replaces its earlier sample; timestamp and tag always follow the
         * latest call, whatever the sensor.
         */
        public void putSample(int sensor, SensorAxisValues values, long timestamp, String tag) {
            samples.put(sensor, values);
            this.timestamp = timestamp;
            this.tag = tag;
        }
    }

    class SensorFactory {
        public static SensorDataSource create() {
            // Returns a new DefaultSensorDataSource on each call.
            return new DefaultSensorDataSource();
        }
    }

    class SensorAxisValues {
       public float axisX;
       public float axisY;
       public float axisZ;
       public final float magnitude;

        public SensorAxisValues(float axisX, float axisY, float axisZ, float magnitude) {
            this.axisX = axisX;
            this.axisY = axisY;
            this.axisZ = axisZ;
            this.magnitude = magnitude;
        }

        /**
         * Matching ignores case; "xyz" selects magnitude, and any other string, including null,
         * returns -1.
         */
        public float getAxisValue(String axisController) {
            if ("x".equalsIgnoreCase(axisController)) {
                return axisX;
            } else if ("y".equalsIgnoreCase(axisController)) {
                return axisY;
            } else if ("z".equalsIgnoreCase(axisController)) {
                return axisZ;
            } else if ("xyz".equalsIgnoreCase(axisController)) {
                return magnitude;
            }
            return -1;
        }
    }
}
