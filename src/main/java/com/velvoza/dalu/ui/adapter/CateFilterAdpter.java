/*
 * Builds the category filter. Each Categories entry is a row with its name and a GridTagFlowLayout
 * of its sub-categories, allowing one selection per row. selectCatId holds the chosen id and
 * decides which tag is drawn highlighted. Every row's TagAdapter is kept in adapterList so a tap
 * can redraw all rows. A selection updates the DropDownMenu tab text, closes the menu and reports
 * the Category, or null when cleared, to the listener.
 */
package com.velvoza.dalu.ui.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.Categories;
import com.velvoza.dalu.bean.Category;
import com.velvoza.dalu.utils.DensityUtils;
import com.velvoza.dalu.utils.ScreenUtils;
import com.velvoza.dalu.utils.filtercontroller.CateFilterController;
import com.velvoza.dalu.view.DropDownMenu;
import com.velvoza.dalu.view.flowlayout.GridTagFlowLayout;
import com.velvoza.dalu.view.flowlayout.TagAdapter;
import com.velvoza.dalu.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CateFilterAdpter extends BaseQuickAdapter<Categories, BaseViewHolder> {
    LayoutInflater mInflater;
    private CateFilterController.OnSelectListener listener;
    /**
     * The id of the chosen category, or -1 when nothing is chosen. getView highlights the tag
     * whose cat_id equals it.
     */
    private int selectCatId = -1;
    /**
     * Collects each row's TagAdapter as rows are bound, so a tap in one row can refresh tags in
     * every row.
     */
    private List<TagAdapter> adapterList = new ArrayList<>();
    private Context context;
    private DropDownMenu menu;


    public CateFilterAdpter(Context context, @LayoutRes int layoutResId, List<Categories> data, CateFilterController.OnSelectListener listener, DropDownMenu menu, int selectCatId) {
        super(layoutResId, data);
        this.context = context;
        this.listener = listener;
        this.menu = menu;
        this.selectCatId = selectCatId;
        mInflater = LayoutInflater.from(context);
    }


    @Override
    protected void convert(BaseViewHolder helper, final Categories item) {
        helper.setText(R.id.tv_cat_name, item.getCat_name());
        GridTagFlowLayout flowLayout = (GridTagFlowLayout) helper.getView(R.id.tagCate);
        flowLayout.setMaxSelectCount(1);
        TagAdapter<Category> adapter = new TagAdapter<Category>(item.getCategories()) {

            @Override
            public View getView(ViewGroup parent, int position, Category o) {
                TextView tv = (TextView) mInflater.inflate(
                        R.layout.item_tag_can_select, null, false);
                // Four tags fit across: (screen width − 62dp) / 4 with integer division. For
                // example, a 1080px screen at density 3 gives (1080 − 186) / 4 = 223px.
                tv.setLayoutParams(new FrameLayout.LayoutParams((ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 62)) / 4, ViewGroup.LayoutParams.WRAP_CONTENT));
                tv.setText(o.getCat_name());
                // The highlight depends only on selectCatId, so after it changes, tags show the
                // new state once their adapter redraws.
                if (o.getCat_id() == selectCatId) {
                    tv.setBackgroundResource(R.drawable.shape_tag_rect_gold);
                    tv.setTextColor(ContextCompat.getColor(context, R.color.text_yellow));
                } else {
                    tv.setBackgroundResource(R.drawable.shape_tag_rect_black);
                    tv.setTextColor(ContextCompat.getColor(context, R.color.text_black));
                }
                return tv;
            }
        };
        adapterList.add(adapter);
        flowLayout.setAdapter(adapter);
        // A tap asks every row's adapter to redraw, so the highlight can move between rows, not
        // only within the tapped one.
        flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, ViewGroup parent) {
                for (int i = 0; i < adapterList.size(); i++) {
                    adapterList.get(i).notifyDataChanged();
                }
                return true;
            }
        });
        flowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // An empty set means the tag was deselected. The selection is cleared, the
                // listener gets null, and the tab goes back to its fixed default label.
                if (selectPosSet.size() == 0) {
                    selectCatId = -1;
                    listener.onSelect(null);
                    menu.setTabText("分类");
                    menu.closeMenu();
                } else {
                    // For each selected position this reports the Category, stores its id for
                    // highlighting, sets the tab text and closes the menu.
                    for (Integer i : selectPosSet) {
                        listener.onSelect(item.getCategories().get(i));
                        selectCatId = item.getCategories().get(i).getCat_id();
                        // When the picked sub-category's name equals the fixed label checked here,
                        // the tab shows the parent row's name instead.
                        if (item.getCategories().get(i).getCat_name().equals("全部")) {
                            menu.setTabText(item.getCat_name());
                        } else {
                            menu.setTabText(item.getCategories().get(i).getCat_name());
                        }
                        menu.closeMenu();
                    }
                }
            }
        });


    }
}
