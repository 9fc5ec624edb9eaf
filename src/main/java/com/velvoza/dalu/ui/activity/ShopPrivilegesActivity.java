/*
 * Fetches a shop's privileges from "v2/shop/privileges" and shows them in a list. initListeners
 * first builds the response listener and then calls getData. getData sends the shop_id extra
 * through RequestApi and HttpManager. A successful response puts a new adapter on the list, and an
 * error shows its message in a toast. The toolbar's back arrow closes the screen, and a
 * SlideBackLayout is bound after super.onCreate.
 */
package com.velvoza.dalu.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import butterknife.BindView;

import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.Privileges;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.ui.adapter.ShopDetailPrivilegeAdapter;
import com.velvoza.dalu.view.SlideBackLayout;
import com.velvoza.dalu.view.Toasty;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class ShopPrivilegesActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.listView_privileges)
    ListView listViewPrivileges;
    private HttpOnNextListener listener;
    /**
     * Request parameters are reused across calls. put overwrites the "shop_id" key, so repeated
     * getData calls still send one shop_id.
     */
    private Map<String, String> params = new HashMap<>();
    SlideBackLayout backLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backLayout = new SlideBackLayout(this);
        backLayout.bind();
    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_shop_privilegs);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initListeners() {
        // The listener must be assigned before getData, because RequestApi receives this field's
        // current value.
        listener = new HttpOnNextListener<Privileges>() {
            @Override
            public void onNext(Privileges o) {
                // Each response replaces the whole adapter instead of updating an existing one.
                listViewPrivileges.setAdapter(new ShopDetailPrivilegeAdapter(ShopPrivilegesActivity.this, o.getPrivileges()));
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(ShopPrivilegesActivity.this, e.getMessage()).show();
            }
        };
        getData();
    }

    @Override
    public void initToolBar() {
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        RxToolbar.titleRes(toolbar).call(R.string.member_rights);
        // throttleFirst lets only the first click in each one-second window through, so a double
        // tap calls finish once.
        RxToolbar.navigationClicks(toolbar)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        ShopPrivilegesActivity.this.finish();
                    }
                });
    }

    /**
     * 获取特权
     */
    public void getData() {
        // Without the extra the request sends shop_id "0".
        params.put("shop_id", "" + getIntent().getIntExtra("shop_id", 0));
        RequestApi api = new RequestApi(this, listener, params, "v2/shop/privileges", false, true);
        HttpManager.getInstance().doHttpDeal(api);
    }
}
