/*
 * Holds one int type, set only through its constructor.
 */
package com.velvoza.dalu.event;

public class SwitchOrderTypeEvent {//切换订单类型

    public int type;

    public SwitchOrderTypeEvent(int type) {
        super();
        this.type = type;
    }
}
