/*
 * Scales a second-phase percentage into the later part of the waiting screen's progress and
 * updates only the download view, leaving the circular progress as it was.
 */
package app.media.handlers;

import com.lanmefen.mbit.activity.WaitingActivity;

public class WaitingSecondPhaseRunnable implements Runnable {
    private final WaitingActivity activity;
    private final float percent;

    public WaitingSecondPhaseRunnable(WaitingActivity activity, float percent) {
        this.activity = activity;
        this.percent = percent;
    }

    @Override
    public void run() {
        // Second phase maps onto the remaining 25..100 range
        WaitingActivity.getDownloadView(activity).updateProgress((int) (percent * 75.0F / 100.0F + 25.0F));
    }
}
