/*
 * Stand-in for Huawei AGConnect's com.huawei.agconnect.common.network.AccessNetworkManager (not
 * served by any registry): only the members this app calls. AGConnect services make no network
 * call until access is allowed here.
 */
package com.huawei.agconnect.common.network;

public class AccessNetworkManager {

    private static final AccessNetworkManager INSTANCE = new AccessNetworkManager();

    private volatile boolean accessNetwork;

    public static AccessNetworkManager getInstance() {
        return INSTANCE;
    }

    public void setAccessNetwork(boolean accessNetwork) {
        this.accessNetwork = accessNetwork;
    }

    public boolean isAccessNetwork() {
        return accessNetwork;
    }
}
