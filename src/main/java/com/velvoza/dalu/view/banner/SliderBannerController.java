/*
 * Shows a self-advancing image banner from a list of BannerData, where tapping an image opens that
 * item's link. play builds an InnerAdapter, hands it to the SliderBanner, and starts auto-play
 * only when there is more than one item. The adapter reports an effectively endless page count and
 * maps each page back onto the list with a modulo, so pages wrap around. Clicks are throttled and
 * cast the stored Context to an Activity.
 */
package com.velvoza.dalu.view.banner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.drawee.drawable.ScalingUtils;
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.BannerData;
import com.velvoza.dalu.imageloader.frescohelper.FrescoHelper;
import com.velvoza.dalu.imageloader.frescoview.FrescoImageView;
import com.velvoza.dalu.jsbridge.JsToJumpUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class SliderBannerController {
    private Context          context;
    private SliderBanner     mSliderBanner;
    private InnerAdapter     mBannerAdapter = null;

    public SliderBannerController(Context context, SliderBanner sliderBanner) {
        this.context = context;
        this.mSliderBanner = sliderBanner;
    }

    /**
     * Replaces any earlier adapter on each call; actInfoList must be non-null because its size is
     * read.
     */
    public void play(List<BannerData> actInfoList) {
        mBannerAdapter = new InnerAdapter();
        mBannerAdapter.setData(actInfoList);
        mSliderBanner.setAdapter(mBannerAdapter);
        // With a single item no dots are set and auto-play never starts, so the banner stays
        // still.
        if (actInfoList.size() > 1) {
            mSliderBanner.setDotNum(actInfoList.size());
            mSliderBanner.beginPlay();
        }
    }

    /**
     * Clears only the pager's child views; the adapter and its data list are left in place.
     */
    public void reset() {
        mSliderBanner.getmViewPager().removeAllViews();
    }

    private class InnerAdapter extends BannerAdapter {

        private List<BannerData> mDataList;

        public void setData(List<BannerData> actInfoList) {
            mDataList = actInfoList;
        }

        public BannerData getItem(int index) {
            return (mDataList == null || mDataList.size() == 0) ? null
                    : mDataList.get(getPositionForIndicator(index));
        }

        /**
         * Wraps any page index onto the list; with 3 items, page 7 maps to 7 % 3 = 1. An empty or
         * null list gives 0.
         */
        @Override
        public int getPositionForIndicator(int index) {
            return (mDataList == null || mDataList.size() == 0) ? 0 : index
                    % mDataList.size();
        }

        @Override
        public View getView(LayoutInflater inflater, int position) {
            View convertView = inflater.inflate(R.layout.item_banner, null);

            FrescoImageView adNetView = ((FrescoImageView) convertView
                    .findViewById(R.id.banner_img));
                adNetView
                        .setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
            // With no data the inflated layout is returned without an image or click handler.
            if (getItem(position) == null) {
                return convertView;
            }
            final BannerData item = getItem(position);
            String pic = item.getImage();
            // Loads the image with a default placeholder, using a 1080x680 target size.
            FrescoHelper.loadFrescoImage(adNetView, pic,R.drawable.default_load_pic, false,
                    new Point(1080, 680));
            adNetView.setTag(item);

            // 此处使用RxBinding
            RxView.clicks(adNetView)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            // throttleFirst lets through at most one click per second. The cast
                            // throws if the controller was built with a non-Activity Context.
                            JsToJumpUtil.JsTo(item.getUrl(),
                                    (Activity) context,item.getTitle(),false);
                        }
                    });
            return convertView;
        }

        @Override
        public int getCount() {
            // Integer.MAX_VALUE pages make the pager look endless; getPositionForIndicator folds
            // each page back into the list.
            return mDataList == null ? 0 : Integer.MAX_VALUE;
        }
    }
}
