/*
 * Serializable holder for a city's numeric id and name, so a chosen city can be stored and read
 * back.
 */
package com.velvoza.dalu.bean;

import java.io.Serializable;

/**
 * A city (kept in prefs by SPUtils).
 */
public class City implements Serializable {

    /**
     * Fixed at 1 so that stored copies still deserialize after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private int area_id;
    private String area_name;

    public int getArea_id() {
        return area_id;
    }

    public void setArea_id(int area_id) {
        this.area_id = area_id;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }
}
