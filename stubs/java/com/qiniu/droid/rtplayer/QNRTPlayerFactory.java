// Stand-in for the Qiniu RTPlayer SDK (com.qiniu.droid.rtplayer, not served by Maven Central), written from its
// callers: makes the player each camera and playback screen uses.
package com.qiniu.droid.rtplayer;

import android.content.Context;

public final class QNRTPlayerFactory {

    private QNRTPlayerFactory() {
    }

    public static QNRTPlayer createQNRTPlayer(Context context) {
        return new QNRTPlayer(context);
    }
}
