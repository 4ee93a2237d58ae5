package app.main.core.ads;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

/**
 * Listener of the Facebook banner in ImagedEditActivity: logs a failed load.
 */
public class BannerAdListener implements AdListener {

    @Override
    public void onError(Ad ad, AdError adError) {
        Log.d("BannerAdListener", "banner not loaded: " + adError.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
