/*
 * Tracks whether a FreshDownloadView's fade animation is running: the fade flag goes true on start
 * and false on cancel or end.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.lanmefen.mbit.view.FreshDownloadView;

public class FadeAnimatorListener extends AnimatorListenerAdapter {

    public final FreshDownloadView view;

    public FadeAnimatorListener(FreshDownloadView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        FreshDownloadView.setFadeAnimating(view,true);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Cleared on cancel as well, so the flag drops at once; Animator still calls
        // onAnimationEnd afterwards.
        FreshDownloadView.setFadeAnimating(view,false);

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        FreshDownloadView.setFadeAnimating(view,false);
    }
}
