/*
 * One page of account detail records plus a has_more flag; the list stays null until set.
 */
package com.velvoza.dalu.bean;

import java.util.List;

/** 资金明细列表
 * 
 */
public class AccountDetailList {

    /**
     * Tells the caller whether to ask for another page.
     */
    private boolean has_more;

    private List<AccountDetail> records;

    public boolean isHas_more() {
        return has_more;
    }

    public void setHas_more(boolean has_more) {
        this.has_more = has_more;
    }

    public List<AccountDetail> getRecords() {
        return records;
    }

    public void setRecords(List<AccountDetail> records) {
        this.records = records;
    }
}
