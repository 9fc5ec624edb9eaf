/*
 * Image button that can paint a small filled dot over its image as a notice marker. onMeasure
 * fixes the dot's centre from the measured size, onDraw paints it after the image while showEnable
 * is set, and setShowEnable toggles the flag and asks for a redraw.
 */
package com.velvoza.dalu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

import com.velvoza.dalu.R;
import com.velvoza.dalu.utils.DensityUtils;

public class MsgImageButton extends AppCompatImageButton {

    private Paint paint;
    private boolean showEnable = false;
    private int badgeX;
    private int badgeY;
    private Context context;

    public MsgImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MsgImageButton(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The dot's centre is worked out after super.onMeasure so the measured size is ready. For
        // a 100 x 60 button the centre is x = 70, y = 20.
        badgeX = (int) (3.5f * getMeasuredWidth() / 5);
        badgeY = getMeasuredHeight() / 3;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first, so the dot shows over it.
        super.onDraw(canvas);
        if (showEnable) {

            paint = new Paint();
            paint.setAntiAlias(true);

            paint.setColor(getResources().getColor(R.color.msg_notice_bg));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(badgeX, badgeY, DensityUtils.dip2px(context, 2.5f), paint);
        }
    }

    public void setShowEnable(boolean showEnable) {
        this.showEnable = showEnable;
        // postInvalidate queues a redraw, so the dot appears or disappears on the next draw pass.
        postInvalidate();
    }
}
