package app.main;

import android.util.Log;
import android.view.View;

import c.e.b.a.h_2;
import c.e.b.a.j.j;
import c.e.b.a.z.b_2;

/**
 * Player event callback for one VideoPlayerFragment; only state changes act, and every other event
 * is ignored.
 */
public class FragmentPlayerListener implements b_2 {

    public final VideoPlayerFragment fragment;

    public FragmentPlayerListener(VideoPlayerFragment fragment) {
        this.fragment = fragment;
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
    public void a(boolean isLoading) {

    }

    @Override
    public void a(boolean playWhenReady, int playbackState) {

        // 3: the player is ready
        if (playbackState == 3) {
            // Ready hides the thumbnail, loader and play button and shows the player.
            try {
                Log.e("Videoplayer", "state ready " + fragment.videoUrl);
                fragment.thumbnailView.setVisibility(View.GONE);
                fragment.loaderView.setVisibility(View.GONE);
                fragment.playerView.setVisibility(View.VISIBLE);
                fragment.playButton.setVisibility(View.GONE);
                // playerReady lets C() rebuild the player later if it has been released since.
                fragment.playerReady = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // 2: the player is buffering
        if (playbackState == 2) {
            // Buffering swaps back to the loader; the thumbnail and play button are left as they
            // are.
            fragment.loaderView.setVisibility(View.VISIBLE);
            fragment.playerView.setVisibility(View.GONE);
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

    @Override
    public void a(c.e.b.a.h.H trackGroups, j trackSelections) {

    }
}
