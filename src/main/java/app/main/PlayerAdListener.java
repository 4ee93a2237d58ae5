/*
 * Interstitial listener for the player activity. Dismissing the ad hands over to
 * VflyPlayerActivity.invokeSuperBackPressed, and a failed load schedules a reload. Displayed,
 * loaded, click and impression events do nothing.
 */
package app.main;

import android.os.Handler;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.lanmefen.mbit.HeloVideo.VflyPlayerActivity;

// Listener responsible for facebook ad state changes
public class PlayerAdListener implements InterstitialAdListener {

    public final VflyPlayerActivity activity;

    public PlayerAdListener(VflyPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        VflyPlayerActivity.invokeSuperBackPressed(activity);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Handler() binds to the Looper of the thread that delivers this callback.
        Handler handler = new Handler();
        Runnable runnable = new AdRetryTask(this);
        // After 3000 ms, AdRetryTask calls loadAd() on the activity's interstitial again. Each
        // further error schedules another retry, so failed loads repeat every 3 seconds.
        handler.postDelayed(runnable, 3000);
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
