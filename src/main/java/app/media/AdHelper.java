/*
 * Static helpers for ads, sharing and connectivity. showBannerAd builds an adaptive AdMob banner.
 * initAdmob and loadFacebookInterstitial each build a new interstitial, store it in a static field
 * and start loading it. The listener classes read those same static fields and show the ad as soon
 * as it loads, so each field must be set before its load callback runs. shareImage builds an
 * ACTION_SEND intent around a FileProvider URI and share text from buildShareText, and
 * setTargetPackage may narrow it to one app. isNetworkAvailable reports whether any active network
 * is connected or connecting.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.lanmefen.mbit.R;

import java.io.File;
import java.util.List;

public class AdHelper {

    /**
     * Overwritten on every loadFacebookInterstitial call; InterstitialLoadListener reads it to
     * show the ad.
     */
    public static InterstitialAd fbInterstitial;
    public static String fbInterstitialId="YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";
    public static String fbSecondaryId = "YOUR_FACEBOOK_SECONDARY_PLACEMENT_ID";
    /**
     * Overwritten on every initAdmob call; InterstitialShowListener calls isLoaded and show on it.
     */
    public static  com.google.android.gms.ads.InterstitialAd admobInterstitial;

    public static String admobInterstitialId = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
    public static String admobBannerId = "YOUR_ADMOB_BANNER_AD_UNIT_ID";
    public static String fbNativeId = "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID";
    public static String admobNativeId = "YOUR_ADMOB_NATIVE_AD_UNIT_ID";
    /**
     * Loads a banner into mAdLayout; if the request fails, HideLayoutAdListener sets hideLayout to
     * GONE, so that area takes no space.
     */
    public static void showBannerAd(Activity context, RelativeLayout mAdLayout, RelativeLayout hideLayout)
    {
        AdView mAdView = new AdView(context);
        Display display = context. getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp, because the adaptive size API takes a width in dp; for example,
        // 1080 px at density 3.0 gives 360.
        int adWidth = (int) (widthPixels / density);

        // Adaptive banner size for the screen width in dp.
        AdSize adSize = AdSize. getCurrentOrientationInlineAdaptiveBannerAdSize(context, adWidth);

        mAdView.setAdSize(adSize);
        mAdView.setAdUnitId(admobBannerId);

        AdRequest adRequest = new AdRequest.Builder()

                .build();


        mAdView.loadAd(adRequest);
        mAdLayout.addView(mAdView);
        // The listener is attached after loadAd, so a failure reported before this line would not
        // hide hideLayout.
        mAdView.setAdListener(new HideLayoutAdListener(hideLayout));
    }

   /**
    * Each call replaces admobInterstitial and requests a new ad; InterstitialShowListener shows it
    * as soon as it loads.
    */
   public static void initAdmob(Context context){
       AdRequest adRequest;
       // Searching for Interstitial
       admobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
       admobInterstitial.setAdUnitId(admobInterstitialId);
       adRequest = new AdRequest.Builder().build();
       admobInterstitial.loadAd(adRequest) ;
       admobInterstitial.setAdListener(new InterstitialShowListener());

   }
    /**
     * Builds the share message from a random adjective, the quoted app name and a Play Store link
     * built from this package name.
     */
    public static String buildShareText(Context context, String appName) {
        String selectedWorld="A beautiful";
        StringBuilder builderString=new StringBuilder();

        try {
            String[] list = {"A beautiful","Cool","An Awesome","The best"};
            int bestValue = list.length - 1, worstValue = 0;
            // Math.random() is in [0,1), so this value is in [0,4).
            float randomValue = worstValue + (float) Math.random() * (bestValue - worstValue + 1);
            // Rounding maps [0,0.5) to 0, [0.5,1.5) to 1, [1.5,2.5) to 2, [2.5,3.5) to 3 and
            // [3.5,4) to 4.
            randomValue = Math.round(randomValue);
            int diceRoll = (int) randomValue;
            // Clamps the index to 3, so a roll of 4 (for example 3.7 rounded) picks "The best" and
            // the array index stays in bounds.
            selectedWorld = list[diceRoll < bestValue ? diceRoll : bestValue];
        } catch (Exception e) {
            e.printStackTrace();
        }
        builderString.append(selectedWorld)
                .append(" application of \"").append(appName).append("\" download from the following link: \n")
                .append( "https://play.google.com/store/apps/details?id="+context.getPackageName());

        return builderString.toString();
    }

    /**
     * Replaces fbInterstitial and starts loading it; InterstitialLoadListener shows it on load.
     * The caller gets the same instance.
     */
    public static com.facebook.ads.InterstitialAd loadFacebookInterstitial(Context c){
        fbInterstitial = new com.facebook.ads.InterstitialAd(c, fbInterstitialId);
        // Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener =new InterstitialLoadListener();
        fbInterstitial.setAdListener(interstitialAdListener);
      // for loading ads
        fbInterstitial.loadAd();
        return fbInterstitial;
    }
    /**
     * Shares the image file with the generated text and may narrow the share to apps whose package
     * starts with option. Any exception, including a FileProvider failure, is printed and nothing
     * is shown.
     */
    public static void shareImage( Activity activity,File file,String appName,String option) {
        try {
            // getUriForFile throws IllegalArgumentException when no provider with this authority
            // covers the file; the catch below takes it.
            Uri imagePath = FileProvider.getUriForFile(activity,
                    activity.getApplicationContext().getPackageName() + ".my.package.name.provider", file);
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_STREAM, imagePath);
            sendIntent.putExtra(Intent.EXTRA_TEXT, ""+buildShareText(activity,appName));
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, ""+activity.getString(R.string.app_name));
            sendIntent.setType("image/*");
            sendIntent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            // Must run after the type and extras are set, because queryIntentActivities matches
            // against this intent.
            AdHelper.setTargetPackage(activity, sendIntent, option);
            // The result comes back to the activity with request code 108.
            activity.startActivityForResult(Intent.createChooser(sendIntent, "Share image by..."), 108);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sets the intent's package to the first resolved activity whose lowercased package name
     * starts with option. If none matches, the intent stays open to every app. A null option
     * throws from startsWith.
     */
    public static void setTargetPackage(Context ctx, Intent shareIntent, String option) {
        PackageManager pm = ctx.getPackageManager();
        List<ResolveInfo> launchables = pm.queryIntentActivities(shareIntent, 0);
        for (ResolveInfo resolveInfo : launchables) {
            Log.e("packageName:", "" + resolveInfo.activityInfo.packageName.toLowerCase());
            if (resolveInfo.activityInfo.packageName.toLowerCase().startsWith(option)) {
                shareIntent.setPackage(resolveInfo.activityInfo.packageName);
                break;
            }
        }
    }
    /**
     * Returns false when no network is active, and true only while the active one is connected or
     * connecting.
     */
    public static boolean isNetworkAvailable(Context ac) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) ac.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
}
