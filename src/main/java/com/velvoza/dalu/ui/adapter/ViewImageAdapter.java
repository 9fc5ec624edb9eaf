/*
 * Supplies a banner with one zoomable SubsamplingScaleImageView per image URL. Each image is
 * loaded through FrescoHelper.loadBigImage with a default picture.
 */
package com.velvoza.dalu.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.imageloader.frescohelper.FrescoHelper;
import com.velvoza.dalu.view.banner.BannerAdapter;

import java.util.List;

public class ViewImageAdapter extends BannerAdapter {

    private List<String> mDataList;

    public ViewImageAdapter(List<String> dataList) {
        mDataList = dataList;
    }

    public String getItem(int position) {
        // A null or empty list yields null, which getView treats as nothing to load.
        if (mDataList == null || mDataList.size() == 0) return null;
        return mDataList.get(getPositionForIndicator(position));
    }

    @Override
    public int getPositionForIndicator(int position) {
        // Maps a banner position to a list index one to one; with no data it returns 0.
        if (mDataList == null || mDataList.size() == 0) return 0;
        return position;
    }

    @Override
    public View getView(LayoutInflater inflater, int position) {
        // A new view is built on every call. If the URL is null, the view is returned blank.
        SubsamplingScaleImageView imageView = new SubsamplingScaleImageView(inflater.getContext());
        if(getItem(position)!=null)
        FrescoHelper.loadBigImage( inflater.getContext(), imageView,getItem(position), R.drawable.default_load_pic);
        return imageView;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

}
