/*
 * Holds one named group of privileges with an icon; a plain bean whose fields are set and read
 * through its accessors with no checks or copies.
 */
package com.velvoza.dalu.bean;

import java.util.List;

/**
 * A group of shop privileges.
 */
public class ShopDetailPrivilege {

    private String name;
    private String icon;
    /**
     * Null until setData runs, so callers that iterate it must handle a group that was never
     * filled.
     */
    private List<Privilege> data;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<Privilege> getData() {
        return data;
    }

    public void setData(List<Privilege> data) {
        this.data = data;
    }
}
