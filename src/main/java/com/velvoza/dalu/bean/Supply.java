/*
 * Holds a supply's name and icon as a Serializable bean whose getters return the fields exactly as
 * stored.
 */
package com.velvoza.dalu.bean;

import java.io.Serializable;

/**
 * A shop supply (free item) with its icon.
 */
public class Supply implements Serializable {

    /**
     * An explicit id, so serialized copies are not checked against a computed one.
     */
    private static final long serialVersionUID = 1L;

    private String supply_name;
    private String icon;

    public String getSupply_name() {
        return supply_name;
    }

    public void setSupply_name(String supply_name) {
        this.supply_name = supply_name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
