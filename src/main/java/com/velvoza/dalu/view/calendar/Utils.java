package com.velvoza.dalu.view.calendar;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Reservation time points: set_res_time holds one list of "HH:mm" points per weekday, Monday first.
 */
public class Utils {

    /** The time points of the weekday (Calendar.DAY_OF_WEEK), or null. */
    public static List<String> pointsOf(List<List<String>> setResTime, int dayOfWeek) {
        if (setResTime == null || setResTime.size() < 7) {
            return null;
        }
        return setResTime.get((dayOfWeek + 5) % 7);
    }

    /** Today's first time point still ahead of now, or "" when none is left today. */
    public static String recentAccpetReverse(List<List<String>> setResTime, int dayOfWeek) {
        List<String> points = pointsOf(setResTime, dayOfWeek);
        if (points == null) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        String current = String.format(Locale.CHINA, "%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        for (String point : points) {
            if (point.compareTo(current) > 0) {
                return point;
            }
        }
        return "";
    }
}
