/*
 * Pairs an index key with the cities listed under it; cities stays null if it is never set.
 */
package com.velvoza.dalu.bean;

import java.util.List;

/**
 * Cities under one index letter (v2/area/city?catformat=dict).
 */
public class CityClass {

    private String key;
    private List<City> cities;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<City> getCities() {
        return cities;
    }

    public void setCities(List<City> cities) {
        this.cities = cities;
    }
}
