/*
 * Adapts the player's three event callbacks. Each one is forwarded, together with the player given
 * at construction, to a handle method whose default does nothing, so subclasses override only the
 * events they need.
 */
package app.base;

import com.qiniu.droid.rtplayer.QNError;
import com.qiniu.droid.rtplayer.QNRTPlayer;

public abstract class PlayerEventAdapter implements QNRTPlayer.EventListener {

    public QNRTPlayer player;

    public PlayerEventAdapter(QNRTPlayer player) {
        this.player = player;
    }

    @Override
    public void onPlayerError(QNError error) {

        handleError(player, error);
    }

    public void handleError(QNRTPlayer player, QNError error) {

    }

    @Override
    public void onPlayerInfo(int code, Object info) {

        handleInfo(player, code, info);
    }

    public void handleInfo(QNRTPlayer player, int code, Object info) {

    }

    @Override
    public void onPlayerStateChanged(int state) {

        handleStateChanged(player, state);
    }

    public void handleStateChanged(QNRTPlayer player, int state) {

    }
}
