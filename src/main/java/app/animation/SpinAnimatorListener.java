/*
 * Tracks whether a FreshDownloadView's spin animation is running: the spin flag goes true on start
 * and false on cancel or end.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.lanmefen.mbit.view.FreshDownloadView;

public class SpinAnimatorListener extends AnimatorListenerAdapter {
    public final FreshDownloadView view;

    public SpinAnimatorListener(FreshDownloadView view) {
        this.view = view;
    }


    @Override
    public void onAnimationStart(Animator animation) {
        FreshDownloadView.setSpinAnimating(view,true);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Also cleared here so the flag drops at the moment of cancel, before onAnimationEnd
        // follows.
        FreshDownloadView.setSpinAnimating(view,false);

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        FreshDownloadView.setSpinAnimating(view,false);
    }
}
