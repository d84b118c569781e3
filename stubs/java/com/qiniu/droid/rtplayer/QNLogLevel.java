// Stand-in for the Qiniu RTPlayer SDK (com.qiniu.droid.rtplayer, not served by Maven Central), written from its
// callers: the log level a QNRTPlayerSetting carries (the screens only ever ask for errors).
package com.qiniu.droid.rtplayer;

public enum QNLogLevel {
    ERROR
}
