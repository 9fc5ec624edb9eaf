package com.velvoza.dalu.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The hot search words: a TagFlowLayout whose tags are tapped, not kept selected.
 */
public class HotSearchTagLayout extends TagFlowLayout {

    public HotSearchTagLayout(Context context) {
        super(context);
        setMaxSelectCount(0);
    }

    public HotSearchTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxSelectCount(0);
    }
}
