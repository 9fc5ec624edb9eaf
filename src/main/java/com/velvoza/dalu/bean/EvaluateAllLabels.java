/*
 * Label lists for each star rating, one to five.
 */
package com.velvoza.dalu.bean;

import java.util.List;

/** 用户评分所有标签集合
 * 
 */
public class EvaluateAllLabels {

    /**
     * There is no indexed accessor, so picking labels for a rating means branching over the five
     * getters; a rating of 3 reads getStar_3.
     */
    private List<Label> star_1;

    private List<Label> star_2;

    private List<Label> star_3;

    private List<Label> star_4;

    private List<Label> star_5;

    public List<Label> getStar_1() {
        return star_1;
    }

    public void setStar_1(List<Label> star_1) {
        this.star_1 = star_1;
    }

    public List<Label> getStar_2() {
        return star_2;
    }

    public void setStar_2(List<Label> star_2) {
        this.star_2 = star_2;
    }

    public List<Label> getStar_3() {
        return star_3;
    }

    public void setStar_3(List<Label> star_3) {
        this.star_3 = star_3;
    }

    public List<Label> getStar_4() {
        return star_4;
    }

    public void setStar_4(List<Label> star_4) {
        this.star_4 = star_4;
    }

    public List<Label> getStar_5() {
        return star_5;
    }

    public void setStar_5(List<Label> star_5) {
        this.star_5 = star_5;
    }
}
