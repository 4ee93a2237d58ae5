/*
 * Drives the ad-before-download flow of VideoPlayerFragment. The interstitial is shown as soon as
 * it loads. Whether it is then dismissed or fails to load, the fragment's "Showing Ad" dialog is
 * closed and checkPermissionsAndDownload runs, so the download never depends on the ad succeeding.
 */
package app.main;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class FragmentAdListener implements InterstitialAdListener {

    public final VideoPlayerFragment fragment;

    public FragmentAdListener(VideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        fragment.adDialog.dismiss();
        fragment.checkPermissionsAndDownload();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        fragment.adDialog.dismiss();
        fragment.checkPermissionsAndDownload();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // This is the instance that showAdDialog() created and attached this listener to.
        fragment.interstitialAd.show();
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
