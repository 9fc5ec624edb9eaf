/*
 * Supplies banner pages from a list of image URLs, one full-width, center-cropped image per page.
 * Tapping an image opens ViewAllImageActivity with the whole URL list and the tapped position. A
 * null or empty list gives zero pages, and getItem returns null for it.
 */
package com.velvoza.dalu.ui.adapter;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.drawee.drawable.ScalingUtils;
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.imageloader.frescohelper.FrescoHelper;
import com.velvoza.dalu.imageloader.frescoview.FrescoImageView;
import com.velvoza.dalu.ui.activity.ViewAllImageActivity;
import com.velvoza.dalu.view.banner.BannerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class ShopEnvironmentAdapter extends BannerAdapter {

    private List<String> mDataList;

    public ShopEnvironmentAdapter(List<String> dataList) {
        mDataList = dataList;
    }
    public String getItem(int position) {
        // Returns null for a null or empty list. Otherwise the position goes through
        // getPositionForIndicator, which leaves it unchanged.
        return mDataList == null || mDataList.size() == 0 ? null : mDataList.get(getPositionForIndicator(position));
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public int getPositionForIndicator(int position) {
        // Maps a page to its data index. An empty or missing list maps every position to 0.
        return mDataList == null || mDataList.size() == 0 ? 0 : position;
    }

    @Override
    public View getView(final LayoutInflater layoutInflater, final int position) {
        // A new view is inflated for every page requested, with no view reuse.
        View convertView = layoutInflater.inflate(R.layout.item_banner, null);
        FrescoImageView imageView = (FrescoImageView) convertView.findViewById(R.id.banner_img);
        imageView.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        if (getItem(position) != null) {
            // Only loads when a URL exists. The placeholder drawable and a 1080 by 720 point are
            // passed to the loader.
            FrescoHelper.loadFrescoImage(imageView, getItem(position), R.drawable.default_load_pic, false,new Point(1080,720));
            imageView.setTag(getItem(position));
        }
        // throttleFirst keeps only the first tap in each one-second window, so a quick double tap
        // starts the activity once.
        RxView.clicks(imageView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        Bundle options = ActivityOptionsCompat.makeCustomAnimation(layoutInflater.getContext(), R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                        Intent intent = new Intent(layoutInflater.getContext(), ViewAllImageActivity.class);
                        intent.putExtra("title", "大图预览");
                        intent.putExtra("position", position);
                        // The list given to the constructor must be an ArrayList at runtime, or
                        // this cast throws ClassCastException. The full list goes along with the
                        // position, so the viewer can page through all images.
                        intent.putStringArrayListExtra("images", (ArrayList<String>) mDataList);
                        layoutInflater.getContext().startActivity(intent, options);
                    }
                });
        return convertView;
    }
}
