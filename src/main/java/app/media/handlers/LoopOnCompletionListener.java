/*
 * Starts a finished MediaPlayer again; starting after completion plays from the beginning, so the
 * track loops.
 */
package app.media.handlers;

import android.media.MediaPlayer;

public class LoopOnCompletionListener implements MediaPlayer.OnCompletionListener {
    public LoopOnCompletionListener(AddSongTrackLoadCallback addSongTrackLoadCallback) {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.start();
    }
}
