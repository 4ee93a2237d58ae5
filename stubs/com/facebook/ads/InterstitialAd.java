// Stand-in for the Facebook Audience Network SDK: no ads are served.
package com.facebook.ads;

import android.content.Context;

/** An interstitial that never loads; every load reports "no fill". */
public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        NoFill.report(this, () -> listener);
    }

    public boolean isAdLoaded() {
        return false;
    }

    /** Shows nothing. */
    public boolean show() {
        return false;
    }
}
