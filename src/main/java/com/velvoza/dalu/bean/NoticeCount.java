package com.velvoza.dalu.bean;

/**
 * Flags for the navigation badges (v2/msg/nav_badge): res = new reservations, my = new messages (nonzero = show).
 */
public class NoticeCount {

    private int res;
    private int my;

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public int getMy() {
        return my;
    }

    public void setMy(int my) {
        this.my = my;
    }
}
