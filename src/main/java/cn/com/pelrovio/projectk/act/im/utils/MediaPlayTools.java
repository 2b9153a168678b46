/*
 * Keeps one MediaPlayer in a lazily created singleton. playVoice releases any current player
 * before starting the new file, and completion, errors and stop each release the player and clear
 * the field.
 */
package cn.com.pelrovio.projectk.act.im.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;

import cn.com.pelrovio.projectk.act.im.view.VoiceTextView;

/** Plays one voice message at a time. */
public class MediaPlayTools {
    private static MediaPlayTools instance;
    private MediaPlayer mPlayer;

    public static synchronized MediaPlayTools getInstance() {
        if (instance == null) {
            instance = new MediaPlayTools();
        }
        return instance;
    }

    /** Plays the file (through the earpiece when {@code earpiece}); the view's animation stops at the end. */
    public void playVoice(String path, boolean earpiece, final VoiceTextView view) {
        // Stopping first means a new play request cuts off the previous voice; a null path only
        // stops.
        stop();
        if (path == null) return;
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setAudioStreamType(earpiece ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC);
            mPlayer.setDataSource(path);
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                    if (view != null) view.stopAnim();
                }
            });
            // prepare runs synchronously on the calling thread, before start.
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, from a bad path to an unplayable file, releases the half-set-up player
            // so the next call starts fresh.
            stop();
        }
    }

    public void stop() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
