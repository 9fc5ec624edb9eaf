/*
 * Holder for one review label, with its id, its name and how many reviews carry it.
 */
package com.velvoza.dalu.bean;

/**
 * A review label with its count.
 */
public class Label {

    private int label_id;
    private String label_name;
    /**
     * A plain int count that reads 0 when unset.
     */
    private int label_cnt;

    public int getLabel_id() {
        return label_id;
    }

    public void setLabel_id(int label_id) {
        this.label_id = label_id;
    }

    public String getLabel_name() {
        return label_name;
    }

    public void setLabel_name(String label_name) {
        this.label_name = label_name;
    }

    public int getLabel_cnt() {
        return label_cnt;
    }

    public void setLabel_cnt(int label_cnt) {
        this.label_cnt = label_cnt;
    }
}
