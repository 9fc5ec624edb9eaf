/*
 * Groups the three option lists used for filtering; each is a plain reference that stays null
 * until set.
 */
package com.velvoza.dalu.bean;

import java.util.List;

/** 筛选总数据类, 包括:
 * 1. 可预约时间
 * 2. 可享受的特权
 * 3. 可提供的服务
 */
public class AllFilterOptions {
    /** 可预约时间*/
    private List<FilterOption> reserves;
    /** 可享受的特权*/
    private List<FilterOption> privileges;
    /** 可提供的服务*/
    private List<FilterOption> supplies;

    public List<FilterOption> getReserves() {
        return reserves;
    }

    /**
     * Setters store the given list itself without copying, so later changes to that list show
     * through the getters.
     */
    public void setReserves(List<FilterOption> reserves) {
        this.reserves = reserves;
    }

    public List<FilterOption> getPrivileges() {
        return privileges;
    }

    public void setPrivileges(List<FilterOption> privileges) {
        this.privileges = privileges;
    }

    public List<FilterOption> getSupplies() {
        return supplies;
    }

    public void setSupplies(List<FilterOption> supplies) {
        this.supplies = supplies;
    }
}
