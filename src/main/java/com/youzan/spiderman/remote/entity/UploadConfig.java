/*
 * Holds the upload switch and a list of URL pattern strings. The switch is false when the key is
 * missing, and ConfigPref's default uses an empty list, not null.
 */
package com.youzan.spiderman.remote.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UploadConfig {

    @SerializedName("enable_upload")
    private boolean enableUpload;
    @SerializedName("url_pattern")
    private List<String> urlPattern;

    public boolean getEnableUpload() {
        return enableUpload;
    }

    public List<String> getUrlPattern() {
        return urlPattern;
    }

    public void setEnableUpload(boolean enableUpload) {
        this.enableUpload = enableUpload;
    }

    public void setUrlPattern(List<String> urlPattern) {
        this.urlPattern = urlPattern;
    }
}
