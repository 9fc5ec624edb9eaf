/*
 * Fieldless marker type; an instance carries nothing beyond its class.
 */
package com.velvoza.dalu.event;

public class CityChangeEvent {//城市变化
}
