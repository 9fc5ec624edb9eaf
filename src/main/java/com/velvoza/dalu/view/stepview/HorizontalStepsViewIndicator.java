/*
 * Draws four circles in a row joined by bars; circles with index below stepNum are orange, the
 * rest light grey, and setStepNum redraws.
 */
package com.velvoza.dalu.view.stepview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * An order's progress as a row of steps: the first stepNum steps (of the total) drawn done.
 */
public class HorizontalStepsViewIndicator extends View {
    private int total = 4;
    private int stepNum;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HorizontalStepsViewIndicator(Context context) {
        super(context);
    }

    public HorizontalStepsViewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A minimum height of 16dp, which gives circles of radius 4dp.
        setMinimumHeight((int) (16 * getResources().getDisplayMetrics().density));
    }

    public void setStepNum(int stepNum) {
        this.stepNum = stepNum;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 4f;
        float cy = getHeight() / 2f;
        // Example: 300 wide and 40 high gives r 10 and gap 93.3, so centres at 10, 103.3, 196.7
        // and 290, the end circles touching the edges.
        float gap = (getWidth() - 2 * r) / (total - 1);
        for (int i = 0; i < total; i++) {
            paint.setColor(i < stepNum ? Color.parseColor("#FF8A00") : Color.LTGRAY);
            float cx = r + i * gap;
            canvas.drawCircle(cx, cy, r, paint);
            if (i < total - 1) {
                paint.setStrokeWidth(r / 2);
                // A bar is orange only when the step after it is done: with stepNum 2 the bar from
                // 0 to 1 is orange, the one from 1 to 2 grey.
                paint.setColor(i + 1 < stepNum ? Color.parseColor("#FF8A00") : Color.LTGRAY);
                canvas.drawLine(cx + r, cy, cx + gap - r, cy, paint);
            }
        }
    }
}
