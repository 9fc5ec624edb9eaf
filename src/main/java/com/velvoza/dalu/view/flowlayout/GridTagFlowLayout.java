package com.velvoza.dalu.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.velvoza.dalu.utils.DensityUtils;

import java.util.Set;

/**
 * Tags in a grid of equal cells (column_count columns), filled from a TagAdapter; tags can be tapped
 * and selected.
 */
public class GridTagFlowLayout extends GridFlowLayout {
    private final TagHost host = new TagHost(this);

    public GridTagFlowLayout(Context context) {
        super(context);
    }

    public GridTagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Each tag takes its column's width, 10dp between columns, and keeps its own height. */
    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        int gap = DensityUtils.dip2px(getContext(), 10);
        int cell = Math.max(0, (MeasureSpec.getSize(parentWidthMeasureSpec) - (columns - 1) * gap) / columns);
        child.measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                getChildMeasureSpec(parentHeightMeasureSpec, 0, child.getLayoutParams().height));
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

    public void setOnSelectListener(TagFlowLayout.OnSelectListener listener) {
        host.onSelectListener = listener;
    }

    public void setOnTagClickListener(TagFlowLayout.OnTagClickListener listener) {
        host.onTagClickListener = listener;
    }
}
