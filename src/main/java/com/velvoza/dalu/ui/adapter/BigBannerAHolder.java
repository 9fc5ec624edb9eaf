/*
 * Shows one special as a single banner image with a fixed aspect ratio of 2.808. Tapping it opens
 * the special's URL through JsToJumpUtil.JsTo.
 */
package com.velvoza.dalu.ui.adapter;

import android.view.ViewGroup;

import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.Special;
import com.velvoza.dalu.imageloader.frescohelper.FrescoHelper;
import com.velvoza.dalu.imageloader.frescoview.FrescoImageView;
import com.velvoza.dalu.jsbridge.JsToJumpUtil;
import com.velvoza.dalu.utils.DensityUtils;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class BigBannerAHolder extends BaseHolder<Special> {

    private FrescoImageView imageView;

    public BigBannerAHolder(int viewId, ViewGroup parent, int viewType) {
        super(viewId, parent, viewType);
        imageView = (FrescoImageView) itemView.findViewById(R.id.image1);
        // Set once in the constructor because every item this holder binds uses the same ratio.
        imageView.setAspectRatio(2.808f);
    }

    @Override
    public void refreshData(final Special data, int position) {
        super.refreshData(data, position);

        // The image is loaded with the 2dp value the other special holders also pass, and a
        // default placeholder drawable.
        FrescoHelper.loadFrescoImage(imageView,
                data.getImage(), R.drawable.default_load_pic, DensityUtils.dip2px(itemView.getContext(), 2), false);

        // Each bind adds a click subscription that captures the current data. Only the first tap
        // in a one-second window opens the URL.
        RxView.clicks(imageView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        JsToJumpUtil.JsTo(data.getUrl(),itemView.getContext(),"",false);
                    }
                });

    }
}
