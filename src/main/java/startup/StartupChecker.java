package startup;

import android.content.Context;

import com.fenmedex.app.utils.marketUpdater.MarketUpdater;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Start-up version check: reads the version file (by default this package's market.json, the
 * one MarketUpdater reads) and logs whether a newer build is offered. It shows nothing; the
 * prompt belongs to MarketUpdater. run() does the request on the calling thread, check() on a new
 * one.
 */
public class StartupChecker implements Runnable {

    private static final Logger LOG = LoggerFactory.getLogger(StartupChecker.class);

    private final MarketUpdater updater;
    private final String versionUrl;

    public StartupChecker(Context context) {
        this(context, null);
    }

    /**
     * @param versionUrl the version file to read; null reads this package's market.json.
     */
    public StartupChecker(Context context, String versionUrl) {
        updater = new MarketUpdater(context);
        this.versionUrl = versionUrl != null ? versionUrl : updater.marketUrl;
    }

    public void check() {
        if (versionUrl == null) {
            return;
        }
        new Thread(this, "startup-check").start();
    }

    @Override
    public void run() {
        try {
            MarketUpdater.UpdateInfo info = updater.parseUpdateInfo(MarketUpdater.httpGet(versionUrl));
            if (info.versionCode > updater.appVersionCode) {
                LOG.info("有新版本: {} ({})", info.versionName, info.versionCode);
            } else {
                LOG.info("已是最新版本, versionCode={}", updater.appVersionCode);
            }
        } catch (Exception e) {
            LOG.warn("版本检查失败: {}", e.toString());
        }
    }
}
