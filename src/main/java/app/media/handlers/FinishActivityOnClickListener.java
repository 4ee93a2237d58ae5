/*
 * Dialog button listener that finishes the song-cutting activity, whichever button was pressed,
 * because the which argument is never checked.
 */
package app.media.handlers;

import android.content.DialogInterface;

import com.lanmefen.mbit.activity.SongCutttingActivity;

public class FinishActivityOnClickListener implements DialogInterface.OnClickListener {
    private final SongCutttingActivity activity;

    public FinishActivityOnClickListener(SongCutttingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
