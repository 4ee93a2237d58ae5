/*
 * Ad SDK callbacks that adjust the main screen: a load error hides the whole ad layout, a
 * successful load hides only the loading text, and clicks and impressions change nothing.
 */
package app.main;

import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.lanmefen.mbit.HeloVideo.VflyMainActivity;

public class AdVisibilityListener implements AdListener {
    public final VflyMainActivity activity;

    public AdVisibilityListener(VflyMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        this.activity.adLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        this.activity.loadingText.setVisibility(View.GONE);
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
