/*
 * Loads a themed set of shops for spec_id from "v2/set/spec/page_info" and shows them as a header
 * image above a two-column grid. initViews builds the header view and a SpecialShopAdapter over an
 * empty list. initListeners builds the response listener and then calls getData. A response swaps
 * in the shop list, sets the toolbar title to the theme name and loads the header image with a
 * placeholder. Errors show their message in a toast.
 */
package com.velvoza.dalu.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;

import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.Shop;
import com.velvoza.dalu.bean.Special;
import com.velvoza.dalu.imageloader.frescohelper.FrescoHelper;
import com.velvoza.dalu.imageloader.frescoview.FrescoImageView;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.ui.adapter.SpecialShopAdapter;
import com.velvoza.dalu.view.SlideBackLayout;
import com.velvoza.dalu.view.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class SpecialThemeActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.btnRight)
    Button btnRight;
    private GridLayoutManager layoutManager;
    private SpecialShopAdapter adapter;
    /**
     * Starts empty; the adapter is built over it and later gets the server's list through
     * setNewData.
     */
    private List<Shop> shops = new ArrayList<>();
    private FrescoImageView headView;
    private HttpOnNextListener listener;
    private Map<String, String> params = new HashMap<>();
    /**
     * Theme id from the intent; 0 when the extra is missing, and sent as "0" in that case.
     */
    private int spec_id = 0;
    private SlideBackLayout backLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so spec_id is already set while super.onCreate runs.
        spec_id = getIntent().getIntExtra("spec_id", 0);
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
        // The header is created in code with RecyclerView layout params, since it is added to the
        // adapter rather than to a layout.
        headView = new FrescoImageView(this);
        headView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headView.setAspectRatio(3.5294f);
        // Two columns; the header is added through the adapter.
        layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SpecialShopAdapter(this, R.layout.item_special_shop, shops);
        adapter.addHeaderView(headView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListeners() {
        // Must be assigned before getData, because RequestApi is built with this field's current
        // value.
        listener = new HttpOnNextListener<Special>() {
            @Override
            public void onNext(Special o) {
                // setNewData replaces the initially empty list with the shops from the response.
                adapter.setNewData(o.getShops());
                // The title comes only from the response, since initToolBar sets no title.
                toolbar.setTitle(o.getSpec_name());
                // The placeholder drawable stands in while the image loads or when none is
                // available.
                FrescoHelper.loadFrescoImage(headView, o.getImage(), R.drawable.default_load_pic, false);
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(SpecialThemeActivity.this, e.getMessage()).show();
            }
        };
        getData();
    }

    @Override
    public void initToolBar() {
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        // Throttled to the first click per second, so repeated taps finish only once.
        RxToolbar.navigationClicks(toolbar)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        SpecialThemeActivity.this.finish();
                    }
                });
    }

    /**
     * 获取特色店铺
     */
    public void getData() {
        // The same key is overwritten on each call, so the map always holds a single spec_id.
        params.put("spec_id", "" + spec_id);
        RequestApi api = new RequestApi(this, listener, params, "v2/set/spec/page_info", false, true);
        HttpManager.getInstance().doHttpDeal(api);
    }
}
