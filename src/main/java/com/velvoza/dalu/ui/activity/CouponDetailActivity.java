/*
 * Shows one coupon's details and lets the user delete it. The coupon is identified by the "cou_id"
 * and "coupon_id" intent extras. initListeners builds two HTTP callbacks and then requests the
 * coupon info, whose result fills five text views through initData. The toolbar's right button
 * opens a confirmation dialog whose positive button calls postDelete with the same two extras; on
 * success the activity closes and posts two EventBus events. Both listeners must be assigned
 * before getData or postDelete runs, since each request is built from the listener field as it
 * stands at that moment.
 */
package com.velvoza.dalu.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.Coupon;
import com.velvoza.dalu.event.CouponDeleteEnvent;
import com.velvoza.dalu.event.UserEvent;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.utils.NetworkUtil;
import com.velvoza.dalu.view.MaterialDialog;
import com.velvoza.dalu.view.SlideBackLayout;
import com.velvoza.dalu.view.Toasty;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class CouponDetailActivity extends BaseActivity {

    @BindView(R.id.btnRight)
    Button btnRight;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_detail)
    TextView tvDetail;
    @BindView(R.id.tv_method)
    TextView tvMethod;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_rule)
    TextView tvRule;
    @BindView(R.id.tv_notice)
    TextView tvNotice;

    /**
     * Parameters for the info request. The map is reused, so each put overwrites the previous id
     * rather than adding a new entry.
     */
    private Map<String, String> params = new HashMap<>();
    private HttpOnNextListener listener;
    private HttpOnNextListener deleteListener;
    /**
     * Kept separate from params so the delete request never carries entries left over from the
     * info request.
     */
    private Map<String, String> deleteParams = new HashMap<>();
    private SlideBackLayout backLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backLayout = new SlideBackLayout(this);
        backLayout.bind();
    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_coupon_detail);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initListeners() {
        // onNext hands the parsed Coupon to initData; onError keeps the base handling and also
        // shows the error message in a toast.
        listener = new HttpOnNextListener<Coupon>() {

            @Override
            public void onNext(Coupon data) {
                initData(data);
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(CouponDetailActivity.this, e.getMessage()).show();
            }
        };
        // The String payload is not read. Success shows a toast, finishes the activity, then posts
        // a UserEvent and a CouponDeleteEnvent so subscribers elsewhere can react to the removal.
        deleteListener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String obj) {
                Toasty.success(CouponDetailActivity.this, "卡券删除成功").show();
                CouponDetailActivity.this.finish();
                EventBus.getDefault().post(new UserEvent(0));
                EventBus.getDefault().post(new CouponDeleteEnvent(0));
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(CouponDetailActivity.this, e.getMessage()).show();
            }
        };

        // Runs only after both listeners are assigned, because getData passes the listener field
        // into the request. A missing extra falls back to 0 and is sent as "0".
        getData(getIntent().getIntExtra("cou_id", 0), getIntent().getIntExtra("coupon_id", 0));

    }

    @Override
    public void initToolBar() {
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText("删除");

        // throttleFirst lets the first click through and drops further clicks within one second,
        // so a quick double tap opens only one confirmation dialog.
        RxView.clicks(btnRight)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // A new dialog is built for each accepted click; it is final so both
                        // button handlers can dismiss it.
                        final MaterialDialog dialog = new MaterialDialog(CouponDetailActivity.this);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setTitle("提示");
                        dialog.setMessage("您确定要删除此张卡券吗？卡券删除后不可恢复");
                        dialog.setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                // The ids are read again from the intent, so the delete targets
                                // the same coupon that getData loaded.
                                postDelete(getIntent().getIntExtra("cou_id", 0), getIntent().getIntExtra("coupon_id", 0));
                            }
                        });
                        dialog.show();
                    }
                });
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        RxToolbar.titleRes(toolbar).call(R.string.coupon_detail);
        RxToolbar.navigationClicks(toolbar)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        finish();
                    }
                });
    }

    /**
     * Ids become strings by concatenation, e.g. cou_id 12 is sent as "12". The response is
     * delivered to listener.onNext, which calls initData.
     */
    public void getData(int cou_id, int coupon_id) {
        params.put("cou_id", cou_id + "");
        params.put("coupon_id", coupon_id + "");
        RequestApi requestApi = new RequestApi(CouponDetailActivity.this, listener, params, "v2/user/coupon/info", false, true);
        HttpManager.getInstance().doHttpDeal(requestApi);
    }

    /**
     * Copies the coupon's five text fields into their views one to one; it runs once per
     * successful info response.
     */
    public void initData(Coupon data) {
        tvDetail.setText(data.getShowtxt());
        tvMethod.setText(data.getTiptxt());
        tvName.setText(data.getCoupon_name());
        tvRule.setText(data.getRuletxt());
        tvNotice.setText(data.getFulltxt());
    }

    public void postDelete(int cou_id, int coupon_id) {
        // With no connection, only an error toast is shown and no request is built or sent.
        if (NetworkUtil.isNetConnect(this)) {
            deleteParams.put("cou_id", cou_id + "");
            deleteParams.put("coupon_id", coupon_id + "");
            RequestApi requestApi = new RequestApi(CouponDetailActivity.this, deleteListener, deleteParams, "v2/user/coupon/put", false, true);
            HttpManager.getInstance().doHttpDeal(requestApi);
        } else {
            Toasty.error(this, "网络无连接，请检查您的网络设置").show();
        }
    }
}
