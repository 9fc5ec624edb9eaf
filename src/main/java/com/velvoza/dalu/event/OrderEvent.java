/*
 * Holds an int type; the 0 default is always replaced by the constructor.
 */
package com.velvoza.dalu.event;

public class OrderEvent {

    public int type = 0;

    public OrderEvent(int type) {
        super();
        this.type = type;
    }
}
