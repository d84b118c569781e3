// Stand-in for the Qiniu RTPlayer SDK (com.qiniu.droid.rtplayer, not served by Maven Central), written from its
// callers: key/value options handed to QNRTPlayer.configurePlayer ("QNPlayConfStat" = statistics interval, ms).
package com.qiniu.droid.rtplayer;

import java.util.HashMap;
import java.util.Map;

public class QNConfiguration {

    final Map<String, Object> values = new HashMap<>();

    public void setConfigure(String key, Object value) {
        values.put(key, value);
    }
}
