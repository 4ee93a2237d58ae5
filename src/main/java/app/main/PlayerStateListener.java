package app.main;

import android.util.Log;
import android.view.View;

import c.e.b.a.h_2;
import c.e.b.a.j.j;
import c.e.b.a.z.b_2;

import com.lanmefen.mbit.HeloVideo.VflyPlayerActivity;

/**
 * Player event callback for the full-screen activity; only the state-change callback acts, and
 * every other event is ignored.
 */
public class PlayerStateListener implements b_2 {

    public final VflyPlayerActivity activity;

    public PlayerStateListener(VflyPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void i() {

    }

    @Override
    public void a(c.e.b.a.H timeline, Object manifest, int reason) {

    }

    @Override
    public void a(c.e.b.a.x params) {

    }

    @Override
    public void a(c.e.b.a.h.H trackGroups, j trackSelections) {

    }

    @Override
    public void a(boolean isLoading) {

    }

    @Override
    public void a(boolean playWhenReady, int playbackState) {
        // 3: the player is ready
        if (playbackState == 3) {
            // Ready hides the thumbnail, loader and play button and shows the player;
            // shouldRestart records that the ready state was reached.
            try {
                Log.e("Videoplayer", "state ready " + activity.videoUrl);
                activity.thumbnailView.setVisibility(View.GONE);
                activity.loaderView.setVisibility(View.GONE);
                activity.playerView.setVisibility(View.VISIBLE);
                activity.playButton.setVisibility(View.GONE);
                activity.shouldRestart = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // 2: the player is buffering
        if (playbackState == 2) {
            // Buffering swaps back to the loader only; the thumbnail and play button keep whatever
            // visibility they had.
            activity.loaderView.setVisibility(View.VISIBLE);
            activity.playerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void b(boolean repeating) {

    }

    @Override
    public void b(int reason) {

    }

    @Override
    public void a(h_2 error) {

    }

}
