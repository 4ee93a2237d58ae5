/*
 * Draws a grey ring with a coloured arc whose sweep follows progressValue, plus a centred label,
 * and drives these with animators started in updateProgress. arcValue, progressValue and the three
 * busy flags are written only through the static setters, which take the view as an argument.
 * updateProgress reads the flags so that a second spin, pulse or fade isn't started, and onDraw
 * reads the rest on each frame.
 */
package com.lanmefen.mbit.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.animation.ArcUpdateListener;
import app.animation.FadeAnimatorListener;
import app.animation.ProgressUpdateListener;
import app.animation.SpinAnimatorListener;
import app.animation.ToggleAnimatorListener;

/**
 * Round progress view: an arc that grows with the progress (0..100) and spins while the work runs,
 * with the percentage in the middle. At 100 the spin stops, the view pulses once and the text fades
 * in again as "Done".
 */
public class FreshDownloadView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /** Start angle of the arc, moved by the spin. */
    private float arcValue;
    /** Progress drawn, 0..100, eased towards the last updateProgress value. */
    private float progressValue;
    /**
     * While spinAnimating is false, onDraw ignores arcValue and starts the arc at the top.
     */
    private boolean spinAnimating, toggleAnimating, fadeAnimating;
    private ValueAnimator spinAnimator, progressAnimator;

    public FreshDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setStyle(Paint.Style.STROKE);
        // Stroke widths and text size are raw pixels, not scaled for screen density.
        trackPaint.setStrokeWidth(12);
        trackPaint.setColor(Color.LTGRAY);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(12);
        arcPaint.setColor(Color.rgb(0x3F, 0x51, 0xB5));
        textPaint.setTextSize(40);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.DKGRAY);
    }

    public static void setArcValue(FreshDownloadView view, float value) {
        view.arcValue = value;
    }

    public static void setProgressValue(FreshDownloadView view, float value) {
        view.progressValue = value;
    }

    public static void setSpinAnimating(FreshDownloadView view, boolean animating) {
        view.spinAnimating = animating;
    }

    public static void setToggleAnimating(FreshDownloadView view, boolean animating) {
        view.toggleAnimating = animating;
    }

    public static void setFadeAnimating(FreshDownloadView view, boolean animating) {
        view.fadeAnimating = animating;
    }

    /**
     * Moves the arc to this percentage; below 100 the arc spins, at 100 it stops and the view
     * shows that it is done.
     */
    public void updateProgress(int progress) {
        if (progressAnimator != null) {
            // Cancelling the running animator keeps two from driving progressValue at once. The
            // new one starts from the value drawn now, so a jump from 40 to 70 eases on from
            // wherever the arc is.
            progressAnimator.cancel();
        }
        progressAnimator = ValueAnimator.ofFloat(progressValue, progress);
        progressAnimator.addUpdateListener(new ProgressUpdateListener(this));
        progressAnimator.setDuration(300);
        progressAnimator.start();
        // A spin is only started when spinAnimating says none runs, so repeated calls below 100
        // don't stack spinners.
        if (progress < 100 && !spinAnimating) {
            spinAnimator = ValueAnimator.ofFloat(0f, 360f);
            spinAnimator.addUpdateListener(new ArcUpdateListener(this));
            spinAnimator.addListener(new SpinAnimatorListener(this));
            spinAnimator.setDuration(1200);
            spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
            spinAnimator.start();
        } else if (progress >= 100) {
            if (spinAnimator != null) {
                spinAnimator.cancel();
            }
            if (!toggleAnimating) {
                ObjectAnimator toggle = ObjectAnimator.ofPropertyValuesHolder(this,
                        PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.15f, 1f),
                        PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.15f, 1f));
                toggle.addListener(new ToggleAnimatorListener(this));
                toggle.start();
            }
            if (!fadeAnimating) {
                // alpha is a Paint property, not a View property, so each frame calls invalidate
                // to redraw the text with the new alpha.
                ObjectAnimator fade = ObjectAnimator.ofInt(textPaint, "alpha", 0, 255);
                fade.addUpdateListener(animation -> invalidate());
                fade.addListener(new FadeAnimatorListener(this));
                fade.start();
            }
        }
    }

    /** Stops the spin, which else runs on forever when the work fails before 100. */
    @Override
    protected void onDetachedFromWindow() {
        if (spinAnimator != null) {
            spinAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = trackPaint.getStrokeWidth();
        // The stroke is centred on the path but the oval is inset by the full stroke width. On a
        // 200 by 200 view the bounds run from 12 to 188, and the ring's outer edge sits 6 px in
        // from each side.
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(bounds, trackPaint);
        float start = spinAnimating ? arcValue - 90 : -90;
        // Angle -90 is the top, and the sweep is progressValue times 3.6, so 50 sweeps 180 degrees
        // clockwise and 100 closes the ring.
        canvas.drawArc(bounds, start, progressValue * 3.6f, false, arcPaint);
        String text = progressValue >= 100 ? "Done" : (int) progressValue + "%";
        // ascent is negative, so the baseline is half of height plus ascent's size minus descent.
        // With height 200, ascent -37 and descent 10 it is 113.5, which centres the glyphs
        // vertically.
        canvas.drawText(text, getWidth() / 2f, (getHeight() - textPaint.ascent() - textPaint.descent()) / 2f, textPaint);
    }
}
