/*
 * Holds one named money amount.
 */
package com.velvoza.dalu.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One group of the wallet balance (AmountCount.amount_group).
 */
public class Amount {

    /**
     * Bound to the JSON key "title" by fastjson, so the Java field can be renamed without breaking
     * the mapping.
     */
    @JSONField(name = "title")
    private String name;
    private float money;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }
}
