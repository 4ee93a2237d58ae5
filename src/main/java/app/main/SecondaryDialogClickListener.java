/*
 * Dialog button handler that ignores which button was pressed and asks the main activity for its
 * next page through loadNextPage.
 */
package app.main;

import android.content.DialogInterface;

import com.lanmefen.mbit.HeloVideo.VflyMainActivity;

public class SecondaryDialogClickListener implements DialogInterface.OnClickListener {
    public final VflyMainActivity activity;

    public SecondaryDialogClickListener(VflyMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        activity.loadNextPage();
    }
}
