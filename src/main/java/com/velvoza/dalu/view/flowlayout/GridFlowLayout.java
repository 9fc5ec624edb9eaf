/*
 * Lays out children in a grid with a fixed number of columns, read from the GridTagFlowLayout
 * attributes (default 3), and 10dp gaps between cells. Every cell takes the measured size of the
 * first child. onMeasure measures all children and uses that first child to work out the content
 * width and height. onLayout then places the children row by row, starting at the top-left corner.
 */
package com.velvoza.dalu.view.flowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.velvoza.dalu.R;
import com.velvoza.dalu.utils.DensityUtils;

public class GridFlowLayout extends ViewGroup {

    /**
     * Number of cells per row; the measure and layout arithmetic divides by it.
     */
    int columns = 0;

    

    private static final String TAG             = "FlowLayout";

    private static final int    LEFT    = -1;
    private static final int    CENTER        = 0;
    private static final int    RIGHT      = 1;



    public GridFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GridTagFlowLayout);
        columns = ta.getInt(0, 3);
        ta.recycle();
    }

    public GridFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridFlowLayout(Context context) {
        this(context, null);
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mWidth = MeasureSpec.getSize(widthMeasureSpec);
        int mWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int mHeight = MeasureSpec.getSize(heightMeasureSpec);
        int mHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Content width for non-EXACTLY widths, worked out from the first child below.
        int width = 0;
        int calculation =0 ;
        int cCount= getChildCount();
        // Only the first child's size and margins drive the grid; other children's sizes are
        // ignored.
        View child1= getChildAt(0);
        for (int i = 0; i < cCount ; i++){
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }
        int  total ;
        if (child1 != null){
            MarginLayoutParams params = (MarginLayoutParams) child1.getLayoutParams();
            // Row height includes the first child's top and bottom margins, which needs
            // MarginLayoutParams.
            calculation = child1.getMeasuredHeight() +params.topMargin+params.bottomMargin;
            // Example: child width 100px, 3 columns and a 10dp gap of 20px give 100*3 + 20*2 =
            // 340px.
            width = child1.getMeasuredWidth() * columns + DensityUtils.dip2px(getContext(),10) * (columns - 1);
        }
        // 行数向上取整，行间距10dp
        if (cCount - columns *(cCount / columns) > 0){
            total = (DensityUtils.dip2px(getContext(),10) + calculation) *(cCount/ columns +1) - DensityUtils.dip2px(getContext(),10);
        }else {
            // When the children divide evenly into rows, the trailing gap is dropped. With zero
            // children the sum would be -10dp, so it is clamped to 0.
            total = Math.max(0, (DensityUtils.dip2px(getContext(),10) + calculation) *(cCount/ columns ) - DensityUtils.dip2px(getContext(),10));
        }
        // An EXACTLY spec keeps the parent's size; otherwise the computed content size plus
        // padding is used.
        setMeasuredDimension(mWidthMode == MeasureSpec.EXACTLY ? mWidth : getPaddingLeft() + width + getPaddingRight(),
                mHeightMode == MeasureSpec.EXACTLY ? mHeight : getPaddingTop() + total + getPaddingBottom());

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Positions begin at 0 and add neither padding nor margins.
        int childCount = getChildCount();
        View child = getChildAt(0);
        int top,left;
        // Picks the same rounded-up row count as onMeasure.
        if (childCount - columns *(childCount / columns) > 0){
            for (int i = 0; i < childCount / columns + 1; i++){
                 top = i * (child.getMeasuredHeight() + DensityUtils.dip2px(getContext(),10));
                 left = 0;
                for (int j =i*columns; j < (i+1)*columns; j ++) {
                    // Skips the empty cells of a partly filled last row.
                    if (j<getChildCount()){
                        int cl = left;
                        int ct = top;
                        // Every child is laid out with the first child's measured width and
                        // height.
                        int cr = cl + child.getMeasuredWidth();
                        int cb = ct + child.getMeasuredHeight();
                        getChildAt(j).layout(cl, ct, cr, cb);
                        left += child.getMeasuredWidth() + DensityUtils.dip2px(getContext(),10);
                    }
                }
            }
        }else{
            for (int i = 0; i < childCount / columns ; i++){
                 top = i * (child.getMeasuredHeight() + DensityUtils.dip2px(getContext(),10));
                 left = 0;
                for (int j =i*columns; j < (i+1)*columns; j ++) {
                    if (j<getChildCount()){
                        int cl = left;
                        int ct = top;
                        int cr = cl + child.getMeasuredWidth();
                        int cb = ct + child.getMeasuredHeight();
                        getChildAt(j).layout(cl, ct, cr, cb);
                        left += child.getMeasuredWidth() + DensityUtils.dip2px(getContext(),10);
                    }
                }
            }
        }
    }

    /**
     * MarginLayoutParams are needed because onMeasure casts the first child's params to that type.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(0, 0);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

}
