/*
 * Holds the city that was located.
 */
package com.velvoza.dalu.bean;

/** 定位的城市
 */
public class LocationCity {

    /**
     * Package-private, so classes in this package can use it directly as well as through the
     * getter.
     */
    City city;

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }
}
