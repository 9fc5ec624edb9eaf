/*
 * Builds the category dropdown for a DropDownMenu. The constructor only sets up the RecyclerView's
 * layout; the adapter and the first request are created in setOnSelectLitener. The response goes
 * to initData, which rebuilds categoriesList, prepends an all-entry to each group and hands the
 * list to the adapter. The adapter receives the listener and the menu directly, so selection
 * handling happens there.
 */
package com.velvoza.dalu.utils.filtercontroller;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.AllCategories;
import com.velvoza.dalu.bean.Categories;
import com.velvoza.dalu.bean.Category;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.Api.Url;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.ui.adapter.CateFilterAdpter;
import com.velvoza.dalu.utils.SPUtils;
import com.velvoza.dalu.view.DropDownMenu;
import com.velvoza.dalu.view.Toasty;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CateFilterController {


    private View view;
    private RecyclerView recyclerView;

    private List<Categories> categoriesList = new ArrayList<>();
    private CateFilterAdpter adpter;
    private LinearLayoutManager layoutManager;
    private Map<String, String> params = new HashMap<>();
    private OnSelectListener listner1;

    private int selectedId;

    private DropDownMenu menu;

    public CateFilterController(View view, DropDownMenu menu, int id) {
        this.view = view;
        this.menu = menu;
        selectedId = id;
        init();
    }

    /**
     * Must be called before refreshData or any response arrives, because it creates the adapter
     * that initData writes to. Calling it again builds a new adapter and sends another request.
     */
    public void setOnSelectLitener(OnSelectListener litener) {
        this.listner1 = litener;
        adpter = new CateFilterAdpter(view.getContext(), R.layout.item_filter_category, categoriesList, litener, menu, selectedId);
        adpter.setEnableLoadMore(false);
        recyclerView.setAdapter(adpter);
        getData();
    }

    public interface OnSelectListener {
        void onSelect(Category category);
    }

    /**
     * Only live responses are handled here; onCacheNext keeps the base behaviour.
     */
    private HttpOnNextListener listener = new HttpOnNextListener<AllCategories>() {

        @Override
        public void onNext(AllCategories o) {
            initData(o);
        }

        @Override
        public void onError(HttpException e) {
            super.onError(e);
            Toasty.error(view.getContext(), e.getMessage()).show();
        }
    };

    /**
     * Sets only the layout manager; no adapter is attached until setOnSelectLitener runs.
     */
    public void init() {
        recyclerView = ButterKnife.findById(view, R.id.recycler_view);
        layoutManager = new LinearLayoutManager(view.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

    }

    public void getData() {
        // city_id is empty when no city is selected; otherwise it is the selected city's area id
        // as text.
        params.put("city_id", SPUtils.getSelectCity(view.getContext()) == null ? "" : SPUtils.getSelectCity(view.getContext()).getArea_id() + "");
        RequestApi requestApi = new RequestApi((RxAppCompatActivity) view.getContext(), listener, params, Url.FILTER_CATEGORIES, false, false);
        HttpManager.getInstance().doHttpDeal(requestApi);
    }

    public void refreshData() {
        getData();
    }

    public void initData(AllCategories data) {
        categoriesList.clear();
        // Hot categories come first, then the city's category groups.
        categoriesList.add(data.getHot_categories());
        categoriesList.addAll(data.getCategories());
        // Each group gets an "all" entry at the top of its list
        for (int i = 0; i < categoriesList.size(); i++) {
            Category category = new Category();
            category.setCat_name("全部");
            // The all-entry reuses the group's own cat_id and parent_id, so it carries the group's
            // identity rather than a child's. A group with 4 categories, for example, shows 5
            // rows.
            category.setCat_id(categoriesList.get(i).getCat_id());
            category.setParent_id(categoriesList.get(i).getParent_id());
            category.setIs_top(categoriesList.get(i).getIs_top());
            categoriesList.get(i).getCategories().add(0, category);
        }

        adpter.setNewData(categoriesList);
    }
}
