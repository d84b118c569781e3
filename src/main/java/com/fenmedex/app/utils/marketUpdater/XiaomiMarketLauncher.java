package com.fenmedex.app.utils.marketUpdater;

/** 小米应用商店. */
public class XiaomiMarketLauncher extends StoreLauncher {
    public XiaomiMarketLauncher() {
        super("com.xiaomi.market");
    }
}
