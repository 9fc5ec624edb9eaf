/*
 * Draws a pie from a list of amounts. setCakeData copies the list and invalidates, and onDraw
 * sizes each slice by its share of the total. The circle is the largest one that fits, centred in
 * the view.
 */
package com.velvoza.dalu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.velvoza.dalu.bean.Amount;

import java.util.ArrayList;
import java.util.List;

/**
 * A pie of the wallet's groups: one slice per amount, sized by its money.
 */
public class CakeView extends View {
    private static final int[] COLORS = {0xFFF8C144, 0xFF9B59B6, 0xFF3498DB, 0xFFE74C3C, 0xFF1ABC9C, 0xFF2ECC71};
    /**
     * The view keeps its own copy, so later changes to the caller's list do not show until
     * setCakeData is called again.
     */
    private final List<Amount> data = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CakeView(Context context) {
        super(context);
    }

    public CakeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCakeData(List<Amount> amounts) {
        data.clear();
        if (amounts != null) {
            data.addAll(amounts);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float total = 0;
        for (Amount a : data) {
            // Negative money counts as zero, both in the total and in each slice.
            total += Math.max(0, a.getMoney());
        }
        float size = Math.min(getWidth(), getHeight());
        oval.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        // An empty list or an all-zero total draws a plain light-grey disc instead of slices.
        if (total <= 0) {
            paint.setColor(Color.LTGRAY);
            canvas.drawOval(oval, paint);
            return;
        }
        // Slices start at the top (-90 degrees) and run clockwise. For amounts 30 and 10 the total
        // is 40, so the sweeps are 270 and 90 degrees.
        float start = -90;
        for (int i = 0; i < data.size(); i++) {
            float sweep = Math.max(0, data.get(i).getMoney()) / total * 360;
            // Colours cycle through six entries, so the seventh slice reuses the first colour.
            paint.setColor(COLORS[i % COLORS.length]);
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
    }
}
