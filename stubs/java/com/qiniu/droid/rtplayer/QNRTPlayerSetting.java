// Stand-in for the Qiniu RTPlayer SDK (com.qiniu.droid.rtplayer, not served by Maven Central), written from its
// callers: the settings handed to QNRTPlayer.initPlayer.
package com.qiniu.droid.rtplayer;

public class QNRTPlayerSetting {

    QNLogLevel logLevel;
    /** null: the player picks the decoder. */
    QNDecodeMode decodeMode;

    public void setLogLevel(QNLogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public void setDecodeMode(QNDecodeMode decodeMode) {
        this.decodeMode = decodeMode;
    }
}
