/*
 * Shows every category for the user's selected city as a vertical list. initViews() binds the
 * adapter to an empty list. initListeners() creates the response listener and then sends the
 * request. A network response and a cached response both go to initData(), which replaces the
 * adapter's data. A SlideBackLayout bound in onCreate adds swipe-to-go-back.
 */
package com.velvoza.dalu.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.AllCategories;
import com.velvoza.dalu.bean.Categories;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.ui.adapter.AllCategoriesAdapter;
import com.velvoza.dalu.utils.SPUtils;
import com.velvoza.dalu.view.SlideBackLayout;
import com.velvoza.dalu.view.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class AllCategoriesActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private AllCategoriesAdapter adapter;

    /**
     * Starts empty; the adapter receives this list at construction, and later results replace it
     * through setNewData.
     */
    private List<Categories> categories=new ArrayList<>();
    private Map<String,String> params=new HashMap<>();
    private HttpOnNextListener listener;
    private SlideBackLayout backLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backLayout = new SlideBackLayout(this);
        backLayout.bind();
    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_all_categories);
    }

    @Override
    public void initViews() {
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter=new AllCategoriesAdapter(this,R.layout.item_all_categories,categories);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListeners() {
        listener=new HttpOnNextListener<AllCategories>() {
            @Override
            public void onNext(AllCategories allCategories) {
                initData(allCategories);
            }

            @Override
            public void onCacheNext(String result) {
                // The cache returns raw JSON, so the "data" object is parsed into AllCategories by
                // hand and takes the same path as a network result.
                super.onCacheNext(result);
                JSONObject object=JSON.parseObject(result);
                AllCategories allCategories=object.getObject("data",AllCategories.class);
                initData(allCategories);
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(AllCategoriesActivity.this, e.getMessage()).show();
            }
        };
        getData();
    }

    public void getData(){
        // Sends an empty city id when no city is selected; getSelectCity is called a second time
        // to read the id.
        params.put("city_id", SPUtils.getSelectCity(this)==null?"":SPUtils.getSelectCity(this).getArea_id()+"");
        params.put("from", "list");
        // "from=list" is sent both in the URL query and in params.
        RequestApi api=new RequestApi(this,listener,params, "v3/category/all?from=list",true,false);
        HttpManager.getInstance().doHttpDeal(api);
    }

    @Override
    public void initToolBar() {
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        RxToolbar.titleRes(toolbar).call(R.string.cate);
        RxToolbar.navigationClicks(toolbar).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });
    }

    /**
     * Replaces the whole list on each call, so a cached result shown first is overwritten when the
     * network result arrives.
     */
    public void initData(AllCategories allCategories){
        adapter.setNewData(allCategories.getCategories());

    }
}
