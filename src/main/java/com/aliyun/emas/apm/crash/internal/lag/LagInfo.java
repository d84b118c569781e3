package com.aliyun.emas.apm.crash.internal.lag;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** One main-thread message that ran longer than the threshold, with its sampled stacks. */
public class LagInfo {

    private final long startTime;
    private final long endTime;
    private final long startElapsedRealtime;
    private final long endElapsedRealtime;
    private final long cost;
    private final long threadCost;
    private final float sampleRate;
    private final long threshold;
    private final long interval;
    private final List<GroupLagStackInfo> stacks;

    private LagInfo(Builder b) {
        this.startTime = b.startTime;
        this.endTime = b.endTime;
        this.startElapsedRealtime = b.startElapsedRealtime;
        this.endElapsedRealtime = b.endElapsedRealtime;
        this.cost = b.cost;
        this.threadCost = b.threadCost;
        this.sampleRate = b.sampleRate;
        this.threshold = b.threshold;
        this.interval = b.interval;
        this.stacks = b.stacks;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getCost() {
        return cost;
    }

    public long getThreadCost() {
        return threadCost;
    }

    public float getSampleRate() {
        return sampleRate;
    }

    public long getThreshold() {
        return threshold;
    }

    public List<GroupLagStackInfo> getStacks() {
        return stacks;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("startTime", startTime);
        json.put("endTime", endTime);
        json.put("startElapsedRealtime", startElapsedRealtime);
        json.put("endElapsedRealtime", endElapsedRealtime);
        json.put("cost", cost);
        json.put("threadCost", threadCost);
        json.put("threshold", threshold);
        json.put("interval", interval);
        JSONArray array = new JSONArray();
        if (stacks != null) {
            for (GroupLagStackInfo group : stacks) {
                array.put(group.toJson());
            }
        }
        json.put("stacks", array);
        return json;
    }

    public static class Builder {
        private long startTime;
        private long endTime;
        private long startElapsedRealtime;
        private long endElapsedRealtime;
        private long cost;
        private long threadCost;
        private float sampleRate;
        private long threshold;
        private long interval;
        private List<GroupLagStackInfo> stacks;

        public Builder setStartTime(long v) {
            startTime = v;
            return this;
        }

        public Builder setEndTime(long v) {
            endTime = v;
            return this;
        }

        public Builder setStartElapsedRealtime(long v) {
            startElapsedRealtime = v;
            return this;
        }

        public Builder setEndElapsedRealtime(long v) {
            endElapsedRealtime = v;
            return this;
        }

        public Builder setCost(long v) {
            cost = v;
            return this;
        }

        public Builder setThreadCost(long v) {
            threadCost = v;
            return this;
        }

        public Builder setSampleRate(float v) {
            sampleRate = v;
            return this;
        }

        public Builder setThreshold(long v) {
            threshold = v;
            return this;
        }

        public Builder setInterval(long v) {
            interval = v;
            return this;
        }

        public Builder setStacks(List<GroupLagStackInfo> v) {
            stacks = v;
            return this;
        }

        public LagInfo build() {
            return new LagInfo(this);
        }
    }
}
