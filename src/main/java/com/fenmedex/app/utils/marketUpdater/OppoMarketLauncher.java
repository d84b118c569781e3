package com.fenmedex.app.utils.marketUpdater;

/** OPPO应用商店. */
public class OppoMarketLauncher extends StoreLauncher {
    public OppoMarketLauncher() {
        super("com.heytap.market");
    }
}
