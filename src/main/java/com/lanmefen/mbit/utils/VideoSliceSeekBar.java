package com.lanmefen.mbit.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Range bar for picking a slice of a track: two thumbs (left and right progress, in the same unit
 * as the max value) and a marker of the playing position.
 */
public class VideoSliceSeekBar extends View {

    /** Told when a thumb has been moved by the user. */
    public interface RangeChangeListener {
        void onRangeChanged(int leftThumb, int rightThumb);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RangeChangeListener listener;
    private int maxValue = 100;
    private int leftProgress;
    private int rightProgress = 100;
    private int playProgress;
    private boolean sliceBlocked;
    /** Thumb being dragged: 0 none, 1 left, 2 right. */
    private int dragging;

    public VideoSliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSeekBarChangeListener(RangeChangeListener listener) {
        this.listener = listener;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = Math.max(1, maxValue);
        invalidate();
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    /** Moves the left thumb and tells the listener, as a drag does. */
    public void setLeftProgress(int progress) {
        leftProgress = progress;
        notifyRangeChanged();
    }

    public int getRightProgress() {
        return rightProgress;
    }

    /** Moves the right thumb and tells the listener, as a drag does. */
    public void setRightProgress(int progress) {
        rightProgress = progress;
        notifyRangeChanged();
    }

    private void notifyRangeChanged() {
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(leftProgress, rightProgress);
        }
    }

    /** Puts the playing marker at this position. */
    public void setPlayingProgress(int progress) {
        setPlayProgress(progress);
    }

    public void setPlayProgress(int progress) {
        playProgress = progress;
        invalidate();
    }

    /** While blocked, the thumbs don't follow touches. */
    public void setSliceBlocked(boolean blocked) {
        sliceBlocked = blocked;
    }

    public void refresh() {
        invalidate();
    }

    private float toX(int value) {
        int thumb = getHeight() / 2;
        return thumb + (getWidth() - 2f * thumb) * value / maxValue;
    }

    private int toValue(float x) {
        int thumb = getHeight() / 2;
        float part = (x - thumb) / Math.max(1f, getWidth() - 2f * thumb);
        return (int) (Math.max(0f, Math.min(1f, part)) * maxValue);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(getHeight() / 6f);
        paint.setColor(Color.GRAY);
        canvas.drawLine(toX(0), y, toX(maxValue), y, paint);
        paint.setColor(Color.rgb(0x21, 0x96, 0xF3));
        canvas.drawLine(toX(leftProgress), y, toX(rightProgress), y, paint);
        canvas.drawCircle(toX(leftProgress), y, y * 0.8f, paint);
        canvas.drawCircle(toX(rightProgress), y, y * 0.8f, paint);
        paint.setColor(Color.WHITE);
        canvas.drawLine(toX(playProgress), 0, toX(playProgress), getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sliceBlocked) {
            return false;
        }
        int value = toValue(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = Math.abs(value - leftProgress) <= Math.abs(value - rightProgress) ? 1 : 2;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 1) {
                    leftProgress = Math.min(value, rightProgress);
                } else if (dragging == 2) {
                    rightProgress = Math.max(value, leftProgress);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging != 0) {
                    notifyRangeChanged();
                }
                dragging = 0;
                return true;
            default:
                return true;
        }
    }
}
