package app.media.handlers;

import c.e.b.b.a.b_2;

import com.lanmefen.mbit.activity.VideoFlyMakingActivity;

public class NoOpAdFailureListener extends b_2 {
    /**
     * The callback argument is ignored and nothing is stored.
     */
    public NoOpAdFailureListener(VideoFlyMakingActivity callback) {
    }

    @Override
    public void a(int i) {
    }
}
