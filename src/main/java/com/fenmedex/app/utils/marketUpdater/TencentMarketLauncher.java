package com.fenmedex.app.utils.marketUpdater;

/** 腾讯应用宝. */
public class TencentMarketLauncher extends StoreLauncher {
    public TencentMarketLauncher() {
        super("com.tencent.android.qqdownloader");
    }
}
