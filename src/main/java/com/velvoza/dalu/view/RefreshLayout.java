/*
 * Subclass of the support library's SwipeRefreshLayout that adds no behaviour; both constructors
 * pass straight to the parent.
 */
package com.velvoza.dalu.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-to-refresh around the tabs' lists.
 */
public class RefreshLayout extends SwipeRefreshLayout {

    public RefreshLayout(Context context) {
        super(context);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
