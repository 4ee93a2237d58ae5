/*
 * Reacts to the load result of the download activity's Facebook ad. A failed load hides the
 * activity's whole ad layout. A successful load hides the loading text so that the ad takes its
 * place. Clicks and impressions are ignored.
 */
package app.main;

import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.lanmefen.mbit.HeloVideo.VflyDownloadActivity;

// Listener responsible for facebook ad states
public class DownloadAdListener implements AdListener {

    public final VflyDownloadActivity activity;

    public DownloadAdListener(VflyDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        activity.adLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        activity.loadingText.setVisibility(View.GONE);
    }


    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
