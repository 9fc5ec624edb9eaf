/*
 * Shows a vertical list of one-line text rows, one per Pickers item, and colours the chosen row
 * differently from the rest. setData rebuilds every row and then reapplies the stored index. A tap
 * on a row marks it chosen and passes its item to the listener, if one is set. setSelected changes
 * only the colours and does not call the listener.
 */
package com.velvoza.dalu.pickerscrollview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 竖直排列的单选列表，选中项以醒目颜色显示，点选时回调 onSelect
 */
public class PickerScrollView extends LinearLayout {

	public interface onSelectListener {
		void onSelect(Pickers pickers);
	}

	/**
	 * Kept so a row's click handler can look up its item by position; this is the same list object
	 * that setData received.
	 */
	private List<Pickers> mData;
	/**
	 * Index of the highlighted row. It is kept across setData calls, so new data is drawn with the
	 * old index still chosen.
	 */
	private int mSelected;
	private onSelectListener mListener;

	public PickerScrollView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public PickerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setOnSelectListener(onSelectListener listener) {
		mListener = listener;
	}

	public void setData(List<Pickers> data) {
		mData = data;
		// Old rows are removed first; otherwise each call would add rows after the previous ones.
		removeAllViews();
		for (int i = 0; i < data.size(); i++) {
			// Each row captures its own copy of the loop index, so row 2 always reports
			// mData.get(2).
			final int index = i;
			TextView tv = new TextView(getContext());
			tv.setText(data.get(i).getShowConetnt());
			tv.setGravity(Gravity.CENTER);
			// Padding is in pixels: 16 above and 16 below the text.
			tv.setPadding(0, 16, 0, 16);
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The highlight is updated before the listener runs, so the listener sees the
					// new mSelected.
					setSelected(index);
					if (mListener != null) {
						mListener.onSelect(mData.get(index));
					}
				}
			});
			addView(tv);
		}
		// Reapplies the colours to the newly built rows. An index of -1 or one past the end
		// matches no row, so every row gets the plain colour.
		setSelected(mSelected);
	}

	public void setSelected(int selected) {
		mSelected = selected;
		// Every child is cast to TextView, so only rows built by setData should be added to this
		// layout.
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == selected ? 0xFFFF8A00 : 0xFF999999);
		}
	}
}
