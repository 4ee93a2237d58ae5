/*
 * Hides a given layout when a banner ad fails to load. Every other ad event is ignored.
 */
package app.media;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;

public final class HideLayoutAdListener extends AdListener{

    private final RelativeLayout container;
    public HideLayoutAdListener(RelativeLayout  layout) {
        this.container = layout;
    }
    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // GONE removes the layout from the measure pass, so the space for the failed banner
        // collapses.
        container.setVisibility(View.GONE);
        // Code to be executed when an ad request fails.
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdLeftApplication() {
    }

    @Override
    public void onAdClicked() {

    }
}
