/*
 * Fieldless marker type; only its class distinguishes it from others.
 */
package com.velvoza.dalu.event;

public class LocationChangeEvent {//定位点变化
}
