/*
 * Copies each animated float into a FreshDownloadView's arc value and then triggers a redraw of
 * that view.
 */
package app.animation;

import android.animation.ValueAnimator;

import com.lanmefen.mbit.view.FreshDownloadView;

public class ArcUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final FreshDownloadView view;

    public ArcUpdateListener(FreshDownloadView view) {
        this.view =view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Requires the animator to produce Float values.
        FreshDownloadView.setArcValue(view,(float)animation.getAnimatedValue());
        view.invalidate();
    }
}
