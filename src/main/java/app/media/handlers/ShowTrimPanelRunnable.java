/*
 * When run, flags the song-cutting activity's end marker as visible and sets its alpha to 255,
 * mirroring ShowCutPanelRunnable for the start marker.
 */
package app.media.handlers;

import com.lanmefen.mbit.activity.SongCutttingActivity;

public class ShowTrimPanelRunnable implements Runnable {
    private final SongCutttingActivity activity;

    public ShowTrimPanelRunnable(SongCutttingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SongCutttingActivity.setEndMarkerVisible(activity, true);
        SongCutttingActivity.getEndMarker(activity).setAlpha(255);
    }
}
