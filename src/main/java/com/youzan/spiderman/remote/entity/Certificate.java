/*
 * Holds a sign date and a validity interval as longs under the JSON keys "sign_date" and
 * "vaild_interval". ConfigPref sets both to zero by default.
 */
package com.youzan.spiderman.remote.entity;

import com.google.gson.annotations.SerializedName;

public class Certificate {

    @SerializedName("sign_date")
    private long signDate;
    @SerializedName("vaild_interval")
    private long vaildInterval;

    public long getSignDate() {
        return signDate;
    }

    public void setSignDate(long signDate) {
        this.signDate = signDate;
    }

    public long getVaildInterval() {
        return vaildInterval;
    }

    public void setVaildInterval(long vaildInterval) {
        this.vaildInterval = vaildInterval;
    }
}
