/*
 * Places children left to right and wraps to a new row when the next child, margins included,
 * would pass the content width. Tag setup, selection and listeners are forwarded to a TagHost,
 * which fills this layout with TagViews. onMeasure and onLayout apply the same wrapping test, so
 * the rows laid out match the measured height. Children must carry MarginLayoutParams, which the
 * layout-params overrides enforce.
 */
package com.velvoza.dalu.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.Set;

/**
 * Tags laid out in rows that wrap, filled from a TagAdapter; tags can be tapped and selected.
 */
public class TagFlowLayout extends ViewGroup {
    /**
     * The host keeps this layout and adds and removes its children.
     */
    private final TagHost host = new TagHost(this);

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, ViewGroup parent);
    }

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        host.setAdapter(adapter);
    }

    public void setMaxSelectCount(int count) {
        host.setMaxSelectCount(count);
    }

    public Set<Integer> getSelectedList() {
        return host.getSelectedList();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        host.onSelectListener = listener;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        host.onTagClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The available row width excludes padding. An unbounded width spec puts every child on
        // one row.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int lineWidth = 0;
        int lineHeight = 0;
        int height = 0;
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A child wraps only when its row already holds something, so a child wider than the
            // row still gets a row of its own. Example: maxWidth 300 and three children 120 wide.
            // The third would make 360, so it starts row two, giving width 240 and a height of two
            // row heights.
            if (!unbounded && lineWidth + cw > maxWidth && lineWidth > 0) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = cw;
                lineHeight = ch;
            } else {
                lineWidth += cw;
                lineHeight = Math.max(lineHeight, ch);
            }
        }
        // Folds in the last row, which the loop never closes.
        width = Math.max(width, lineWidth);
        height += lineHeight;
        // An exact spec is used as given; otherwise the content size plus padding is reported.
        setMeasuredDimension(
                MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
                        : width + getPaddingLeft() + getPaddingRight(),
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec)
                        : height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // left tracks the next x in the row and top the current row's top. lineHeight is the
        // tallest child so far in the row, margins included.
        int maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Same test as in onMeasure: wrap when the child would pass the content width and the
            // row is not empty.
            if (left - getPaddingLeft() + cw > maxWidth && left > getPaddingLeft()) {
                left = getPaddingLeft();
                top += lineHeight;
                lineHeight = 0;
            }
            // The child is placed inside its margins at its measured size.
            child.layout(left + lp.leftMargin, top + lp.topMargin,
                    left + lp.leftMargin + child.getMeasuredWidth(), top + lp.topMargin + child.getMeasuredHeight());
            left += cw;
            lineHeight = Math.max(lineHeight, ch);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Inflated children read their margins from XML attributes.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Params of other types are converted by generateLayoutParams(LayoutParams), which keeps
        // width and height with zero margins.
        return p instanceof MarginLayoutParams;
    }
}
