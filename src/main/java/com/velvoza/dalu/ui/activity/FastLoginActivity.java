/*
 * Runs a phone-number login screen where the user requests an SMS code and then logs in with the
 * phone and that code. Taps on the send-code button check the phone number and call sendCode,
 * which posts to "v2/sms_code/send" and reports to sendListener; on success that listener locks
 * the button behind a 60-second countdown. Taps on the login button go through validateInfo, and
 * only a result of 0 reaches doLogin, which posts to "v2/auth/lgn_reg" and reports to
 * loginListener. On success loginListener stores the API key and the encoded user through SPUtils,
 * posts a LoginEvent and registers a push alias.
 */
package com.velvoza.dalu.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.User;
import com.velvoza.dalu.event.LoginEvent;
import com.velvoza.dalu.jsbridge.JsToJumpUtil;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.utils.AbStrUtil;
import com.velvoza.dalu.utils.AppUtil;
import com.velvoza.dalu.utils.NetworkUtil;
import com.velvoza.dalu.utils.PhoneInfo;
import com.velvoza.dalu.utils.PushUtils;
import com.velvoza.dalu.utils.SPUtils;
import com.velvoza.dalu.view.LineTextView;
import com.velvoza.dalu.view.SlideBackLayout;
import com.velvoza.dalu.view.Toasty;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class FastLoginActivity extends BaseActivity
{
	@BindView(R.id.tv_fast_login_notice)
	TextView tvFastLoginNotice;
	@BindView(R.id.til_fast_login_code)
	TextInputLayout tilFastLoginCode;
	@BindView(R.id.btn_fast_login_send_code)
	Button btnFastLoginSendCode;
	@BindView(R.id.btn_fast_login)
	Button btnFastLogin;
	@BindView(R.id.toolbar)
	Toolbar toolbar;
	@BindView(R.id.til_fast_login_phone)
	TextInputLayout tilFastLoginPhone;
	@BindView(R.id.tv_agree_license)
	LineTextView tvAgreeLicense;
	SlideBackLayout backLayout;
	/**
	 * Reused for every send-code request, so each call overwrites the same two keys and never
	 * accumulates stale ones.
	 */
	private Map<String,String> sendParams = new HashMap<>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void OnLayoutInit()
	{
		setContentView(R.layout.activity_fast_login);
		backLayout = new SlideBackLayout(this);
		backLayout.bind();
	}

	@Override
	public void initViews()
	{
		// Built from HTML so the agreement title shows in a separate colour; the click handler in
		// initListeners opens the agreement page.
		tvAgreeLicense.setText(Html.fromHtml("<font>登录即代表您同意</font><font color='#ffb200'>《款待宝用户协议》</font>"));
	}
	/**
	 * Receives the login response: it records the sign-in for analytics under the user's phone and
	 * stores the API key before the user. If encoding the user throws IOException, the key is
	 * still saved and the event, toast and push alias still run.
	 */
	HttpOnNextListener loginListener = new HttpOnNextListener<User>()
	{
		@Override
		public void onNext(User o)
		{
			MobclickAgent.onProfileSignIn(o.getPhone());
			SPUtils.put(FastLoginActivity.this, SPUtils.API_KEY,o.getApi_key());
			try
			{
				SPUtils.putUser(FastLoginActivity.this,AppUtil.encodeStr(o));
			} catch (IOException e)
			{
				e.printStackTrace();
			}
			// Lets any EventBus subscriber learn that a login has happened.
			EventBus.getDefault().post(new LoginEvent(0));
			Toasty.success(FastLoginActivity.this,"登录成功").show();
			PushUtils.addAlias(FastLoginActivity.this,o,"quick_login", mPushAgent);

		}
		@Override
		public void onError(HttpException e)
		{
			super.onError(e);
			Toasty.error(FastLoginActivity.this,e.getMessage()).show();
		}
	};

	/**
	 * Receives the send-code response; the body is ignored and only success or failure matters.
	 */
	HttpOnNextListener sendListener = new HttpOnNextListener()
	{
		@Override
		public void onNext(Object o)
		{
			Toasty.success(FastLoginActivity.this,"验证码已发送").show();
			// The button stays disabled until the 60-tick countdown completes. The timer is tied
			// to the DESTROY lifecycle event, so it stops when the activity is destroyed.
			RxView.enabled(btnFastLoginSendCode).call(false);
			// 60-second countdown before the code can be requested again
			Observable.interval(1,TimeUnit.SECONDS,AndroidSchedulers.mainThread())
					.compose(FastLoginActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
					.take(60).subscribe(new Observer<Long>()
			{
				@Override
				public void onCompleted()
				{
					RxTextView.text(btnFastLoginSendCode).call("获取验证码");
					RxView.enabled(btnFastLoginSendCode).call(true);
				}
				@Override
				public void onError(Throwable e)
				{
				}

				@Override
				public void onNext(Long aLong)
				{
					// interval emits 0 to 59 once per second, so the label counts down from 60
					// (aLong 0) to 1 (aLong 59). The first tick comes one second after the send,
					// so the old label shows during that first second.
					RxTextView.text(btnFastLoginSendCode).call(60L-aLong+"秒后重新发送");
				}
			});
		}
		@Override
		public void onError(HttpException e)
		{
			super.onError(e);
			Toasty.error(FastLoginActivity.this,e.getMessage()).show();
		}
	};

	@Override
	public void initListeners()
	{
		// throttleFirst keeps only the first tap in each one-second window, so fast repeated taps
		// send one request.
		RxView.clicks(btnFastLogin).throttleFirst(1L,TimeUnit.SECONDS)
				.subscribe(new Action1<Void>()
				{
					@Override
					public void call(Void aVoid)
					{
						// Maps validateInfo codes to messages: 0 logs in, 3 is an empty phone, 4
						// an empty code, 1 a badly formatted phone, 2 a badly formatted code.
						switch (validateInfo(tilFastLoginPhone.getEditText().getText().toString(),
								tilFastLoginCode.getEditText().getText().toString()))
						{
							case 0:
								doLogin(tilFastLoginPhone.getEditText().getText().toString(),
										tilFastLoginCode.getEditText().getText().toString());
								break;
							case 4:
								Toasty.error(FastLoginActivity.this,"验证码不能为空").show();
								break;
							case 3:
								Toasty.error(FastLoginActivity.this,"手机号不能为空").show();
								break;
							case 1:
								Toasty.error(FastLoginActivity.this,"手机号格式错误").show();
								break;
							case 2:
								Toasty.error(FastLoginActivity.this,"验证码错误").show();
								break;
						}
					}
				});

		// Checks only the phone, first for emptiness and then for format; the code field plays no
		// part in sending.
		RxView.clicks(btnFastLoginSendCode).throttleFirst(1L,TimeUnit.SECONDS)
				.subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>()
		{
			@Override
			public void call(Void aVoid)
			{
				if(TextUtils.isEmpty(tilFastLoginPhone.getEditText().getText().toString()))
				{
					Toasty.error(FastLoginActivity.this,"手机号不能为空").show();
					return;
				}
				if(!AbStrUtil.isMobileNo(tilFastLoginPhone.getEditText().getText().toString()))
				{
					Toasty.error(FastLoginActivity.this,"手机号格式错误").show();
				}else {
					sendCode(tilFastLoginPhone.getEditText().getText().toString());
				}
			}
		});

		RxView.clicks(tvAgreeLicense).throttleFirst(1L,TimeUnit.SECONDS)
				.subscribe(new Action1<Void>()
				{
					@Override
					public void call(Void aVoid)
					{
						// Opens the agreement URL taken from the link data stored in SPUtils.
						JsToJumpUtil.JsTo(SPUtils.getLinkWap(FastLoginActivity.this).getAgreen_url(),
								FastLoginActivity.this,"款待宝会员服务协议",false);
					}
				});
	}

	@Override
	public void initToolBar()
	{
		toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
		RxToolbar.titleRes(toolbar).call(R.string.fast_phone_login);
		setSupportActionBar(toolbar);
		// The back arrow closes the screen, throttled like the other clicks.
		RxToolbar.navigationClicks(toolbar).throttleFirst(1L,TimeUnit.SECONDS)
				.subscribe(new Action1<Void>()
				{
					@Override
					public void call(Void o)
					{
						finish();
					}
				});
	}

	/**
	 * Checks emptiness before format, and the phone before the code. If both fields are empty the
	 * result is 3. Format checks run only when both fields are filled, so an invalid phone with an
	 * invalid code returns 1. The result is 0 only when both checks pass.
	 */
	public int validateInfo(String phone,String SmsCode)
	{
		//验证
		int errtype = 0;
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(SmsCode))
		{
			if (TextUtils.isEmpty(phone))
			{
				errtype = 3;
			} else if (TextUtils.isEmpty(SmsCode))
			{
				errtype = 4;
			}
		} else
		{
			if (!AbStrUtil.isMobileNo(phone))
			{
				errtype = 1;

			} else if (!AbStrUtil.isSmsCode(SmsCode))
			{
				errtype = 2;
			}
		}
		return errtype;
	}
	private Map<String,String> loginParams = new HashMap<>();
	public void doLogin(String phone,String code)
	{
		// When offline it shows a toast and returns without building a request.
		if(!NetworkUtil.isNetConnect(this))
		{
			Toasty.error(this,"网络无连接，请检查您的网络设置").show();
			return;
		}
		loginParams.put("phone",phone);
		loginParams.put("code",code);
		// Sends the IMEI reported by PhoneInfo as device_token.
		loginParams.put("device_token",new PhoneInfo(this).getIMEI());
		RequestApi appApi = new RequestApi(this, loginListener, loginParams, "v2/auth/lgn_reg",
				false,true);
		// HttpManager runs the request and hands the result to loginListener's onNext or onError.
		HttpManager.getInstance().doHttpDeal(appApi);
	}

	public void sendCode(String phone)
	{
		if(!NetworkUtil.isNetConnect(this))
		{
			Toasty.error(this,"网络无连接，请检查您的网络设置").show();
			return;
		}
		sendParams.put("phone",phone);
		sendParams.put("from","lgnreg");
		RequestApi appApi = new RequestApi(this, sendListener, sendParams, "v2/sms_code/send",
				false,true);
		HttpManager.getInstance().doHttpDeal(appApi);
	}
}
