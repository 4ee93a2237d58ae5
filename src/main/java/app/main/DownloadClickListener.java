/*
 * Click handler for the player fragment's download button. It only opens the ad dialog, and
 * FragmentAdListener later starts the permission check and the download.
 */
package app.main;

import android.view.View;

public class DownloadClickListener implements View.OnClickListener {

    public final VideoPlayerFragment fragment;

    public DownloadClickListener(VideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showAdDialog();
    }
}
