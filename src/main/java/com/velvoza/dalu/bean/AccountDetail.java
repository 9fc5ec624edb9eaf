/*
 * Plain data holder for one wallet transaction, with field names that follow the server's
 * snake_case keys.
 */
package com.velvoza.dalu.bean;

/**
 * One wallet transaction (v2/user/account/info, records of v2/user/account/all); created_time in seconds.
 */
public class AccountDetail {

    private int id;
    private String idc;
    private float money;
    private String typetxt;
    private String remark;
    /**
     * This is in seconds, so multiply by 1000 for Java's millisecond time classes; 1500000000
     * becomes 1500000000000.
     */
    private long created_time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIdc() {
        return idc;
    }

    public void setIdc(String idc) {
        this.idc = idc;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public String getTypetxt() {
        return typetxt;
    }

    public void setTypetxt(String typetxt) {
        this.typetxt = typetxt;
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
