/*
 * Dialog button handler that ignores which button was pressed and calls fetchVideos on the main
 * activity.
 */
package app.main;

import android.content.DialogInterface;

import com.lanmefen.mbit.HeloVideo.VflyMainActivity;

public class PrimaryDialogClickListener implements DialogInterface.OnClickListener {
    public final VflyMainActivity activity;

    public PrimaryDialogClickListener(VflyMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        activity.fetchVideos();
    }
}
