/*
 * Serializable membership product, with a purchase id, a title, the price as a float and a type
 * string; being Serializable, it can go in an Intent extra.
 */
package com.velvoza.dalu.bean;

import java.io.Serializable;

/**
 * A membership product; type "vip" or "lgvip".
 */
public class MemberProduct implements Serializable {

    /**
     * A fixed UID keeps serialized copies readable after compatible edits.
     */
    private static final long serialVersionUID = 1L;

    private int sbuy_id;
    private String title;
    private float total_fee;
    /**
     * Held as text, so compare it with equals rather than ==.
     */
    private String type;

    public int getSbuy_id() {
        return sbuy_id;
    }

    public void setSbuy_id(int sbuy_id) {
        this.sbuy_id = sbuy_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(float total_fee) {
        this.total_fee = total_fee;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
