// Stand-in for PLDroidPlayer's controller interface (com.pili.pldroid.player, not served by Maven Central), written
// from its one implementer, com.fenmedex.app.activity.camera.MediaController.
package com.pili.pldroid.player;

import android.view.View;

public interface IMediaController {

    /** What the controller reads from the player it controls. */
    interface MediaPlayerControl {
        boolean isPlaying();
    }

    void setMediaPlayer(MediaPlayerControl player);

    void show();

    void show(int timeout);

    void hide();

    boolean isShowing();

    void setAnchorView(View view);
}
