/*
 * Runnable that works only when the details activity allows downloads. It gets the fragment at the
 * activity's current pager position from the adapter and calls prepareVideo on it, which starts a
 * visible video once it is prepared.
 */
package app.status;

import com.lanmefen.mbit.StatusSever.VideoFlyDetailsActivity;

public class CurrentPagePlayTask implements Runnable {
	public final VideoFlyDetailsActivity activity;
	public final VideoFlyDetailsActivity.StatusPagerAdapter pagerAdapter;

	public CurrentPagePlayTask(VideoFlyDetailsActivity activity, VideoFlyDetailsActivity.StatusPagerAdapter pagerAdapter) {
		this.activity = activity;
		this.pagerAdapter = pagerAdapter;
	}

	@Override
	public void run() {
		if (activity.allowDownload) {
			StatusDetailFragment playablePage = (StatusDetailFragment) pagerAdapter.instantiateItem(
				VideoFlyDetailsActivity.getPager(activity), VideoFlyDetailsActivity.getPosition(activity));
			playablePage.prepareVideo();
		}
	}
}
