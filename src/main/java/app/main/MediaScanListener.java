/*
 * Completion callback for the media scan started by the fragment's DownloadTask. The task argument
 * is not stored, and a finished scan does nothing.
 */
package app.main;

import android.media.MediaScannerConnection;
import android.net.Uri;

public class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {

    public MediaScanListener(VideoPlayerFragment.DownloadTask task) {
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {

    }
}
