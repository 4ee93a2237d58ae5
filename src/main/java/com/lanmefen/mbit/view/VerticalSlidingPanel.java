package com.lanmefen.mbit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import app.animation.SlidePanelAnimationListener;

/**
 * A vertical panel whose content slides up into view from the panel's bottom edge.
 */
public class VerticalSlidingPanel extends LinearLayout {

    /** The running slide, or null; SlidePanelAnimationListener clears it when the slide ends. */
    private TranslateAnimation slideAnimation;

    public VerticalSlidingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public static void setSlideAnimation(VerticalSlidingPanel panel, TranslateAnimation animation) {
        panel.slideAnimation = animation;
    }

    /** Slides the given child of this panel up into view; it becomes visible as the slide starts. */
    public void slideIn(View content) {
        if (slideAnimation != null) {
            return;
        }
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(300);
        animation.setAnimationListener(new SlidePanelAnimationListener(this, content));
        setSlideAnimation(this, animation);
        content.startAnimation(animation);
    }
}
