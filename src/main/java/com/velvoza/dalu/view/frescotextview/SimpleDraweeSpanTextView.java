/*
 * A TextView for DraweeSpanStringBuilder text that passes its window attach and detach on to the
 * builder, so the images load only while the view is attached; the attached flag lets a builder
 * set while attached start at once.
 */
package com.velvoza.dalu.view.frescotextview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A TextView that shows a {@link DraweeSpanStringBuilder}, with its images loading while it is on screen.
 */
public class SimpleDraweeSpanTextView extends AppCompatTextView {
    private DraweeSpanStringBuilder builder;
    private boolean attached;

    public SimpleDraweeSpanTextView(Context context) {
        super(context);
    }

    public SimpleDraweeSpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDraweeSpanStringBuilder(DraweeSpanStringBuilder builder) {
        if (this.builder != null) {
            // The previous builder is stopped so its images stop invalidating this view.
            this.builder.onDetachFromView(this);
        }
        this.builder = builder;
        setText(builder, BufferType.SPANNABLE);
        if (attached) {
            builder.onAttachToView(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        if (builder != null) {
            builder.onAttachToView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        if (builder != null) {
            builder.onDetachFromView(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void invalidateDrawable(Drawable dr) {
        // Redraws for any drawable, including the span images whose callback is this view but
        // which are not the view's own drawables.
        invalidate();
    }
}
