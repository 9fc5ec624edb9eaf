/*
 * Asks for an invite code before the VIP product passed in the launching Intent can be bought.
 * Tapping next with a non-empty code calls checkCode, which sends the code and the product's
 * sbuy_id to the server. On success, the shared listener opens BuyVipActivity with the product and
 * the returned check_code and closes this screen. On failure, it shows the error message. The
 * product extra is read in onCreate and must be present, because checkCode reads its id without a
 * null check.
 */
package com.velvoza.dalu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.CheckCode;
import com.velvoza.dalu.bean.MemberProduct;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.utils.SPUtils;
import com.velvoza.dalu.view.SlideBackLayout;
import com.velvoza.dalu.view.Toasty;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class VipInviteCodeActivity extends BaseActivity {

	@BindView(R.id.et_code)
	EditText				etCode;
	@BindView(R.id.btn_next)
	Button					btnNext;
	@BindView(R.id.toolbar)
	Toolbar					toolbar;
	@BindView(R.id.tv_tip)
	TextView				tvTip;

	private Map<String, String>	params	= new HashMap<>();
	private HttpOnNextListener	listener;
	private MemberProduct		product;
	private SlideBackLayout backLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The product is read before super.onCreate, so it is already set when the base setup
		// runs.
		product = (MemberProduct) getIntent().getSerializableExtra("product");
		super.onCreate(savedInstanceState);
		backLayout = new SlideBackLayout(this);
		backLayout.bind();
	}

	@Override
	public void OnLayoutInit() {
		setContentView(R.layout.activity_invite_code);
	}

	@Override
	public void initViews() {
		// The tip text comes from stored link settings and is rendered as HTML, so any markup in
		// it shows as formatting.
		tvTip.setText(Html.fromHtml(SPUtils.getLinkWap(this).getLgvip_code_tip()));
	}

	@Override
	public void initListeners() {
		// The listener is created once and reused for every checkCode request.
		listener = new HttpOnNextListener<CheckCode>() {

			@Override
			public void onNext(CheckCode o) {
				Bundle options = ActivityOptionsCompat
						.makeCustomAnimation(VipInviteCodeActivity.this, R.anim.slide_in_from_right, R.anim.slide_out_no_anim)
						.toBundle();

				Intent intent = new Intent(VipInviteCodeActivity.this, BuyVipActivity.class);
				intent.putExtra("product", product);
				intent.putExtra("check_code", o.getCheck_code());
				startActivity(intent, options);

				// Finishing here means that pressing back on the purchase screen skips the code
				// entry screen.
				finish();
			}

			@Override
			public void onError(HttpException e) {
				super.onError(e);
				Toasty.error(VipInviteCodeActivity.this, e.getMessage()).show();
			}
		};

		RxView.clicks(btnNext).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
			@Override
			public void call(Void aVoid) {
				String code = etCode.getText().toString();
				// An empty field never reaches the server; it only produces an error toast.
				if (!TextUtils.isEmpty(code)) {
					checkCode(code);
				} else {
					Toasty.error(VipInviteCodeActivity.this, "邀请码不能为空").show();
				}
			}
		});
	}

	@Override
	public void initToolBar() {
		toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
		RxToolbar.titleRes(toolbar).call(R.string.Svip);
		RxToolbar.navigationClicks(toolbar).subscribe(new Action1<Void>() {
			@Override
			public void call(Void aVoid) {
				finish();
			}
		});
	}

	public void checkCode(String code) {
		// The params map is a field reused across requests, and put replaces the earlier code and
		// id, so each tap sends only its latest values.
		params.put("code", code);
		// The sbuy_id is sent as text by concatenating it with an empty string.
		params.put("sbuy_id", "" + product.getSbuy_id());
		RequestApi api = new RequestApi(this, listener, params, "v2/user/vip/lgvip_check", false, true);
		HttpManager.getInstance().doHttpDeal(api);
	}
}
