/*
 * Pager listener that keeps playback on the selected page only. On each selection it stores the
 * position on the activity, prepares that page's video and pauses any neighbour on either side
 * that is playing. Scroll events are ignored.
 */
package app.status;

import androidx.viewpager.widget.ViewPager;

import com.lanmefen.mbit.StatusSever.VideoFlyDetailsActivity;

public class PagePauseListener implements ViewPager.OnPageChangeListener {

	public final VideoFlyDetailsActivity activity;
	public final VideoFlyDetailsActivity.StatusPagerAdapter pagerAdapter;

	public PagePauseListener(VideoFlyDetailsActivity activity, VideoFlyDetailsActivity.StatusPagerAdapter pagerAdapter) {
		this.activity = activity;
		this.pagerAdapter = pagerAdapter;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		VideoFlyDetailsActivity.setPosition(activity, position);
		StatusDetailFragment page = (StatusDetailFragment) pagerAdapter.instantiateItem(
			VideoFlyDetailsActivity.getPager(activity), position);
		page.prepareVideo();

		// With 5 statuses, selecting page 4 fails 4 < 4 and skips the next-page pause. Selecting
		// page 0 fails the later > 0 test, so only page 1 is checked.
		if (VideoFlyDetailsActivity.getPager(activity).getCurrentItem() < VideoFlyDetailsActivity.getStatuses(activity).size() - 1) {
			page = (StatusDetailFragment) pagerAdapter.instantiateItem(
				VideoFlyDetailsActivity.getPager(activity), position + 1);
			// videoView stays null until the neighbour's onCreateView has run, so this check
			// avoids touching a view that does not exist yet.
			if (page.videoView != null && page.videoView.isPlaying()) {
				page.videoView.pause();
			}
		}
		if (VideoFlyDetailsActivity.getPager(activity).getCurrentItem() > 0) {
			page = (StatusDetailFragment) pagerAdapter.instantiateItem(
				VideoFlyDetailsActivity.getPager(activity), position - 1);
			if (page.videoView != null && page.videoView.isPlaying()) {
				page.videoView.pause();
			}
		}
	}
}
