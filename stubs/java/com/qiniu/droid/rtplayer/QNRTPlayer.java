// Stand-in for the Qiniu RTPlayer SDK (com.qiniu.droid.rtplayer, not served by Maven Central), written from its
// callers in the camera and playback screens. The real player is a WebRTC renderer that signals over HTTP to the
// play URL the backend returns; this one has no media link: it checks the URL it is handed and reports, on the main
// thread, the states and infos the screens wait for (state 1 initialised, 2 connected, 3 playing, 4 stopped,
// 5 error; info 4/3 video/audio track, 0/1 first video/audio frame, 5 statistics every "QNPlayConfStat" ms).
// A URL that is blank reports error 20003 (stream missing), one that is not http(s)/webrtc 20004 (request failed).
package com.qiniu.droid.rtplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qiniu.droid.rtplayer.render.QNTextureView;

public class QNRTPlayer {

    public interface EventListener {
        void onPlayerStateChanged(int state);

        void onPlayerInfo(int what, Object extra);

        void onPlayerError(QNError error);
    }

    /** Receives a snapshot of the render window, or the reason there is none. */
    public interface SnapshotCallback {
        void onSnapshot(Bitmap bitmap, QNError error);
    }

    static final int STATE_INITIALIZED = 1, STATE_CONNECTED = 2, STATE_PLAYING = 3, STATE_STOPPED = 4, STATE_ERROR = 5;
    static final int INFO_FIRST_VIDEO_FRAME = 0, INFO_FIRST_AUDIO_FRAME = 1, INFO_AUDIO_TRACK = 3,
            INFO_VIDEO_TRACK = 4, INFO_STATS = 5;
    static final int ERROR_STREAM_MISSING = 20003, ERROR_REQUEST_FAILED = 20004;
    /** Snapshot failures are the stand-in's own: no frame to copy. */
    static final int ERROR_NO_FRAME = -1;

    private final Handler main = new Handler(Looper.getMainLooper());
    private EventListener listener;
    private QNTextureView renderWindow;
    private boolean playing;
    private boolean muted;
    private boolean released;
    private long statsIntervalMs;
    private final Runnable statsTick = this::reportStats;

    QNRTPlayer(Context context) {
    }

    public void initPlayer(QNRTPlayerSetting setting) {
        post(() -> state(STATE_INITIALIZED));
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public void setTextureRenderWindow(QNTextureView view) {
        renderWindow = view;
    }

    public void playUrl(QNRTPlayerUrl url) {
        if (released) return;
        String address = url == null ? null : url.url;
        if (TextUtils.isEmpty(address)) {
            fail(ERROR_STREAM_MISSING, "play url is empty");
            return;
        }
        String scheme = Uri.parse(address).getScheme();
        if (!"http".equals(scheme) && !"https".equals(scheme) && !"webrtc".equals(scheme)) {
            fail(ERROR_REQUEST_FAILED, "unsupported play url: " + address);
            return;
        }
        post(() -> state(STATE_CONNECTED));
        post(() -> {
            playing = true;
            state(STATE_PLAYING);
        });
        post(() -> info(INFO_VIDEO_TRACK, null));
        post(() -> info(INFO_AUDIO_TRACK, null));
        post(() -> info(INFO_FIRST_VIDEO_FRAME, null));
        post(() -> info(INFO_FIRST_AUDIO_FRAME, null));
        scheduleStats();
    }

    public void configurePlayer(QNConfiguration configuration) {
        Object interval = configuration == null ? null : configuration.values.get("QNPlayConfStat");
        statsIntervalMs = interval instanceof Number ? ((Number) interval).longValue() : 0;
        scheduleStats();
    }

    /** No sound is played by the stand-in; the flag is kept as the player's state. */
    public void muteAudio(boolean mute) {
        muted = mute;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void stopPlay() {
        main.removeCallbacksAndMessages(null);
        if (released) return;
        boolean wasPlaying = playing;
        playing = false;
        if (wasPlaying) post(() -> state(STATE_STOPPED));
    }

    public void releasePlayer() {
        main.removeCallbacksAndMessages(null);
        playing = false;
        released = true;
        listener = null;
        renderWindow = null;
    }

    /** The frame shown in the render window, at the window's size. */
    public void takeSnapshot(SnapshotCallback callback) {
        QNTextureView view = renderWindow;
        if (view == null || !playing || view.getWidth() <= 0 || view.getHeight() <= 0) {
            post(() -> callback.onSnapshot(null, new QNError(ERROR_NO_FRAME, "no video frame to capture")));
            return;
        }
        Bitmap frame = view.isAvailable() ? view.getBitmap() : null;
        Bitmap bitmap = frame != null ? frame
                : Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        post(() -> callback.onSnapshot(bitmap, null));
    }

    private void scheduleStats() {
        main.removeCallbacks(statsTick);
        if (statsIntervalMs > 0 && !released) main.postDelayed(statsTick, statsIntervalMs);
    }

    /** No media arrives at a stand-in, so every rate is 0. */
    private void reportStats() {
        if (!playing) return;
        info(INFO_STATS, new QNRTPlayerStats());
        scheduleStats();
    }

    private void fail(int code, String description) {
        playing = false;
        post(() -> {
            EventListener l = listener;
            if (l != null) l.onPlayerError(new QNError(code, description));
            state(STATE_ERROR);
        });
    }

    private void state(int state) {
        EventListener l = listener;
        if (l != null) l.onPlayerStateChanged(state);
    }

    private void info(int what, Object extra) {
        EventListener l = listener;
        if (l != null) l.onPlayerInfo(what, extra);
    }

    private void post(Runnable r) {
        main.post(r);
    }
}
