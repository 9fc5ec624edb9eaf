/*
 * One purchase record, with the amount paid, a remark and the time.
 */
package com.velvoza.dalu.bean;

/**
 * One membership purchase; created_time in seconds.
 */
public class BuyRecord {

    private float total_fee;
    private String remark;
    /**
     * This is in seconds, not milliseconds; multiply by 1000 before passing it to Date.
     */
    private long created_time;

    public float getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(float total_fee) {
        this.total_fee = total_fee;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getCreated_time() {
        return created_time;
    }

    public void setCreated_time(long created_time) {
        this.created_time = created_time;
    }
}
