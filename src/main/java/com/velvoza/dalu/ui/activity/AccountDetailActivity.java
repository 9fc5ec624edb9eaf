/*
 * Shows a single income or expense record. initListeners builds the response listener and
 * immediately sends a request for the record whose id came in the "id" intent extra. On success,
 * initData fills the text views; on failure, the listener shows the error message in a toast. The
 * request runs through HttpManager, so the views are filled only when the listener's onNext is
 * called.
 */
package com.velvoza.dalu.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.AccountDetail;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.utils.AbDateUtil;
import com.velvoza.dalu.utils.AbStrUtil;
import com.velvoza.dalu.view.SlideBackLayout;
import com.velvoza.dalu.view.Toasty;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 收支明细
 */
public class AccountDetailActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.btnRight)
    Button btnRight;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_id)
    TextView tvId;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_remark)
    TextView tvRemark;

    private SlideBackLayout backLayout;
    /**
     * Request parameters; only "id" is ever set.
     */
    private Map<String, String> params = new HashMap<>();

    private HttpOnNextListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backLayout = new SlideBackLayout(this);
        backLayout.bind();
    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_account_detail);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initListeners() {
        // Must be assigned before getData, since RequestApi receives this field's value when it is
        // constructed.
        listener = new HttpOnNextListener<AccountDetail>() {

            @Override
            public void onNext(AccountDetail o) {
                initData(o);
            }


            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(AccountDetailActivity.this, e.getMessage()).show();
            }
        };
        getData();

    }

    @Override
    public void initToolBar() {

        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        RxToolbar.titleRes(toolbar).call(R.string.account_detail);
        RxToolbar.navigationClicks(toolbar).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });
    }


    /**
     * 获取数据
     */
    public void getData() {
        // A missing extra falls back to 0, so the request is still sent, with id "0".
        params.put("id", "" + getIntent().getIntExtra("id", 0));
        // Same argument layout as the list screen's request, where the last flag is its
        // showProgress value; here it is always true.
        RequestApi requestApi = new RequestApi(this, listener, params, "v2/user/account/info", false, true);
        HttpManager.getInstance().doHttpDeal(requestApi);//用来处理http请求
    }


    /**
     * 成功后回调方法
     *
     * @param data 数据
     */
    public void initData(final AccountDetail data) {
        // Only positive amounts count as income and get a leading plus. Zero and negative amounts
        // take the expense branch and are shown as formatted, with no sign added.
        if (data.getMoney() > 0) {
            tvStatus.setText(getResources().getString(R.string.account_in_money));
            tvMoney.setText("+" + AbStrUtil.roundfloat(data.getMoney()));
        } else {
            tvStatus.setText(getResources().getString(R.string.account_out_money));
            tvMoney.setText(AbStrUtil.roundfloat(data.getMoney()));
        }
        tvId.setText(data.getIdc());
        tvType.setText(data.getTypetxt());
        // created_time is scaled by 1000 before formatting; the long literal keeps the product
        // from wrapping, so 1,500,000,000 becomes 1,500,000,000,000 rather than overflowing an
        // int.
        tvTime.setText(AbDateUtil.getStringByFormat(data.getCreated_time() * 1000L, "yyyy-MM-dd HH:mm:ss"));
        tvRemark.setText(data.getRemark());
    }
}
