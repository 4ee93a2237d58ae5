/*
 * Ad listener whose onAdClosed does nothing, so closing an ad triggers no follow-up action.
 */
package app.media.handlers;

import com.google.android.gms.ads.AdListener;

import com.lanmefen.mbit.activity.VideoFlyMakingActivity;

public class NoOpAdCloseListener extends AdListener {
    public NoOpAdCloseListener(VideoFlyMakingActivity callback) {
    }

    @Override
    public void onAdClosed() {
    }
}
