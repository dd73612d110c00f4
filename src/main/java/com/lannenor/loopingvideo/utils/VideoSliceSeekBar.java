/*
 * Range slider for picking a clip's start and end: two round thumbs on a horizontal track, plus an
 * optional white tick at the playback position. Values are integers from 0 to maxValue, mapped
 * linearly to pixels inside a one-radius margin at each end. A drag moves the thumb chosen on
 * touch-down, keeps left at or below right and reports both values to the listener. The setters
 * clamp the same way but never notify.
 */
package com.lannenor.loopingvideo.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class VideoSliceSeekBar extends View {

    private static final int NONE = 0;
    private static final int LEFT = 1;
    private static final int RIGHT = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 10 dp in pixels; also the margin at each track end, and the basis of the stroke width and
     * default height.
     */
    private final float thumbRadius;
    private int maxValue = 100;
    private int leftProgress = 0;
    private int rightProgress = 100;
    private int playingProgress;
    private boolean showPlaying;
    private boolean sliceBlocked;
    private int selectedThumb = NONE;
    private SeekBarChangeListener listener;

    public interface SeekBarChangeListener {
        void SeekBarValueChanged(int leftThumb, int rightThumb);
    }

    public VideoSliceSeekBar(Context context) {
        this(context, null);
    }

    public VideoSliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbRadius = 10 * context.getResources().getDisplayMetrics().density;
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public int getRightProgress() {
        return rightProgress;
    }

    /**
     * Selects the whole range again; a negative max becomes 0.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = Math.max(0, maxValue);
        leftProgress = 0;
        rightProgress = this.maxValue;
        invalidate();
    }

    public void setLeftProgress(int progress) {
        // Clamped to 0..min(maxValue, rightProgress); with max 100 and right 60,
        // setLeftProgress(80) stores 60.
        leftProgress = Math.max(0, Math.min(progress, Math.min(maxValue, rightProgress)));
        invalidate();
    }

    public void setRightProgress(int progress) {
        // Clamped from leftProgress up to maxValue; with left 30, setRightProgress(10) stores 30.
        rightProgress = Math.min(maxValue, Math.max(progress, Math.max(0, leftProgress)));
        invalidate();
    }

    public void videoPlayingProgress(int progress) {
        playingProgress = progress;
        showPlaying = true;
        invalidate();
    }

    public void removeVideoStatusThumb() {
        showPlaying = false;
        invalidate();
    }

    public void setSliceBlocked(boolean blocked) {
        sliceBlocked = blocked;
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    private float toX(int value) {
        float track = getWidth() - 2 * thumbRadius;
        // A width of 220 px, radius 10 and max 100 put value 50 at 10 + 200 * 50 / 100 = 110; a
        // zero max pins every value to the left end.
        return thumbRadius + (maxValue == 0 ? 0 : track * value / maxValue);
    }

    private int toValue(float x) {
        float track = getWidth() - 2 * thumbRadius;
        if (track <= 0) {
            return 0;
        }
        // Inverse of toX, rounded and clamped, so touches past either end give 0 or maxValue; a
        // track with no width gives 0.
        int value = Math.round((x - thumbRadius) * maxValue / track);
        return Math.max(0, Math.min(maxValue, value));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height defaults to three radii unless the parent's spec fixes or caps it.
        setMeasuredDimension(getMeasuredWidth(), resolveSize((int) (thumbRadius * 3), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Blocked touches are still consumed, so nothing behind the bar receives them.
        if (sliceBlocked) {
            return true;
        }
        int value = toValue(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int toLeft = Math.abs(value - leftProgress);
                int toRight = Math.abs(value - rightProgress);
                // A tie goes to the left thumb only when the touch lies left of it: with both
                // thumbs at 50, a touch at 40 grabs the left thumb and one at 60 grabs the right.
                if (toLeft < toRight || (toLeft == toRight && value < leftProgress)) {
                    selectedThumb = LEFT;
                } else {
                    selectedThumb = RIGHT;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (selectedThumb == LEFT) {
                    leftProgress = Math.min(value, rightProgress);
                } else if (selectedThumb == RIGHT) {
                    rightProgress = Math.max(value, leftProgress);
                } else {
                    break;
                }
                invalidate();
                if (listener != null) {
                    listener.SeekBarValueChanged(leftProgress, rightProgress);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selectedThumb = NONE;
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        float left = toX(leftProgress);
        float right = toX(rightProgress);
        paint.setStrokeWidth(thumbRadius / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
        paint.setColor(Color.rgb(255, 152, 0));
        canvas.drawLine(left, y, right, y, paint);
        canvas.drawCircle(left, y, thumbRadius, paint);
        canvas.drawCircle(right, y, thumbRadius, paint);
        if (showPlaying) {
            float playX = toX(Math.max(0, Math.min(maxValue, playingProgress)));
            paint.setColor(Color.WHITE);
            canvas.drawLine(playX, y - thumbRadius, playX, y + thumbRadius, paint);
        }
    }
}
