/*
 * Holds one public int msg, set by its only constructor.
 */
package com.velvoza.dalu.event;

public class UserEvent {

    public int msg;

    public UserEvent(int msg) {
        super();
        this.msg = msg;
    }
}
