package com.velvoza.dalu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 两个滑块的区间选择条（人均价格 0–501，501 表示 500 以上）
 */
public class RangeSeekBar extends View {

	public interface OnRangeChangedListener {
		void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser);
	}

	private float minValue = 0, maxValue = 501;
	private float currentMin = 0, currentMax = 501;
	private OnRangeChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RangeSeekBar(Context context) {
		super(context);
	}

	public RangeSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRangeChangedListener(OnRangeChangedListener listener) {
		this.listener = listener;
	}

	public float[] getCurrentRange() {
		return new float[] { currentMin, currentMax };
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				(int) (32 * getResources().getDisplayMetrics().density));
	}

	private float toX(float value) {
		return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) * (value - minValue) / (maxValue - minValue);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cy = getHeight() / 2f;
		paint.setColor(0xFFCCCCCC);
		canvas.drawRect(toX(minValue), cy - 2, toX(maxValue), cy + 2, paint);
		paint.setColor(0xFFFF8A00);
		canvas.drawRect(toX(currentMin), cy - 2, toX(currentMax), cy + 2, paint);
		canvas.drawCircle(toX(currentMin), cy, cy / 2, paint);
		canvas.drawCircle(toX(currentMax), cy, cy / 2, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		if (width <= 0) {
			return false;
		}
		float value = minValue + (event.getX() - getPaddingLeft()) / width * (maxValue - minValue);
		value = Math.round(Math.max(minValue, Math.min(maxValue, value)));
		if (Math.abs(value - currentMin) < Math.abs(value - currentMax)) {
			currentMin = value;
		} else {
			currentMax = value;
		}
		invalidate();
		if (listener != null) {
			listener.onRangeChanged(this, currentMin, currentMax, true);
		}
		return true;
	}
}
