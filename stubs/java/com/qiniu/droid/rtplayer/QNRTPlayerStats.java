// Stand-in for the Qiniu RTPlayer SDK (com.qiniu.droid.rtplayer, not served by Maven Central), written from its
// callers: the statistics passed with info code 5 (bit rates in bit/s, frame rate in frames/s).
package com.qiniu.droid.rtplayer;

public class QNRTPlayerStats {

    public int videoBitrate;
    public int audioBitrate;
    public int frameRate;
}
