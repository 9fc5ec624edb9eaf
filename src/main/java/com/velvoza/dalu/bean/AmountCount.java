/*
 * A float amount together with a list of Amount entries; nothing here ties the total to the list.
 */
package com.velvoza.dalu.bean;

import java.util.List;

public class AmountCount {
    private float amount;

    private List<Amount> amount_group;

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public List<Amount> getAmount_group() {
        return amount_group;
    }

    public void setAmount_group(List<Amount> amount_group) {
        this.amount_group = amount_group;
    }
}
