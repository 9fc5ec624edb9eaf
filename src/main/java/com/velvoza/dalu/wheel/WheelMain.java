/*
 * Puts year, month and day NumberPickers in a row and inserts it first in the given view; changing
 * year or month recomputes the last day of the month, and getTime joins the three values.
 */
package com.velvoza.dalu.wheel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * 年、月、日三列的日期选择，放入给定的视图中；getTime 返回 yyyy-M-d
 */
public class WheelMain {

	public int screenheight;
	private View view;
	private boolean hasSelectTime;
	private NumberPicker wv_year, wv_month, wv_day;

	public WheelMain(View view, boolean hasSelectTime) {
		this.view = view;
		this.hasSelectTime = hasSelectTime;
	}

	/**
	 * month is 0-based as Calendar gives it; years run from 100 before to 10 after the given year.
	 */
	public void initDateTimePicker(int year, int month, int day) {
		LinearLayout row = new LinearLayout(view.getContext());
		wv_year = picker(row, year - 100, year + 10, year);
		wv_month = picker(row, 1, 12, month + 1);
		wv_day = picker(row, 1, 31, day);
		NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker p, int oldVal, int newVal) {
				updateDays();
			}
		};
		wv_year.setOnValueChangedListener(listener);
		wv_month.setOnValueChangedListener(listener);
		// Fits the day range to the initial month, since the day picker starts at 1 to 31.
		updateDays();
		if (view instanceof ViewGroup) {
			((ViewGroup) view).addView(row, 0);
		}
	}

	private NumberPicker picker(LinearLayout row, int min, int max, int value) {
		NumberPicker picker = new NumberPicker(view.getContext());
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setValue(value);
		row.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return picker;
	}

	private void updateDays() {
		Calendar c = Calendar.getInstance();
		c.clear();
		// Example: 2024 and month 2 give a maximum of 29, and NumberPicker lowers a selected 31 to
		// 29.
		c.set(wv_year.getValue(), wv_month.getValue() - 1, 1);
		wv_day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	public String getTime() {
		// Values are not zero-padded: 5 March 2024 gives "2024-3-5".
		return wv_year.getValue() + "-" + wv_month.getValue() + "-" + wv_day.getValue();
	}
}
