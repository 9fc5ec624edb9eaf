/*
 * Holds one public int msg, set by its only constructor.
 */
package com.velvoza.dalu.event;

public class AccoutAddEvent {

    public int msg;

    public AccoutAddEvent(int msg) {
        super();
        this.msg = msg;
    }
}
