package com.velvoza.dalu.view.banner;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages of a banner: getView makes the page at a pager position, getPositionForIndicator maps that
 * position to its item (and dot), so a long count can loop over few items.
 */
public abstract class BannerAdapter extends PagerAdapter {

    public abstract View getView(LayoutInflater layoutInflater, int position);

    public abstract int getPositionForIndicator(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(LayoutInflater.from(container.getContext()), position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
