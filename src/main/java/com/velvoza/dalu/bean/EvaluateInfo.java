/*
 * Combines all rating labels with the list of privileges shown for a five-star rating.
 */
package com.velvoza.dalu.bean;

import java.util.List;

/** 评价信息, 包括:
 * 1. 所有标签以及描述
 * 2. 5星特权提示信息
 */
public class EvaluateInfo {
    /** 所有标签以及描述*/
    private EvaluateAllLabels labels;
    /** 5星特权提示信息*/
    private List<Privilege> star5_info;

    public EvaluateAllLabels getLabels() {
        return labels;
    }

    public void setLabels(EvaluateAllLabels labels) {
        this.labels = labels;
    }

    public List<Privilege> getStar5_info() {
        return star5_info;
    }

    public void setStar5_info(List<Privilege> star5_info) {
        this.star5_info = star5_info;
    }
}
