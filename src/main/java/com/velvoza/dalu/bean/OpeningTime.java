/*
 * Holder for one day's opening hours, with both the day and the time range kept as display text.
 */
package com.velvoza.dalu.bean;

/**
 * Opening hours of one day.
 */
public class OpeningTime {

    private String day;
    private String time;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
