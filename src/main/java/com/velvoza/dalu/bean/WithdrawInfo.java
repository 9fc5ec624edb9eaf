/*
 * Bundles the data for one withdrawal: the available balance, a code, the target WithdrawAccount,
 * the allowed amount range and a tip text, all behind plain accessors. It does not implement
 * Serializable, so writing it with ObjectOutputStream throws NotSerializableException, though its
 * card can be serialized alone.
 */
package com.velvoza.dalu.bean;

public class WithdrawInfo {
    private float balance;//	可用余额
    private String check_code;//	识别码
    private WithdrawAccount card ;
    /**
     * The limits are ints while the balance is a float, so comparisons promote to float. For
     * example, balance 99.5 against cash_min 100 fails balance >= cash_min. Nothing here checks
     * that cash_min does not exceed cash_max.
     */
    private int cash_min;//	最小提现额
    private int cash_max;//	最大提现额
    private String tiptxt;//	提示语

    public WithdrawAccount getCard() {
        return card;
    }

    public void setCard(WithdrawAccount card) {
        this.card = card;
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public int getCash_min() {
        return cash_min;
    }

    public void setCash_min(int cash_min) {
        this.cash_min = cash_min;
    }

    public int getCash_max() {
        return cash_max;
    }

    public void setCash_max(int cash_max) {
        this.cash_max = cash_max;
    }

    public String getTiptxt() {
        return tiptxt;
    }

    public void setTiptxt(String tiptxt) {
        this.tiptxt = tiptxt;
    }

    public String getCheck_code() {
        return check_code;
    }

    public void setCheck_code(String check_code) {
        this.check_code = check_code;
    }
}
