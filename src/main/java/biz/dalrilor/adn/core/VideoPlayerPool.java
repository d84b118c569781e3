/*
 * Process-wide pool of video players. obtainPlayer hands out a reusable pooled player when it can
 * and otherwise creates one of three implementations chosen by resolvePlayerType, which probes
 * once for media3, then for the older ExoPlayer library, and caches the outcome. Poolable players
 * register callbacks that remove them from the list when released and answer release checks with
 * true only while more than one player is pooled.
 */
package biz.dalrilor.adn.core;

import android.content.Context;

import androidx.media3.exoplayer.ExoPlayer;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayerPool {

    public volatile static VideoPlayerPool instance;

    public static VideoPlayerPool getInstance() {
        if (instance == null) {
            synchronized (VideoPlayerPool.class) {
                if (instance == null) {
                    instance = new VideoPlayerPool();
                }
            }
        }
        return instance;
    }

    public final List<BaseVideoPlayer> players = new ArrayList<>();
    public PoolReleaseCondition playerCondition;
    // -1表示未确定 0表示default 1表示media3 2表示google
    public int playerType = -1;

    /**
     * Scans oldest first: a reusable player is taken if it has the same parentId, or from any
     * parent when the pool holds more than one player. The taken player moves to the end, keeping
     * recently used ones last, and returning right after the remove stops the iteration over the
     * changed list.
     */
    public synchronized BaseVideoPlayer obtainPlayer(Context context, String parentId) {
        BSYYLog.debug("use player pool, pool=" + players);
        int size = players.size();
        for (BaseVideoPlayer it : players) {
            if (it.isReusable()) {
                if (it.getParentId().equals(parentId) || size > 1) {
                    players.remove(it);
                    players.add(it);
                    BSYYLog.debug("reuse player it=" + it);
                    return it;
                }
            }
        }
        BaseVideoPlayer player;
        if (resolvePlayerType(context) == 1) {
            player = new MediaPlayerImpl(context.getApplicationContext());
        } else if (resolvePlayerType(context) == 2) {
            player = new Player2Impl(context.getApplicationContext());
        } else {
            player = new DefaultPlayerImpl(context.getApplicationContext());
        }
        // Non-poolable players are returned without being tracked, so a later call never reuses
        // them.
        if (player.isPoolable()) {
            BaseVideoPlayer current = player;
            player.setOnPlayerReleasedListener(new BaseVideoPlayer.OnPlayerReleased() {
                @Override
                public void onPlayerReleased() {
                    players.remove(current);
                }
            });
            player.setOnCheckAllowRelease(new BaseVideoPlayer.OnCheckAllowRelease() {
                @Override
                public boolean onCheckAllowRelease() {
                    BSYYLog.debug("onCheckAllowRelease mAdVideoPlayerPool=" + players);
                    return players.size() > 1;
                }
            });
            players.add(player);
        }
        return player;
    }

    /**
     * The default-player switch or a failing release condition returns 0 without touching the
     * cached type, so both are rechecked on every call. Once playerType is set, including to 0
     * after both probes fail, no further probing happens.
     */
    public final int resolvePlayerType(Context context) {
        if (FeatureSwitch.useDefaultPlayer()) {
            return 0;
        }
        if (playerCondition != null && !playerCondition.check()) {
            return 0;
        }
        if (playerType != -1) {
            return playerType;
        }
        try {
            Class cls = ExoPlayer.class;
            BSYYLog.debug("exo media3 cls=" + cls);
            Media3Loader.INSTANCE.load(context);
            playerType = 1;
        } catch (Throwable th) {
            BSYYLog.error(th);
            try {
                // Looked up by name so a missing older library surfaces as a caught exception here
                // instead of a link failure.
                Class cls = Class.forName("com.google.android.exoplayer2.ExoPlayer");
                BSYYLog.debug("exo google cls=" + cls);
                ExoPlayer2Loader.INSTANCE.load(context);
                playerType = 2;
            } catch (Throwable th2) {
                BSYYLog.error(th2);
            }
        }
        if (playerType == -1) {
            playerType = 0;
        }
        return playerType;
    }

    public interface PoolReleaseCondition {
        boolean check();
    }

}
