/*
 * Sets the activity's view pager to VISIBLE when run, so it must run on the main thread. The
 * activity reference is held until then.
 */
package app.main;

import android.view.View;

import com.lanmefen.mbit.HeloVideo.VflyOpenVideoViewActivity;

// Runnable to show the view pager
public class VideoViewShower implements Runnable {

    public final VflyOpenVideoViewActivity activity;

    public VideoViewShower(VflyOpenVideoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.viewPager.setVisibility(View.VISIBLE);
    }
}
