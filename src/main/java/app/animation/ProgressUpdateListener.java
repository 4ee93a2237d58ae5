/*
 * Copies each animated float into a FreshDownloadView's progress value and redraws the view, the
 * same steps the arc listener takes.
 */
package app.animation;

import android.animation.ValueAnimator;

import com.lanmefen.mbit.view.FreshDownloadView;

public class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final FreshDownloadView view;

    public ProgressUpdateListener(FreshDownloadView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Requires Float animated values.
        FreshDownloadView.setProgressValue(view,(float)animation.getAnimatedValue());
        view.invalidate();
    }
}
