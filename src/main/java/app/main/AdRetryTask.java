package app.main;

// Runnable that reloads the player activity's interstitial ad
public class AdRetryTask implements Runnable {

    public final PlayerAdListener owner;

    public AdRetryTask(PlayerAdListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Reads interstitialAd when it runs, so it reloads whichever ad the activity holds at that
        // moment.
        owner.activity.interstitialAd.loadAd();
    }
}
