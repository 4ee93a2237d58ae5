// Stand-in for the Facebook Audience Network SDK: no ads are served.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/** An empty banner; every load reports "no fill". */
public class AdView extends RelativeLayout implements Ad {
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        NoFill.report(this, () -> listener);
    }
}
