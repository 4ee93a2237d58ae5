/*
 * Facebook interstitial callbacks that show AdHelper.fbInterstitial as soon as it loads. Errors
 * and the show result are printed to standard output, and the other events do nothing.
 */
package app.media;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public final class InterstitialLoadListener implements InterstitialAdListener{

    @Override public void onInterstitialDisplayed(Ad ad) {
        // Interstitial ad displayed callback
    }

    @Override public void onInterstitialDismissed(Ad ad) {
        // Interstitial dismissed callback
    }

    @Override public void onError(Ad ad, AdError adError) {
        System.out.println("AdsAdsFacebbokFacebbok"+adError);
    }

    @Override public void onAdLoaded(Ad ad) {

        // Show the ad when it's done loading.
        Boolean aFalse;
        // Reads the static field rather than the ad argument, so it shows whichever instance
        // loadFacebookInterstitial stored last.
        if (AdHelper.fbInterstitial != null &&AdHelper. fbInterstitial.isAdLoaded()) {
            AdHelper.fbInterstitial.show();
             // false means the ad was shown, and true means it was not loaded.
             aFalse=false;
        } else {
            aFalse=true;
        }
        System.out.println("AdsAdsFacebbokFacebbok"+aFalse);
        System.out.println("AdsAdsFacebbokFacebbokLoad");
    }

    @Override public void onAdClicked(Ad ad) {
        // Ad clicked callback
    }

    @Override public void onLoggingImpression(Ad ad) {
        // Ad impression logged callback
    }
}
