package com.velvoza.dalu.bean;

/**
 * One group of the wallet balance (AmountCount.amount_group).
 */
public class Amount {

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
