/*
 * Mirrors an Animator's lifecycle onto a FreshDownloadView's toggle flag, which is true from start
 * and false once the animation is cancelled or ends.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.lanmefen.mbit.view.FreshDownloadView;

public class ToggleAnimatorListener extends AnimatorListenerAdapter {
    public final FreshDownloadView view;

    public ToggleAnimatorListener(FreshDownloadView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        FreshDownloadView.setToggleAnimating(view,true);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Cleared on cancel too, so the flag is already false before Animator goes on to call
        // onAnimationEnd.
        FreshDownloadView.setToggleAnimating(view,false);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        FreshDownloadView.setToggleAnimating(view,false);
    }
}
