/*
 * Fieldless marker type whose no-argument constructor only calls super.
 */
package com.velvoza.dalu.event;

public class ModifyOrderInfoEvent {//更改订单信息

    public ModifyOrderInfoEvent() {
        super();
    }
}
