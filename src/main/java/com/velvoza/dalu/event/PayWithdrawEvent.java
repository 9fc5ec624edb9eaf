/*
 * Empty marker type with no fields and no declared constructor.
 */
package com.velvoza.dalu.event;

public class PayWithdrawEvent {//用户完成提现所发送事件
}
