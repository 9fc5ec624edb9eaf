/*
 * Builds spannable text in which single characters are drawn as Fresco images: setImageSpan makes
 * a DraweeHolder per image, fixes its drawable's bounds to the given size and covers the character
 * with a span that draws it. The builder keeps every holder, so onAttachToView can send each
 * drawable's invalidations to the hosting view and start loading, and onDetachFromView can stop
 * them; the hosting view must call these in pairs.
 */
package com.velvoza.dalu.view.frescotextview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.view.View;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.interfaces.DraweeHierarchy;
import com.facebook.drawee.view.DraweeHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Text with images (loaded by Fresco) in it: setImageSpan puts a drawee, sized width x height, at a
 * character of the text. A {@link SimpleDraweeSpanTextView} shows it and keeps the images attached.
 */
public class DraweeSpanStringBuilder extends SpannableStringBuilder {
    public static final int ALIGN_BOTTOM = 0;
    public static final int ALIGN_BASELINE = 1;
    public static final int ALIGN_CENTER = 2;

    private final List<DraweeHolder> holders = new ArrayList<>();
    private View attachedView;

    public DraweeSpanStringBuilder(CharSequence text) {
        super(text);
    }

    /**
     * Replaces the character at index by the image that controller loads into hierarchy.
     * enableResizing is kept for the callers; the span keeps the size it is given.
     */
    public void setImageSpan(Context context, DraweeHierarchy hierarchy, DraweeController controller, int index,
                             int width, int height, boolean enableResizing, int verticalAlignment) {
        // An index at or past the end is ignored, and no holder is created for it.
        if (index >= length()) {
            return;
        }
        DraweeHolder holder = DraweeHolder.create(hierarchy, context);
        holder.setController(controller);
        Drawable drawable = holder.getTopLevelDrawable();
        // The span reads its width from bounds.right and its height from bounds.bottom, so the
        // bounds must start at 0,0.
        drawable.setBounds(0, 0, width, height);
        holders.add(holder);
        setSpan(new DraweeSpan(drawable, verticalAlignment), index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    void onAttachToView(View view) {
        attachedView = view;
        for (DraweeHolder holder : holders) {
            holder.getTopLevelDrawable().setCallback(view);
            holder.onAttach();
        }
    }

    void onDetachFromView(View view) {
        // A detach from another view is ignored, so the old view cannot stop a builder that has
        // moved on.
        if (attachedView == view) {
            for (DraweeHolder holder : holders) {
                holder.onDetach();
            }
            attachedView = null;
        }
    }

    private static class DraweeSpan extends ReplacementSpan {
        private final Drawable drawable;
        private final int alignment;

        DraweeSpan(Drawable drawable, int alignment) {
            this.drawable = drawable;
            this.alignment = alignment;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            return drawable.getBounds().right;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            int height = drawable.getBounds().bottom;
            int transY;
            // Example with top 0, bottom 40, baseline y 30 and an image 20 high: centre puts its
            // top at 10, baseline at 10, and bottom or any other value at 20.
            if (alignment == ALIGN_CENTER) {
                transY = top + (bottom - top - height) / 2;
            } else if (alignment == ALIGN_BASELINE) {
                transY = y - height;
            } else {
                transY = bottom - height;
            }
            // The translation lets the drawable draw at its own 0,0 bounds; save and restore keep
            // the shift off the rest of the text.
            canvas.save();
            canvas.translate(x, transY);
            drawable.draw(canvas);
            canvas.restore();
        }
    }
}
