/*
 * Decides where the app goes after the splash screen and reports device details to the server at
 * start-up. onCreate compares the saved app version with the running one and, when
 * AppUtil.compareAppVersion reports a change, clears stored cookies and sets every first-run flag
 * back to true; the result lands in isFirst. initViews waits two seconds, then opens GuideActivity
 * on a first run, otherwise the cached ad through loadAdvert, or MainActivity. initListeners
 * builds the response listener and only then calls appStart, which sends the device details and
 * stores the returned SoftUpdate.
 */
package com.velvoza.dalu.ui.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.SoftUpdate;
import com.velvoza.dalu.bean.StartAdData;
import com.velvoza.dalu.imageloader.frescohelper.FrescoHelper;
import com.velvoza.dalu.imageloader.frescoview.FrescoImageView;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.network.utils.CookieDbUtil;
import com.velvoza.dalu.utils.AbDateUtil;
import com.velvoza.dalu.utils.AppUtil;
import com.velvoza.dalu.utils.GetAppVersion;
import com.velvoza.dalu.utils.NetworkUtil;
import com.velvoza.dalu.utils.PhoneInfo;
import com.velvoza.dalu.utils.SPUtils;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SplashActivity extends BaseActivity {

    private HttpOnNextListener listener;
    /**
     * Request body for the start-up call, filled by appStart with seven device and app keys.
     */
    private Map<String, String> params = new HashMap<>();

    @BindView(R.id.iv_ad)
    FrescoImageView ivAd;
    @BindView(R.id.tv_count_down)
    TextView tvCountDown;

    /**
     * Set when the user taps the ad or the skip label, so the ad countdown's completion does not
     * open MainActivity a second time.
     */
    private boolean is_enter = false;

    /**
     * Decided in onCreate and read only when the two-second delay ends: true routes to
     * GuideActivity, false to the ad or MainActivity.
     */
    private boolean isFirst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty saved version (nothing stored yet) skips the reset branch and falls back to the
        // stored IS_FIRST flag, which defaults to true.
        String oldVersion = (String) SPUtils.get(this, SPUtils.OLD_VERSION, "");
        String newVersion = GetAppVersion.getVersion(this);
        if (!TextUtils.isEmpty(oldVersion) && AppUtil.compareAppVersion(oldVersion, newVersion)) {
            // Stored cookies are wiped and each first-run flag is reset, so the guide and the
            // first-visit screens show again after the version change.
            CookieDbUtil.getInstance().deleteAll();
            SPUtils.put(this, SPUtils.IS_FIRST, true);
            SPUtils.put(this, SPUtils.FIRST_MAIN, true);
            SPUtils.put(this, SPUtils.FIRST_SELLER, true);
            SPUtils.put(this, SPUtils.FIRST_MY, true);
            isFirst = true;
        } else {
            isFirst = (Boolean) SPUtils.get(this, SPUtils.IS_FIRST, true);
        }
    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_splash);
    }

    @Override
    public void initViews() {
        // Two one-second ticks on the main thread hold the splash for two seconds; take(2) then
        // completes the stream, and onCompleted is where navigation happens.
        Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                .take(2)
                .subscribe(new Observer<Long>() {
                    // Counts delivered ticks so onCompleted can tell the normal end (2 ticks) from
                    // an earlier completion.
                    private int ticks;

                    @Override
                    public void onCompleted() {
                        // Completion from the lifecycle binding arrives before both ticks
                        if (ticks < 2) {
                            return;
                        }
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(SplashActivity.this, R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                        Intent intent = new Intent();
                        if (isFirst) {
                            intent.setClass(SplashActivity.this, GuideActivity.class);
                            startActivity(intent, options.toBundle());
                            finish();
                        } else {
                            // Only the non-first path looks at the cached advert; a null ad or one
                            // outside its window goes straight to MainActivity.
                            StartAdData adData = SPUtils.getAdvert(SplashActivity.this);
                            // Show the cached ad only while it is inside its start/end time window
                            if (adData != null && !AbDateUtil.compareDate(adData.getStart_time()) && AbDateUtil.compareDate(adData.getEnd_time())) {
                                loadAdvert(adData);
                            } else {
                                intent.setClass(SplashActivity.this, MainActivity.class);
                                startActivity(intent, options.toBundle());
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Long aLong) {
                        ticks++;
                    }
                });
    }

    /**
     * With a non-empty image URL, shows the ad, a skip label and a countdown; an empty URL opens
     * MainActivity at once. Every exit path finishes the splash.
     */
    public void loadAdvert(final StartAdData data) {
        final ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        if (!TextUtils.isEmpty(data.getImage())) {
            ivAd.setVisibility(View.VISIBLE);
            ivAd.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
            tvCountDown.setVisibility(View.VISIBLE);
            // The Point is passed to FrescoHelper as the size for loading the ad image.
            FrescoHelper.loadFrescoImage(ivAd, data.getImage(), 0, false, new Point(720, 1080));
            RxView.clicks(ivAd)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                            // The ad's link goes to MainActivity as the "url" extra; the skip path
                            // below sends no extra.
                            intent.putExtra("url", data.getUrl());
                            startActivity(intent, options.toBundle());
                            finish();
                            is_enter = true;
                        }
                    });
            RxView.clicks(tvCountDown)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                            startActivity(intent, options.toBundle());
                            finish();
                            is_enter = true;
                        }
                    });

            // Countdown trace: the label starts at 5; interval emits 0, 1, 2, 3, so onNext shows
            // 4, 3, 2, 1, and after the fourth tick take(4) completes and MainActivity opens
            // unless the user already left.
            tvCountDown.setText("跳过(5)");
            Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                    .take(4)
                    .subscribe(new Observer<Long>() {
                        private int ticks;

                        @Override
                        public void onCompleted() {
                            // Countdown ran all four ticks without the user tapping the ad or skip
                            if (!is_enter && ticks == 4) {
                                Intent intent = new Intent();
                                intent.setClass(SplashActivity.this, MainActivity.class);
                                startActivity(intent, options.toBundle());
                                finish();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(Long aLong) {
                            ticks++;
                            tvCountDown.setText("跳过(" + (4 - aLong) + ")");
                        }
                    });
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent, options.toBundle());
            finish();
        }
    }

    @Override
    public void initListeners() {
        // Built here because appStart, called right after, hands this listener to RequestApi;
        // calling appStart before this line would pass null.
        listener = new HttpOnNextListener<SoftUpdate>() {
            @Override
            public void onNext(SoftUpdate o) {
                // The reply is only saved; the splash does not wait for it before navigating.
                SPUtils.setUpdateSoft(SplashActivity.this, o);
            }
        };
        appStart();
    }

    @Override
    public void initToolBar() {

    }

    /**
     * Sends app version, network type, OS version, brand and model, carrier name, IMEI and IMSI to
     * the start-up endpoint; the reply goes to listener.
     */
    public void appStart() {
        PhoneInfo phoneInfo = new PhoneInfo(this);
        params.put("appv", GetAppVersion.getVersion(this));
        params.put("network", NetworkUtil.getNetworkTypestr(this));
        params.put("osv", phoneInfo.getSystemVersion());
        params.put("brand_model", phoneInfo.getBrandAndModel());
        params.put("net_opter", phoneInfo.getProvidersName());
        params.put("imei", phoneInfo.getIMEI());
        params.put("imsi", phoneInfo.getIMSI());
        RequestApi api = new RequestApi(this, listener, params, "v2/set/app/start_up", false, false);
        HttpManager.getInstance().doHttpDealWithOutLifeCycle(api);
    }

    @Override
    public void finish() {
        super.finish();
    }
}
