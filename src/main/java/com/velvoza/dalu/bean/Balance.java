/*
 * Single-field holder for the wallet balance, held as a float.
 */
package com.velvoza.dalu.bean;

/**
 * Wallet balance (v2/user/account/balance).
 */
public class Balance {

    private float balance;

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }
}
