/*
 * Wraps one MediaPlayer and drives the views from a main-thread Handler. playUrl resets the player
 * and prepares the source synchronously, fills the end label with the duration, then starts
 * playback. play and pause start or stop a tick that refreshes the seek bar and the elapsed label
 * once a second. The tick also stops on its own once the player is no longer playing.
 */
package cn.com.pelrovio.projectk.act.document;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.xinwang.projectk.act.R;

import java.io.IOException;

/**
 * Plays one audio file and shows its progress on the seek bar and the two time labels; the button
 * shows "play" again when the track ends.
 */
public class MusicPlayer {

    public MediaPlayer mediaPlayer = new MediaPlayer();
    private final SeekBar seekBar;
    private final TextView begin, end;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer.isPlaying() && mediaPlayer.getDuration() > 0) {
                // Scales the position to the bar's range: at 30000 ms of 120000 ms with max 100
                // the bar shows 25. Multiplying first keeps integer precision.
                seekBar.setProgress(mediaPlayer.getCurrentPosition() * seekBar.getMax() / mediaPlayer.getDuration());
                begin.setText(PlayMusicActivity.toTime(mediaPlayer.getCurrentPosition()));
                handler.postDelayed(this, 1000);
            }
        }
    };

    public MusicPlayer(SeekBar seekBar, TextView begin, TextView end, final ImageView button) {
        this.seekBar = seekBar;
        this.begin = begin;
        this.end = end;
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                button.setImageResource(R.drawable.music_play);
            }
        });
    }

    /** Starts the file or URL from its beginning. */
    public void playUrl(String url) {
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepare();
            end.setText(PlayMusicActivity.toTime(mediaPlayer.getDuration()));
            play();
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void play() {
        mediaPlayer.start();
        // Removing before posting keeps a single tick chain even when play is called twice in a
        // row.
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void pause() {
        mediaPlayer.pause();
        handler.removeCallbacks(tick);
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }
}
