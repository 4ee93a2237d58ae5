/*
 * When run, flags the song-cutting activity's start marker as visible and sets its alpha to 255;
 * ShowTrimPanelRunnable does the same for the end marker.
 */
package app.media.handlers;

import com.lanmefen.mbit.activity.SongCutttingActivity;

public class ShowCutPanelRunnable implements Runnable {
    private final SongCutttingActivity activity;

    public ShowCutPanelRunnable(SongCutttingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SongCutttingActivity.setStartMarkerVisible(activity, true);
        SongCutttingActivity.getStartMarker(activity).setAlpha(255);
    }
}
