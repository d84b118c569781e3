/*
 * Stand-in for Huawei AGConnect's com.huawei.agconnect.AGConnectOptionsBuilder (not served by
 * any registry): only the members this app calls. Holds the agconnect-services JSON stream and the
 * package name handed to AGConnectInstance.initialize.
 */
package com.huawei.agconnect;

import java.io.InputStream;

public class AGConnectOptionsBuilder {

    private InputStream inputStream;
    private String packageName;

    public AGConnectOptionsBuilder setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
        return this;
    }

    public AGConnectOptionsBuilder setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public String getPackageName() {
        return packageName;
    }
}
