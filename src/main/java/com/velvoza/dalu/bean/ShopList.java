/*
 * Carries one page of shops plus a flag that tells whether more pages follow; the list is stored
 * and returned as given.
 */
package com.velvoza.dalu.bean;

import java.util.List;

/**
 * A page of shops (v2/shop/all, v2/shop/similar, v2/user/star/shops).
 */
public class ShopList {

    private List<Shop> shops;
    /**
     * A boolean defaults to false, so a page whose flag was never set reads as the last one.
     */
    private boolean hasmore;

    public List<Shop> getShops() {
        return shops;
    }

    public void setShops(List<Shop> shops) {
        this.shops = shops;
    }

    public boolean isHasmore() {
        return hasmore;
    }

    public void setHasmore(boolean hasmore) {
        this.hasmore = hasmore;
    }
}
