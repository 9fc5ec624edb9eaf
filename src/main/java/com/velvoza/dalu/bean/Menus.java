/*
 * One page of dishes. has_more is false when no further page is reported, and menus stays null if
 * it is never set.
 */
package com.velvoza.dalu.bean;

import java.util.List;

/**
 * A page of recommended dishes (v2/shop/menus).
 */
public class Menus {

    private List<MenuData> menus;
    private boolean has_more;

    public List<MenuData> getMenus() {
        return menus;
    }

    public void setMenus(List<MenuData> menus) {
        this.menus = menus;
    }

    public boolean isHas_more() {
        return has_more;
    }

    public void setHas_more(boolean has_more) {
        this.has_more = has_more;
    }
}
