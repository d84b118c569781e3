// Stand-in for the Qiniu RTPlayer SDK (com.qiniu.droid.rtplayer, not served by Maven Central), written from its
// callers: the stream address handed to QNRTPlayer.playUrl, and whether signalling goes by HTTP POST.
package com.qiniu.droid.rtplayer;

public class QNRTPlayerUrl {

    String url;
    boolean httpPost;

    public void setURL(String url) {
        this.url = url;
    }

    public void setHttpPost(boolean httpPost) {
        this.httpPost = httpPost;
    }
}
