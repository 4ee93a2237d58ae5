package app.video.source.state.shared.holder;

import android.app.Activity;
import android.net.Uri;

/**
 * The video EffectUi works on and the filter picked there.
 */
public class VideoSourceHelper {

    /** Grid position of the picked filter, -1 for none; FilterAdapter highlights it. */
    public static int selectedPosition = -1;

    public static Uri videoUri;

    public static void setVideo(Activity activity, Uri uri) {
        videoUri = uri;
    }
}
