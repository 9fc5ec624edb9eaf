/*
 * Binds one bizarea image tag in the filter grid: it loads the picture, marks the tag checked if
 * it is the current selection, and handles a tap. The selection lives on the shared
 * BizareaFilterAdapter, so every tag reads the same state.
 */
package com.velvoza.dalu.ui.adapter;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.Bizarea;
import com.velvoza.dalu.imageloader.frescohelper.FrescoHelper;
import com.velvoza.dalu.imageloader.frescoview.FrescoImageView;
import com.velvoza.dalu.utils.DensityUtils;
import com.velvoza.dalu.view.flowlayout.TagView;

public class BizareaImageViewHolder extends BaseHolder<Bizarea> {
    private ViewGroup viewGroup;
    private FrescoImageView imageView;
    private TagView tagView;
    private int selectedId = 0;
    private BizareaFilterAdapter adapter;

    public BizareaImageViewHolder(int resId, ViewGroup parent, int itemViewType, BizareaFilterAdapter adapter, int selectedId) {
        super(resId, parent, itemViewType);
        this.viewGroup = parent;
        this.imageView = (FrescoImageView) itemView.findViewById(R.id.iv_tag);
        this.tagView = (TagView) itemView.findViewById(R.id.tag);
        this.selectedId = selectedId;
        this.adapter = adapter;
    }

    @Override
    public void refreshData(final Bizarea data, int position) {
        super.refreshData(data, position);
        // Values starting with "http" are loaded with the fifth argument false, and any other
        // value with true. Both calls use the same placeholder, a 2dp corner value and a fixed
        // 473×243 point.
        if (data.getImage().startsWith("http")) {
            FrescoHelper.loadFrescoImage(imageView, data.getImage(), R.drawable.default_load_pic, DensityUtils.dip2px(viewGroup.getContext(), 2), false, new Point(323 + 150, 166 + 77));
        } else {
            FrescoHelper.loadFrescoImage(imageView, data.getImage(), R.drawable.default_load_pic, DensityUtils.dip2px(viewGroup.getContext(), 2), true, new Point(323 + 150, 166 + 77));
        }
        // A tag is checked if it equals the clicked selection. If nothing has been clicked yet, it
        // is checked when its id matches the initial selectedId; for example, selectedId 12 checks
        // the tag whose id is "12".
        if (adapter.slectedBizarea != null && adapter.slectedBizarea.equals(data)) {
            if (adapter.slectedBizarea == null) {
                tagView.setChecked(false);
            }
            tagView.setChecked(true);
        } else if (adapter.slectedBizarea == null && String.valueOf(selectedId).equals(data.getBizarea_id())) {
            tagView.setChecked(true);
        } else {
            tagView.setChecked(false);
        }
        tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping an already checked tag only closes the menu. Otherwise the tap records
                // this bizarea as the shared selection, shows its name on the tab, closes the menu
                // and notifies the listener. Other tags pick up the new selection when they are
                // next bound.
                if (tagView.isChecked()) {
                    tagView.setChecked(true);
                    adapter.controller.menu.closeMenu();
                } else {
                    tagView.setChecked(true);
                    adapter.slectedBizarea = data;
                    adapter.controller.menu.setTabText(data.getBizarea_name());
                    adapter.controller.menu.closeMenu();
                    adapter.controller.listner.onSelect(data);
                }
            }
        });
    }
}
