/*
 * Data holder for one district: its id, name, image, top flag and the list of Bizarea entries
 * inside it.
 */
package com.velvoza.dalu.bean;

import java.util.List;

/**
 * One district of a city with its business areas (AllBizarea).
 */
public class Area {

    /**
     * area_id is a String here but an int in City, so the two cannot be compared directly.
     */
    private String area_id;
    private String area_name;
    private String image;
    /**
     * is_top is text here, unlike the int is_top of the category beans.
     */
    private String is_top;
    private List<Bizarea> bizareas;

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIs_top() {
        return is_top;
    }

    public void setIs_top(String is_top) {
        this.is_top = is_top;
    }

    public List<Bizarea> getBizareas() {
        return bizareas;
    }

    public void setBizareas(List<Bizarea> bizareas) {
        this.bizareas = bizareas;
    }
}
