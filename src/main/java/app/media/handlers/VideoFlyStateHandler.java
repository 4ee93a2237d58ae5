/*
 * Receives the outcome of loading the FFmpeg binary through libffmpeg for VideoFlyMakingActivity
 * and sends a failed load to that activity's not-supported message.
 */
package app.media.handlers;

import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;

import com.lanmefen.mbit.activity.VideoFlyMakingActivity;

public class VideoFlyStateHandler extends LoadBinaryResponseHandler {
    private final VideoFlyMakingActivity activity;

    public VideoFlyStateHandler(VideoFlyMakingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
    }

    /**
     * Only onFailure() reacts, by showing the not-supported message; onSuccess() does nothing.
     */
    @Override
    public void onFailure() {
        VideoFlyMakingActivity.showNotSupported(activity);
    }
}
