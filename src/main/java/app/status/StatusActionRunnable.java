/*
 * Deferred action that, when the activity's allowDownload flag is set, looks up the page at the
 * activity's current position and tells it to prepare its video.
 */
package app.status;

import app.status.common.SavedPlayableStatusPage;

import com.lanmefen.mbit.StatusSever.VideoFlyssSavedDetailsActivity;

public class StatusActionRunnable implements Runnable {
    public final VideoFlyssSavedDetailsActivity activity;
    public final VideoFlyssSavedDetailsActivity.SavedStatusPagerAdapter holder;

    public StatusActionRunnable(VideoFlyssSavedDetailsActivity activity, VideoFlyssSavedDetailsActivity.SavedStatusPagerAdapter holder) {
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public void run() {
        // instantiateItem with the pager and current position returns that page's object, which
        // must implement SavedPlayableStatusPage or the cast throws.
        if (this.activity.allowDownload) {
            ((SavedPlayableStatusPage) this.holder.instantiateItem(VideoFlyssSavedDetailsActivity.getPager(activity), VideoFlyssSavedDetailsActivity.getPosition(activity))).prepareVideo();
        }
    }
}
