/*
 * Shows the AdMob interstitial stored in AdHelper as soon as its load completes.
 */
package app.media;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

public final class InterstitialShowListener extends AdListener{

    @Override
    public void onAdLoaded() {
        if (AdHelper.admobInterstitial .isLoaded()) {
            AdHelper.admobInterstitial.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }

    }
}
