package app.media.handlers;

import c.e.b.b.a.n;

import com.lanmefen.mbit.activity.VideoFlyMakingActivity;

public class NoOpAdCloseListener extends n.a_2 {
    /**
     * The callback argument is ignored and nothing is stored.
     */
    public NoOpAdCloseListener(VideoFlyMakingActivity callback) {
    }

    @Override
    public void a() {
    }
}
