// Stand-in for the Facebook Audience Network SDK: no ads are served.
package com.facebook.ads;

/** An ad that can be loaded. */
public interface Ad {
    void loadAd();
}
