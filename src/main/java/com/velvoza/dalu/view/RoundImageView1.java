package com.velvoza.dalu.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形图片（列表头像）: the second round image view the FX-era lists use, drawn as RoundImageView.
 */
public class RoundImageView1 extends RoundImageView {

	public RoundImageView1(Context context) {
		super(context);
	}

	public RoundImageView1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
