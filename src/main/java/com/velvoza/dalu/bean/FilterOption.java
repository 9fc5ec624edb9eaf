package com.velvoza.dalu.bean;

/**
 * One filter choice: its label and the value sent.
 */
public class FilterOption {

    private String name;
    private String key;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
