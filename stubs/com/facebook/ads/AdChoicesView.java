// Stand-in for the Facebook Audience Network SDK: no ads are served.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

/** An empty AdChoices badge. */
public class AdChoicesView extends LinearLayout {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
