/*
 * Pairs a certificate with the configuration content under the keys "certificate" and "config".
 * Either may be null until ConfigPref supplies defaults.
 */
package com.youzan.spiderman.remote.entity;

import com.google.gson.annotations.SerializedName;

public class ConfigEntity {

    @SerializedName("certificate")
    private Certificate certificate;
    @SerializedName("config")
    private ConfigContent config;

    public Certificate getCertificate() {
        return certificate;
    }

    public ConfigContent getConfig() {
        return config;
    }

    public void setCertificate(Certificate certificate) {
        this.certificate = certificate;
    }

    public void setConfig(ConfigContent config) {
        this.config = config;
    }
}
