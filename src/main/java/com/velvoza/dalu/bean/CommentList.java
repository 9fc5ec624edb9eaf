/*
 * One page of comment records plus has_more; rates stays null until set.
 */
package com.velvoza.dalu.bean;

import java.util.List;

/** 评论列表
 * 
 */
public class CommentList {

    private boolean has_more;

    private List<Comment> rates;

    public boolean isHas_more() {
        return has_more;
    }

    public void setHas_more(boolean has_more) {
        this.has_more = has_more;
    }

    public List<Comment> getRates() {
        return rates;
    }

    public void setRates(List<Comment> rates) {
        this.rates = rates;
    }
}
