/*
 * Holds one public int msg, set by its only constructor.
 */
package com.velvoza.dalu.event;

public class LoginEvent {

    public int msg;

    public LoginEvent(int msg) {
        super();
        this.msg = msg;
    }
}
