/*
 * Fragment that shows one Facebook native ad. onCreateView inflates the ad layout, creates a
 * NativeAd for AdHelper.fbNativeId and starts loading it with NativeAdEventListener attached. When
 * that ad loads, the listener calls populateNativeAd. populateNativeAd inflates the ad content
 * into the placeholder, adds the AdChoices view, fills the text views and registers the view for
 * interaction. The listener compares incoming ads against the nativeAd field, so callbacks from an
 * ad that has since been replaced are ignored.
 */
package app.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.media.AdHelper;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.lanmefen.mbit.R;

import java.util.ArrayList;
import java.util.List;

public class NativeAdFragment extends Fragment {

    public View rootView;
    public NativeAd nativeAd;
    public LinearLayout adContentView;
    public LinearLayout adPlaceholder;

    @Override
    public View onCreateView(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_ads, container, false);

        final View _rootView = rootView;

        String placementId = AdHelper.fbNativeId;

        // Instantiate a NativeAd object.
        nativeAd = new NativeAd(getActivity(), placementId);
        // The listener receives the root view, so populateNativeAd can only find the placeholder
        // after this inflation has happened.
        nativeAd.setAdListener(new NativeAdEventListener(NativeAdFragment.this, _rootView));

        nativeAd.loadAd();

        return rootView;
    }


    public void populateNativeAd(NativeAd nativeAd, View adView) {
        // Unregister last ad
        nativeAd.unregisterView();

        adPlaceholder = adView.findViewById(R.id.fl_adplaceholder);

        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflate the Ad view.
        adContentView = (LinearLayout) inflater.inflate(R.layout.fb_native_ads_fragment, adPlaceholder, false);
        adPlaceholder.addView(adContentView);


        // Add the AdChoicesView
        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(getActivity(), nativeAd, true);
        // Index 0 puts the AdChoices icon ahead of any other child already in its container.
        adChoicesContainer.addView(adChoicesView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adContentView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adContentView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adContentView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adContentView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adContentView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adContentView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adContentView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // Without a call to action the button becomes INVISIBLE rather than GONE, so it keeps its
        // space in the layout. Its text is still set either way.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the button respond to clicks. The media view and icon view are passed
        // to registerViewForInteraction as separate arguments.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the ad view for interaction.
        nativeAd.registerViewForInteraction(
                adContentView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The result of isResumed() is discarded, so a visibility change does nothing here beyond
        // the superclass call.
        isResumed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
