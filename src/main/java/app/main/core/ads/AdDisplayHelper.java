package app.main.core.ads;

import android.content.Context;

import com.facebook.ads.AdView;

import app.media.AdHelper;

/**
 * Shows the app's loaded Facebook interstitial and holds the Facebook banner shown on the
 * current screen.
 */
public class AdDisplayHelper {

    /** The Facebook banner of the screen that created it last. */
    public static AdView bannerView;

    /** Shows the Facebook interstitial loaded by AdHelper, if one is loaded. */
    public static void showAd(Context context) {
        if (AdHelper.fbInterstitial != null && AdHelper.fbInterstitial.isAdLoaded()) {
            AdHelper.fbInterstitial.show();
        }
    }
}
