package app.media.handlers;

import c.d.a.a.h;

import com.lanmefen.mbit.activity.VideoFlyMakingActivity;

public class VideoFlyStateHandler extends h {
    private final VideoFlyMakingActivity activity;

    public VideoFlyStateHandler(VideoFlyMakingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void c() {
    }

    /**
     * Only b() reacts, by showing the not-supported message; c() does nothing.
     */
    @Override
    public void b() {
        VideoFlyMakingActivity.showNotSupported(activity);
    }
}
