// Stand-in for the Facebook Audience Network SDK: no ads are served.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

/** Reports "no fill" on the main looper to the listener set by then. */
final class NoFill {
    private NoFill() {
    }

    static void report(final Ad ad, final Supplier<? extends AdListener> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener current = listener.get();
                if (current != null) {
                    current.onError(ad, AdError.NO_FILL);
                }
            }
        });
    }
}
