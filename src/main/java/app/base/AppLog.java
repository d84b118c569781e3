package app.base;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The shared logger of the live-view and playback screens, reached as AppLog.LOG (or by a static
 * import of LOG).
 */
public final class AppLog {
    public static final Logger LOG = LoggerFactory.getLogger("Camera");

    private AppLog() {
    }
}
