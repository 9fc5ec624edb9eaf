/*
 * Binds one text tag in the bizarea filter grid, used from the fifth entry onward. It shows the
 * name, works out its checked state from the selection shared on BizareaFilterAdapter, and reports
 * a tap through the adapter's controller.
 */
package com.velvoza.dalu.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.Bizarea;
import com.velvoza.dalu.view.CheckableTextView;

public class BizareaTextViewHolder extends BaseHolder<Bizarea> {
    private CheckableTextView tagView;
    private int selectedId = 0;
    private BizareaFilterAdapter adapter;

    public BizareaTextViewHolder(int resId, ViewGroup parent, int itemViewType, BizareaFilterAdapter adapter, int selectedId) {
        super(resId, parent, itemViewType);
        this.tagView = (CheckableTextView) itemView.findViewById(R.id.tv_tag);
        this.selectedId = selectedId;
        this.adapter = adapter;
    }

    @Override
    public void refreshData(final Bizarea data, int position) {
        super.refreshData(data, position);
        tagView.setText(data.getBizarea_name());
        // A tag is checked if it equals the clicked selection. Before any click, it is checked
        // when its id equals the initial selectedId as a string; otherwise it is unchecked.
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
                // A second tap on a checked tag just closes the menu. A new pick sets the shared
                // selection and tab text, closes the menu and calls the listener with this
                // bizarea.
                if (tagView.isChecked()) {
                    tagView.setChecked(true);
                    adapter.controller.menu.closeMenu();
                } else {
                    tagView.setChecked(true);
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
