/*
 * Click handler on the video screen that hides its swipe-up hint with GONE, so the hint no longer
 * takes up layout space.
 */
package app.main;

import android.view.View;

import com.lanmefen.mbit.HeloVideo.VflyOpenVideoViewActivity;

public class VideoCloseClickListener implements View.OnClickListener {
    public final VflyOpenVideoViewActivity videoActivity;

    public VideoCloseClickListener(VflyOpenVideoViewActivity activity) {
        this.videoActivity = activity;
    }

    @Override
    public void onClick(View view) {
        this.videoActivity.swipeUpHint.setVisibility(View.GONE);
    }
}
