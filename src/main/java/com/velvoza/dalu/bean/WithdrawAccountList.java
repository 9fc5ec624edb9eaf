/*
 * Holds one page of withdrawal accounts and a flag that tells whether another page follows.
 */
package com.velvoza.dalu.bean;

import java.util.List;

/**
 * A page of withdrawal accounts (v2/user/cash_card/all).
 */
public class WithdrawAccountList {

    private List<WithdrawAccount> cards;
    /**
     * Defaults to false, so a flag that was never set reads as the last page.
     */
    private boolean has_more;

    public List<WithdrawAccount> getCards() {
        return cards;
    }

    public void setCards(List<WithdrawAccount> cards) {
        this.cards = cards;
    }

    public boolean isHas_more() {
        return has_more;
    }

    public void setHas_more(boolean has_more) {
        this.has_more = has_more;
    }
}
