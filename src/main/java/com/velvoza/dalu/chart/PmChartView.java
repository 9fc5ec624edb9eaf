package com.velvoza.dalu.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 收入图表视图：the chart fragments hold a field of this type; they draw their charts with
 * achartengine's GraphicalView, so it adds nothing to View.
 */
public class PmChartView extends View {

	public PmChartView(Context context) {
		super(context);
	}

	public PmChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
