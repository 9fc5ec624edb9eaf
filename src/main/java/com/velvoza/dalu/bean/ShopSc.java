/*
 * Wraps a single Shop so that one shop can travel as one object.
 */
package com.velvoza.dalu.bean;

/**
 * A shop's info (v2/shop/info).
 */
public class ShopSc {

    private Shop shop;

    public Shop getShop() {
        return shop;
    }

    public void setShop(Shop shop) {
        this.shop = shop;
    }
}
