/*
 * Image view that overlays a small dot near its top-right corner while enabled. The measure pass
 * sets the dot's centre from the view size, the draw pass paints it over the image, and
 * setShowEnable flips the flag and requests a redraw.
 */
package com.velvoza.dalu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.velvoza.dalu.R;
import com.velvoza.dalu.utils.DensityUtils;

public class MsgImageView extends AppCompatImageView {
    private Paint paint;
    private boolean showEnable = false;
    private int badgeX, badgeY;
    private Context context;

    public MsgImageView(Context context) {
        this(context, null);
    }

    public MsgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // This places the dot near the top right. For a 100 x 100 view the centre is x = 88, y =
        // 14.
        badgeX = (int) (4.4f * getMeasuredWidth() / 5);
        badgeY = (int) (0.7f * getMeasuredHeight() / 5);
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
            // The radius is 2.5 passed through DensityUtils.dip2px. So the dot's size follows the
            // screen, while its position follows the view size.
            canvas.drawCircle(badgeX, badgeY, DensityUtils.dip2px(context, 2.5f), paint);
        }
    }

    public void setShowEnable(boolean showEnable) {
        this.showEnable = showEnable;
        postInvalidate();
    }
}
