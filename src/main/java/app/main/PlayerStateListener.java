/*
 * Maps ExoPlayer state changes of VflyPlayerActivity's player onto the activity's views. In the
 * ready state the thumbnail, progress indicator and play button are hidden and the player view is
 * shown. Buffering shows the progress indicator and hides the player view. The other callbacks are
 * empty.
 */
package app.main;

import android.util.Log;
import android.view.View;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import com.lanmefen.mbit.HeloVideo.VflyPlayerActivity;

public class PlayerStateListener implements Player.EventListener {

    public final VflyPlayerActivity activity;

    public PlayerStateListener(VflyPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onTimelineChanged(com.google.android.exoplayer2.Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(com.google.android.exoplayer2.PlaybackParameters params) {

    }

    @Override
    public void onTracksChanged(com.google.android.exoplayer2.source.TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    /**
     * Only states 2 (buffering) and 3 (ready) are handled; idle and ended leave the views
     * untouched.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // 3: the player is ready
        if (playbackState == 3) {
            // An exception in any of these updates is printed and swallowed, and the steps after
            // it are skipped, including setting shouldRestart.
            try {
                Log.e("Videoplayer", "state ready " + activity.videoUrl);
                activity.thumbnail.setVisibility(View.GONE);
                activity.progress.setVisibility(View.GONE);
                activity.playerView.setVisibility(View.VISIBLE);
                activity.playButton.setVisibility(View.GONE);
                // Set only once playback has reached the ready state.
                activity.shouldRestart = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // 2: the player is buffering
        if (playbackState == 2) {
            // The player view reappears only on the next ready state.
            activity.progress.setVisibility(View.VISIBLE);
            activity.playerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

}
