/*
 * Shows a list of BannerData in a SliderBanner that spans the full width, with its height tied to
 * the screen width. One controller is created per holder and fed each new list on bind.
 */
package com.velvoza.dalu.ui.adapter;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.BannerData;
import com.velvoza.dalu.utils.ScreenUtils;
import com.velvoza.dalu.view.banner.SliderBanner;
import com.velvoza.dalu.view.banner.SliderBannerController;

import java.util.List;

public class BannerViewHolder extends BaseHolder<List<BannerData>> {
    private SliderBanner banner;
    private SliderBannerController controller;

    public BannerViewHolder(int viewId, ViewGroup parent, int viewType) {
        super(viewId, parent, viewType);
        // The height is the screen width divided by 1.59, so a 1080 px wide screen gives 679 px.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (ScreenUtils.getScreenWidth(parent.getContext()) / 1.59F));

        banner = (SliderBanner) itemView.findViewById(R.id.slide_banner);
        banner.setLayoutParams(layoutParams);
        controller = new SliderBannerController(parent.getContext(), banner);
    }

    @Override
    public void refreshData(List<BannerData> data, int position) {
        super.refreshData(data, position);
        // The same controller is reused across binds. reset is called before play every time, in
        // that order.
        controller.reset();
        controller.play(data);
    }
}
