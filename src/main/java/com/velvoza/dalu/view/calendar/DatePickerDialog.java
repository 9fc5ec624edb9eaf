/*
 * A dialog fragment with a date picker above a number picker of time points. newInstance stores
 * the listener and initial date. onCreateDialog applies the bookable range once, while the time
 * lists and full days are read again on each date change. Whenever the date changes, updateTimes
 * refills the time picker from that weekday's points, or empties it for a full day. OK skips the
 * listener when the chosen day is full.
 */
package com.velvoza.dalu.view.calendar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The reservation calendar: a date within the bookable range (today and the next 60 days, full days
 * not accepted) and one of that weekday's time points; OK hands both to the listener.
 */
public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, String timePoint);
    }

    private OnDateSetListener listener;
    private int year;
    private int month;
    private int day;
    private Calendar minDate;
    private Calendar maxDate;
    /**
     * Empty by default, so isFull can loop over it before any days are set.
     */
    private Calendar[] fullDays = new Calendar[0];
    private List<List<String>> times;
    private NumberPicker timePicker;
    /**
     * The points currently shown in timePicker. The picker's value indexes this list, so the two
     * are updated together.
     */
    private List<String> shownTimes = new ArrayList<>();

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = listener;
        dialog.year = year;
        // monthOfYear is zero-based, as DatePicker.init expects.
        dialog.month = monthOfYear;
        dialog.day = dayOfMonth;
        return dialog;
    }

    /** Bookable from today to 60 days ahead. */
    public void set60DaysRangeDate() {
        minDate = Calendar.getInstance();
        maxDate = Calendar.getInstance();
        // maxDate is now plus 60 days, keeping the current time of day.
        maxDate.add(Calendar.DAY_OF_MONTH, 60);
    }

    /** Days already full: they can't be chosen. */
    public void setHighlightedDays(Calendar[] days) {
        fullDays = days;
    }

    /** The time points of each weekday (Monday first). */
    public void setTimes(List<List<String>> times) {
        this.times = times;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = new DatePicker(getActivity());
        // Range limits apply only after set60DaysRangeDate; otherwise the picker is unbounded. The
        // minimum is moved back 1000 ms from the stored instant.
        if (minDate != null) {
            datePicker.setMinDate(minDate.getTimeInMillis() - 1000);
            datePicker.setMaxDate(maxDate.getTimeInMillis());
        }
        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int y, int m, int d) {
                updateTimes(y, m, d);
            }
        });
        // timePicker is assigned before updateTimes runs, because updateTimes writes to it.
        timePicker = new NumberPicker(getActivity());
        layout.addView(datePicker);
        layout.addView(timePicker);
        // Fills the time picker for the initial date, since the date listener fires only on later
        // changes.
        updateTimes(year, month, day);
        return new AlertDialog.Builder(getActivity())
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On a full day, OK closes the dialog without calling the listener.
                        if (listener != null && !isFull(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth())) {
                            // With no points shown, an empty string is passed as the time point;
                            // otherwise the picker's value indexes shownTimes.
                            String point = shownTimes.isEmpty() ? "" : shownTimes.get(timePicker.getValue());
                            listener.onDateSet(DatePickerDialog.this, datePicker.getYear(), datePicker.getMonth(),
                                    datePicker.getDayOfMonth(), point);
                        }
                    }
                })
                .create();
    }

    private boolean isFull(int y, int m, int d) {
        for (Calendar c : fullDays) {
            // Compares calendar fields only, so the time of day in fullDays entries is ignored.
            if (c.get(Calendar.YEAR) == y && c.get(Calendar.MONTH) == m && c.get(Calendar.DAY_OF_MONTH) == d) {
                return true;
            }
        }
        return false;
    }

    private void updateTimes(int y, int m, int d) {
        Calendar c = Calendar.getInstance();
        // set(y, m, d) keeps the current time of day, which does not affect DAY_OF_WEEK.
        c.set(y, m, d);
        // pointsOf returns null when times is unset or holds fewer than seven lists.
        List<String> points = Utils.pointsOf(times, c.get(Calendar.DAY_OF_WEEK));
        shownTimes = points == null || isFull(y, m, d) ? new ArrayList<String>() : points;
        // Displayed values are cleared before the range shrinks, because NumberPicker rejects a
        // displayed array shorter than the new range.
        timePicker.setDisplayedValues(null);
        timePicker.setMinValue(0);
        // An empty list still gives the range 0..0. The picker then shows a plain 0, which OK
        // ignores because shownTimes is empty.
        timePicker.setMaxValue(Math.max(0, shownTimes.size() - 1));
        if (!shownTimes.isEmpty()) {
            timePicker.setDisplayedValues(shownTimes.toArray(new String[0]));
        }
    }
}
