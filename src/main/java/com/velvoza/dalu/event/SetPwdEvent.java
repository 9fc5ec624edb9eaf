/*
 * Holds one public int msg, set by its only constructor.
 */
package com.velvoza.dalu.event;

public class SetPwdEvent {

    public int msg;

    public SetPwdEvent(int msg) {
        super();
        this.msg = msg;
    }
}
