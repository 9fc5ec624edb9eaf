/*
 * Shows a list of supplies handed over in the intent as a serializable extra, with no network
 * request. onCreate reads the list before super.onCreate. initViews sets up a vertical
 * RecyclerView with a ShopSuppliesAdapter over that list. The toolbar's close icon finishes the
 * activity, and finish plays a slide-out-to-top animation.
 */
package com.velvoza.dalu.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;

import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.Supply;
import com.velvoza.dalu.ui.adapter.ShopSuppliesAdapter;
import com.velvoza.dalu.view.SlideBackLayout;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class ShopSuppliesActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ShopSuppliesAdapter adapter;
    private List<Supply> list = null;
    private SlideBackLayout backLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Unchecked cast of the serialized extra; list is null when the intent carries no
        // "supplies". It is read before super.onCreate, so the field is already filled while
        // super.onCreate runs.
        list = (List<Supply>) getIntent().getSerializableExtra("supplies");
        super.onCreate(savedInstanceState);
        backLayout = new SlideBackLayout(this);
        backLayout.bind();
    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_list);
    }

    @Override
    public void initViews() {
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ShopSuppliesAdapter(this, R.layout.item_shop_supplies, list);
        adapter.setEnableLoadMore(true);
        // The adapter is attached only for a non-null list. Otherwise the RecyclerView has no
        // adapter and shows nothing.
        if(list!=null){
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initToolBar() {
        RxToolbar.titleRes(toolbar).call(R.string.supply);
        toolbar.setNavigationIcon(R.mipmap.ic_close);
        RxToolbar.navigationClicks(toolbar)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        finish();
                    }
                });
    }

    @Override
    public void finish() {
        super.finish();
        // Pairs with the close icon set in initToolBar; every finish path, toolbar or otherwise,
        // plays this animation.
        overridePendingTransition(R.anim.slide_out_no_anim, R.anim.slide_out_from_top);
    }
}
