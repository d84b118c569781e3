package com.fenmedex.app.utils.marketUpdater;

/** VIVO应用商店. */
public class VivoMarketLauncher extends StoreLauncher {
    public VivoMarketLauncher() {
        super("com.bbk.appstore");
    }
}
