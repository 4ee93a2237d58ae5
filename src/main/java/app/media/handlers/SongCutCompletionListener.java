/*
 * Forwards MediaPlayer completion to SongCutttingActivity.handlePlaybackCompletion for the held
 * activity. onCompletion is synchronized on this listener, so completions through one instance
 * never overlap.
 */
package app.media.handlers;

import android.media.MediaPlayer;

import com.lanmefen.mbit.activity.SongCutttingActivity;

public class SongCutCompletionListener implements MediaPlayer.OnCompletionListener {
    private final SongCutttingActivity activity;

    public SongCutCompletionListener(SongCutttingActivity activity) {
        this.activity = activity;
    }

    @Override
    public synchronized void onCompletion(MediaPlayer mediaPlayer) {
        SongCutttingActivity.handlePlaybackCompletion(activity);
    }
}
