/*
 * Holds a shop id and its is_star value. The three-argument constructor also carries a
 * RecyclerView adapter, which stays null when the two-argument constructor is used.
 */
package com.velvoza.dalu.event;

import android.support.v7.widget.RecyclerView;

public class StarEvent {//收藏状态变化事件

    public int shop_id;
    public int is_star;
    public RecyclerView.Adapter<?> adapter;

    public StarEvent(int shop_id, int is_star) {
        super();
        this.shop_id = shop_id;
        this.is_star = is_star;
    }

    public StarEvent(RecyclerView.Adapter<?> adapter, int shop_id, int is_star) {
        super();
        this.adapter = adapter;
        this.shop_id = shop_id;
        this.is_star = is_star;
    }
}
