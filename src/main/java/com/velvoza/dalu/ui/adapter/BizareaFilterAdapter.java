/*
 * Builds the business-area filter. Each Area is a row with its name and a two-column grid of its
 * Bizarea entries, and a "more" arrow expands a collapsed grid. The grid's first four entries use
 * image tags (BizareaImageViewHolder) and the rest use text tags (BizareaTextViewHolder). Both
 * holder types read and write slectedBizarea on this outer adapter and report a pick through the
 * controller's menu and listener. openList keeps each row's expanded state so a rebound row keeps
 * its height.
 */
package com.velvoza.dalu.ui.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.Area;
import com.velvoza.dalu.bean.Bizarea;
import com.velvoza.dalu.utils.DensityUtils;
import com.velvoza.dalu.utils.ScreenUtils;
import com.velvoza.dalu.utils.filtercontroller.BizareaFilterController;

import java.util.ArrayList;
import java.util.List;

public class BizareaFilterAdapter extends BaseQuickAdapter<Area, BaseViewHolder> {
    /**
     * Shared by every row's inner grid so tag cells can be reused between rows.
     */
    RecyclerView.RecycledViewPool pool;
    BizareaFilterController controller;
    /**
     * Null until a tag is clicked; after that the tag holders check against it instead of the
     * initial selectId.
     */
    Bizarea slectedBizarea = null;
    /**
     * Initial selected bizarea id. The holders compare it as a string with getBizarea_id() while
     * slectedBizarea is null.
     */
    private int selectId = 0;
    private Context context;
    /**
     * One flag per row, indexed by layout position; true means the row's grid has been expanded
     * with the "more" arrow.
     */
    private List<Boolean> openList = new ArrayList<>();
    private List<Area> list;
    private GridLayoutManager layoutManager;


    public BizareaFilterAdapter(Context context, @LayoutRes int layoutResId, List<Area> data, BizareaFilterController controller, RecyclerView.RecycledViewPool pool, int selectId) {
        super(layoutResId, data);
        this.context = context;
        this.controller = controller;
        this.pool = pool;
        this.list = data;
        this.selectId = selectId;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Adds one false per Area each time a holder is created, so the list is at least as long
        // as the data when convert looks up a row's flag.
        for (Area area : list) {
            openList.add(false);
        }

        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Area item) {
        helper.setText(R.id.tv_name, item.getArea_name());
        // The arrow appears only when there are more than four entries, which is more than the
        // four image tags fill.
        if (item.getBizareas().size() > 4) {
            helper.getView(R.id.iv_more).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.iv_more).setVisibility(View.GONE);
        }
        final RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.gridView);
        recyclerView.setRecycledViewPool(pool);
        // A new two-column grid manager is built on every bind, and the field keeps only the most
        // recent one.
        layoutManager = new GridLayoutManager(context, 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Expanded rows wrap their content and hide the arrow. Collapsed rows get a fixed height.
        if (openList.get(helper.getLayoutPosition())) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, DensityUtils.dip2px(context, 20));
            recyclerView.setLayoutParams(layoutParams);
            helper.getView(R.id.iv_more).setVisibility(View.GONE);
        } else {
            // Collapsed height is (screen width − 52dp) / 1.9465 + 20dp. For example, a 1080px
            // screen at density 3 gives 924 / 1.9465 ≈ 474.7, plus 60, giving 534px.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ((ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 52)) / 1.9465f + DensityUtils.dip2px(context, 20)));
            layoutParams.setMargins(0, 0, 0, DensityUtils.dip2px(context, 20));
            recyclerView.setLayoutParams(layoutParams);
        }
        recyclerView.setAdapter(new BizareaAdapter(item.getBizareas()));
        // Expanding switches the grid to wrap content and records true for this position, so the
        // next bind of this row keeps it open.
        helper.getView(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helper.getView(R.id.iv_more).setVisibility(View.GONE);
                recyclerView.setTag(item);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 0, DensityUtils.dip2px(context, 20));
                recyclerView.setLayoutParams(layoutParams);
                openList.set(helper.getLayoutPosition(), true);
            }
        });
    }

    /**
     * Inner grid adapter for one Area's bizareas. It passes the outer adapter and the initial
     * selectId to each holder so they share one selection.
     */
    public class BizareaAdapter extends RecyclerView.Adapter<BaseHolder> {
        private final int IMG = 1000;
        private final int TEXT = 1001;
        private List<Bizarea> data;

        public BizareaAdapter(List<Bizarea> data) {
            this.data = data;
        }

        @Override
        public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseHolder holder = null;
            switch (viewType) {
                // The only view types that getItemViewType returns are IMG and TEXT, so one of
                // these two cases always runs.
                case IMG:
                    holder = new BizareaImageViewHolder(R.layout.item_bizarea_pic, parent, viewType, BizareaFilterAdapter.this, selectId);
                    break;
                case TEXT:
                    holder = new BizareaTextViewHolder(R.layout.item_bizarea_text, parent, viewType, BizareaFilterAdapter.this, selectId);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(BaseHolder holder, int position) {
            holder.refreshData(data.get(position), position);
        }

        @Override
        public int getItemCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Positions 0–3 are image tags and 4 onward are text tags. With six entries, positions
            // 4 and 5 become text.
            return position > 3 ? TEXT : IMG;
        }
    }
}
