/*
 * Business area data: the hot entry is a single Area, while bizareas holds the full list.
 */
package com.velvoza.dalu.bean;

import java.util.List;

public class AllBizarea {
    /** 热门商圈*/
    private Area hot_bizareas;
    /** 所有商圈*/
    private List<Area> bizareas;

    public Area getHot_bizareas() {
        return hot_bizareas;
    }

    public void setHot_bizareas(Area hot_bizareas) {
        this.hot_bizareas = hot_bizareas;
    }

    public List<Area> getBizareas() {
        return bizareas;
    }

    public void setBizareas(List<Area> bizareas) {
        this.bizareas = bizareas;
    }
}
