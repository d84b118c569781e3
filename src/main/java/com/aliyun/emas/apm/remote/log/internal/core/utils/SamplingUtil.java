/*
 * Decides whether this device is sampled by hashing its device id into a bucket in [0,
 * sampling_max_ceil) and testing the bucket against the floor/ceil range. A null or invalid rate
 * and an empty id both mean not sampled.
 */
package com.aliyun.emas.apm.remote.log.internal.core.utils;

import android.text.TextUtils;

import com.aliyun.emas.apm.remote.log.LogLevel;
import com.aliyun.emas.apm.remote.log.RemoteLogManager;

/**
 * 粒度采样功能实现
 */
public abstract class SamplingUtil {

    public static boolean isSampled(SamplingRate samplingRate) {
        if (samplingRate == null || !samplingRate.isValid()) {
            RemoteLogManager.getInstance().log(
                    LogLevel.D,
                    "sampling rate is " + (samplingRate == null ? "null" : "invalid")
            );
            return false;
        }
        //对 utdid 求 hashcode，为了保证总是为正数，强制取 int 型的最低31位。
        //再对 sampling_max_ceil 求模，使得hash值映射在区间[0, sampling_max_ceil) 以内。
        String utdid = RemoteLogManager.getDeviceId();
        if (TextUtils.isEmpty(utdid)) {
            RemoteLogManager.getInstance().log(LogLevel.D, "utdid is empty, not hit sampling");
            return false;
        }
        // For example, a hashCode of -5 masks to 2147483643. With a sampling_max_ceil of 100 that
        // gives bucket 43, which hits for floor 0 and ceil 50 and misses for floor 50 and ceil
        // 100.
        int utdidHash = (utdid.hashCode() & 0x7FFFFFFF);
        int hash = utdidHash % samplingRate.sampling_max_ceil;
        //若求模结果落在[sampling_floor, sampling_ceil)，则此 utdid 命中采样。
        boolean isHit = hash >= samplingRate.sampling_floor && hash < samplingRate.sampling_ceil;
        if (!isHit) {
            // The log shows the masked hash before the modulo, not the bucket value that was
            // compared.
            RemoteLogManager.getInstance().log(
                    LogLevel.D,
                    "hash: " + utdidHash + ", floor: " + samplingRate.sampling_floor + ", ceil: " + samplingRate.sampling_ceil
            );
        }
        return isHit;
    }
}
