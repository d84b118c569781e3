// Stand-in for the Qiniu RTPlayer SDK (com.qiniu.droid.rtplayer, not served by Maven Central), written from its
// callers: the decode mode a QNRTPlayerSetting carries (the playback screens ask for software decoding).
package com.qiniu.droid.rtplayer;

public enum QNDecodeMode {
    SOFTWARE
}
