/*
 * Reacts to each page selection by storing the new position in the activity, preparing the
 * selected page's video and pausing the pages on either side. Pages come from the adapter's
 * instantiateItem and must implement SavedPlayableStatusPage.
 */
package app.status;

import androidx.viewpager.widget.ViewPager;

import app.status.common.SavedPlayableStatusPage;

import com.lanmefen.mbit.StatusSever.VideoFlyssSavedDetailsActivity;

public class StatusPageChangeListener implements ViewPager.OnPageChangeListener {

    public final VideoFlyssSavedDetailsActivity activity;
    public final VideoFlyssSavedDetailsActivity.SavedStatusPagerAdapter holder;

    public StatusPageChangeListener(VideoFlyssSavedDetailsActivity activity, VideoFlyssSavedDetailsActivity.SavedStatusPagerAdapter holder) {
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The position is stored first, so code that reads it from the activity, such as
        // StatusActionRunnable, sees the new page.
        VideoFlyssSavedDetailsActivity.setPosition(this.activity, position);
        SavedPlayableStatusPage savedVideoStatusPageHolder = (SavedPlayableStatusPage) this.holder.instantiateItem(VideoFlyssSavedDetailsActivity.getPager(activity), position);
        savedVideoStatusPageHolder.prepareVideo();
        // The bounds use the pager's current item. With 4 saved statuses and item 3 selected, the
        // check 3 < 3 fails, so no page beyond the end is requested; at item 0 the previous-page
        // pause is skipped.
        if (VideoFlyssSavedDetailsActivity.getPager(activity).getCurrentItem() < VideoFlyssSavedDetailsActivity.getSavedStatuses(activity).size() - 1) {
            ((SavedPlayableStatusPage) this.holder.instantiateItem(VideoFlyssSavedDetailsActivity.getPager(activity), position + 1)).pauseVideo();
        }
        if (VideoFlyssSavedDetailsActivity.getPager(activity).getCurrentItem() > 0) {
            ((SavedPlayableStatusPage) this.holder.instantiateItem(VideoFlyssSavedDetailsActivity.getPager(activity), position - 1)).pauseVideo();
        }
    }
}
