// Stand-in for the Facebook Audience Network SDK: no ads are served.
package com.facebook.ads;

/** Callbacks of a native ad. */
public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
