/*
 * Listener for the native ad that NativeAdFragment loads. When that ad loads, the listener fills
 * the fragment's view with it. Click, impression, media-download and error events are only logged.
 * adView is the root view the fragment passed in at creation, and populateNativeAd searches it for
 * the placeholder and the AdChoices container.
 */
package app.main;

import android.util.Log;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

public class NativeAdEventListener implements NativeAdListener {

    public final NativeAdFragment adFragment;
    public final View adView;

    public NativeAdEventListener(NativeAdFragment adFragment, View adView) {
        this.adFragment = adFragment;
        this.adView = adView;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Log.e("Tag", "Native ad is loaded and ready to be displayed!");
        // Ignore any ad other than the fragment's current one
        if (adFragment.nativeAd == null || adFragment.nativeAd != ad) {
            return;
        }
        // Inflate Native Ad into Container
        try {
            // findViewById returns null for an id the layout lacks, and getActivity() returns null
            // once the fragment is detached. The resulting NullPointerException is swallowed here,
            // and the ad is then simply not shown.
            adFragment.populateNativeAd(adFragment.nativeAd, adView);
        } catch (NullPointerException e) {
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        Log.e("Tag", "Native ad clicked!");
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        Log.e("Tag", "Native ad impression logged!");
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
        Log.e("Tag", "Native ad finished downloading all assets.");
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Log.e("Tag", "Native ad failed to load: " + adError.getErrorMessage());
    }

}
