/*
 * One page of messages: lists holds the entries, and hasmore tells whether another page can be
 * requested.
 */
package com.velvoza.dalu.bean;

import java.util.List;

/**
 * A page of messages (v2/msg/lists).
 */
public class MessageListData {

    private List<Message> lists;
    private boolean hasmore;

    public List<Message> getLists() {
        return lists;
    }

    public void setLists(List<Message> lists) {
        this.lists = lists;
    }

    public boolean isHasmore() {
        return hasmore;
    }

    public void setHasmore(boolean hasmore) {
        this.hasmore = hasmore;
    }
}
