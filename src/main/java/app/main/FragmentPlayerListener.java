/*
 * Maps ExoPlayer state changes of VideoPlayerFragment's player onto that fragment's views. The
 * ready state swaps the thumbnail, loader and play button for the player view. Buffering brings
 * the loader back and hides the player view. Every other callback is empty.
 */
package app.main;

import android.util.Log;
import android.view.View;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public class FragmentPlayerListener implements Player.EventListener {

    public final VideoPlayerFragment fragment;

    public FragmentPlayerListener(VideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters params) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    /**
     * Only states 2 and 3 change anything; idle (1) and ended (4) leave the views as they are.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        // 3: the player is ready
        if (playbackState == 3) {
            // Any exception from these view updates is printed and swallowed, so the steps after
            // the failing one are skipped, including setting playerReady.
            try {
                Log.e("Videoplayer", "state ready " + fragment.videoUrl);
                fragment.thumbnailView.setVisibility(View.GONE);
                fragment.loaderView.setVisibility(View.GONE);
                fragment.playerView.setVisibility(View.VISIBLE);
                fragment.playButton.setVisibility(View.GONE);
                // playerReady lets onResume() rebuild the player later if it has been released since.
                fragment.playerReady = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // 2: the player is buffering
        if (playbackState == 2) {
            // Only a later ready state shows the player view again. The thumbnail is not brought
            // back here, so once hidden it stays hidden.
            fragment.loaderView.setVisibility(View.VISIBLE);
            fragment.playerView.setVisibility(View.GONE);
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

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }
}
