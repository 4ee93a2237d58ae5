/*
 * Scan-completion callback built with the player activity's download task. The task is not stored,
 * and a finished scan triggers no action.
 */
package app.main;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.lanmefen.mbit.HeloVideo.VflyPlayerActivity;

public class MediaScanNoOp implements MediaScannerConnection.OnScanCompletedListener {

    public MediaScanNoOp(VflyPlayerActivity.DownloadTask task) {

    }

    @Override
    public void onScanCompleted(String path, Uri uri) {

    }
}
