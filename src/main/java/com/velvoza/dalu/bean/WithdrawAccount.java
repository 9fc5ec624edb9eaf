/*
 * Describes one bank card used for withdrawals, exposing seven private fields through matching
 * plain getters and setters. It is Serializable with no declared serialVersionUID, so its fields
 * define its stream identity. WithdrawInfo holds one as its card.
 */
package com.velvoza.dalu.bean;

import java.io.Serializable;

public class WithdrawAccount implements Serializable {
    private int card_id;//	银行卡id
    /**
     * An int code, and this class defines no mapping from code values to card kinds.
     */
    private int type;//	银行卡类型
    private String full_name;//	持卡人姓名
    /**
     * Held as a String, so leading zeros and digit runs too long for a long survive as given.
     */
    private String card_account;//	银行卡账号
    private String card_name;//	银行卡名称
    private String card_logo;//	银行卡logo
    private long created_time;//	创建时间

    public int getCard_id() {
        return card_id;
    }

    public void setCard_id(int card_id) {
        this.card_id = card_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getCard_account() {
        return card_account;
    }

    public void setCard_account(String card_account) {
        this.card_account = card_account;
    }

    public String getCard_name() {
        return card_name;
    }

    public void setCard_name(String card_name) {
        this.card_name = card_name;
    }

    public String getCard_logo() {
        return card_logo;
    }

    public void setCard_logo(String card_logo) {
        this.card_logo = card_logo;
    }

    public long getCreated_time() {
        return created_time;
    }

    public void setCreated_time(long created_time) {
        this.created_time = created_time;
    }
}
