/*
 * Drives a VerticalSlidingPanel slide: the target view is made visible when the animation starts,
 * and on end the panel is laid out again and its stored slide animation is set to null.
 */
package app.animation;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.lanmefen.mbit.view.VerticalSlidingPanel;

public class SlidePanelAnimationListener implements Animation.AnimationListener {

    public final VerticalSlidingPanel panel;
    public final View targetView;

    public SlidePanelAnimationListener(VerticalSlidingPanel panel, View targetView) {
        this.panel = panel;
        this.targetView = targetView;
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onAnimationStart(Animation animation) {
        // Visible from the first frame, so the view is drawn for the whole movement.
        targetView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        panel.requestLayout();
        VerticalSlidingPanel.setSlideAnimation(panel,(TranslateAnimation)null);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
