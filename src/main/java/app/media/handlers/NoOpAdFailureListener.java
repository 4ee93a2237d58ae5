/*
 * Ad listener whose onAdFailedToLoad does nothing, so a failed ad load leaves the screen
 * unchanged.
 */
package app.media.handlers;

import com.google.android.gms.ads.AdListener;

import com.lanmefen.mbit.activity.VideoFlyMakingActivity;

public class NoOpAdFailureListener extends AdListener {
    public NoOpAdFailureListener(VideoFlyMakingActivity callback) {
    }

    @Override
    public void onAdFailedToLoad(int i) {
    }
}
