/*
 * Footer row at the end of the main tab list that opens ShopListActivity with a
 * slide-in-from-right animation when clicked.
 */
package com.velvoza.dalu.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.ViewGroup;

import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.ui.activity.ShopListActivity;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class MainTabFooterViewHolder extends BaseHolder{
    public MainTabFooterViewHolder(@LayoutRes int viewResId, ViewGroup parent, int viewType) {
        super(viewResId, parent, viewType);
        // throttleFirst passes only the first click per second, so a quick double tap starts the
        // shop list once.
        RxView.clicks(itemView).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The animation is carried in an options bundle that goes along with the
                // startActivity call.
                Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(itemView.getContext(), R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                Intent intent = new Intent(itemView.getContext(), ShopListActivity.class);
                itemView.getContext().startActivity(intent, bundle);
            }
        });
    }
}
