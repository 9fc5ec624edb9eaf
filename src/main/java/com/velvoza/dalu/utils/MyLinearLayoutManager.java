package com.velvoza.dalu.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.SparseIntArray;
import android.view.View;

/**
 * A LinearLayoutManager that tells how far its list has scrolled (getScrollY), from the heights of
 * the items laid out so far.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {
    private final SparseIntArray heights = new SparseIntArray();

    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    /** Pixels scrolled from the top of the list. */
    public int getScrollY() {
        int position = findFirstVisibleItemPosition();
        if (position < 0) {
            return 0;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            heights.put(getPosition(child), child.getHeight());
        }
        View first = findViewByPosition(position);
        int y = first == null ? 0 : -getDecoratedTop(first);
        for (int i = 0; i < position; i++) {
            y += heights.get(i);
        }
        return y;
    }
}
