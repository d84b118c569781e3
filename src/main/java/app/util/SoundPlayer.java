/*
 * Plays a short capture sound through a SoundPool shared by all instances.
 */
package app.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;

import com.fenmedex.app.R;

// 播放提示音
public class SoundPlayer {
    public static SoundPool soundPool;


    public final int soundId;


    public SoundPlayer(Context context) {
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setLegacyStreamType(AudioManager.STREAM_SYSTEM)
                .build();

        // Each new instance releases the previous pool and builds a new one, so the static pool
        // belongs to the most recently constructed player.
        if (soundPool != null) {
            soundPool.release();
        }
        soundPool = new SoundPool.Builder()
                .setAudioAttributes(audioAttributes)
                .setMaxStreams(10)
                .build();

        this.soundId = soundPool.load(context, R.raw.capture_screen_sound, 1);
    }

    public void play() {
        // Plays at full volume on both channels, with priority 0, no loop and normal rate.
        soundPool.play(soundId, 1, 1, 0, 0, 1);
    }

}
