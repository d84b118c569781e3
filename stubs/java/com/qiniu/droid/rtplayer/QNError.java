// Stand-in for the Qiniu RTPlayer SDK (com.qiniu.droid.rtplayer, not served by Maven Central), written from its
// callers in the camera and playback screens: an error the player reports, with its code and description.
package com.qiniu.droid.rtplayer;

public class QNError {

    public final int mCode;
    public final String mDescription;

    public QNError(int code, String description) {
        mCode = code;
        mDescription = description;
    }
}
