/*
 * Drives the account tab. It binds the tab's views and fills them either from a user record
 * fetched from the server or with logged-out placeholder text, then routes taps to other screens.
 * Login state is read each time from the user stored by SPUtils, so saving the fetched user in the
 * listener's onNext is what switches the tab into its logged-in form. A refresh runs
 * getUserProfile, and its reply goes through getListener into initData; pull-to-refresh, the first
 * creation while logged in and four EventBus event types all start that path. initViews must run
 * before initListeners, because initListeners may call defaultInit, which needs the badge views.
 */
package com.velvoza.dalu.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindBitmap;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.User;
import com.velvoza.dalu.event.LoginEvent;
import com.velvoza.dalu.event.PayWithdrawEvent;
import com.velvoza.dalu.event.SetPwdEvent;
import com.velvoza.dalu.event.UserEvent;
import com.velvoza.dalu.imageloader.frescohelper.FrescoHelper;
import com.velvoza.dalu.imageloader.frescoview.FrescoImageView;
import com.velvoza.dalu.jsbridge.JsToJumpUtil;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.ui.activity.LoginActivity;
import com.velvoza.dalu.ui.activity.MemberActivity;
import com.velvoza.dalu.ui.activity.MsgActivity;
import com.velvoza.dalu.ui.activity.MyCollectActivity;
import com.velvoza.dalu.ui.activity.MyCouponActivity;
import com.velvoza.dalu.ui.activity.MyProfileActivity;
import com.velvoza.dalu.ui.activity.OrderActivity;
import com.velvoza.dalu.ui.activity.OrderInfoActivity;
import com.velvoza.dalu.ui.activity.SettingsActivity;
import com.velvoza.dalu.ui.activity.UserBalanceActivity;
import com.velvoza.dalu.ui.activity.WithDrawManageActivity;
import com.velvoza.dalu.utils.AbStrUtil;
import com.velvoza.dalu.utils.AppUtil;
import com.velvoza.dalu.utils.DensityUtils;
import com.velvoza.dalu.utils.SPUtils;
import com.velvoza.dalu.utils.ScreenUtils;
import com.velvoza.dalu.view.BadgeView;
import com.velvoza.dalu.view.GuideView;
import com.velvoza.dalu.view.MsgImageButton;
import com.velvoza.dalu.view.RefreshLayout;
import com.velvoza.dalu.view.Toasty;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

/**
 * Fragment for the account tab. Every view field below is filled by ButterKnife in onCreateView
 * and is only valid between that call and onDestroyView.
 */
public class TabMyFragment extends BaseFragment {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.btnRight)
    MsgImageButton btnRight;
    @BindView(R.id.refresh_layout)
    RefreshLayout refreshLayout;
    @BindView(R.id.iv_user_icon)
    FrescoImageView ivUserIcon;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_user_phone)
    TextView tvUserPhone;
    @BindView(R.id.tv_card_num)
    TextView tvCardNum;
    @BindView(R.id.tv_card_days)
    TextView tvCardDays;
    @BindView(R.id.tv_member_days)
    TextView tvMemberDays;
    @BindView(R.id.tv_account_money)
    TextView tvAccountMoney;
    @BindView(R.id.tv_compound_count)
    TextView tvCompoundCount;
    @BindView(R.id.tv_invite_friend)
    TextView tvInviteFriend;
    @BindView(R.id.ll_account_money)
    LinearLayout llAccountMoney;
    @BindView(R.id.ll_compound_count)
    LinearLayout llCompoundCount;
    @BindView(R.id.ll_member_days)
    LinearLayout llMemberDays;
    @BindView(R.id.ll_certification)
    LinearLayout llCertification;
    @BindView(R.id.ll_invite_friend)
    LinearLayout llInviteFriend;
    @BindView(R.id.tv_view_all)
    TextView tvViewAll;
    @BindView(R.id.tv_booking)
    TextView tvBooking;
    @BindView(R.id.tv_wait_for_pay)
    TextView tvWaitForPay;
    @BindView(R.id.tv_wait_for_evaluate)
    TextView tvWaitForEvaluate;
    @BindView(R.id.tv_new_user_tag)
    TextView tvNewUserTag;
    @BindView(R.id.tv_collect)
    TextView tvCollect;
    @BindView(R.id.tv_new_guide)
    TextView tvNewGuide;
    @BindView(R.id.tv_iam_seller)
    TextView tvIamSeller;
    @BindView(R.id.tv_order_info)
    TextView tvOrderInfo;
    @BindView(R.id.tv_certification)
    TextView tvCertification;
    @BindView(R.id.tv_settings)
    TextView tvSettings;
    @BindView(R.id.rl_info)
    RelativeLayout rlInfo;
    @BindView(R.id.tv_withdraw_manage)
    TextView tvWithdrawManage;

    /**
     * The field name differs from its layout id; this is the entry that opens the order list at
     * position 4.
     */
    @BindView(R.id.tv_closed)
    TextView tvBookClosed;
    /**
     * Count badges anchored to the booking, to-pay and to-evaluate order entries. They are created
     * in initViews, then set from the user record in initData or reset to zero in defaultInit.
     */
    private BadgeView badgeViewDealing;
    private BadgeView badgeViewPay;
    private BadgeView badgeViewEvaluate;
    /**
     * Request parameters reused by every getUserProfile call. Its single key is overwritten on
     * each call, not accumulated.
     */
    private Map<String, String> params = new HashMap<>();
    private Unbinder unbinder;
    /**
     * Shared callback for every profile request. It is built in initListeners, so getUserProfile
     * must not run before that method.
     */
    private HttpOnNextListener getListener;
    /**
     * Kept as a field because the guide's own click callback has to hide the same instance that is
     * being built.
     */
    private GuideView guideView;

    /**
     * Placeholder strings shown by defaultInit when no user is stored.
     */
    @BindString(R.string.click_to_login_in)
    String clickLoginIn;
    @BindString(R.string.def_account_balance)
    String defAccountBalance;
    @BindString(R.string.card_num)
    String defCardNum;
    @BindString(R.string.expiry_date)
    String defExpiryDate;
    @BindString(R.string.def_coupon)
    String defCompund;
    @BindString(R.string.def_member_days)
    String defMemberDays;

    @BindBitmap(R.mipmap.ic_my_default_photo)
    Bitmap head_icon;

    /**
     * Order matters here: views must be bound before the init methods touch them. The fragment
     * joins EventBus here and leaves it in onDestroyView, so events are only handled while the
     * view exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        unbinder = ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        initToolbar();
        initViews();
        initListeners();
        return view;

    }


    @Override
    public void initViews() {
        // Each badge is anchored to its order entry so that the count appears over that text.
        badgeViewDealing = new BadgeView(getActivity());
        badgeViewDealing.setTargetView(tvBooking);

        badgeViewPay = new BadgeView(getActivity());
        badgeViewPay.setTargetView(tvWaitForPay);

        badgeViewEvaluate = new BadgeView(getActivity());
        badgeViewEvaluate.setTargetView(tvWaitForEvaluate);


        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        // White ring around the avatar, 1 dp wide, converted to pixels for the screen density.
        ivUserIcon.setBorder(ActivityCompat.getColor(getActivity(), R.color.white), DensityUtils.dip2px(getActivity(), 1.0f));


        // Both tip texts come from the link settings stored by SPUtils, not from the user record,
        // so they show even when logged out.
        tvInviteFriend.setText(SPUtils.getLinkWap(getActivity()).getInvite_tip());


        tvCertification.setText(SPUtils.getLinkWap(getActivity()).getEcert_tip());


        // Height follows the screen width so the header keeps a fixed aspect ratio. For example, a
        // 1080 px wide screen gives 1080 * 0.60133 = 649.4, truncated to 649 px.
        rlInfo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (ScreenUtils.getScreenWidth(getActivity()) * 0.60133f)));

    }

    @Override
    public void initListeners() {
        // Success path of a profile request: stop the spinner, persist the user, record the
        // request time, then render. Saving the user is what makes islogin return true from then
        // on.
        getListener = new HttpOnNextListener<User>() {
            @Override
            public void onNext(User o) {
                refreshLayout.setRefreshing(false);
                // If encoding fails, the error is only printed. The screen is still filled from o,
                // but no user is stored, so islogin keeps its previous answer.
                try {
                    SPUtils.putUser(getActivity(), AppUtil.encodeStr(o));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Current time in milliseconds as text. getUserProfile sends it back as
                // msg_lasttime on the next request; "0" is used before any success.
                SPUtils.put(getActivity(), SPUtils.MSG_LAST_TIME, System.currentTimeMillis() + "");
                initData(o);
            }


            // The spinner is stopped on failure too, otherwise a pull-to-refresh would keep
            // spinning. The fields keep whatever they showed before.
            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(getActivity(), e.getMessage()).show();
                refreshLayout.setRefreshing(false);
            }
        };
        // A pull starts the same request used at creation; the success and error callbacks both
        // stop the spinner it shows.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getUserProfile();
            }
        });

        // Every tap handler below uses the same pattern. throttleFirst passes the first click and
        // drops further clicks for one second, so a double tap cannot open two screens. Logged-out
        // users go to LoginActivity sliding up from the bottom; logged-in users go to the target
        // sliding in from the right.
        RxView.clicks(tvUserName).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (!islogin()) {
                    Bundle options = ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.slide_in_from_bottom, R.anim.slide_out_no_anim).toBundle();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent, options);
                } else {
                    Bundle options = ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                    Intent intent = new Intent(getActivity(), MyProfileActivity.class);
                    startActivity(intent, options);
                }
            }
        });

        // Same destination as the name and the avatar, so the whole identity block opens the
        // profile.
        RxView.clicks(tvUserPhone).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (!islogin()) {
                    Bundle options = ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.slide_in_from_bottom, R.anim.slide_out_no_anim).toBundle();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent, options);
                } else {
                    Bundle options = ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                    Intent intent = new Intent(getActivity(), MyProfileActivity.class);
                    startActivity(intent, options);
                }
            }
        });
        RxView.clicks(ivUserIcon).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (!islogin()) {
                    Bundle options = ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.slide_in_from_bottom, R.anim.slide_out_no_anim).toBundle();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent, options);
                } else {
                    Bundle options = ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                    Intent intent = new Intent(getActivity(), MyProfileActivity.class);
                    startActivity(intent, options);
                }
            }
        });
        // The balance, coupon and member-days blocks each open their own screen once logged in.
        RxView.clicks(llAccountMoney).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (!islogin()) {
                    Bundle options = ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.slide_in_from_bottom, R.anim.slide_out_no_anim).toBundle();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent, options);
                } else {
                    Bundle options = ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                    Intent intent = new Intent(getActivity(), UserBalanceActivity.class);
                    startActivity(intent, options);
                }
            }
        });
        RxView.clicks(llCompoundCount).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (!islogin()) {
                    Bundle options = ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.slide_in_from_bottom, R.anim.slide_out_no_anim).toBundle();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent, options);
                } else {
                    Bundle options = ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                    Intent intent = new Intent(getActivity(), MyCouponActivity.class);
                    startActivity(intent, options);
                }
            }
        });
        RxView.clicks(llMemberDays).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (!islogin()) {
                    Bundle options = ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.slide_in_from_bottom, R.anim.slide_out_no_anim).toBundle();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent, options);
                } else {
                    Bundle options = ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                    Intent intent = new Intent(getActivity(), MemberActivity.class);
                    startActivity(intent, options);
                }

            }
        });
        // All five order entries open OrderActivity and differ only in the "position" extra: view
        // all 0, booking 1, to-pay 2, to-evaluate 3, closed 4. The closed entry is declared
        // between booking and to-pay but still uses 4, so keep each number paired with its entry,
        // not with its place in this method.
        RxView.clicks(tvViewAll).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (!islogin()) {
                    Bundle options = ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.slide_in_from_bottom, R.anim.slide_out_no_anim).toBundle();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent, options);
                } else {
                    Bundle options = ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                    Intent intent = new Intent(getActivity(), OrderActivity.class);
                    intent.putExtra("position", 0);
                    startActivity(intent, options);
                }
            }
        });
        RxView.clicks(tvBooking).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (!islogin()) {
                    Bundle options = ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.slide_in_from_bottom, R.anim.slide_out_no_anim).toBundle();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent, options);
                } else {
                    Bundle options = ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                    Intent intent = new Intent(getActivity(), OrderActivity.class);
                    intent.putExtra("position", 1);
                    startActivity(intent, options);
                }
            }
        });

        RxView.clicks(tvBookClosed).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (!islogin()) {
                    Bundle options = ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.slide_in_from_bottom, R.anim.slide_out_no_anim).toBundle();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent, options);
                } else {
                    Bundle options = ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                    Intent intent = new Intent(getActivity(), OrderActivity.class);
                    intent.putExtra("position", 4);
                    startActivity(intent, options);
                }
            }
        });


        RxView.clicks(tvWaitForPay).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (!islogin()) {
                    Bundle options = ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.slide_in_from_bottom, R.anim.slide_out_no_anim).toBundle();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent, options);
                } else {
                    Bundle options = ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                    Intent intent = new Intent(getActivity(), OrderActivity.class);
                    intent.putExtra("position", 2);
                    startActivity(intent, options);
                }
            }
        });
        RxView.clicks(tvWaitForEvaluate).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (!islogin()) {
                    Bundle options = ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.slide_in_from_bottom, R.anim.slide_out_no_anim).toBundle();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent, options);
                } else {
                    Bundle options = ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                    Intent intent = new Intent(getActivity(), OrderActivity.class);
                    intent.putExtra("position", 3);
                    startActivity(intent, options);
                }
            }
        });


        // Favourites, withdraw management and order info follow the same login gate and pass no
        // extras.
        RxView.clicks(tvCollect).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (!islogin()) {
                    Bundle options = ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.slide_in_from_bottom, R.anim.slide_out_no_anim).toBundle();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent, options);
                } else {
                    Bundle options = ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                    Intent intent = new Intent(getActivity(), MyCollectActivity.class);
                    startActivity(intent, options);
                }
            }
        });

        RxView.clicks(tvWithdrawManage).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (!islogin()) {
                    Bundle options = ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.slide_in_from_bottom, R.anim.slide_out_no_anim).toBundle();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent, options);
                } else {
                    Bundle options = ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                    Intent intent = new Intent(getActivity(), WithDrawManageActivity.class);
                    startActivity(intent, options);
                }
            }
        });

        RxView.clicks(tvOrderInfo).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (!islogin()) {
                    Bundle options = ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.slide_in_from_bottom, R.anim.slide_out_no_anim).toBundle();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent, options);
                } else {
                    Bundle options = ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                    Intent intent = new Intent(getActivity(), OrderInfoActivity.class);
                    startActivity(intent, options);
                }
            }
        });

        // These web pages open through JsToJumpUtil with a URL taken from the stored link settings
        // and a fixed page title. Both still require login first.
        RxView.clicks(llCertification).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (!islogin()) {
                    Bundle options = ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.slide_in_from_bottom, R.anim.slide_out_no_anim).toBundle();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent, options);
                } else {
                    JsToJumpUtil.JsTo(SPUtils.getLinkWap(getActivity()).getEcert_url(), getActivity(), "企业联盟",false);
                }
            }
        });
        RxView.clicks(llInviteFriend).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (!islogin()) {
                    Bundle options = ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.slide_in_from_bottom, R.anim.slide_out_no_anim).toBundle();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent, options);
                } else {
                    JsToJumpUtil.JsTo(SPUtils.getLinkWap(getActivity()).getInvite_url(), getActivity(), "邀请朋友",false);
                }
            }
        });


        // The new-user guide, settings and seller pages open without any login check.
        RxView.clicks(tvNewGuide).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                JsToJumpUtil.JsTo(SPUtils.getLinkWap(getActivity()).getGuide_url(), getActivity(), "新手引导",false);
            }
        });

        RxView.clicks(tvSettings).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Bundle options = ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                Intent intent = new Intent(getActivity(), SettingsActivity.class);
                startActivity(intent, options);

            }
        });

        RxView.clicks(tvIamSeller).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                JsToJumpUtil.JsTo(SPUtils.getLinkWap(getActivity()).getMeshop_url(), getActivity(), "我是商家",false);
            }
        });

        // Initial fill: a logged-out user gets placeholders at once, and a logged-in user sees the
        // spinner while the profile loads. The work is posted to the view's queue, so it runs
        // after onCreateView returns and the layout is attached.
        if (!islogin()) {//没登录
            defaultInit();
        } else {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                    getUserProfile();
                }
            });
        }

        // Runs on every view creation but shows something only once; see setGuideView.
        setGuideView();

    }

    /**
     * Shows a one-time tip image below the avatar. The flag is read with default true and written
     * false before the guide is built. The tip therefore appears only on the first visit to this
     * tab, even if the user leaves without tapping it.
     */
    private void setGuideView() {
        boolean is_First = (boolean) SPUtils.get(getActivity(), SPUtils.FIRST_MY, true);
        if (is_First) {
            SPUtils.put(getActivity(), SPUtils.FIRST_MY, false);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            ImageView iv = new ImageView(getActivity());
            iv.setImageResource(R.mipmap.tips4);
            iv.setLayoutParams(params);
            // Radius 0 and BOTTOM place the custom image under the avatar, and tapping the guide
            // hides it.
            guideView = GuideView.Builder
                    .newInstance(getActivity())
                    .setTargetView(ivUserIcon)
                    .setCustomGuideView(iv)
                    .setRadius(0)
                    .setDirction(GuideView.Direction.BOTTOM)
                    .setOnclickListener(new GuideView.OnClickCallback() {
                        @Override
                        public void onClickedGuideView() {
                            guideView.hide();
                        }
                    }).build();
            guideView.show();
        }
    }


    /**
     * Logged in means only that SPUtils returns a stored user. Each call reads storage afresh, so
     * the answer follows logins and logouts made on other screens.
     */
    public boolean islogin() {
        boolean is_login;
        if (SPUtils.getUser(getActivity()) == null) {
            is_login = false;
        } else {
            is_login = true;
        }

        return is_login;

    }


    /**
     * Sets the default title, message icon and logo. initData may later replace the title
     * according to membership.
     */
    public void initToolbar() {
        RxToolbar.titleRes(toolbar).call(R.string.mine);
        btnRight.setImageResource(R.mipmap.ic_msg);
        toolbar.setLogo(R.mipmap.app_icon);


        RxView.clicks(btnRight).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The logged-in case comes first here, unlike in the other handlers, but the
                // routing is the same: messages when logged in, login otherwise.
                if (islogin()) {
                    Bundle options = ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                    Intent intent = new Intent(getActivity(), MsgActivity.class);
                    startActivity(intent, options);
                } else {
                    Bundle options = ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.slide_in_from_bottom, R.anim.slide_out_no_anim).toBundle();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent, options);
                }

            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Renders a fetched user. The badge fields must already exist from initViews, and the views
     * must still be bound.
     */
    public void initData(User user) {

        // Any non-zero message count, including a negative one, turns the message dot on.
        if (!(user.getMsg_cnt() == 0)) {
            btnRight.setShowEnable(true);
        } else {
            btnRight.setShowEnable(false);
        }

        // Circular avatar loaded from the head image URL, with the default photo as placeholder.
        FrescoHelper.loadFrescoImageCircle(ivUserIcon, user.getHeadimg(), R.mipmap.ic_my_default_photo, false);

        tvUserName.setText(user.getNickname());
        // The card number goes through AbStrUtil.cardNumCut, the amount through roundfloat with a
        // "¥" prefix, and the phone through invisiblePhone before display.
        tvCardNum.setText("No." + AbStrUtil.cardNumCut(user.getCard_num()));
        tvCardDays.setText("VAILD THRU " + user.getVip_end_date());
        tvAccountMoney.setText("¥" + AbStrUtil.roundfloat(user.getAmount()));
        tvCompoundCount.setText(user.getCoupon_cnt());
        tvUserPhone.setText(AbStrUtil.invisiblePhone(user.getPhone()));

        // The user's res, rate and pay counts go to the booking, to-evaluate and to-pay badges, in
        // a different order from the one they were created in.
        badgeViewDealing.setBadgeCount(user.getBadge_res_cnt());

        badgeViewEvaluate.setBadgeCount(user.getBadge_rate_cnt());

        badgeViewPay.setBadgeCount(user.getBadge_pay_cnt());

        tvMemberDays.setText(user.getVip_end_day());

        // Vip type 3 gets its own title and, when not certified, its own background bg1; any other
        // type uses bg. In both branches a certified account gets bg2 and a VIP icon after the
        // name.
        if (user.getVip_type() == 3) {  //终身会员
            if (user.is_ecert()) {   //认证企业会员
                rlInfo.setBackgroundResource(R.mipmap.tab_my_head_bg2);
                tvUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_vip, 0);
            } else {//未认证企业会员
                rlInfo.setBackgroundResource(R.mipmap.tab_my_head_bg1);
            }
            RxToolbar.title(toolbar).call("终身会员");
        } else {//VIP
            // Type 0 leaves the title as it is: the default from initToolbar or defaultInit, or
            // one set by an earlier call to this method. For example, vip_type 2 with is_ecert
            // false sets the other fixed title and background tab_my_head_bg, and this method adds
            // no icon.
            if (!(user.getVip_type() == 0))
                RxToolbar.title(toolbar).call("铂金会员");

            if (user.is_ecert()) { //认证企业会员
                rlInfo.setBackgroundResource(R.mipmap.tab_my_head_bg2);
                tvUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_vip, 0);
            } else { //未认证企业会员
                rlInfo.setBackgroundResource(R.mipmap.tab_my_head_bg);
            }
        }

        // The tag is hidden only when both the login-password and pay-password flags are true; if
        // either is missing, it stays visible.
        if (AbStrUtil.toBoolean(user.getIs_lgnpwd()) && AbStrUtil.toBoolean(user.getIs_paypwd())) {
            tvNewUserTag.setVisibility(View.GONE);
        } else {
            tvNewUserTag.setVisibility(View.VISIBLE);
        }


    }


    /**
     * Logged-out state: zeroed badges, placeholder texts, default title and background, and no
     * message dot. The empty URL leaves the avatar on its placeholder image. The name's end
     * drawable is cleared because initData may have added the VIP icon. The new-user tag is not
     * changed here.
     */
    public void defaultInit() {
        badgeViewDealing.setBadgeCount(0);
        badgeViewPay.setBadgeCount(0);
        badgeViewEvaluate.setBadgeCount(0);

        FrescoHelper.loadFrescoImageCircle(ivUserIcon, "", R.mipmap.ic_my_default_photo, false);
        tvUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        tvUserName.setText(clickLoginIn);
        tvCardNum.setText(defCardNum);
        tvCardDays.setText(defExpiryDate);
        tvAccountMoney.setText(defAccountBalance);
        tvCompoundCount.setText(defCompund);
        tvMemberDays.setText(defMemberDays);
        tvUserPhone.setText("");
        RxToolbar.titleRes(toolbar).call(R.string.mine);
        rlInfo.setBackgroundResource(R.mipmap.tab_my_head_bg);
        btnRight.setShowEnable(false);
    }


    /**
     * msg 0 reloads the profile with the spinner, msg 1 resets to the logged-out view, and any
     * other value does nothing. MAIN mode lets these handlers touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        switch (event.msg) {
            case 0:
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                        getUserProfile();
                    }
                });
                break;
            case 1:
                defaultInit();
                break;
        }
    }

    /**
     * Handles msg values exactly as the LoginEvent handler does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserEvent event) {

        switch (event.msg) {
            case 0:
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                        getUserProfile();
                    }
                });
                break;
            case 1:
                defaultInit();
                break;
        }

    }

    /**
     * Reloads without showing the spinner. The success and error callbacks still call
     * setRefreshing(false), which has no visible effect when nothing is spinning.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayWithdrawEvent event) {
        getUserProfile();
    }

    /**
     * Reloads the profile, which also re-evaluates the new-user tag from the password flags.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SetPwdEvent event) {
        getUserProfile();
    }

    /**
     * Views are unbound first, then the fragment leaves EventBus, so no event handler runs after
     * this point.
     */
    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sends the last stored success time as msg_lasttime, so the first request ever sends "0". The
     * cast requires the host to be an RxAppCompatActivity; any other host fails with
     * ClassCastException.
     */
    public void getUserProfile() {

        params.put("msg_lasttime", (String) SPUtils.get(getActivity(), SPUtils.MSG_LAST_TIME, "0"));
        // The shared getListener is passed in, so every profile reply, whichever trigger started
        // it, goes through the same onNext and onError.
        RequestApi api = new RequestApi((RxAppCompatActivity) getActivity(), getListener, params, "v2/user/profile/all", false, false);
        HttpManager.getInstance().doHttpDeal(api);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pull-to-refresh is allowed only while logged in. It is re-checked on each resume because
        // login may have changed on another screen.
        if (!islogin()) {//没登录
            refreshLayout.setEnabled(false);
        } else {
            refreshLayout.setEnabled(true);
        }
        // Page start here and page end in onPause bracket the time the tab is visible for
        // analytics, under the name tabMy.
        MobclickAgent.onPageStart("tabMy");

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("tabMy");
    }
}
