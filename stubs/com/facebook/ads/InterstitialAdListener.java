// Stand-in for the Facebook Audience Network SDK: no ads are served.
package com.facebook.ads;

/** Callbacks of an interstitial. */
public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
