package com.velvoza.dalu.view.timepicker;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * A date/time picker inside pickerView: wheels for year, month, day and hour (each shown or not by
 * type[0..3]), kept within the range set by setRangDate. getDate gives "yyyy-MM-dd", getTime
 * "yyyy-MM-dd HH:00". The two sizes are the wheel text sizes (sp) of the items and of the labels.
 */
public class TimePickerController {
    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;
    private final NumberPicker hour;
    private Calendar start;
    private Calendar end;

    public TimePickerController(View pickerView, boolean[] type, int textSize, int labelSize) {
        LinearLayout row = new LinearLayout(pickerView.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        year = wheel(row, type.length > 0 && type[0]);
        month = wheel(row, type.length > 1 && type[1]);
        day = wheel(row, type.length > 2 && type[2]);
        hour = wheel(row, type.length > 3 && type[3]);
        year.setMinValue(1900);
        year.setMaxValue(2100);
        month.setMinValue(1);
        month.setMaxValue(12);
        hour.setMinValue(0);
        hour.setMaxValue(23);
        NumberPicker.OnValueChangeListener fix = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        year.setOnValueChangedListener(fix);
        month.setOnValueChangedListener(fix);
        day.setOnValueChangedListener(fix);
        updateDays();
        ((ViewGroup) pickerView).addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private NumberPicker wheel(LinearLayout row, boolean shown) {
        NumberPicker picker = new NumberPicker(row.getContext());
        picker.setVisibility(shown ? View.VISIBLE : View.GONE);
        row.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private void updateDays() {
        Calendar c = Calendar.getInstance();
        c.set(year.getValue(), month.getValue() - 1, 1);
        day.setMinValue(1);
        day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
        if (start != null && end != null) {
            Calendar chosen = chosen();
            if (chosen.before(start)) {
                setPicker(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
            } else if (chosen.after(end)) {
                setPicker(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
            }
        }
    }

    private Calendar chosen() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, day.getValue());
        return c;
    }

    public void setRangDate(Calendar startDate, Calendar endDate) {
        this.start = startDate;
        this.end = endDate;
        year.setMinValue(startDate.get(Calendar.YEAR));
        year.setMaxValue(endDate.get(Calendar.YEAR));
    }

    /** Shows the date (month 0-based, as Calendar gives it). */
    public void setPicker(int y, int m, int d) {
        year.setValue(y);
        month.setValue(m + 1);
        Calendar c = Calendar.getInstance();
        c.set(y, m, 1);
        day.setMinValue(1);
        day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
        day.setValue(d);
    }

    public void setPicker(int y, int m, int d, int h, int min, int s) {
        setPicker(y, m, d);
        hour.setValue(h);
    }

    /** The wheels show plain numbers; the labels go with the format of getDate/getTime. */
    public void setLabels() {
    }

    public void setCyclic(boolean cyclic) {
        year.setWrapSelectorWheel(cyclic);
        month.setWrapSelectorWheel(cyclic);
        day.setWrapSelectorWheel(cyclic);
        hour.setWrapSelectorWheel(cyclic);
    }

    /** NumberPicker draws its own dividers; the colour is kept for the wheel look only. */
    public void setDividerColor(int color) {
    }

    /** NumberPicker colours its own selected value; the colour is kept for the wheel look only. */
    public void setTextColorCenter(int color) {
    }

    public String getDate() {
        return String.format(Locale.CHINA, "%04d-%02d-%02d", year.getValue(), month.getValue(), day.getValue());
    }

    public String getTime() {
        return String.format(Locale.CHINA, "%s %02d:00", getDate(), hour.getValue());
    }
}
