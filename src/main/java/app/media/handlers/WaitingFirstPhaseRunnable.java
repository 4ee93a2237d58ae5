/*
 * Scales a first-phase percentage into the opening part of the waiting screen's overall progress
 * and pushes the same value to both the circular progress and the download view.
 */
package app.media.handlers;

import com.lanmefen.mbit.activity.WaitingActivity;

public class WaitingFirstPhaseRunnable implements Runnable {
    private final WaitingActivity activity;
    private final float percent;

    public WaitingFirstPhaseRunnable(WaitingActivity activity, float percent) {
        this.activity = activity;
        this.percent = percent;
    }

    @Override
    public void run() {
        // First phase fills the first quarter of the overall progress
        int v1 = (int) (percent * 25.0F / 100.0F);
        WaitingActivity.getCircularProgress(activity).setProgress(v1);
        WaitingActivity.getDownloadView(activity).updateProgress(v1);
    }
}
