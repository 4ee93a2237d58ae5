// Stand-in for the Facebook Audience Network SDK: no ads are served.
package com.facebook.ads;

/** Banner sizes. */
public enum AdSize {
    BANNER_HEIGHT_50
}
