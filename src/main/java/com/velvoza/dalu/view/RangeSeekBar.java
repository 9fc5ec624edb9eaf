/*
 * Draws a horizontal track with two round thumbs over MIN..MAX, and a touch drags whichever thumb
 * is nearer. toX and toValue convert between values and pixels, leaving one thumb radius of margin
 * at each end, and both onDraw and onTouchEvent rely on them. low never exceeds high, because
 * setValue clamps both and a drag stops each thumb at the other.
 */
package com.velvoza.dalu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A price range with two thumbs from 0 to 501 (501 stands for "no upper limit"); getCurrentRange gives
 * the two values; a listener hears each change the user makes.
 */
public class RangeSeekBar extends View {
    public interface OnRangeChangedListener {
        void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser);
    }

    public static final float MIN = 0;
    public static final float MAX = 501;
    private float low = MIN;
    private float high = MAX;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Thumb radius in pixels, 10dp scaled by display density. It is also the track inset at each
     * end, and a third of it is the stroke width.
     */
    private final float thumb;
    private boolean draggingLow;
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumb = 10 * getResources().getDisplayMetrics().density;
        // The minimum height is four thumb radii, which is twice a thumb's diameter.
        setMinimumHeight((int) (thumb * 4));
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public float[] getCurrentRange() {
        return new float[]{low, high};
    }

    public void setValue(float low, float high) {
        this.low = Math.max(MIN, Math.min(low, MAX));
        // high is clamped after low so it can't fall below the new low; e.g. setValue(300, 100)
        // gives 300..300.
        this.high = Math.max(this.low, Math.min(high, MAX));
        invalidate();
    }

    private float toX(float value) {
        // Example: width 1000px and thumb 20px give a usable track of 960px, so value 250.5 maps
        // to 20 + 960 × 250.5 / 501 = 500.
        return thumb + (getWidth() - 2 * thumb) * (value - MIN) / (MAX - MIN);
    }

    private float toValue(float x) {
        // The inverse of toX: x 500 on the same 1000px view gives (480 / 960) × 501 = 250.5.
        float v = MIN + (x - thumb) / (getWidth() - 2 * thumb) * (MAX - MIN);
        // x values outside the track are clamped first, then rounded to whole units, so every
        // value set by touch is an integer (250.5 becomes 251).
        return Math.round(Math.max(MIN, Math.min(MAX, v)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(thumb / 3);
        canvas.drawLine(thumb, cy, getWidth() - thumb, cy, paint);
        paint.setColor(Color.parseColor("#FF8A00"));
        canvas.drawLine(toX(low), cy, toX(high), cy, paint);
        canvas.drawCircle(toX(low), cy, thumb, paint);
        canvas.drawCircle(toX(high), cy, thumb, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float value = toValue(event.getX());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Picks the thumb nearer the touch. When both sit at the same value, a touch below
            // them moves the low thumb and any other touch moves the high one, so the pair can
            // separate in either direction.
            draggingLow = Math.abs(value - low) < Math.abs(value - high) || (low == high && value < low);
            // Keeps parent scroll containers from taking over the gesture once it starts here.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // draggingLow is set only on ACTION_DOWN, so every later move and the final up keep moving
        // the same thumb.
        if (draggingLow) {
            low = Math.min(value, high);
        } else {
            high = Math.max(value, low);
        }
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, low, high, true);
        }
        return true;
    }
}
