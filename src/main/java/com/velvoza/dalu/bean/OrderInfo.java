/*
 * Serializable contact details for a reservation: full name, sex code and phone.
 */
package com.velvoza.dalu.bean;

import java.io.Serializable;

/**
 * Reservation contact; sex 0 unknown, 1 male, 2 female.
 */
public class OrderInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fullname;
    /**
     * An unset value reads as 0, which is already the unknown case.
     */
    private int sex;
    private String phone;

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
