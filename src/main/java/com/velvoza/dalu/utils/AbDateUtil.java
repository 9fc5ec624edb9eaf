package com.velvoza.dalu.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting: a time by a pattern, a past time as "x ago", countdown texts, and a date against now.
 */
public class AbDateUtil {
    public static final String dateFormatYMDHMS = "yyyy-MM-dd HH:mm:ss";

    /** The time (ms) formatted by the pattern. */
    public static String getStringByFormat(long milliseconds, String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date(milliseconds));
    }

    /**
     * A past time (ms, as text) for display: "刚刚", "n分钟前", "n小时前", "昨天", "n天前" within a month,
     * else formatted by the pattern.
     */
    public static String formatDateStr2Desc(String milliseconds, String format) {
        long time;
        try {
            time = Long.parseLong(milliseconds);
        } catch (NumberFormatException e) {
            return milliseconds;
        }
        long diff = System.currentTimeMillis() - time;
        if (diff < 0) {
            return getStringByFormat(time, format);
        }
        long minutes = diff / 60000;
        if (minutes < 1) {
            return "刚刚";
        }
        if (minutes < 60) {
            return minutes + "分钟前";
        }
        long hours = minutes / 60;
        if (hours < 24) {
            return hours + "小时前";
        }
        long days = hours / 24;
        if (days == 1) {
            return "昨天";
        }
        if (days < 30) {
            return days + "天前";
        }
        return getStringByFormat(time, format);
    }

    /** True when the date ("yyyy-MM-dd HH:mm:ss", or seconds) is later than now; false if unreadable. */
    public static boolean compareDate(String date) {
        if (date == null || date.length() == 0) {
            return false;
        }
        long time;
        try {
            time = Long.parseLong(date) * 1000L;
        } catch (NumberFormatException e) {
            try {
                time = new SimpleDateFormat(dateFormatYMDHMS, Locale.CHINA).parse(date).getTime();
            } catch (ParseException pe) {
                return false;
            }
        }
        return time > System.currentTimeMillis();
    }

    /** True when the time (seconds) is later than now. */
    public static boolean compareDate(long seconds) {
        return seconds * 1000L > System.currentTimeMillis();
    }

    /** Seconds left as "mm:ss" (never below zero). */
    public static String countDown(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Seconds left as "d天hh:mm:ss", the days left out when none (never below zero). */
    public static String timeText(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long days = seconds / 86400;
        String hms = String.format(Locale.CHINA, "%02d:%02d:%02d", seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60);
        return days > 0 ? days + "天" + hms : hms;
    }
}
